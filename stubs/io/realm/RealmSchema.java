/* Stand-in for Realm Java 10's io.realm.RealmSchema: the classes of a store, changed through a DynamicRealm in a write transaction. */
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

public class RealmSchema {
    private final BaseRealm realm;

    RealmSchema(BaseRealm realm) {
        this.realm = realm;
    }

    public RealmObjectSchema create(String className) {
        realm.checkIfValid();
        realm.store.checkWritable();
        if (className == null || className.isEmpty()) {
            throw new IllegalArgumentException("Null or empty class names are not allowed");
        }
        synchronized (realm.store) {
            if (realm.store.tables.containsKey(className)) {
                throw new IllegalArgumentException("Class already exists: " + className);
            }
            realm.store.tables.put(className, new RealmStore.Table(className, null));
        }
        return new RealmObjectSchema(realm, className);
    }

    /** The class's schema, or null if the store has no such class. */
    public RealmObjectSchema get(String className) {
        realm.checkIfValid();
        return realm.store.tables.containsKey(className) ? new RealmObjectSchema(realm, className) : null;
    }

    public Set<RealmObjectSchema> getAll() {
        realm.checkIfValid();
        Set<RealmObjectSchema> all = new LinkedHashSet<>();
        synchronized (realm.store) {
            for (String className : realm.store.tables.keySet()) all.add(new RealmObjectSchema(realm, className));
        }
        return all;
    }
}
