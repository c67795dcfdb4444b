/*
 * Exposes the user's fishing log, stored in Realm, to React Native JavaScript: catches, catch
 * drafts and fishing sessions, for reading, grouping, deleting and saving. The data methods each
 * run on AsyncTask's background executor, open their own Realm through DaoQueries.openRealm, read
 * or write, close it, and settle the promise with WritableMaps built from the model classes. The
 * constructor installs live Realm queries on the main looper whose change listeners emit device
 * events, so JavaScript knows when to fetch again. The nullable read* helpers turn optional
 * ReadableMap entries into values for saveCatch and saveFishingSession. Those two find an existing
 * record by its ids, edit an unmanaged copy, hand it to CatchStore or FishingSessionService, and
 * then start a sync.
 */
package com.syriro.nativemodules.RNFFFishingLog;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.syriro.nativemodules.RNFFFishingLog.model.CatchDetail;
import com.syriro.nativemodules.RNFFFishingLog.model.CompletionLogItem;
import com.syriro.nativemodules.RNFFFishingLog.model.DayGroup;
import com.syriro.nativemodules.RNFFFishingLog.model.FishCatch;
import com.syriro.nativemodules.RNFFFishingLog.model.ItemGroup;
import com.syriro.nativemodules.RNFFFishingLog.model.LogItem;
import com.syriro.nativemodules.RNFFFishingLog.model.MonthGroup;
import com.syriro.nativemodules.RNFFSyncService.RNFFSyncService;
import com.google.gson.JsonObject;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.ContentFilterDAO;
import com.nortefen.fishfriender.model.DAOs.CustomProductDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionPointDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionSegmentDAO;
import com.nortefen.fishfriender.model.DAOs.MediaDAO;
import com.nortefen.fishfriender.model.DAOs.PlaceDAO;
import com.nortefen.fishfriender.model.DAOs.ProductFullDAO;
import com.nortefen.fishfriender.model.DTOs.ImageFile;

import app.core.DaoQueries;
import app.core.FishingSessionService;
import app.core.UnitConverter;
import app.catches.CatchStore;
import app.util.DeviceInfo;
import app.util.CommonUtils;
import app.common.lib.util.JsonConverter;
import app.util.ReactGsonConverter;
import app.util.StringUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.json.JSONObject;

/**
 * Bridge module registered as "RNFFFishingLog". Its promise methods return plain bridge maps and
 * arrays, never Realm objects. It pushes two argument-less events, one for drafts and one for the
 * catch and session log.
 */
public class RNFFFishingLog extends ReactContextBaseJavaModule {

    private static final String LOG_TAG = "RNFFFishingLog";

    /**
     * The three live results are kept in fields so they, and the change listeners attached to
     * them, stay reachable for as long as the module exists.
     */
    private RealmResults<CatchDAO> draftsObserverQuery;
    private RealmResults<CatchDAO> catchesObserverQuery;
    private RealmResults<FishingSessionDAO> sessionsObserverQuery;

