/*
 * Stand-in for Realm Java 10's io.realm.RealmObject, the base class of the model classes. In this
 * in-memory stand-in a managed object is the stored instance itself; the two bookkeeping fields are
 * transient so that Gson leaves them alone.
 */
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {
    transient RealmStore proxyStore;   // null while unmanaged
    transient boolean proxyDeleted;

    /** The stored row this object stands for (itself, except for DynamicRealmObject views). */
    RealmObject row() {
        return this;
    }

    public boolean isManaged() {
        return row().proxyStore != null;
    }

    /** Unmanaged objects are always valid; managed ones until they are deleted. */
    public boolean isValid() {
        RealmObject row = row();
        return row.proxyStore == null || !row.proxyDeleted;
    }

    public void deleteFromRealm() {
        RealmObject row = row();
        if (row.proxyStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (row.proxyDeleted) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        row.proxyStore.checkWritable();
        row.proxyStore.deleteRows(Collections.singletonList(row));
    }

    /** The Realm of this thread that manages the object, or null when the object is unmanaged. */
    public Realm getRealm() {
        if (proxyStore == null) return null;
        if (this instanceof DynamicRealmObject) {
            throw new IllegalStateException("DynamicRealmObject belongs to a DynamicRealm.");
        }
        return proxyStore.currentRealm();
    }
}
