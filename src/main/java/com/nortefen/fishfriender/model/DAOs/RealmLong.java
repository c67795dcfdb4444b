package com.nortefen.fishfriender.model.DAOs;

import io.realm.g0;
import io.realm.internal.n;
import io.realm.t1;

/**
 * Wraps a single long. All reads and writes go through realmGet$value and realmSet$value.
 */
public class RealmLong extends g0 implements t1 {
    private long value;

    public RealmLong() {
        if (this instanceof n) {
            ((n) this).h();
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
        if (this instanceof n) {
            ((n) this).h();
        }
        // The value goes through realmSet$value, not the field, so an override of that method also
        // sees the initial value.
        realmSet$value(value);
    }
}
