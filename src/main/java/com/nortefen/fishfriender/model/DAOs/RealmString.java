/*
 * Wraps a single, possibly null, String in its own Realm object, with the same constructor and
 * accessor pattern as RealmLong.
 */
package com.nortefen.fishfriender.model.DAOs;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_nortefen_fishfriender_model_DAOs_RealmStringRealmProxyInterface;

public class RealmString extends RealmObject implements com_nortefen_fishfriender_model_DAOs_RealmStringRealmProxyInterface {
    /**
     * Package-visible, but code in this package should still use getValue, because on a managed
     * object Realm keeps the value outside this field.
     */
    String value;

    public RealmString() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    //Getters
    public String getValue() {
        return realmGet$value();
    }

    //Setters
    public void setValue(String value) {
        realmSet$value(value);
    }

    @Override
    public String realmGet$value() {
        return this.value;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }

    public RealmString(String value) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$value(value);
    }
}
