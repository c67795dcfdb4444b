/*
 * Holds a premium subscription state in Realm: a premium flag, an auto-renew flag, an expiry date
 * and a type string. There are no setters, so these fields never change through the class's own
 * methods.
 */
package com.nortefen.fishfriender.model.DAOs;

import io.realm.RealmObject;

import java.util.Date;

public class PremiumStatusDAO extends RealmObject {
    private boolean isPremium;
    private boolean isAutoRenew;
    private Date expiresDate;
    private String type;

    public PremiumStatusDAO(){

    }

    public boolean isPremium() {
        return isPremium;
    }

    public boolean isAutoRenew() {
        return isAutoRenew;
    }

    public Date getExpiresDate() {
        return expiresDate;
    }

    public String getType() {
        return type;
    }
}
