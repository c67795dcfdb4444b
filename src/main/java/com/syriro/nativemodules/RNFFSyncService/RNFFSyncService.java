/*
 * Exposes a React Native method that starts a background synchronization, first fetching the user
 * when no session is logged in. The static launchSync moves every request onto the main thread,
 * where two static flags keep a single SynchronizationService run active at a time. A request
 * arriving during a run only sets the rerun flag, so any number of overlapping requests collapse
 * into one extra run. When a run ends with no rerun pending, the data version is saved through
 * DataMigrationService.
 */
package com.syriro.nativemodules.RNFFSyncService;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.core.DataMigrationService;
import app.core.SessionManager;
import app.core.UserDataRefresher;
import app.services.sync.SynchronizationService;

public class RNFFSyncService extends ReactContextBaseJavaModule {
    private static final String LOG_TAG = "RNFFSyncService";

    /**
     * Both flags are read and written only on the main thread, in launchSync's main-thread branch
     * and in the completion handler, so they need no locking.
     */
    private static boolean runningSyncService = false;
    private static boolean shouldReRunSyncService = false;

    public RNFFSyncService(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    public String getName() {
        return LOG_TAG;
    }

    @ReactMethod
    public void launchSync(Promise promise) {
        // The promise resolves true once a sync has been started, not when it finishes, and
        // resolves false only when the user fetch fails.
        if (SessionManager.getInstance().isLoggedIn()) {
            launchSync();
            promise.resolve(true);
        } else {
            UserDataRefresher.getInstance().fetchUser(true,
                    new UserDataRefresher.RefreshCallback() {
                        @Override
                        public void onError() {
                            promise.resolve(false);
                        }

                        @Override
                        public void onSuccess() {
                            RNFFSyncService.launchSync();
                            promise.resolve(true);
                        }
                    });
        }
    }

    public static void launchSync() {
        UserDataRefresher.getInstance().refresh();
        // Calls from other threads re-enter this method on the main looper, so the flag checks
        // below always run on the main thread.
        if ( Looper.myLooper() != Looper.getMainLooper() ) {
            new Handler(Looper.getMainLooper())
                    .post(RNFFSyncService::launchSync);
        } else {
            if (runningSyncService) {
                Log.d(LOG_TAG, "Set shouldReRunSyncService to true");
                RNFFSyncService.shouldReRunSyncService = true;
            } else {
                RNFFSyncService.runningSyncService = true;
                RNFFSyncService.shouldReRunSyncService = false;
                // Bound to the main looper so the completion message clears the flags on the same
                // thread that sets them.
                Handler mHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message mesg) {
                        RNFFSyncService.runningSyncService = false;
                        Log.d(LOG_TAG, "SyncService done");
                        // Example: two requests arrive during a run; the first sets the flag, the
                        // second finds it already true, and exactly one rerun follows, after which
                        // the version is saved.
                        if (RNFFSyncService.shouldReRunSyncService) {
                            Log.d(LOG_TAG, "Relaunching sync service because of shouldReRunSyncService == true");
                            RNFFSyncService.shouldReRunSyncService = false;
                            RNFFSyncService.launchSync();
                        } else {
                            DataMigrationService.getInstance().saveVersion();
                        }
                    }
                };
                (new Thread(() -> {
                    // The sync runs at background priority so it competes less with the UI thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    (new SynchronizationService()).synchronize();
                    // The end of the run is handled on the main thread, like the flags above.
                    mHandler.sendEmptyMessage(0);
                }))
                        .start();
            }
        }
    }
}
