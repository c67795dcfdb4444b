/*
 * Stand-in for Realm Java 10's io.realm.Realm over an in-memory store (RealmStore; Realm's native
 * core has no JVM build). Instances are cached per thread and store and counted: getDefaultInstance
 * on a thread that has one open returns it, and it closes when every getInstance has been matched by
 * close. A Realm is used only on its own thread. Opening a store at an older schema version runs the
 * configuration's migration first (see RealmStore for how a test builds an older store).
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm extends BaseRealm {
    private static File directory;
    private static RealmConfiguration defaultConfiguration;
    private static final ExecutorService ASYNC_WRITES = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "RealmAsyncTransaction");
        thread.setDaemon(true);
        return thread;
    });

    private int references = 1;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm(RealmStore store, RealmConfiguration configuration) {
        super(store, configuration);
    }

    /** Keeps the context's files dir for configurations; the default configuration becomes "default.realm". */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        directory = context.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized File directory() {
        return directory;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        RealmStore store = RealmStore.of(configuration.path);
        Realm cached = store.threadRealm.get();
        if (cached != null && !cached.closed) {
            cached.references++;
            return cached;
        }
        store.open(configuration, true);
        Realm realm = new Realm(store, configuration);
        store.threadRealm.set(realm);
        return realm;
    }

    @Override
    public void close() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm instance can only be closed on the thread it was created.");
        }
        if (closed || --references > 0) return;
        closeInstance();
        if (store.threadRealm.get() == this) store.threadRealm.remove();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, store.typedTable(clazz), null, false);
    }

    /** Runs the transaction in a write transaction; if it throws, the transaction is cancelled and the error rethrown. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    /**
     * Runs the transaction on a background thread with its own Realm; the callbacks are posted to
     * this thread's Looper afterwards.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        // Returns nothing, whereas Realm's executeTransactionAsync returns a RealmAsyncTask that
        // can cancel the transaction; here a queued transaction cannot be cancelled.
        checkIfValid();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper();
        if (looper == null && (onSuccess != null || onError != null)) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper. Async transaction callbacks need a Looper.");
        }
        Handler handler = looper == null ? null : new Handler(looper);
        RealmConfiguration config = configuration;
        ASYNC_WRITES.execute(() -> {
            Throwable failure = null;
            Realm realm = Realm.getInstance(config);
            try {
                realm.beginTransaction();
                transaction.execute(realm);
                realm.commitTransaction();
            } catch (Throwable e) {
                failure = e;
                if (realm.isInTransaction()) realm.cancelTransaction();
            } finally {
                realm.close();
            }
            Throwable error = failure;
            if (error != null && onError != null) {
                handler.post(() -> onError.onError(error));
            } else if (error != null) {
                Log.e("Realm", "Async transaction failed", error);
            } else if (onSuccess != null) {
                handler.post(onSuccess::onSuccess);
            }
        });
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfValid();
        checkInTransaction();
        RealmStore.Table table = store.typedTable(clazz);
        if (table.pk() != null) {
            throw new IllegalArgumentException("'" + table.name + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        E object = clazz.cast(RealmStore.newInstance(clazz));
        store.insertNew(table, object);
        return object;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        checkInTransaction();
        synchronized (store) {
            store.deleteRows(new ArrayList<>(store.typedTable(clazz).rows));
        }
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return copyIn(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        return copyAllIn(objects, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkHasPrimaryKey(object);
        return copyIn(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        if (objects != null) for (E object : objects) checkHasPrimaryKey(object);
        return copyAllIn(objects, true);
    }

    public void insert(RealmModel object) {
        copyIn(object, false, new IdentityHashMap<>());
    }

    public void insert(Collection<? extends RealmModel> objects) {
        copyAllIn(objects, false);
    }

    public void insertOrUpdate(RealmModel object) {
        copyIn(object, true, new IdentityHashMap<>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        copyAllIn(objects, true);
    }

    private void checkHasPrimaryKey(RealmModel object) {
        if (object != null && store.typedTable(object.getClass()).pk() == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }

    private <E extends RealmModel> E copyIn(E object, boolean update, IdentityHashMap<Object, Object> done) {
        checkIfValid();
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        boolean byKey = update && store.typedTable(object.getClass()).pk() != null;
        return (E) store.copy(object, byKey, done);
    }

    private <E extends RealmModel> List<E> copyAllIn(Iterable<? extends E> objects, boolean update) {
        checkIfValid();
        checkInTransaction();
        List<E> managed = new ArrayList<>();
        if (objects == null) return managed;
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) managed.add(copyIn(object, update, done));
        return managed;
    }

    /** A deep unmanaged copy of a managed object. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkIfValid();
        checkValidObject(realmObject);
        return (E) store.detach(realmObject, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkIfValid();
        List<E> copies = new ArrayList<>();
        if (realmObjects == null) return copies;
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (E object : realmObjects) {
            checkValidObject(object);
            copies.add((E) store.detach(object, done));
        }
        return copies;
    }

    private void checkValidObject(RealmModel object) {
        if (!(object instanceof RealmObject) || object instanceof DynamicRealmObject
                || ((RealmObject) object).proxyStore != store || ((RealmObject) object).proxyDeleted) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }
}
