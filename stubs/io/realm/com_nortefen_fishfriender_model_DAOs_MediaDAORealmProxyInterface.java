// Stand-in for the proxy interface that Realm's annotation processor generates for com.nortefen.fishfriender.model.DAOs.MediaDAO:
// one realmGet$/realmSet$ pair per persisted field, as the model overrides them.
package io.realm;

import java.util.Date;

public interface com_nortefen_fishfriender_model_DAOs_MediaDAORealmProxyInterface {
    String realmGet$catchPrimaryKey();
    void realmSet$catchPrimaryKey(String value);
    String realmGet$cloudStoragePath();
    void realmSet$cloudStoragePath(String value);
    String realmGet$contextJsonString();
    void realmSet$contextJsonString(String value);
    Date realmGet$createdAt();
    void realmSet$createdAt(Date value);
    String realmGet$format();
    void realmSet$format(String value);
    Boolean realmGet$hasAlpha();
    void realmSet$hasAlpha(Boolean value);
    Double realmGet$height();
    void realmSet$height(Double value);
    Date realmGet$localCreatedAt();
    void realmSet$localCreatedAt(Date value);
    String realmGet$localImagePath();
    void realmSet$localImagePath(String value);
    Date realmGet$localUpdatedAt();
    void realmSet$localUpdatedAt(Date value);
    String realmGet$mediable();
    void realmSet$mediable(String value);
    String realmGet$mediableId();
    void realmSet$mediableId(String value);
    String realmGet$metadataJsonString();
    void realmSet$metadataJsonString(String value);
    int realmGet$order();
    void realmSet$order(int value);
    String realmGet$primaryKeyStr();
    void realmSet$primaryKeyStr(String value);
    Date realmGet$serverCreatedAt();
    void realmSet$serverCreatedAt(Date value);
    String realmGet$serverId();
    void realmSet$serverId(String value);
    Date realmGet$serverUpdatedAt();
    void realmSet$serverUpdatedAt(Date value);
    String realmGet$type();
    void realmSet$type(String value);
    Date realmGet$updatedAt();
    void realmSet$updatedAt(Date value);
    String realmGet$url();
    void realmSet$url(String value);
    String realmGet$url100();
    void realmSet$url100(String value);
    String realmGet$url300();
    void realmSet$url300(String value);
    String realmGet$url600();
    void realmSet$url600(String value);
    Double realmGet$width();
    void realmSet$width(Double value);
}
