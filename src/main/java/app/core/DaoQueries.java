/*
 * Static helpers around the app's Realm database: opening and configuring it, stamping new records
 * with a key and timestamps, and building lookups and queries for media, places, catches and
 * fishing sessions. initRealm sets the default configuration that openRealm later opens, so
 * initRealm must run first. The query builders start from queryAll and return RealmQuery objects
 * that have not been run, so callers can narrow, sort or execute them. The find methods return the
 * first match or null. The transaction helpers pass straight through to the given Realm.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.Log;

import com.syriro.MainApplication;
import com.nortefen.fishfriender.model.DAOs.BaseDAO;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.ContentFilterDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionDAO;
import com.nortefen.fishfriender.model.DAOs.MediaDAO;
import com.nortefen.fishfriender.model.DAOs.PlaceDAO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public class DaoQueries {


    /**
     * Returns a Realm for the default configuration, and the caller must close it. If opening
     * fails, the exception is logged and reported remotely along with the app version, then
     * rethrown unchanged.
     */
    public static Realm openRealm() {
        try {
            return Realm.getDefaultInstance();
        } catch (Exception e) {
            Log.e("RealmService", "Error instantiating Realm", e);
            // The value stays "unknown" when the package lookup fails, so the report is still
            // sent.
            String ver = "unknown";
            try {
                PackageInfo pinfo = MainApplication.getAppContext().getPackageManager().getPackageInfo(MainApplication.getAppContext().getPackageName(), 0);
                ver = pinfo.versionName;
            } catch (PackageManager.NameNotFoundException namenotfound) {
            }

            // The form fields are the exception text, a fixed platform tag and the version name.
            okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                    .add("full", e.toString())
                    .add("platform", "android")
                    .add("appVersion", ver)
                    .build();

            // Report the failure to the remote error endpoint before rethrowing
            try {
                // Setting the thread policy to permit all lets the blocking execute() below run
                // even when openRealm is called on the main thread. The policy stays set on this
                // thread afterwards.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url("https://YOUR_ENDPOINT_ID.m.pipedream.net")
                        .post(formBody)
                        .build();
                // Only IOException from the report is caught, and it is only logged, so the
                // original exception still reaches the caller. The answer is closed unread.
                client.newCall(request).execute().close();
            } catch (IOException reportException) {
                Log.e("RealmService", "Could not send error to home made reporting tool", reportException);
            }
            throw e;
        }
    }

    /**
     * Must run once, with a Context, before any call to openRealm, because openRealm uses the
     * default configuration set here. When a stored database has an older schema version than the
     * one given here, Realm runs the given migration on it.
     */
    public static void initRealm(Context context) {
        Realm.init(context);

        RealmConfiguration config = new RealmConfiguration.Builder().schemaVersion(98L).migration(RealmMigrations.migration()).build();
        Realm.setDefaultConfiguration(config);
    }

    /**
     * Gives a new record a random UUID key and sets created and updated to the same Date object,
     * so a fresh record has equal timestamps. Call this before the record is stored.
     */
    public static void initNewRecord(BaseDAO record) {
        record.setPrimaryKeyStr(generateKey());
        final Date now = new Date();
        record.setLocalCreatedAt(now);
        record.setLocalUpdatedAt(now);
    }

    public static MediaDAO findMedia(Realm db, String id) {
        return findByPrimaryKey(db, MediaDAO.class, id);
    }

    public static PlaceDAO findPlace(Realm db, String id) {
        return findByPrimaryKey(db, PlaceDAO.class, id);
    }

    /**
     * Returns a random UUID in its 36-character text form, so keys made on the device do not need
     * a server round trip.
     */
    public static String generateKey() {
        return UUID.randomUUID().toString();
    }

    /**
     * Matches the primaryKeyStr field exactly and returns the first hit, or null when nothing
     * matches.
     */
    public static <T extends RealmModel> T findByPrimaryKey(Realm db, Class<T> daoClass, String primaryKey) {
        return db.where(daoClass).equalTo("primaryKeyStr", primaryKey).findFirst();
    }

    public static CatchDAO findCatch(Realm db, String captureSyncId) {
        return findByPrimaryKey(db, CatchDAO.class, captureSyncId);
    }

    /**
     * Looks up the serverId field instead of the local key, and returns null when no catch has
     * that value.
     */
    public static CatchDAO findCatchByServerId(Realm db, String serverId) {
        return db.where(CatchDAO.class).equalTo("serverId", serverId).findFirst();
    }

    /**
     * Accepts either id form by matching serverId or primaryKeyStr. If two different catches
     * match, the one Realm returns first is used.
     */
    public static CatchDAO findCatchByAnyId(Realm db, String catchId) {
        return db.where(CatchDAO.class).equalTo("serverId", catchId).or().equalTo("primaryKeyStr", catchId).findFirst();
    }

    /**
     * With a null or empty filter, the query covers every catch.
     */
    public static RealmQuery<CatchDAO> queryCatches(Realm db, ContentFilterDAO filter) {
        return applyFilter(queryAll(db, CatchDAO.class), filter);
    }

    /**
     * Each criterion that is set is ANDed onto the query, while null fields and empty id lists are
     * skipped. For example, a filter with only a start date keeps catches dated on or after it.
     * Both date bounds are inclusive.
     */
    private static RealmQuery<CatchDAO> applyFilter(RealmQuery<CatchDAO> query, ContentFilterDAO filter) {
        if (filter != null && !filter.isEmpty()) {
            if (filter.getStartDate() != null) {
                query = query.greaterThanOrEqualTo("date", filter.getStartDate());
            }
            if (filter.getEndDate() != null) {
                query = query.lessThanOrEqualTo("date", filter.getEndDate());
            }
            if (filter.getSpeciesIds() != null && filter.getSpeciesIds().size() > 0) {
                // in() matches any of the listed ids. The list is turned into an array because the
                // query takes a String[].
                query = query.in("speciesId", filter.getSpeciesIds().toArray(new String[]{}));
            }

            if (filter.getCatchMethodsIds() != null && filter.getCatchMethodsIds().size() > 0) {
                query = query.in("catchMethodId", filter.getCatchMethodsIds().toArray(new String[]{}));
            }

            if (filter.getProductArticleIds() != null && filter.getProductArticleIds().size() > 0) {
                // The dotted path follows the catch's linked productArticles, so a catch matches
                // when at least one linked article has a listed id.
                query = query.in("productArticles.productArticleId", filter.getProductArticleIds().toArray(new String[]{}));
            }
            if (filter.getCustomProductIds() != null && filter.getCustomProductIds().size() > 0) {
                query = query.in("customProducts.serverId", filter.getCustomProductIds().toArray(new String[]{}));
            }
        }
        return query;
    }

    /**
     * Returns drafts only, newest first.
     */
    public static RealmQuery<CatchDAO> queryDraftCatches(Realm db) {
        return queryCatches(db, null).equalTo("isDraft", true).sort("date", Sort.DESCENDING);
    }

    /**
     * When onlyIndependantOfSessions is true, catches with a fishingSessionId are dropped, which
     * leaves the catches logged outside any session.
     */
    public static RealmQuery<CatchDAO> queryCompletedCatches(Realm db, boolean onlyIndependantOfSessions) {
        RealmQuery<CatchDAO> query = queryCatches(db, null).equalTo("isDraft", false);
        if (onlyIndependantOfSessions) {
            query = query.isNull("fishingSessionId");
        }
        return query.sort("date", Sort.DESCENDING);
    }

    public static FishingSessionDAO findFishingSession(Realm db, String id) {
        return findByPrimaryKey(db, FishingSessionDAO.class, id);
    }

    public static FishingSessionDAO findFishingSessionByServerId(Realm db, String id) {
        return db.where(FishingSessionDAO.class).equalTo("serverId", id).findFirst();
    }

    /**
     * Sorted so the session with the latest start comes first.
     */
    public static RealmQuery<FishingSessionDAO> queryFishingSessions(Realm db) {
        return queryAll(db, FishingSessionDAO.class).sort("startDate", Sort.DESCENDING);
    }

    public static RealmResults<CatchDAO> findCatchesOfSession(Realm db, FishingSessionDAO session) {
        return queryCatchesOfSession(db, session).findAll();
    }

    /**
     * A catch points to its session through fishingSessionId, which may hold either the session's
     * local key or its server id, so both are matched. For example, local key "a1" and server id
     * "77" select catches whose fishingSessionId is "a1" or "77"; with no server id, only "a1" is
     * matched. The group keeps this OR from mixing with conditions that callers add later.
     */
    public static RealmQuery<CatchDAO> queryCatchesOfSession(Realm db, FishingSessionDAO session) {
        RealmQuery query = queryAll(db, CatchDAO.class).beginGroup().equalTo("fishingSessionId", session.getPrimaryKeyStr());
        if (session.getServerId() != null) {
            query = query.or().equalTo("fishingSessionId", session.getServerId());
        }
        return query.endGroup();
    }

    public static void executeTransaction(Realm db, Realm.Transaction transaction) {
        db.executeTransaction(transaction);
    }

    /**
     * Realm runs the transaction on a background thread with its own instance, then calls
     * onSuccess or onError.
     */
    public static void executeTransactionAsync(Realm db, Realm.Transaction transaction, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        db.executeTransactionAsync(transaction, onSuccess, onError);
    }

    /**
     * The unfiltered starting point for the query builders above.
     */
    public static <E extends RealmModel> RealmQuery<E> queryAll(Realm db, Class<E> clazz) {
        return db.where(clazz);
    }
}
