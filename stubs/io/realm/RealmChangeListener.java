/* Stand-in for Realm Java 10's io.realm.RealmChangeListener: called on the registering thread's Looper after a change. */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
