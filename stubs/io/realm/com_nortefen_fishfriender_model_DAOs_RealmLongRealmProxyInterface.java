// Stand-in for the proxy interface that Realm's annotation processor generates for com.nortefen.fishfriender.model.DAOs.RealmLong:
// one realmGet$/realmSet$ pair per persisted field, as the model overrides them.
package io.realm;


public interface com_nortefen_fishfriender_model_DAOs_RealmLongRealmProxyInterface {
    long realmGet$value();
    void realmSet$value(long value);
}
