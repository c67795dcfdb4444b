// Stand-in for the proxy interface that Realm's annotation processor generates for com.nortefen.fishfriender.model.DAOs.PushSettingsDAO:
// one realmGet$/realmSet$ pair per persisted field, as the model overrides them.
package io.realm;


public interface com_nortefen_fishfriender_model_DAOs_PushSettingsDAORealmProxyInterface {
    boolean realmGet$catchBecomesTopCatch();
    void realmSet$catchBecomesTopCatch(boolean value);
    String realmGet$friendsTookFish();
    void realmSet$friendsTookFish(String value);
    String realmGet$id();
    void realmSet$id(String value);
    String realmGet$userId();
    void realmSet$userId(String value);
}
