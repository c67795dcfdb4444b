/*
 * Stand-in for Realm Java 10's io.realm.internal.RealmObjectProxy, the interface of the proxy classes
 * Realm generates. The in-memory stand-in stores the model instances themselves, so no object
 * implements it; model constructors only test for it.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
