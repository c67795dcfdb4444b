/*
 * Wraps a single long in its own Realm object so it can be stored and linked like any other
 * record; reads and writes go through realmGet$/realmSet$ so a managed proxy can serve them.
 */
package com.nortefen.fishfriender.model.DAOs;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_nortefen_fishfriender_model_DAOs_RealmLongRealmProxyInterface;

public class RealmLong extends RealmObject implements com_nortefen_fishfriender_model_DAOs_RealmLongRealmProxyInterface {
    private long value;

    public RealmLong() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    //Getters
    public long getValue() {
        return realmGet$value();
    }

    //Setters
    public void setValue(long value) {
        realmSet$value(value);
    }

    @Override
    public long realmGet$value() {
        return this.value;
    }

    @Override
    public void realmSet$value(long value) {
        this.value = value;
    }

    public RealmLong(long value) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Set through realmSet$ after the context is injected, so on a proxy instance the value
        // goes to the proxy's override rather than the bare field.
        realmSet$value(value);
    }
}
