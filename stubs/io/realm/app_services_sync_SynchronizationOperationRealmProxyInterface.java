// Stand-in for the proxy interface that Realm's annotation processor generates for app.services.sync.SynchronizationOperation:
// one realmGet$/realmSet$ pair per persisted field, as the model overrides them.
package io.realm;

import java.util.Date;

public interface app_services_sync_SynchronizationOperationRealmProxyInterface {
    Date realmGet$createdAt();
    void realmSet$createdAt(Date value);
    Date realmGet$lastErrorDate();
    void realmSet$lastErrorDate(Date value);
    String realmGet$modeEnumName();
    void realmSet$modeEnumName(String value);
    String realmGet$objectPrimaryKeyStr();
    void realmSet$objectPrimaryKeyStr(String value);
    String realmGet$operationEntityEnumName();
    void realmSet$operationEntityEnumName(String value);
    String realmGet$parentEntityEnumName();
    void realmSet$parentEntityEnumName(String value);
    String realmGet$parentPrimaryKeyStr();
    void realmSet$parentPrimaryKeyStr(String value);
    String realmGet$parentServerId();
    void realmSet$parentServerId(String value);
    String realmGet$serverId();
    void realmSet$serverId(String value);
    boolean realmGet$treated();
    void realmSet$treated(boolean value);
}
