// Stand-in for the proxy interface that Realm's annotation processor generates for com.nortefen.fishfriender.model.DAOs.SettingsDAO:
// one realmGet$/realmSet$ pair per persisted field, as the model overrides them.
package io.realm;

import java.util.Date;

public interface com_nortefen_fishfriender_model_DAOs_SettingsDAORealmProxyInterface {
    Date realmGet$createdAt();
    void realmSet$createdAt(Date value);
    String realmGet$distanceUnit();
    void realmSet$distanceUnit(String value);
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$locale();
    void realmSet$locale(String value);
    String realmGet$massUnit();
    void realmSet$massUnit(String value);
    String realmGet$temperatureUnit();
    void realmSet$temperatureUnit(String value);
    Date realmGet$updateAt();
    void realmSet$updateAt(Date value);
    String realmGet$userId();
    void realmSet$userId(String value);
}