    public RNFFFishingLog(ReactApplicationContext reactContext) {
        super(reactContext);

        // Realm delivers change notifications only on a thread with a Looper, so the queries and
        // listeners are set up on the main thread instead of the constructor's calling thread.
        Handler mainHandler = new Handler(reactContext.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This Realm stays open because the three live results below depend on it for
                // their notifications.
                Realm realm = DaoQueries.openRealm();

                draftsObserverQuery = DaoQueries.queryDraftCatches(realm)
                        .findAll();
                // Inside this Runnable, this::onDraftsChanged refers to the Runnable's own private
                // methods declared below, not to the module's methods.
                draftsObserverQuery.addChangeListener(this::onDraftsChanged);

                // Listens to the same completed-catch query, with the same flag, that
                // findUserActivityLog reads, so this event fires for the data that screen shows.
                catchesObserverQuery = DaoQueries.queryCompletedCatches(realm, true)
                        .findAll();
                catchesObserverQuery.addChangeListener(this::onCatchesChanged);

                // Session changes are observed as well because the activity log mixes sessions
                // with catches.
                sessionsObserverQuery = DaoQueries.queryFishingSessions(realm)
                        .findAll();
                sessionsObserverQuery.addChangeListener(this::onSessionsChanged);
            }

            private void onDraftsChanged(RealmResults drafts) {
                sendEventDraftsChanged();
            }

            private void onCatchesChanged(RealmResults catches) {
                sendEventCatchesChanged();
            }

            // Sessions have no event of their own; they reuse the catches event, which tells
            // JavaScript to reload the combined log.
            private void onSessionsChanged(RealmResults sessions) {
                sendEventCatchesChanged();
            }
        });
    }

    @Override
    public String getName() {
        // JavaScript reaches the module under this name through NativeModules.
        return "RNFFFishingLog";
    }

    /**
     * Builds unmanaged CustomProductDAO records from the "customProducts" array of a tackle box
     * map. A null map, a missing key or an explicit null gives an empty list, never null, so the
     * caller can assign the result directly.
     */
    private RealmList<CustomProductDAO> extractCustomProducts(ReadableMap param) {
        RealmList<CustomProductDAO> customProducts = new RealmList<>();
        if(param == null || !param.hasKey("customProducts") || param.isNull("customProducts")){
            return customProducts;
        }

        ReadableArray cpParams = param.getArray("customProducts");
        if(cpParams != null){
            // Null entries in the array are skipped, so the output can be shorter than the input.
            for(int i = 0; i < cpParams.size(); i++){
                ReadableMap cpParam = cpParams.getMap(i);

                if(cpParam != null){
                    CustomProductDAO customProduct = new CustomProductDAO();
                    // Primary key preference is creationDeviceId, then the server "id", then a
                    // freshly generated key. A product that has come only from the server
                    // therefore reuses its server id as its local key.
                    customProduct.setPrimaryKeyStr(
                        CommonUtils.firstNonEmpty(
                                readString(cpParam, "creationDeviceId"),
                                readString(cpParam, "id"),
                                DaoQueries.generateKey()
                        )
                    );
                    customProduct.setServerId(readString(cpParam, "id"));
                    // The name and the category id each accept two alternative key spellings, and
                    // the first non-empty one wins.
                    customProduct.setName(CommonUtils.firstNonEmpty(
                            readString(cpParam, "name"),
                            readString(cpParam, "customProductName")
                    ));
                    customProduct.setProductCategoryId(CommonUtils.firstNonEmpty(
                            readString(cpParam, "categoryId"),
                            readString(cpParam, "productCategoryId")
                    ));
                    customProduct.setCategoryName(readString(cpParam, "categoryName"));
                    customProduct.setCategoryIconUrl(readString(cpParam, "categoryIconUrl"));
                    customProduct.setCustomBrandName(readString(cpParam, "customBrandName"));
                    customProduct.setObservations(readString(cpParam, "observations"));
                    customProduct.setBrandId(readString(cpParam, "brandId"));
                    customProduct.setBrandName(readString(cpParam, "brandName"));
                    customProduct.setUrl(readString(cpParam, "url"));
                    customProduct.setUrl_300(readString(cpParam, "url_300"));
                    customProduct.setUrl_600(readString(cpParam, "url_600"));

                    customProducts.add(customProduct);
                }
            }
        }

        return customProducts;
    }

    /**
     * Builds unmanaged ProductFullDAO records from the "productArticles" array in the same way as
     * extractCustomProducts. A missing or null array gives an empty list, and null entries are
     * skipped.
     */
    private RealmList<ProductFullDAO> extractProductArticles(ReadableMap param) {
        RealmList<ProductFullDAO> productArticles = new RealmList<>();
        if(param == null || !param.hasKey("productArticles") || param.isNull("productArticles")){
            return productArticles;
        }

        ReadableArray paParams = param.getArray("productArticles");
        if(paParams != null){
            for(int i = 0; i < paParams.size(); i++){
                ReadableMap paParam = paParams.getMap(i);

                if(paParam != null){
                    ProductFullDAO productArticle = new ProductFullDAO();
                    productArticle.setProductArticleId(readString(paParam, "productArticleId"));
                    productArticle.setProductModelId(readString(paParam, "productModelId"));
                    productArticle.setProductId(readString(paParam, "productId"));
                    productArticle.setProductArticleName(readString(paParam, "productArticleName"));
                    productArticle.setProductModelName(readString(paParam, "productModelName"));
                    productArticle.setProductName(readString(paParam, "productName"));
                    productArticle.setCategoryId(CommonUtils.firstNonEmpty(
                            readString(paParam, "categoryId"),
                            readString(paParam, "productCategoryId")
                    ));
                    productArticle.setCategoryName(readString(paParam, "categoryName"));
                    productArticle.setCategoryIconUrl(readString(paParam, "categoryIconUrl"));
                    productArticle.setBrandId(readString(paParam, "brandId"));
                    productArticle.setBrandName(readString(paParam, "brandName"));
                    // Each image URL size falls back from the "url*" key to the matching
                    // "mediaUrl*" key, so both input shapes fill the same fields.
                    productArticle.setUrl(CommonUtils.firstNonEmpty(
                            readString(paParam, "url"),
                            readString(paParam, "mediaUrl")
                    ));
                    productArticle.setUrl_300(CommonUtils.firstNonEmpty(
                            readString(paParam, "url_300"),
                            readString(paParam, "mediaUrl_300")
                    ));
                    productArticle.setUrl_600(CommonUtils.firstNonEmpty(
                            readString(paParam, "url_600"),
                            readString(paParam, "mediaUrl_600")
                    ));

                    // Supplier data is stored as a JSON string. If conversion fails, the error is
                    // logged and the article is still added without that string.
                    try {
                        JSONObject productArticleSupplierData = JsonConverter.toJsonObject(
                                readMap(paParam, "productArticleSupplierData")
                        );
                        if(productArticleSupplierData != null){
                            productArticle.setProductArticleSupplierDataString(productArticleSupplierData.toString());
                        }
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Error deserializing", e);
                    }

                    productArticles.add(productArticle);
                }
            }
        }

        return productArticles;
    }

    /**
     * @param startDate required dates
     * @param endDate required dates
     * @param ignoredSessionId primary key str or server ID of the session to ignore in the search
     */
    private FishingSessionDAO overlappingSession(
            Date startDate,
            Date endDate,
            String ignoredSessionId,
            Realm realm
    ){
        // Finds any stored session with both dates that overlaps the range. Groups one and two
        // match a session that strictly contains the new start or the new end. Group three matches
        // a session lying inside the range, bounds included. For a new range 10:00–12:00, an
        // existing 09:00–11:00 matches group one, 11:00–13:00 group two, 10:30–11:30 group three
        // and 08:00–14:00 group one. An existing 12:00–14:00 matches none, because its start is
        // not less than 12:00, so back-to-back sessions are allowed.
        RealmQuery<FishingSessionDAO> query = DaoQueries.queryFishingSessions(realm)
            .isNotNull("startDate")
            .isNotNull("endDate")

            .beginGroup()

                .beginGroup().lessThan("startDate", startDate)
                    .greaterThan("endDate", startDate)
                    .endGroup()
                .or()

                .beginGroup().lessThan("startDate", endDate)
                    .greaterThan("endDate", endDate)
                    .endGroup()
                .or()

                .beginGroup().greaterThanOrEqualTo("startDate", startDate)
                    .lessThanOrEqualTo("endDate", endDate)
                    .endGroup()
            .endGroup();

        // The ignored id is excluded whether it is a server id or a local primary key, so a
        // session being edited never conflicts with itself. Without a usable id, every session is
        // considered.
        if(StringUtils.hasText(ignoredSessionId)){
            query = query.beginGroup()
                    .notEqualTo("serverId", ignoredSessionId)
                    .and()
                    .notEqualTo("primaryKeyStr", ignoredSessionId)
                    .endGroup();
        }

        // Returns null when nothing overlaps. When several sessions overlap, only the first match
        // is returned.
        return query.findFirst();
    }

    /**
     * Two missing places count as equal, and one missing place counts as different. Otherwise only
     * latitude and longitude are compared with equals, so altitude and accuracy changes are not
     * treated as a move.
     */
    private boolean placesAreDifferent(PlaceDAO p1, PlaceDAO p2) {
        if(p1 == null && p2 == null){
            return false;
        }

        if(p1 == null || p2 == null){
            return true;
        }

        return !(
            p1.getLatitude().equals(p2.getLatitude())
            && p1.getLongitude().equals(p2.getLongitude())
        );
    }

    /**
     * All the read* helpers return null, not a default, when the map is null, the key is absent or
     * the value is an explicit null. This lets callers chain them over nested maps that may be
     * missing.
     */
    private Boolean readBoolean(ReadableMap param, String key) {
        if(param == null || !param.hasKey(key) || param.isNull(key)){
            return null;
        }

        return param.getBoolean(key);
    }

    private Double readDouble(ReadableMap param, String key) {
        if(param == null || !param.hasKey(key) || param.isNull(key)){
            return null;
        }

        return param.getDouble(key);
    }

    private Integer readInteger(ReadableMap param, String key) {
        if(param == null || !param.hasKey(key) || param.isNull(key)){
            return null;
        }

        return param.getInt(key);
    }

    /**
     * Same null rules as readInteger, but substitutes the default. saveCatch uses it so that
     * quantity falls back to 1.
     */
    private int readInteger(ReadableMap param, String key, int defaultValue) {
        Integer result = readInteger(param, key);
        return result != null? result : defaultValue;
    }

    private ReadableMap readMap(ReadableMap param, String key) {
        if(param == null || !param.hasKey(key) || param.isNull(key)){
            return null;
        }

        return param.getMap(key);
    }

    /**
     * A place is produced only when both latitude and longitude are present; otherwise the result
     * is null, which the callers treat as "no place". The input key "accuracy" is stored as the
     * horizontal accuracy.
     */
    private PlaceDAO readPlace(ReadableMap param) {
        if(param == null){
            return null;
        }

        Double latitude = readDouble(param, "latitude");
        Double longitude = readDouble(param, "longitude");
        if(latitude == null || longitude == null){
            return null;
        }

        PlaceDAO newPlace = new PlaceDAO();
        // initNewRecord is applied before the coordinates are set, so the new place gets whatever
        // base fields that helper fills in.
        DaoQueries.initNewRecord(newPlace);
        newPlace.setLatitude(latitude);
        newPlace.setLongitude(longitude);
        newPlace.setAltitude(readDouble(param, "altitude"));
        newPlace.setHorizontalAccuracy(readDouble(param, "accuracy"));
        newPlace.setVerticalAccuracy(readDouble(param, "verticalAccuracy"));

        return newPlace;
    }

    private String readString(ReadableMap param, String key) {
        if(param == null || !param.hasKey(key) || param.isNull(key)){
            return null;
        }

        return param.getString(key);
    }

    /**
     * The event carries no payload. Listeners are expected to call the find methods again to get
     * fresh data.
     */
    private void sendEventCatchesChanged() {
        this.getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("RNFFFishingLogOnCatchesChanged", null);
    }

    private void sendEventDraftsChanged() {
        this.getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("RNFFFishingLogOnDraftsChanged", null);
    }

    /**
     * Double counterpart of readInteger with a default, used by saveCatch for "date" so that a
     * missing value becomes the current time.
     */
    private double readDouble(ReadableMap param, String key, double defaultValue) {
        Double result = readDouble(param, key);
        return result != null? result : defaultValue;
    }

    /**
     * Both methods are intentionally empty. Events go out through the device event emitter
     * regardless, and these exist so JavaScript event emitters can call them on the module.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(Integer count) {
    }

    @ReactMethod
    public void deleteFishCatch(String catchId, Promise promise) {
        // A catch that cannot be found still resolves true, so deleting an already deleted catch
        // is not an error.
        AsyncTask.execute(() -> {
            Realm realm = DaoQueries.openRealm();

            // findCatchByAnyId accepts either id form, so the caller can pass a local key or a
            // server id.
            CatchDAO catchDAO = DaoQueries.findCatchByAnyId(realm, catchId);
            if (catchDAO == null) {
                realm.close();
                promise.resolve(true);
                return;
            }

            CatchStore.deleteCatch(
                    realm,
                    catchDAO,
                    true
            );

            realm.close();

            promise.resolve(true);
        });
    }

    @ReactMethod
    public void deleteFishingSession(String sessionId, Promise promise) {
        // The session is looked up first by local primary key and then by server id. The promise
        // resolves null whether or not anything was deleted.
        AsyncTask.execute(() -> {

            Realm realm = DaoQueries.openRealm();
            FishingSessionDAO sessionDAO = DaoQueries.findFishingSession(realm, sessionId);

            if(sessionDAO == null){
                sessionDAO = DaoQueries.findFishingSessionByServerId(realm, sessionId);
            }
            if(sessionDAO == null){
                Log.d(LOG_TAG, "No session found for " + sessionId);
                realm.close();
                promise.resolve(null);
                return;
            }

            FishingSessionService.deleteSession(realm, sessionDAO, true);
            realm.close();

            promise.resolve(null);
        });
    }

    @ReactMethod
    public void findLatestSelectedCatchMethodIds(ReadableArray speciesIds, Promise promise) {
        AsyncTask.execute(() -> {
            // A null array becomes an empty list, which is what CatchStore.recentCatchMethodIds
            // receives as its species filter.
            List<String> finalSpeciesIds = new ArrayList<>();

            if(speciesIds != null){
                for(int i = 0; i < speciesIds.size(); i++){
                    finalSpeciesIds.add(speciesIds.getString(i));
                }
            }

            Realm realm = DaoQueries.openRealm();
            List<String> catchMethodIds = CatchStore.recentCatchMethodIds(realm, finalSpeciesIds);
            realm.close();

            promise.resolve(Arguments.fromList(catchMethodIds));
        });
    }

    @ReactMethod
    public void findLatestSelectedSpeciesIds(ReadableArray filterSpeciesIds, Promise promise) {
        AsyncTask.execute(() -> {

            // The filter array is copied into a Java list before the Realm is opened, the same way
            // findLatestSelectedCatchMethodIds does it.
            List<String> finalSpeciesIds = new ArrayList<>();
            if(filterSpeciesIds != null){
                for(int i = 0; i < filterSpeciesIds.size(); i++){
                    finalSpeciesIds.add(filterSpeciesIds.getString(i));
                }
            }

            Realm realm = DaoQueries.openRealm();

            List<String> speciesIds = CatchStore.recentSpeciesIds(realm, finalSpeciesIds);

            realm.close();

            promise.resolve(Arguments.fromList(speciesIds));
        });
    }

    @ReactMethod
    public void findUserActivityLog(Promise promise) {
        // Builds the activity log. Completed catches and all sessions are bucketed by month in
        // each record's own time zone, each month is sorted newest first and packed into display
        // rows, and the months are returned newest first.
        AsyncTask.execute(() -> {
            Realm realm = DaoQueries.openRealm();

            RealmResults<CatchDAO> catches = DaoQueries.queryCompletedCatches(realm, true)
                .findAll();

            RealmResults<FishingSessionDAO> sessions = DaoQueries.queryFishingSessions(realm)
                .findAll();

            Map<String, List<LogItem>> map = new HashMap<>();

            String key;

            for (CatchDAO item : catches) {
                // Each record's stored time zone is used, so a catch made late at night abroad is
                // filed under the month local to where it happened.
                Calendar calendar = Calendar.getInstance(
                        item.getTimezoneAsTimezone()
                );

                // The bucketing date is chosen by CommonUtils.firstNonNull from the catch date
                // and its local and server creation dates. The same call sets the item's date
                // below, so bucketing and sorting use one value.
                calendar.setTime(CommonUtils.firstNonNull(
                        item.getDate(),
                        item.getLocalCreatedAt(),
                        item.getServerCreatedAt()
                ));

                // Calendar.MONTH is zero-based. A May catch gets key "4_" followed by the year,
                // and the month is turned back into 5 when the key is parsed further down.
                key = calendar.get(Calendar.MONTH) + "_" + calendar.get(Calendar.YEAR);

                if (map.get(key) == null) {
                    map.put(key, new ArrayList<>());
                }

                // Each catch thumbnail prefers the 300 size, then the 600 size, then the full URL.
                List<String> itemMedias = CommonUtils.mapIndexedToList(item.getMediasSorted(), (mediaDAO, i) -> {
                    return CommonUtils.firstNonEmpty(
                            mediaDAO.getUrl300(),
                            mediaDAO.getUrl600(),
                            mediaDAO.getUrl()
                    );
                });

                map.get(key).add(new LogItem(
                    item.getPrimaryKeyStr(),
                    LogItem.ItemType.FISH_CATCH,
                    null,
                    itemMedias,
                    null,
                    item.getSpeciesId(),
                    CommonUtils.firstNonNull(
                            item.getDate(),
                            item.getLocalCreatedAt(),
                            item.getServerCreatedAt()
                    )
                ));
            }

            for (FishingSessionDAO item : sessions) {
                // A session with neither a start date nor a creation date is placed at the current
                // time, both for its bucket and for its sort date.
                Date date = CommonUtils.firstNonNull(
                        item.getStartDate(),
                        item.getCreatedAt(),
                        new Date()
                );

                Calendar calendar = Calendar.getInstance(
                        item.getTimezoneAsTimezone()
                );
                calendar.setTime(date);

                key = calendar.get(Calendar.MONTH) + "_" + calendar.get(Calendar.YEAR);

                if (map.get(key) == null) {
                    map.put(key, new ArrayList<>());
                }

                List<CatchDAO> sessionCatches = DaoQueries.findCatchesOfSession(realm, item);

                // Each catch of the session contributes the first of its sorted media: a "file:"
                // URI when a local copy exists, otherwise the little remote URL. A catch without
                // images yields null.
                List<String> itemMedias = CommonUtils.mapIndexedToList(sessionCatches, (catchDAO, i) -> {
                    if(catchDAO.getImages() != null && catchDAO.getImages().size() > 0){
                        MediaDAO mediaDAO = catchDAO.getMediasSorted().get(0);
                        if(StringUtils.hasText(mediaDAO.getLocalImagePath())){
                            return "file:" + mediaDAO.getLocalImagePath();
                        }  else {
                            return mediaDAO.getLittleUrl();
                        }
                    }  else {
                        return null;
                    }
                });

                map.get(key).add(new LogItem(
                    item.getPrimaryKeyStr(),
                    LogItem.ItemType.FISHING_SESSION,
                    null,
                    itemMedias,
                    item.getTitle(),
                    null,
                    CommonUtils.firstNonNull(
                            item.getStartDate(),
                            item.getCreatedAt(),
                            new Date()
                    )
                ));
            }

            List<MonthGroup> array = new ArrayList<MonthGroup>();

            for (Map.Entry<String, List<LogItem>> entry : map.entrySet()) {
                // Items are sorted by date, newest first, before rows are built, so row packing
                // follows display order.
                Collections.sort(entry.getValue(), (a, b) -> b.getDate().compareTo(a.getDate()));

                List<ItemGroup> groupedItems = new ArrayList<>();

                // Packs items into rows of at most 3 cells, where a session takes 2 cells and a
                // catch takes 1. For the sequence session, catch, session, catch, catch, the first
                // row is [session, catch] at 3 cells. The next session makes a new row. The
                // following catch fits beside it at 3 cells, and the last catch starts a fourth
                // row.
                for (LogItem logItem : entry.getValue()) {
                    // The first row is created lazily, so a month always has at least one row once
                    // it has an item.
                    if (groupedItems.isEmpty()) {
                        groupedItems.add(new ItemGroup());
                    }

                    int cellsInCurrentRow = 0;

                    // The current row's width is recomputed from its items on every iteration
                    // instead of being tracked in a counter.
                    for (LogItem item : groupedItems.get(groupedItems.size() - 1).getItems()) {
                        cellsInCurrentRow += item.getType() == LogItem.ItemType.FISHING_SESSION ? 2 : 1;
                    }

                    int newItemCells = logItem.getType() == LogItem.ItemType.FISHING_SESSION ? 2 : 1;

                    if (cellsInCurrentRow + newItemCells > 3) {
                        groupedItems.add(new ItemGroup());
                    }

                    groupedItems.get(groupedItems.size() - 1).getItems().add(logItem);
                }

                // The "month_year" key is split back into numbers, and the month is shifted to the
                // 1-based form that MonthGroup receives.
                int month = Integer.parseInt(entry.getKey().split("_")[0]) + 1;
                int year = Integer.parseInt(entry.getKey().split("_")[1]);

                array.add(new MonthGroup(
                    year,
                    month,
                    groupedItems
                ));
            }

            // Orders month groups newest first: the later year comes first, and within the same
            // year the later month comes first.
            Collections.sort(array, (a, b) -> {
                if((a.getYear() == b.getYear()) && (a.getMonth() == b.getMonth())) return 0;

                if(a.getYear() == b.getYear()){
                    return a.getMonth() >= b.getMonth() ? -1 : 1;
                } else {
                    return a.getYear() >= b.getYear() ? -1 : 1;
                }
            });

            // The Realm is closed only after every managed catch and session has been read into
            // LogItems. The values the rows carry were copied out while it was open.
            realm.close();

            List<WritableMap> result = new ArrayList<>();
            for(MonthGroup monthGroup : array){
                result.add(monthGroup.toWritableMap());
            }

            // Each MonthGroup is converted into its bridge map, and the array is resolved in the
            // sorted order.
            promise.resolve(Arguments.makeNativeArray(result));
        });
    }

    @ReactMethod
    public void findUserActivityLogFiltered(ReadableMap contentFilterParam, Promise promise) {
        // Same pipeline as findUserActivityLog, but catches only. They are selected by the content
        // filter built from the JavaScript parameter, bucketed per calendar day and returned as
        // DayGroups with per-catch details.
        AsyncTask.execute(() -> {
            Realm realm = DaoQueries.openRealm();
            ContentFilterDAO contentFilter = ContentFilterDAO.from(contentFilterParam);

            RealmResults<CatchDAO> catches = DaoQueries.queryCatches(realm, contentFilter)
                .findAll();

            Map<String, List<CatchDetail>> map = new HashMap<>();
            String key;

            for (CatchDAO item : catches) {
                Calendar calendar = Calendar.getInstance(item.getTimezoneAsTimezone());
                calendar.setTime(CommonUtils.firstNonNull(
                        item.getDate(),
                        item.getLocalCreatedAt(),
                        item.getServerCreatedAt()
                ));

                // The key is "day_month_year" with a zero-based month. Day and year are used as
                // they are, and the month is shifted by one when the key is parsed.
                key = calendar.get(Calendar.DAY_OF_MONTH) + "_" + calendar.get(Calendar.MONTH) + "_" + calendar.get(Calendar.YEAR);

                if (map.get(key) == null) {
                    map.put(key, new ArrayList<>());
                }

                List<String> itemMedias = CommonUtils.mapIndexedToList(item.getMediasSorted(), (mediaDAO, i) -> {
                    return CommonUtils.firstNonEmpty(
                            mediaDAO.getUrl300(),
                            mediaDAO.getUrl600(),
                            mediaDAO.getUrl()
                    );
                });

                map.get(key).add(new CatchDetail(
                    item.getPrimaryKeyStr(),
                    CatchDetail.Kind.FISH_CATCH,
                    null,
                    itemMedias,
                    null,
                    item.getSpeciesId(),
                    CommonUtils.firstNonNull(
                            item.getDate(),
                            item.getLocalCreatedAt(),
                            item.getServerCreatedAt(),
                            new Date()
                    ),
                    item.getWeight(),
                    item.getSize(),
                    item.getCatchMethodId(),
                    item.getFightingTime(),
                    item.getReleased(),
                    item.getReleasedCount(),
                    item.getWeather() != null? item.getWeather().getIcon() : null
                ));
            }

            List<DayGroup> array = new ArrayList<>();

            for (Map.Entry<String, List<CatchDetail>> entry : map.entrySet()) {
                // Catches within a day are ordered newest first. Unlike the month log, no row
                // packing is applied here.
                Collections.sort(entry.getValue(), (a, b) -> b.getDate().compareTo(a.getDate()));

                List<CatchDetail> items = entry.getValue();

                int day = Integer.parseInt(entry.getKey().split("_")[0]);
                int month = Integer.parseInt(entry.getKey().split("_")[1]) + 1;
                int year = Integer.parseInt(entry.getKey().split("_")[2]);

                array.add(new DayGroup(
                    year,
                    month,
                    day,
                    items
                ));
            }

            // Orders day groups newest first, by year, then month, then day.
            Collections.sort(array, (a, b) -> {
                if (a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDay() == b.getDay()) {
                    return 0;
                }

                if (a.getYear() == b.getYear() && a.getMonth() == b.getMonth()) {
                    return a.getDay() >= b.getDay() ? -1 : 1;
                }

                if (a.getYear() == b.getYear()) {
                    return a.getMonth() >= b.getMonth() ? -1 : 1;
                } else {
                    return a.getYear() >= b.getYear() ? -1 : 1;
                }
            });

            realm.close();

            List<WritableMap> result = new ArrayList<>();
            for(DayGroup dayGroup : array){
                result.add(dayGroup.toWritableMap());
            }
            promise.resolve(Arguments.makeNativeArray(result));
        });
    }

    @ReactMethod
    public void findUserCatchesForMap(ReadableMap contentFilterParam, Promise promise) {
        // Returns filtered catches as map markers. The Realm is closed only after the FishCatch
        // values have been copied out.
        AsyncTask.execute(() -> {
            Realm realm = DaoQueries.openRealm();
            ContentFilterDAO contentFilter = ContentFilterDAO.from(contentFilterParam);

            RealmResults<CatchDAO> findResult = DaoQueries.queryCatches(realm, contentFilter)
                .findAll();

            // A catch produces null instead of a marker when it has no date, no place (explicit or
            // from the device), no primary key or no coordinates.
            List<FishCatch> catches = CommonUtils.mapIndexedToList(findResult, (item, i) -> {
                if (item.getDate() == null) {
                    return null;
                }

                // getPlaceOrPlaceFromDevice lets a catch without an explicit spot still be placed
                // where the device was when it was recorded.
                PlaceDAO place = item.getPlaceOrPlaceFromDevice();
                if (place == null) {
                    return null;
                }

                if (item.getPrimaryKeyStr() == null || place.getLatitude() == null || place.getLongitude() == null) {
                    return null;
                }

                return new FishCatch(
                        item.getPrimaryKeyStr(),
                        FishCatch.Kind.FISH_CATCH,
                        item.getMediaPrincipalLittleUrl(),
                        item.getSpeciesId(),
                        item.getTimezone(),
                        item.getSpeciesCustomName(),
                        item.getDate(),
                        item.getQuantity(),
                        item.getWeight(),
                        item.isWeightIsAverage(),
                        item.getSize(),
                        place.getLatitude(),
                        place.getLongitude()
                );
            });

            realm.close();

            List<WritableMap> result = new ArrayList<>();
            for(FishCatch fishCatch : catches){
                result.add(fishCatch.toWritableMap());
            }
            promise.resolve(Arguments.makeNativeArray(result));
        });
    }

    @ReactMethod
    public void findUserDrafts(Promise promise) {
        // Lists draft catches for the drafts screen, with their thumbnails, species and date.
        AsyncTask.execute(() -> {
            Realm realm = DaoQueries.openRealm();

            RealmResults<CatchDAO> findResult = DaoQueries.queryDraftCatches(realm)
                .findAll();

            List<CompletionLogItem> drafts = CommonUtils.mapResults(findResult, (item, i) -> {
                // Draft thumbnails prefer the local file, as a "file:" URI, because a draft's
                // media may not be uploaded yet. Otherwise they fall back through the 300, 600 and
                // full URLs.
                List<String> medias = CommonUtils.mapIndexedToList(item.getImages(), (media, j) -> {
                    if (StringUtils.hasText(media.getLocalImagePath())) {
                        return "file:" + media.getLocalImagePath();
                    }

                    return CommonUtils.firstNonEmpty(
                            media.getUrl300(),
                            media.getUrl600(),
                            media.getUrl()
                    );
                });

                int completion = 20;

                return new CompletionLogItem(
                        item.getPrimaryKeyStr(),
                        LogItem.ItemType.FISH_CATCH,
                        null,
                        medias,
                        null,
                        item.getSpeciesId(),
                        item.getDate(),
                        completion
                );
            });

            realm.close();

            List<WritableMap> result = new ArrayList<>();
            for(CompletionLogItem catchDraft : drafts){
                result.add(catchDraft.toWritableMap());
            }
            promise.resolve(Arguments.makeNativeArray(result));
        });
    }

    @ReactMethod
    public void getFishCatch(String primaryKeyStr, Promise promise) {
        // The catch is found by either id form. An unknown id resolves null rather than rejecting.
        AsyncTask.execute(() -> {
            Realm realm = DaoQueries.openRealm();
            CatchDAO catchDAO = DaoQueries.findCatchByAnyId(realm, primaryKeyStr);
            if(catchDAO == null){
                Log.d(LOG_TAG, "No catch found for " + primaryKeyStr);
                realm.close();
                promise.resolve(null);
                return;
            }

            // The catch is mapped while the Realm is still open, because catchToMap reads the
            // managed object.
            WritableNativeMap result = FishingLogMapper.catchToMap(catchDAO);

            realm.close();

            promise.resolve(result);
        });
    }

    @ReactMethod
    public void getFishingSession(String primaryKeyStr, Promise promise) {
        AsyncTask.execute(() -> {
            Realm realm = DaoQueries.openRealm();
            // Same local-key-then-server-id lookup as deleteFishingSession. An unknown id resolves
            // null.
            FishingSessionDAO sessionDAO = DaoQueries.findFishingSession(realm, primaryKeyStr);
            if(sessionDAO == null){
                sessionDAO = DaoQueries.findFishingSessionByServerId(realm, primaryKeyStr);
            }
            if(sessionDAO == null){
                Log.d(LOG_TAG, "No session found for " + primaryKeyStr);
                realm.close();
                promise.resolve(null);
                return;
            }

            WritableNativeMap result = FishingLogMapper.sessionToMap(sessionDAO);

            realm.close();

            promise.resolve(result);
        });
    }

    @ReactMethod
    public void getFishingSessionCatches(String sessionId, Promise promise) {
        // Returns the session's catches as map markers. An unknown session resolves an empty array
        // rather than null, so callers can iterate the result directly.
        AsyncTask.execute(() -> {
            Realm realm = DaoQueries.openRealm();
            FishingSessionDAO sessionDAO = DaoQueries.findFishingSession(realm, sessionId);
            if(sessionDAO == null){
                sessionDAO = DaoQueries.findFishingSessionByServerId(realm, sessionId);
            }
            if(sessionDAO == null){
                Log.d(LOG_TAG, "No session found for " + sessionId);
                realm.close();
                promise.resolve(new WritableNativeArray());
                return;
            }

            List<CatchDAO> catches = DaoQueries.findCatchesOfSession(realm, sessionDAO);
            // Uses the same marker rules as findUserCatchesForMap: a catch without a date, a
            // place, a primary key or coordinates yields null.
            List<FishCatch> nativeObjects = CommonUtils.mapIndexedToList(catches, (item, i) -> {
                if (item.getDate() == null) {
                    return null;
                }

                PlaceDAO place = item.getPlaceOrPlaceFromDevice();
                if (place == null) {
                    return null;
                }

                if (item.getPrimaryKeyStr() == null || place.getLatitude() == null || place.getLongitude() == null) {
                    return null;
                }

                return new FishCatch(
                        item.getPrimaryKeyStr(),
                        FishCatch.Kind.FISH_CATCH,
                        item.getMediaPrincipalLittleUrl(),
                        item.getSpeciesId(),
                        item.getTimezone(),
                        item.getSpeciesCustomName(),
                        item.getDate(),
                        item.getQuantity(),
                        item.getWeight(),
                        item.isWeightIsAverage(),
                        item.getSize(),
                        place.getLatitude(),
                        place.getLongitude()
                );
            });

            realm.close();

            List<WritableMap> maps = new ArrayList<>();
            for(FishCatch fishCatch : nativeObjects){
                maps.add(fishCatch.toWritableMap());
            }

            WritableNativeArray nativeArray = Arguments.makeNativeArray(maps);

            realm.close();

            promise.resolve(nativeArray);
        });
    }

    @ReactMethod
    public void isSlotAvailableForSession(ReadableMap params, Promise promise){
        AsyncTask.execute(() -> {
            // Start and end arrive as seconds since the epoch. When either is missing, the answer
            // is "not overlapping" and no Realm is opened.
            Double startDateSecs = readDouble(params, "startDate");
            Double endDateSecs = readDouble(params, "endDate");

            if(startDateSecs == null || endDateSecs == null){
                WritableNativeMap result = new WritableNativeMap();
                result.putBoolean("isOverlapping", false);
                promise.resolve(result);
                return;
            }

            // The fractional part is dropped before the conversion to milliseconds, so 90.7 s
            // becomes 90 000 ms.
            Date startDate = new Date(startDateSecs.longValue() * 1000L);
            Date endDate = new Date(endDateSecs.longValue() * 1000L);

            Realm realm = DaoQueries.openRealm();

            // "ignoreSessionId" lets an edit screen check a new time slot without the session
            // being edited counting as a conflict.
            FishingSessionDAO overlappingSession = overlappingSession(
                startDate,
                endDate,
                readString(params, "ignoreSessionId"),
                realm
            );

            WritableNativeMap result = new WritableNativeMap();
            result.putBoolean("isOverlapping", false);
            if(overlappingSession != null){
                result.putBoolean("isOverlapping", true);
                if(overlappingSession.getStartDate() != null && overlappingSession.getEndDate() != null){
                    // The conflicting session's bounds are returned in seconds, rounded: 1500 ms
                    // becomes 2. They are omitted if either date is missing.
                    result.putDouble("startDate", Math.round(overlappingSession.getStartDate().getTime() / 1000.0));
                    result.putDouble("endDate", Math.round(overlappingSession.getEndDate().getTime() / 1000.0));
                }
            }

            realm.close();

            promise.resolve(result);
        });
    }

    @ReactMethod
    public void saveCatch(ReadableMap catchReadable, Promise promise){
        // Creates or updates a catch from the form map. It finds the record, copies it out of
        // Realm, overwrites its fields from the map, then passes it to CatchStore.saveCatch with
        // flags that say what changed.
        AsyncTask.execute(() -> {
            Realm realm = DaoQueries.openRealm();
            String creationDeviceId = readString(catchReadable, "creationDeviceId");
            String serverId = readString(catchReadable, "serverId");
            CatchDAO daoObject = null;

            // The record is looked up first by creationDeviceId, then by serverId. Blank or
            // whitespace-only ids are not used for lookup.
            if(creationDeviceId != null && creationDeviceId.trim().length() > 0){
                daoObject = DaoQueries.findCatch(realm, creationDeviceId);
            }
            if(daoObject == null && serverId != null && serverId.trim().length() > 0){
                daoObject = DaoQueries.findCatchByServerId(realm, serverId);
            }

            boolean isNew = false;
            if(daoObject == null){
                daoObject = new CatchDAO();
                DaoQueries.initNewRecord(daoObject);
                // A new catch takes creationDeviceId, then serverId, as its key, and keeps the key
                // set by initNewRecord only when both are empty. The same id then finds it on the
                // next save.
                daoObject.setPrimaryKeyStr(CommonUtils.firstNonEmpty(
                        creationDeviceId,
                        serverId,
                        daoObject.getPrimaryKeyStr()
                ));
                daoObject.setServerId(serverId);
                JsonObject context = DeviceInfo.addDeviceInfo(
                        daoObject.getContext()
                );
                // The context of a new catch records device info, the creation mode and the draft
                // start time in epoch milliseconds. A new catch starts as a draft with empty media
                // and product lists.
                context.addProperty("creationMode", CatchDAO.CreationMode.PREVIOUS_CATCH.getRawValue());
                context.addProperty("draftStartedAt", (new Date()).getTime());
                daoObject.setContext(context);
                daoObject.setTimezone(DateTimeZone.getDefault().getID());
                daoObject.setDraft(true);
                daoObject.setImages(new RealmList<>());
                daoObject.setProductArticles(new RealmList<>());
                daoObject.setCustomProducts(new RealmList<>());

                isNew = true;
            }

            // A managed object can only be changed inside a write transaction and becomes invalid
            // once the Realm closes. Copying it out allows the edits below and its use after
            // realm.close().
            if(daoObject.isManaged()) daoObject = realm.copyFromRealm(daoObject);

            // Missing privacy levels default to PUBLIC for the catch and PRIVATE for the place.
            // Any other string must match a PrivacyLevel constant name, or valueOf throws.
            daoObject.setCatchPrivacyLevelEnum(CatchDAO.PrivacyLevel.valueOf(
                CommonUtils.firstNonEmpty(
                    readString(catchReadable,"catchPrivacyLevel"),
                    "PUBLIC"
                )
            ));
            daoObject.setPlacePrivacyLevelEnum(CatchDAO.PrivacyLevel.valueOf(
                CommonUtils.firstNonEmpty(
                        readString(catchReadable, "placePrivacyLevel"),
                        "PRIVATE"
                )
            ));
            // These setters run unconditionally, so a key missing from the map clears the stored
            // value to null. The exceptions are quantity, which falls back to 1, and timezone,
            // which falls back to the device zone.
            daoObject.setWaterLevel(readInteger(catchReadable, "waterLevel"));
            daoObject.setWaterOpacity(readInteger(catchReadable, "waterOpacity"));
            daoObject.setObservations(readString(catchReadable, "observations"));
            daoObject.setQuantity(readInteger(catchReadable, "quantity", 1));
            daoObject.setFightingTime(readDouble(catchReadable, "fightingTime"));
            daoObject.setTimezone(CommonUtils.firstNonEmpty(
                    readString(catchReadable, "timezone"),
                    DateTimeZone.getDefault().getID()
            ));
            daoObject.setReleased(readBoolean(catchReadable, "released"));
            daoObject.setReleasedCount(readDouble(catchReadable, "releasedCount"));
            // Individual measurements are replaced only when the key is present, so omitting it
            // keeps the stored measurements.
            if(catchReadable.hasKey("individualMeasurements")){
                daoObject.setIndividualMeasurements(
                        ReactGsonConverter.toJsonArray(
                            catchReadable.getArray("individualMeasurements")
                        )
                );
            }
            daoObject.setSpeciesId(readString(catchReadable, "speciesId"));
            daoObject.setSpeciesCustomName(readString(catchReadable, "speciesCustomName"));
            daoObject.setCatchMethodId(readString(catchReadable, "catchMethodId"));
            daoObject.setCatchMethodCustomName(readString(catchReadable, "catchMethodCustomName"));
            daoObject.setFishingType(readString(catchReadable, "fishingType"));
            Boolean weightIsAverage = readBoolean(catchReadable, "weightIsAverage");
            // A missing weightIsAverage is stored as false, not null.
            daoObject.setWeightIsAverage(weightIsAverage != null? weightIsAverage : false);
            daoObject.setFishTagNumber(readString(catchReadable, "fishTagNumber"));

            boolean isDateModified = true;
            // The date arrives in seconds and defaults to now. It is rewritten only for a new
            // catch, a catch with no date, or when the rounded seconds differ. A stored 100.4 s
            // and an incoming 100.2 s both round to 100, so the date is kept and isDateModified
            // stays false.
            double dateSecs = readDouble(catchReadable, "date", (new Date()).getTime() / 1000d);
            if(isNew || daoObject.getDate() == null || Math.round(dateSecs) != Math.round(daoObject.getDate().getTime() / 1000d)){
                daoObject.setDate(
                    new Date((long)(dateSecs * 1000))
                );
            } else {
                isDateModified = false;
            }

            // Size is stored in SI. An SI value is kept as is, and an IMPERIAL value goes through
            // UnitConverter.inchesToCentimeters. Any other unit, or a missing unit or value,
            // leaves the stored size unchanged.
            ReadableMap sizeParam = readMap(catchReadable, "size");
            if(sizeParam != null){
                String unit = readString(sizeParam, "unit");
                Double value = readDouble(sizeParam, "value");
                if(unit != null && value != null){
                    if("SI".equals(unit)){
                        daoObject.setSize(value);
                    } else if("IMPERIAL".equals(unit)) {
                        daoObject.setSize(UnitConverter.inchesToCentimeters(value));
                    }
                }
            }

            // Weight follows the same rule, except that IMPERIAL values go through
            // UnitConverter.poundsToKilograms.
            ReadableMap weightParam = readMap(catchReadable, "weight");
            if(weightParam != null){
                String unit = readString(weightParam, "unit");
                Double value = readDouble(weightParam, "value");
                if(unit != null && value != null){
                    if("SI".equals(unit)){
                        daoObject.setWeight(value);
                    } else if("IMPERIAL".equals(unit)) {
                        daoObject.setWeight(UnitConverter.poundsToKilograms(value));
                    }
                }
            }

            // A missing or incomplete creationLocation reads as null, so on an existing catch it
            // clears the device place when one was stored.
            PlaceDAO creationLocation = readPlace(readMap(catchReadable, "creationLocation"));

            boolean deviceLocationModified = false;
            // Changes to the device place and to the chosen place both set the same
            // deviceLocationModified flag, which is passed on to CatchStore.saveCatch.
            if(isNew || placesAreDifferent(creationLocation, daoObject.getPlaceFromDevice())){
                daoObject.setPlaceFromDevice(creationLocation);
                deviceLocationModified = true;
            }

            PlaceDAO location = readPlace(readMap(catchReadable, "location"));

            if(isNew || placesAreDifferent(location, daoObject.getPlace())){
                daoObject.setPlace(location);
                deviceLocationModified = true;
            }

            // Products are rebuilt from the tackle box on every save, so omitting "fullTacklebox"
            // leaves both lists empty.
            ReadableMap tackleBox = readMap(catchReadable, "fullTacklebox");

            daoObject.setProductArticles(extractProductArticles(tackleBox));
            daoObject.setCustomProducts(extractCustomProducts(tackleBox));

            List<ImageFile> pictures = new ArrayList<>();

            // Existing media are referenced by key only and marked non-local. New pictures come
            // from photoIdentifier.node.image.uri, with "file:" stripped to leave a plain path,
            // and are tagged camera or library by the entry's "origin". An entry with neither kind
            // is skipped.
            if(catchReadable.hasKey("pictures")){
                ReadableArray picturesReadable = catchReadable.getArray("pictures");

                if(picturesReadable != null){
                    for(int i = 0; i < picturesReadable.size(); i++){
                        ReadableMap pictureReadable = picturesReadable.getMap(i);
                        ReadableMap existingMedia = readMap(pictureReadable, "existingMedia");
                        ReadableMap localPicture = readMap(pictureReadable, "localPicture");
                        ImageFile picture = null;

                        if(existingMedia != null){
                            picture = new ImageFile();
                            // The media key prefers creationDeviceId over the server "id",
                            // matching how local keys are chosen elsewhere in this module.
                            picture.setMediaPK(CommonUtils.firstNonEmpty(
                                    readString(existingMedia, "creationDeviceId"),
                                    readString(existingMedia, "id")
                            ));
                            picture.setLocalFile(false);
                            pictures.add(picture);
                        } else if(localPicture != null){
                            ReadableMap imageReadable = readMap(readMap(readMap(localPicture, "photoIdentifier"), "node"), "image");
                            String imageUri = readString(imageReadable, "uri");
                            imageUri = imageUri.replace("file:", "");
                            MediaDAO.MediaOrigin origin = MediaDAO.MediaOrigin.LIBRARY;
                            if("camera".equals(readString(pictureReadable, "origin"))){
                                origin = MediaDAO.MediaOrigin.CAMERA;
                            }
                            // The stripped path is passed twice, once for each path argument of
                            // ImageFile, and the picture is stamped with the current time and the
                            // EDIT_CATCH form.
                            picture = new ImageFile(
                                    null,
                                    imageUri,
                                    true,
                                    imageUri,
                                    origin,
                                    MediaDAO.MediaOriginForm.EDIT_CATCH,
                                    new Date()
                                    );
                            pictures.add(picture);
                        }
                    }
                }
            }

            // The old video is kept aside and handed to CatchStore.saveCatch, while the field is
            // reset. A save without a usable "video" entry leaves the catch with no video.
            MediaDAO previousVideo = daoObject.getVideo();
            daoObject.setVideo(null);

            ReadableMap videoReadable = readMap(catchReadable, "video");
            if(videoReadable != null){
                // An existing video is found by its creationDeviceId and attached as an unmanaged
                // copy. If that id finds nothing, the catch ends up with no video.
                String mediaId = readString(readMap(videoReadable, "existingMedia"), "creationDeviceId");
                if(StringUtils.hasText(mediaId)){
                    MediaDAO mediaDAO = DaoQueries.findMedia(realm, mediaId);
                    if(mediaDAO != null){
                        daoObject.setVideo(realm.copyFromRealm(mediaDAO));
                    }
                } else {
                    // A new local video needs a path under localVideo.cropPickerImage. It becomes
                    // a fresh MediaDAO of type "video" whose context records the form, the import
                    // time and the origin.
                    ReadableMap localVideo = readMap(videoReadable, "localVideo");
                    ReadableMap cropImage = readMap(localVideo, "cropPickerImage");
                    String videoPath =readString(cropImage, "path");
                    if(StringUtils.hasText(videoPath)){
                        MediaDAO videoDAO = new MediaDAO();
                        videoDAO.setPrimaryKeyStr(DaoQueries.generateKey());
                        videoDAO.setType("video");
                        videoDAO.setLocalImagePath(videoPath);

                        JsonObject videoContext = DeviceInfo.addDeviceInfo(videoDAO.getContext());
                        videoContext.addProperty("importedInForm", MediaDAO.MediaOriginForm.EDIT_CATCH.getRawValue());
                        videoContext.addProperty("importedInAppAt", (new Date()).getTime());

                        MediaDAO.MediaOrigin origin = MediaDAO.MediaOrigin.LIBRARY;
                        if("camera".equals(readString(videoReadable, "origin"))){
                            origin = MediaDAO.MediaOrigin.CAMERA;
                        }
                        videoContext.addProperty("origin", origin.getRawValue());

                        videoDAO.setContext(videoContext);
                        daoObject.setVideo(videoDAO);
                    }
                }
            }

            // The id returned to JavaScript is computed while the Realm is open. It prefers the
            // server id and falls back to the local key.
            String catchId = CommonUtils.firstNonEmpty(
                    daoObject.getServerId(),
                    daoObject.getPrimaryKeyStr()
            );

            // The Realm is closed before saving, which is possible because daoObject and any
            // attached video are unmanaged copies. CatchStore.saveCatch does its own persistence.
            realm.close();

            CatchStore.saveCatch(
                    daoObject,
                    isNew,
                    deviceLocationModified,
                    isDateModified,
                    previousVideo,
                    pictures,
                    new CatchStore.SaveCallback() {
                        @Override
                        public void onSuccess() {
                            // A sync starts only after the save succeeds. The promise resolves
                            // with the catch id, and any failure rejects it with the error.
                            RNFFSyncService.launchSync();

                            WritableMap resultMap = Arguments.createMap();
                            resultMap.putString("id", catchId);
                            promise.resolve(resultMap);
                        }

                        @Override
                        public void onError(Throwable error) {
                            promise.reject(error);
                        }
                    }
            );
        });
    }

    @ReactMethod
    public void saveFishingSession(ReadableMap params, Promise promise){
        // Creates or updates a fishing session. Both dates are mandatory, and the save is refused
        // with code "400" when the slot overlaps another session, this session excluded.
        AsyncTask.execute(() -> {
            Double startDateSecs = readDouble(params, "startDate");
            Double endDateSecs = readDouble(params, "endDate");

            if(startDateSecs == null || endDateSecs == null){
                promise.reject("400", "Start and end time mandatory");
                return;
            }

            // Seconds are truncated to whole seconds before the conversion to milliseconds, as in
            // isSlotAvailableForSession.
            Date startDate = new Date(startDateSecs.longValue() * 1000L);
            Date endDate = new Date(endDateSecs.longValue() * 1000L);

            Realm realm = DaoQueries.openRealm();

            FishingSessionDAO overlapping = overlappingSession(
                startDate,
                endDate,
                CommonUtils.firstNonEmpty(
                        readString(params, "primaryKeyStr"),
                        readString(params, "serverId")
                ),
                realm
            );

            if(overlapping != null){
                realm.close();
                promise.reject("400", "Overlapping session");
                return;
            }

            FishingSessionDAO daoObject = null;

            String serverId = readString(params, "serverId");
            String primaryKeyStr = readString(params, "primaryKeyStr");
            // The lookup order is the reverse of saveCatch: server id first, then local key.
            if(StringUtils.hasText(serverId)){
                daoObject = DaoQueries.findFishingSessionByServerId(realm, serverId);
            }
            if(daoObject == null && StringUtils.hasText(primaryKeyStr)){
                daoObject = DaoQueries.findFishingSession(realm, primaryKeyStr);
            }
            if(daoObject == null){
                // A new session is written at once in its own transaction, with a version-2
                // context and its dates, so that a managed record exists for
                // FishingSessionService.updateSession to update.
                final FishingSessionDAO newSession = new FishingSessionDAO();
                // The key prefers primaryKeyStr, then serverId, then a generated key.
                newSession.setPrimaryKeyStr(
                    CommonUtils.firstNonEmpty(
                            primaryKeyStr,
                            serverId,
                            DaoQueries.generateKey()
                    )
                );
                newSession.setServerId(serverId);

                JsonObject context = new JsonObject();
                context.addProperty("fishingSessionVersion", 2);
                DeviceInfo.addDeviceInfo(context);
                newSession.setContext(context);
                newSession.setStartDate(startDate);
                newSession.setEndDate(endDate);

                realm.beginTransaction();
                daoObject = realm.copyToRealm(newSession);
                realm.commitTransaction();
            }

            // Keep the stored session to apply the edited copy onto it
            FishingSessionDAO managedSession = daoObject;
            daoObject = realm.copyFromRealm(daoObject);

            // Timezone falls back to the device's default zone ID. Saving also marks the session
            // as DONE and applies the requested dates.
            daoObject.setTimezone(
                    CommonUtils.firstNonEmpty(
                            readString(params, "timezone"),
                            TimeZone.getDefault().getID()
                    )
            );
            daoObject.setStatus(FishingSessionDAO.Status.DONE.getRaw());
            daoObject.setStartDate(startDate);
            daoObject.setEndDate(endDate);
            // Only sessions whose stored context says version 2 get their segments rebuilt. All
            // existing original segments are replaced by one segment spanning start to end. It
            // gets a start point and an end point when the matching positions have both
            // coordinates, each timestamped in epoch milliseconds.
            if(managedSession.getContext().has("fishingSessionVersion") && 2 == managedSession.getContext().get("fishingSessionVersion").getAsInt()) {
                FishingSessionSegmentDAO originalSegmentDAO = new FishingSessionSegmentDAO();
                originalSegmentDAO.setPrimaryKeyStr(DaoQueries.generateKey());
                originalSegmentDAO.setStartDate(startDate);
                originalSegmentDAO.setEndDate(endDate);

                ReadableMap startPositionReadable = readMap(params, "startPosition");
                Double latitude = readDouble(startPositionReadable, "latitude");
                Double longitude = readDouble(startPositionReadable, "longitude");
                if(latitude != null && longitude != null){
                    FishingSessionPointDAO startPoint = new FishingSessionPointDAO();
                    startPoint.setLatitude(latitude);
                    startPoint.setLongitude(longitude);
                    startPoint.setTimestamp((double)startDate.getTime());
                    originalSegmentDAO.getPoints().add(startPoint);
                }

                ReadableMap endPositionReadable = readMap(params, "endPosition");
                latitude = readDouble(endPositionReadable, "latitude");
                longitude = readDouble(endPositionReadable, "longitude");
                if(latitude != null && longitude != null){
                    FishingSessionPointDAO endPoint = new FishingSessionPointDAO();
                    endPoint.setLatitude(latitude);
                    endPoint.setLongitude(longitude);
                    endPoint.setTimestamp((double)endDate.getTime());
                    originalSegmentDAO.getPoints().add(endPoint);
                }

                daoObject.getOriginalSegments().clear();
                daoObject.getOriginalSegments().add(originalSegmentDAO);
            }
            // Title and the other text fields are overwritten on every save, so a missing key
            // clears them.
            daoObject.setTitle(readString(params, "name"));
            daoObject.setObservations(readString(params, "observations"));
            daoObject.setCatchMethodId(readString(params, "catchMethodId"));
            daoObject.setCatchMethodCustomName(readString(params, "catchMethodCustomName"));
            // Privacy levels are set to PUBLIC for the session and PRIVATE for the place on every
            // save. The parameters cannot change them.
            daoObject.setSessionPrivacyLevel(CatchDAO.PrivacyLevel.PUBLIC.name());
            daoObject.setPlacePrivacyLevel(CatchDAO.PrivacyLevel.PRIVATE.name());

            // updateSession receives the managed record and the edited copy. The id is read from
            // the managed record before the Realm closes, since it becomes unusable afterwards.
            FishingSessionService.updateSession(realm, managedSession, daoObject);
            String sessionId = managedSession.getPrimaryKeyStr();
            realm.close();

            // Unlike saveCatch, the sync starts and the promise resolves directly after the update
            // call, with no callback.
            RNFFSyncService.launchSync();

            WritableNativeMap result = new WritableNativeMap();
            result.putString("id", sessionId);
            promise.resolve(result);
        });
    }
}
