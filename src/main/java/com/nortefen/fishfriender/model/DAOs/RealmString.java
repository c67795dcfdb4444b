package com.nortefen.fishfriender.model.DAOs;

import io.realm.g0;
import io.realm.internal.n;
import io.realm.v1;

/**
 * Wraps a single String, which may be null. The field is package-private, but the accessors still
 * go through realmGet$value and realmSet$value.
 */
public class RealmString extends g0 implements v1 {
    String value;

    public RealmString() {
        if (this instanceof n) {
            ((n) this).h();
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
        if (this instanceof n) {
            ((n) this).h();
        }
        // Set through realmSet$value, not the field, so an override of that method sees the
        // initial value too.
        realmSet$value(value);
    }
}
