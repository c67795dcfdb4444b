// Stand-in for the proxy interface that Realm's annotation processor generates for com.nortefen.fishfriender.model.DAOs.SessionDAO:
// one realmGet$/realmSet$ pair per persisted field, as the model overrides them.
package io.realm;

import com.nortefen.fishfriender.model.DAOs.CurrentUserDAO;

public interface com_nortefen_fishfriender_model_DAOs_SessionDAORealmProxyInterface {
    String realmGet$accessToken();
    void realmSet$accessToken(String value);
    CurrentUserDAO realmGet$currentUser();
    void realmSet$currentUser(CurrentUserDAO value);
}
