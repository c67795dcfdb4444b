/*
 * Pulls server-side changes into the local Realm database in two independent passes, each resuming
 * from a stored timestamp marker. fetchSync reads the general marker and requests changes since
 * then. applySyncResponse first applies the deletions, then adds or updates catches with their
 * media, places, weather and products. The server's most recent update date becomes the new
 * marker. The same is then done for fishing sessions with a separate marker, whose newest date
 * applyFishingSessions computes itself. Markers are SyncTimestamp rows under fixed keys, and
 * clearSyncMarkers removes them so the next fetch starts from epoch zero.
 */
package app.services.sync;

import android.text.TextUtils;
import android.util.Log;

import com.syriro.nativemodules.RNFFPubSub.CatchIdSet;
import com.nortefen.fishfriender.api.ApiClient;
import com.nortefen.fishfriender.api.ApiInterface;
import com.nortefen.fishfriender.api.sync.SyncResponseDTO;
import com.nortefen.fishfriender.api.sync.SyncResponseDeleteOperationDTO;
import com.nortefen.fishfriender.api.sync.SyncResponseTackleboxDTO;
import com.nortefen.fishfriender.api.sync.SyncResponseWeatherDataDTO;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.CustomProductDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionSegmentDAO;
import com.nortefen.fishfriender.model.DAOs.MediaDAO;
import com.nortefen.fishfriender.model.DAOs.PlaceDAO;
import com.nortefen.fishfriender.model.DAOs.ProductFullDAO;
import com.nortefen.fishfriender.model.DAOs.weather.WeatherDataDAO;

