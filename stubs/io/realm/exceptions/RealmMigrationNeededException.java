/* Stand-in for Realm Java 10's io.realm.exceptions.RealmMigrationNeededException: the stored schema does not match the model classes. */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage + " (" + canonicalRealmPath + ")");
    }
}
