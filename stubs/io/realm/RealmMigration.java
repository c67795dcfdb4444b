/* Stand-in for Realm Java 10's io.realm.RealmMigration: run when a store at an older schema version is opened. */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
