/*
 * Drains the queue of pending synchronization operations against the server. synchronize returns
 * early when no user is logged in. Otherwise it opens a Realm, fills in missing catch weather and
 * addresses, and queries untreated operations. filterOperations collapses duplicates and moves
 * catch operations to the front. processOperations dispatches each one to a freshly created
 * handler and marks it treated when the handler returns true. A full fetch runs afterwards
 * whatever the outcome, and failed operations stay untreated for a later call.
 */
package app.services.sync;

import android.util.Log;

import app.core.DaoQueries;
import app.core.FetchAddressesService;
import app.core.FetchWeatherService;
import app.core.SessionManager;
import app.sync.operation.handler.OperationHandler;
import app.sync.operation.handler.impl.CatchSyncHandler;
import app.sync.operation.handler.impl.FishingSessionSyncHandler;
import app.sync.operation.handler.impl.MediaSyncHandler;
import app.sync.operation.handler.impl.PlaceSyncHandler;
import app.sync.operation.handler.impl.VideoSyncImpl;

import io.realm.RealmResults;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SynchronizationService {
    private static final String LOG_TAG = "SynchronizationService";

    public SynchronizationService() { }

    /**
     * Filters operations to sync in user action history:
     * - catch operations are always first
     * - duplicates are marked as treated
     */
    private List<SynchronizationOperation> filterOperations(Realm realm, RealmResults<SynchronizationOperation> operations) {
        List<SynchronizationOperation> all = new ArrayList<>();
        final List<SynchronizationOperation> toDelete = new ArrayList<>();

        List<String> seenKeys = new ArrayList<>();
        Log.d(LOG_TAG, "There is " + operations.size() + " operations to sync");
        for (SynchronizationOperation operation: operations) {
            Log.d(LOG_TAG, "initial: " + operation.toString());
        }

        for (int i = operations.size() - 1; i >= 0; i--) {
            SynchronizationOperation operation = operations.get(i);
            String key = operation.getEntityEnumName() + '-' + operation.getPrimaryKeyStr() + '-' + operation.getServerId();

            if (seenKeys.contains(key)) {
                toDelete.add(operation);
                Log.d(LOG_TAG, "removing: " + operation.toString());
            } else {
                seenKeys.add(key);
                // Inserting at index 0 while walking backwards restores ascending createdAt order
                // in all.
                all.add(0, operation);
            }
        }

        List<SynchronizationOperation> operationsFiltered = new ArrayList<>();
        for (SynchronizationOperation operation: all) {
            if (operation.getOperationEntity() == SynchronizationOperation.OperationEntity.CATCH) {
                // Each catch goes to index 0, so catches come first but in reverse of their order
                // in all; for example [C1, P, C2] becomes [C2, C1, P].
                operationsFiltered.add(0, operation);
                Log.d(LOG_TAG, "keeping at 0: " + operation.toString());
            } else {
                operationsFiltered.add(operation);
                Log.d(LOG_TAG, "keeping: " + operation.toString());
            }
        }

        // Duplicates are marked in one transaction after filtering, so they are never dispatched.
        DaoQueries.executeTransaction(realm, (realm1) -> {
            for (SynchronizationOperation operation: toDelete) {
                operation.setTreated(true);
            }
        });

        return operationsFiltered;
    }

    private boolean runHandler(
            OperationHandler handler,
            SynchronizationOperation operation) {
        switch (operation.getOperationMode()) {
            case CREATED_OR_UPDATED:
                return handler.push(operation);

            case DELETED:
                return handler.delete(operation);
        }

        return false;
    }

    /**
     * Each success is committed in its own transaction, so earlier successes persist even if a
     * later handler throws. A null handler or a false result leaves the operation untreated for
     * the next run; this method does not write lastErrorDate.
     */
    private void processOperations(Realm realm, List<SynchronizationOperation> operations) {
        for (SynchronizationOperation operation : operations) {
            OperationHandler handler = this.getHandler(operation.getOperationEntity());

            if (handler == null) {
                continue;
            }

            if (this.runHandler(handler, operation)) {
                Log.i(LOG_TAG, "SYNC OPERATION DONE " + operation.toString());

                DaoQueries.executeTransaction(realm, (realm1) -> {
                    operation.setTreated(true);
                });
            } else {
                Log.i(LOG_TAG, "SYNC OPERATION FAILED " + operation.toString());
            }
        }
    }

    /**
     * A new handler instance is created for every operation. A null entity, which
     * getOperationEntity returns for unknown names, yields no handler.
     */
    private OperationHandler getHandler(SynchronizationOperation.OperationEntity operationEntity) {
        if (operationEntity == null) {
            return null;
        }

        switch (operationEntity) {
            case CATCH:
                return new CatchSyncHandler();

            case FISHING_SESSION:
                return new FishingSessionSyncHandler();

            case MEDIA:
                return new MediaSyncHandler();

            case VIDEO:
                return new VideoSyncImpl();

            case PLACE_OF_CATCH:
                return new PlaceSyncHandler();

            default:
                Log.e(LOG_TAG, "NO IMPLEM FOR ENTITY " + operationEntity);
        }

        return null;
    }

    /**
     * - Processes all pending operations.
     */
    public void synchronize() {
        SessionManager sessionManager = SessionManager.getInstance();

        if (!sessionManager.isLoggedIn()) {
            Log.i(LOG_TAG, "User is not logged in, do not synchronise");
            return;
        }

        // This Realm serves the query, the filtering, the treated updates and the final fetch;
        // handlers open their own instances.
        Realm realm = DaoQueries.openRealm();

        /**
         * Getting catch missing data:
         */
        FetchWeatherService.fetchWeatherForCatches(realm);
        FetchAddressesService.fetchMissingAddresses(realm);

        // untreated operations, failed ones only after a delay since their last error
        RealmResults<SynchronizationOperation> pendingOperations = DaoQueries.queryAll(realm, SynchronizationOperation.class)
            .equalTo("treated", false)
            .lessThan("createdAt", new Date())
            .beginGroup()
            .isNull("lastErrorDate")
            .or().lessThan("lastErrorDate", new DateTime().minusMinutes(10).toDate())
            .endGroup()

            // sorted by creation anterior is first in queue
            .sort("createdAt")
            .findAll();

        // ordered list
        List<SynchronizationOperation> operations = filterOperations(realm, pendingOperations);

        // process operations in that order:
        this.processOperations(realm, operations);

        // sync data – even if operations failed
        FetchSyncService.getInstance().fetchSync(realm);

        // closing realm instance
        realm.close();
    }
}
