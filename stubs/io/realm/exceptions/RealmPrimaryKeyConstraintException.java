/* Stand-in for Realm Java 10's io.realm.exceptions.RealmPrimaryKeyConstraintException: an object with that primary key is already stored. */
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
