/*
 * Holds the signed-in session: an access token string and a link to the current user's record. It
 * declares no primary key, so the class itself does not stop several sessions from being stored;
 * public accessors delegate to realmGet$/realmSet$ for Realm's proxy to intercept.
 */
package com.nortefen.fishfriender.model.DAOs;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_nortefen_fishfriender_model_DAOs_SessionDAORealmProxyInterface;

public class SessionDAO extends RealmObject implements com_nortefen_fishfriender_model_DAOs_SessionDAORealmProxyInterface {
    private String accessToken;
    /**
     * Realm link to another object; null means no user is attached to this session.
     */
    private CurrentUserDAO currentUser;

    public SessionDAO() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    //Getters
    public CurrentUserDAO getCurrentUser() {
        return realmGet$currentUser();
    }

    public String getAccessToken() {
        return realmGet$accessToken();
    }

    //Setters
    public void setCurrentUser(CurrentUserDAO currentUser) {
        realmSet$currentUser(currentUser);
    }

    public void setAccessToken(String accessToken) {
        realmSet$accessToken(accessToken);
    }

    @Override
    public String realmGet$accessToken() {
        return accessToken;
    }

    @Override
    public CurrentUserDAO realmGet$currentUser() {
        return currentUser;
    }

    @Override
    public void realmSet$accessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void realmSet$currentUser(CurrentUserDAO currentUser) {
        this.currentUser = currentUser;
    }
}
