/*
 * Stand-in for Realm Java 10's io.realm.DynamicRealm: a Realm on the in-memory store that works with
 * class and field names instead of model classes. Migrations get one; a test builds an older store
 * with one (see RealmStore). It never runs a migration itself.
 */
package io.realm;

public class DynamicRealm extends BaseRealm {

    DynamicRealm(RealmStore store, RealmConfiguration configuration) {
        super(store, configuration);
    }

    /** Opens the store of the configuration; a new store starts at the configuration's schema version. */
    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        RealmStore store = RealmStore.of(configuration.path);
        store.open(configuration, false);
        return new DynamicRealm(store, configuration);
    }

    public RealmSchema getSchema() {
        checkIfValid();
        return new RealmSchema(this);
    }

    /** A new object with default values; a class with a primary key is not supported here. */
    public DynamicRealmObject createObject(String className) {
        RealmStore.Table table = table(className);
        checkInTransaction();
        if (table.pk() != null) {
            throw new IllegalArgumentException("'" + className + "' has a primary key, use 'createObject(String, Object)' instead.");
        }
        return store.insertDynamic(table);
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(this, table(className), null, true);
    }

    private RealmStore.Table table(String className) {
        checkIfValid();
        RealmStore.Table table = store.tables.get(className);
        if (table == null) {
            throw new IllegalArgumentException("Class does not exist in the Realm: " + className);
        }
        return table;
    }

    @Override
    public void close() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm instance can only be closed on the thread it was created.");
        }
        if (!closed) closeInstance();
    }
}
