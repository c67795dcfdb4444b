// Stand-in for the proxy interface that Realm's annotation processor generates for app.services.sync.SyncTimestamp:
// one realmGet$/realmSet$ pair per persisted field, as the model overrides them.
package io.realm;

import java.util.Date;

public interface app_services_sync_SyncTimestampRealmProxyInterface {
    String realmGet$primaryKeyStr();
    void realmSet$primaryKeyStr(String value);
    Date realmGet$timestamp();
    void realmSet$timestamp(Date value);
}