import app.core.DaoQueries;
import app.catches.CatchStore;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class FetchSyncService {
  /**
   * Primary keys of the two SyncTimestamp rows. Changing either string makes the stored marker
   * unreachable, so the next fetch for that pass starts again from epoch zero.
   */
  private static final String LAST_UPDATE = "LAST_UPDATE_20";
  private static final String LAST_UPDATE_SESSIONS = "LAST_UPDATE_SESSIONS_20";

  /**
   * Created lazily by getInstance; the private constructor keeps other code from making more
   * instances.
   */
  private static FetchSyncService instance = null;
  private FetchSyncService() {
  }
  public static FetchSyncService getInstance()
  {
    // The outer null test skips the lock once the instance exists. The inner test stops two
    // threads that both passed the outer test from creating two instances.
    if (null == instance)
    {
      synchronized(FetchSyncService.class)
      {
        if (null == instance)
          instance = new FetchSyncService();
      }
    }
    return instance;
  }

  private Date readLastSessionsSyncDate(Realm realm) {
    return readSyncMarkerDate(realm, LAST_UPDATE_SESSIONS);
  }

  private Date readLastSyncDate(Realm realm) {
    return readSyncMarkerDate(realm, LAST_UPDATE);
  }

  /**
   * A missing row or a null timestamp yields new Date(0), so a first sync requests changes since
   * getTime() 0, that is, everything.
   */
  private Date readSyncMarkerDate(Realm realm, String key) {
    SyncTimestamp syncTimestamp = DaoQueries.findByPrimaryKey(realm, SyncTimestamp.class, key);
    if (syncTimestamp != null && syncTimestamp.getTimestamp() != null) {
      return syncTimestamp.getTimestamp();
    } else {
      return new Date(0);
    }
  }

  /**
   * Runs in two phases. Deletions come first: catches are deleted immediately, product links are
   * removed in their own small transactions, and sessions and media are collected and deleted
   * together. All adds and updates then run in one transaction, which ends by posting a single
   * CatchIdSet event.
   */
  private void applySyncResponse(Realm realm, SyncResponseDTO syncResponse) {
    // mini transaction 1 : deleting
    List<RealmObject> objectsDeletable = new ArrayList<RealmObject>();
    for (SyncResponseDeleteOperationDTO deleteOp: syncResponse.getSyncDeleteOperations()) {
      // Operations without a type or without a deletable id are logged and skipped, so one
      // malformed entry does not stop the rest.
      if (deleteOp.getDeletable() == null) {
        Log.e("FetchSyncService","deletable not taken into account for SyncDeleteOperation: " +deleteOp.toString());
        continue;
      } else if (TextUtils.isEmpty(deleteOp.getDeletableId())) {
        Log.e("FetchSyncService","deletableId is null in SyncDeleteOperation: " +deleteOp.toString());
        continue;
      }
      // Inside this switch, continue moves on to the next operation, while break falls through to
      // the media lookup after the switch. Only fishingSession and media operations reach that
      // lookup.
      switch (deleteOp.getDeletable()) {
        case fishCatch: {
          CatchDAO caz = DaoQueries.findCatchByServerId(realm, deleteOp.getDeletableId());
          if (caz == null) {
            continue;
          }
          // Catches are deleted at once through CatchStore instead of being collected for the
          // batch delete below.
          CatchStore.deleteCatch(realm, caz, false);
          Log.i("FetchSyncService", "Sync operation deleting fishCatch " +deleteOp.toString());
          continue;
        }
        case fishingSession: {
          FishingSessionDAO session = DaoQueries.findFishingSessionByServerId(realm, deleteOp.getDeletableId());
          if (session != null) {
            objectsDeletable.add(session);
            Log.i("FetchSyncService", "Sync operation deleting fishing session " +deleteOp.toString());
          }
          // a media with the same id is looked up as well
          break;
        }
        case media:
          break;
        case assoFishCatchProductArticle: {
          // For association operations, concernedObjectId is the catch's server id and deletableId
          // identifies the product. Only the link in the catch's list is removed; the product
          // objects themselves stay stored.
          CatchDAO fishCatch = DaoQueries.findCatchByServerId(realm, deleteOp.getConcernedObjectId());
          if (fishCatch == null) {
            continue;
          }
          RealmResults<ProductFullDAO> staleProductsInAsso = fishCatch.getProductArticles().where()
                  .equalTo("productArticleId", deleteOp.getDeletableId())
                  .findAll();
          // The matching entries are queried outside the write, and then unlinked in a separate
          // small transaction per operation.
          realm.executeTransaction(r ->{
            fishCatch.getProductArticles().removeAll(staleProductsInAsso);
          });
          Log.i("FetchSyncService", "Sync operation deleting asso fishCatch Product Article " +deleteOp.toString());
          continue;
        }
        case assoFishCatchCustomProduct: {
          CatchDAO fishCatch = DaoQueries.findCatchByServerId(realm, deleteOp.getConcernedObjectId());
          if (fishCatch == null) {
            continue;
          }
          RealmResults<CustomProductDAO> staleProductsInAsso = fishCatch.getCustomProducts().where().equalTo("serverId", deleteOp.getDeletableId()).findAll();
          realm.executeTransaction(r ->{
            fishCatch.getCustomProducts().removeAll(staleProductsInAsso);
          });
          Log.i("FetchSyncService", "Sync operation deleting asso fishCatch Custom Product " +deleteOp.toString());
          continue;
        }
        // Unknown deletable types are ignored silently.
        default:
          continue;
      }
      // Reached only through break. A fishingSession operation also deletes a media whose primary
      // key equals the session's server id, if one exists.
      MediaDAO media = DaoQueries.findMedia(realm, deleteOp.getDeletableId());
      if (media == null) {
        continue;
      }
      Log.i("FetchSyncService", "Sync operation deleting media " +deleteOp.toString());
      objectsDeletable.add(media);
    }
    
    // All collected sessions and media are deleted in one write, after the loop has finished every
    // lookup.
    realm.executeTransaction(r ->{
      for (RealmObject obj : objectsDeletable) {
        obj.deleteFromRealm();
      }
    });
    
    // Mini transaction 2 : adding/updating
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        // Primary keys of the catches touched in this transaction. A catch can appear more than
        // once, for example when both a media and a place arrive for it.
        List<String> catchIdsAdded = new ArrayList();
        
        if (syncResponse.getFishCatches() != null) {
          /* creating and updating are handled the same way : the subobjects of an already stored fishCatch
            are detached, then reattached to the 'upserted' fishcatch */
          for (CatchDAO caz: syncResponse.getFishCatches()) {
            // Catches without a server id are skipped. When the primary key is missing, it
            // defaults to the server id.
            if (TextUtils.isEmpty(caz.getServerId())) {
              continue;
            }
            if (TextUtils.isEmpty(caz.getPrimaryKeyStr())) caz.setPrimaryKeyStr(caz.getServerId());
            // copy the json objects received in the sync response into the stored fields
            if (caz.getContextObjectFromSyncResponse() != null && caz.getContextObjectFromSyncResponse().isJsonObject()) {
              caz.setContext(caz.getContextObjectFromSyncResponse().getAsJsonObject());
            } else {
              // Any value that is not a JSON object clears the stored context.
              caz.setContext(null);
            }
            if (caz.getIndividualMeasurementsObjectFromSyncResponse() != null && caz.getIndividualMeasurementsObjectFromSyncResponse().isJsonArray()) {
              caz.setIndividualMeasurements(caz.getIndividualMeasurementsObjectFromSyncResponse().getAsJsonArray());
            } else {
              // Any value that is not a JSON array clears the stored measurements.
              caz.setIndividualMeasurements(null);
            }
            
            
            // The existing catch is looked up by primary key first, then by server id, for a local
            // catch stored under a different key.
            CatchDAO alreadyThere = DaoQueries.findCatch(realm, caz.getPrimaryKeyStr());
            if (alreadyThere == null)
              alreadyThere = DaoQueries.findCatchByServerId(realm, caz.getServerId()) ;
            PlaceDAO oldPlaceDevice = null, oldPlace = null;
            WeatherDataDAO oldWeather = null;
            List<MediaDAO> oldMedias = null;
            MediaDAO oldVideo = null;
            List<ProductFullDAO> oldProducts = null;
            List<CustomProductDAO> oldCustomProducts = null;
            // copyToRealmOrUpdate below overwrites the stored catch with the incoming one. Its
            // related objects are therefore copied out as unmanaged snapshots first and reattached
            // afterwards.
            if (alreadyThere != null) {
              oldPlaceDevice = (alreadyThere.getPlaceFromDevice() != null) ? realm.copyFromRealm(alreadyThere.getPlaceFromDevice()) : null;
              oldPlace = (alreadyThere.getPlace() != null) ? realm.copyFromRealm(alreadyThere.getPlace()) : null;
              oldWeather = (alreadyThere.getWeather() != null) ? realm.copyFromRealm(alreadyThere.getWeather()) : null;
              // Images are copied only when the list is non-empty, but the product lists are
              // copied whenever they are non-null, even if empty.
              oldMedias = (alreadyThere.getImages().size() > 0) ? realm.copyFromRealm(alreadyThere.getImages()) : null;
              oldVideo = (alreadyThere.getVideo() != null) ? realm.copyFromRealm(alreadyThere.getVideo()) : null;  
              oldProducts = (alreadyThere.getProductArticles() != null) ? realm.copyFromRealm(alreadyThere.getProductArticles()) : null;
              oldCustomProducts = (alreadyThere.getCustomProducts() != null) ? realm.copyFromRealm(alreadyThere.getCustomProducts()) : null;
            }
            CatchDAO catchManaged = realm.copyToRealmOrUpdate(caz);
            if (oldPlaceDevice != null) {
              catchManaged.setPlaceFromDevice(realm.copyToRealmOrUpdate(oldPlaceDevice));
            }
            if (oldPlace != null) {
              catchManaged.setPlace(realm.copyToRealmOrUpdate(oldPlace));
            }
            if (oldWeather != null) {
              catchManaged.setWeather(realm.copyToRealmOrUpdate(oldWeather));
            }
            if (oldMedias != null) {
              // The old images are appended to whatever list the incoming catch brought with it.
              List<MediaDAO> attached = realm.copyToRealmOrUpdate(oldMedias);
              catchManaged.getImages().addAll(attached);
            }
            if (oldVideo != null) {
              catchManaged.setVideo(realm.copyToRealmOrUpdate(oldVideo));
            }
            if (oldProducts != null) {
              List<ProductFullDAO> attached = realm.copyToRealmOrUpdate(oldProducts);
              catchManaged.getProductArticles().addAll(attached);
            }
            if (oldCustomProducts != null) {
              List<CustomProductDAO> attached = realm.copyToRealmOrUpdate(oldCustomProducts);
              catchManaged.getCustomProducts().addAll(attached);
            }

            catchIdsAdded.add(catchManaged.getPrimaryKeyStr());
          }
        }
        // mediableId holds the catch's server id. Media for unknown catches are skipped before
        // they are stored.
        if (syncResponse.getFishCatchesMedias() != null) {
          for (MediaDAO media : syncResponse.getFishCatchesMedias()) {
            if (TextUtils.isEmpty(media.getPrimaryKeyStr())) {
              // Falls back to the server id as primary key.
              Log.d("FetchSyncService", "media has no pk yet ? this is wrong !");
              media.setPrimaryKeyStr(media.getServerId());
            }
            CatchDAO caz = DaoQueries.findCatchByServerId(realm, media.getMediableId());
            if (caz == null) {
              continue;
            }
            MediaDAO newManaged = realm.copyToRealmOrUpdate(media);
            // The contains check keeps a media that was already linked, for example by the catch
            // reattachment above, from being linked twice.
            if (!caz.getImages().contains(newManaged)) {
              caz.getImages().add(newManaged);
            }
            Log.d("FetchSyncService", "added media " +newManaged.toString());
            catchIdsAdded.add(caz.getPrimaryKeyStr());
          }
        }
        // A catch holds one video, so each incoming video replaces the link. When several videos
        // target the same catch, the last one wins.
        if (syncResponse.getFishCatchesVideos() != null) {
          for (MediaDAO media : syncResponse.getFishCatchesVideos()) {
            if (TextUtils.isEmpty(media.getPrimaryKeyStr())) media.setPrimaryKeyStr(media.getServerId());
            CatchDAO caz = DaoQueries.findCatchByServerId(realm, media.getMediableId());
            if (caz == null) {
              continue;
            }
            MediaDAO newManaged = realm.copyToRealmOrUpdate(media);
            caz.setVideo(newManaged);
            Log.d("FetchSyncService", "added video " +newManaged.toString());
            catchIdsAdded.add(caz.getPrimaryKeyStr());
          }
        }
        // The catch holds a single creation place, so the old one is deleted before the new one is
        // linked, leaving no orphaned place row.
        if (syncResponse.getFishCatchCreationPlaces() != null) {
          for (PlaceDAO place : syncResponse.getFishCatchCreationPlaces()) {
            if (TextUtils.isEmpty(place.getFishCatchId())) {
              Log.e("FetchSyncService", "Place has no fishCatchId: " +place.toString());
              continue;
            }
            // A place's primary key is always overwritten with its server id.
            place.setPrimaryKeyStr(place.getServerId());
            CatchDAO caz = DaoQueries.findCatchByServerId(realm, place.getFishCatchId());
            if (caz == null) {
              continue;
            }
            if (caz.getPlaceFromDevice() != null) {
              caz.getPlaceFromDevice().deleteFromRealm();
            }
            PlaceDAO newManaged = realm.copyToRealmOrUpdate(place);
            // Places from the server are marked as already having their address fetched.
            newManaged.setAdressFetched(true);
            caz.setPlaceFromDevice(newManaged);
            Log.d("FetchSyncService", "added fishCatch creation place " +newManaged.toString());
            catchIdsAdded.add(caz.getPrimaryKeyStr());
          }
        }
        // Handled like creation places, but for the catch's main place link.
        if (syncResponse.getFishCatchPlaces() != null) {
          for (PlaceDAO place : syncResponse.getFishCatchPlaces()) {
            if (TextUtils.isEmpty(place.getFishCatchId())) {
              Log.e("FetchSyncService", "Place has no fishcatchId: " +place.toString());
              continue;
            }
            place.setPrimaryKeyStr(place.getServerId());
            CatchDAO caz = DaoQueries.findCatchByServerId(realm, place.getFishCatchId());
            if (caz == null) {
              continue;
            }
            if (caz.getPlace() != null) {
              caz.getPlace().deleteFromRealm();
            }
            PlaceDAO newManaged = realm.copyToRealmOrUpdate(place);
            newManaged.setAdressFetched(true);
            caz.setPlace(newManaged);
            Log.d("FetchSyncService", "added fishCatch place " +newManaged.toString());
            catchIdsAdded.add(caz.getPrimaryKeyStr());
          }
        }
        // The old weather and its day data are deleted before the new record is linked, so neither
        // is left orphaned.
        if (syncResponse.getFishCatchWeatherDatas() != null) {
          for (SyncResponseWeatherDataDTO weather : syncResponse.getFishCatchWeatherDatas()) {
            CatchDAO caz = DaoQueries.findCatchByServerId(realm, weather.getFishCatchId());
            if (caz == null) {
              continue;
            }
            WeatherDataDAO weatherDAO = weather.toDAO();
            if (caz.getWeather() != null) {
              if (caz.getWeather().getDayData() != null) {
                caz.getWeather().getDayData().deleteFromRealm();
              }
              caz.getWeather().deleteFromRealm();
            }
            WeatherDataDAO newManaged = realm.copyToRealmOrUpdate(weatherDAO);
            caz.setWeather(newManaged);
            Log.d("FetchSyncService", "added fishCatch weather " +newManaged.toString());
            catchIdsAdded.add(caz.getPrimaryKeyStr());
          }
        }
        // Merges rather than replaces. Every incoming product is upserted, so an existing one gets
        // fresh fields, but only products not yet linked are appended. Example: the catch links A
        // and the tacklebox sends A and B; A is updated, B is appended, and dirty becomes true.
        if (syncResponse.getFishCatchesTackleboxes() != null) {
          for (SyncResponseTackleboxDTO tacklebox : syncResponse.getFishCatchesTackleboxes()) {
            CatchDAO caz = DaoQueries.findCatchByServerId(realm, tacklebox.getFishCatchId());
            if (caz == null) {
              continue;
            }
            boolean dirty = false;
            for (ProductFullDAO pfd : tacklebox.getProductArticles()) {
              boolean alreadyThere = false;
              for (ProductFullDAO alreadyP : caz.getProductArticles()) {
                // Standard products match on productArticleId; custom products below match on
                // serverId. Stored entries with a null id never match.
                if (alreadyP.getProductArticleId() != null && alreadyP.getProductArticleId().equals(pfd.getProductArticleId())) {
                  alreadyThere = true;
                  break;
                }
              }
              ProductFullDAO managedProduct = realm.copyToRealmOrUpdate(pfd);
              if (!alreadyThere) {
                caz.getProductArticles().add(managedProduct);
                dirty = true;
              }
            }
            for (CustomProductDAO cpfd : tacklebox.getCustomProducts()) {
              boolean alreadyThere = false;
              for (CustomProductDAO alreadyCP : caz.getCustomProducts()) {
                if (alreadyCP.getServerId() != null && alreadyCP.getServerId().equals(cpfd.getServerId())) {
                  alreadyThere = true;
                  break;
                }
              }

              CustomProductDAO managedCustomProduct = realm.copyToRealmOrUpdate(cpfd);
              if (!alreadyThere) {
                caz.getCustomProducts().add(managedCustomProduct);
                dirty = true;
              }
            }
            // The catch is reported only when a new link was added, not when existing products
            // were merely updated.
            if (dirty) {
              catchIdsAdded.add(caz.getPrimaryKeyStr());
            }
          }
        }
        // notify subscribers of the changed catches
        if (catchIdsAdded.size() > 0) {
          // One event carries every collected primary key, duplicates included.
          EventBus.getDefault().post(new CatchIdSet(catchIdsAdded));
        }
      }
    });
    
    
    
  }

  /**
   * Returns the newer of the stored marker and every session's updatedAt; an empty list returns
   * the marker unchanged. Example: marker 1000 and sessions updated at 900 and 1500 give 1500. All
   * sessions are normalized in memory and then written in one transaction.
   */
  private Date applyFishingSessions(Realm realm, Date syncLastSessionDate, RealmList<FishingSessionDAO> sessionsSync) {
    if (sessionsSync.isEmpty()) {
      return syncLastSessionDate;
    }
    // mise à jour des contexts et statut de toutes les réponses
    Date mostRecentUpdateDate = syncLastSessionDate;
    for (FishingSessionDAO session : sessionsSync) {
      // The null test covers a null marker passed in. fetchSync never passes null, because
      // readSyncMarkerDate falls back to Date(0).
      if (mostRecentUpdateDate == null || mostRecentUpdateDate.getTime() < session.getUpdatedAt().getTime()) {
        mostRecentUpdateDate = session.getUpdatedAt();
      }
      if (session.getPrimaryKeyStr() == null) {
        session.setPrimaryKeyStr(session.getServerId());
      }
      if (session.getContextObjectFromSyncResponse() != null && session.getContextObjectFromSyncResponse().isJsonObject()) {
        session.setContext(session.getContextObjectFromSyncResponse().getAsJsonObject());
      } else {
        session.setContext(null);
      }
      // Every session received from the server is stored with DONE status.
      session.setStatus(FishingSessionDAO.Status.DONE.getRaw());
      // Original and current segments are normalized the same way: the primary key becomes the
      // server id, and non-object contexts are cleared.
      for (FishingSessionSegmentDAO sessionSegment: session.getOriginalSegments()) {
        sessionSegment.setPrimaryKeyStr(sessionSegment.getServerId());
        if (sessionSegment.getStartContextObjectFromSyncResponse() != null && sessionSegment.getStartContextObjectFromSyncResponse().isJsonObject()) {
          sessionSegment.setStartContext(sessionSegment.getStartContextObjectFromSyncResponse().getAsJsonObject());
        } else {
          sessionSegment.setStartContext(null);
        }
        if (sessionSegment.getEndContextObjectFromSyncResponse() != null && sessionSegment.getEndContextObjectFromSyncResponse().isJsonObject()) {
          sessionSegment.setEndContext(sessionSegment.getEndContextObjectFromSyncResponse().getAsJsonObject());
        } else {
          sessionSegment.setEndContext(null);
        }
      }
      for (FishingSessionSegmentDAO sessionSegment: session.getSegments()) {
        sessionSegment.setPrimaryKeyStr(sessionSegment.getServerId());
        if (sessionSegment.getStartContextObjectFromSyncResponse() != null && sessionSegment.getStartContextObjectFromSyncResponse().isJsonObject()) {
          sessionSegment.setStartContext(sessionSegment.getStartContextObjectFromSyncResponse().getAsJsonObject());
        } else {
          sessionSegment.setStartContext(null);
        }
        if (sessionSegment.getEndContextObjectFromSyncResponse() != null && sessionSegment.getEndContextObjectFromSyncResponse().isJsonObject()) {
          sessionSegment.setEndContext(sessionSegment.getEndContextObjectFromSyncResponse().getAsJsonObject());
        } else {
          sessionSegment.setEndContext(null);
        }
      }
    }
    // insertOrUpdate writes the sessions together with their nested segments in a single write.
    realm.executeTransaction(r -> r.insertOrUpdate(sessionsSync));
    return mostRecentUpdateDate;
  }

  private void saveLastSessionsSyncDate(Realm realm, Date mostRecentUpdateDate) {
    saveSyncMarker(realm, mostRecentUpdateDate, LAST_UPDATE_SESSIONS);
  }

  private void saveLastSyncDate(Realm realm, Date mostRecentUpdateDate) {
    saveSyncMarker(realm, mostRecentUpdateDate, LAST_UPDATE);
  }

  /**
   * The row is upserted by key, so each marker key has at most one row.
   */
  private void saveSyncMarker(Realm realm, Date mostRecentUpdateDate, String primaryKey) {
    DaoQueries.executeTransaction(realm, r -> {
      SyncTimestamp syncTimestamp = new SyncTimestamp(primaryKey);
      syncTimestamp.setTimestamp(mostRecentUpdateDate);
      r.insertOrUpdate(syncTimestamp);
    });
  }

  /**
   * deleteAllFromRealm is not wrapped in a transaction here, so the caller must already have a
   * write transaction open on the Realm.
   */
  public void clearSyncMarkers(Realm realm) {
    RealmResults<SyncTimestamp> staleSyncs = DaoQueries.queryAll(realm, SyncTimestamp.class).findAll();
    if (staleSyncs.size() > 0) {
      staleSyncs.deleteAllFromRealm();
    }
  }

  /**
   * The two passes are independent: an IOException in the object pass is logged and the session
   * pass still runs. Each marker is saved only after its changes have been applied, so a failed
   * request retries the same range next time.
   */
  void fetchSync(Realm realm) {

    //
    // Sync object changes from server
    //
    Date syncLastDate = readLastSyncDate(realm);
    ApiInterface apiService = ApiClient.getApiService();
    // call.execute and callSessions.execute block the calling thread until the server answers.
    Call<SyncResponseDTO> call = apiService.getSync(syncLastDate.getTime());
    try {
      Response<SyncResponseDTO> response = call.execute();
      // A non-2xx status or an empty body applies nothing and leaves the marker unchanged.
      if (response.isSuccessful() && response.body() != null) {
        SyncResponseDTO syncResponse = response.body();
        applySyncResponse(realm, syncResponse);
        Log.d("FetchSyncService", "fetch sync done");
        // The next marker comes from the server's value, not from local clocks. A null value keeps
        // the old marker, so the same range is requested again.
        Date mostRecentUpdateDate = syncResponse.getMostRecentUpdateDate();
        if (mostRecentUpdateDate != null) {
          Log.d("FetchSyncService", "Sync is done. Most recent update date is: " + mostRecentUpdateDate);
          saveLastSyncDate(realm, mostRecentUpdateDate);
        }
      }
    } catch (IOException ex) {
      Log.e("FetchSyncService", "Error while getting sync from server", ex);
    }

    //
    // Sync fishing sessions
    //
    Date syncLastSessionDate = readLastSessionsSyncDate(realm);
    Call<RealmList<FishingSessionDAO>> callSessions = apiService.getSyncFishingSessions(syncLastSessionDate.getTime());
    try {
      Response<RealmList<FishingSessionDAO>> response = callSessions.execute();
      // isSuccessful is not checked here. Retrofit returns a null body for error responses, so
      // those are skipped by the null test.
      RealmList<FishingSessionDAO> sessionsSync = response.body();
      if (sessionsSync != null) {
        Date mostRecentUpdateDate = applyFishingSessions(realm, syncLastSessionDate, sessionsSync);
        // Saved even when the list was empty, which rewrites the same marker.
        saveLastSessionsSyncDate(realm, mostRecentUpdateDate);
      }
    } catch (IOException ex) {
      Log.e("FetchSyncService", "Error while getting sync sessions from server", ex);
    }

  }
}
