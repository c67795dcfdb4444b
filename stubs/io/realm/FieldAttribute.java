/* Stand-in for Realm Java 10's io.realm.FieldAttribute: attributes of a field added through RealmObjectSchema.addField. */
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
