/*
 * Holds one media record as a Realm object that Gson can also fill from JSON, where the annotated
 * fields take their keys from @SerializedName. Public getters and setters go through the
 * realmGet$/realmSet$ accessor pairs rather than the fields. On a plain instance those pairs read
 * and write the fields below, and on a Realm-managed proxy subclass they are overridden to use the
 * stored object. Context and metadata are kept as JSON text and parsed into a new JsonObject on
 * each read. The URL getters fall back through the size-specific fields toward the plain url.
 */
package com.nortefen.fishfriender.model.DAOs;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

import io.realm.RealmObject;
import io.realm.com_nortefen_fishfriender_model_DAOs_MediaDAORealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class MediaDAO extends RealmObject implements BaseDAO, com_nortefen_fishfriender_model_DAOs_MediaDAORealmProxyInterface {
    /**
     * Tag for the Log.e calls made when stored context or metadata text fails to parse.
     */
    private static final String LOG_TAG = "MediaDAO";


    /**
     * Each constant carries a camel-case text form returned by getRawValue, so QUICK_CATCH gives
     * "quickCatch" and UNKNOWN gives "unknown".
     */
    public enum MediaOriginForm {
        UNKNOWN("unknown"), QUICK_CATCH("quickCatch"), EDIT_CATCH("editCatch");

        private String rawValue;

        MediaOriginForm(String rawValue) {
            this.rawValue = rawValue;
        }

        public String getRawValue() {
            return rawValue;
        }
    }

    /**
     * Same pattern as MediaOriginForm: CAMERA gives "camera" and IMPORTED gives "imported".
     */
    public enum MediaOrigin {
        UNKNOWN("unknown"), LIBRARY("library"), CAMERA("camera"), IMPORTED("imported");

        private String rawValue;

        MediaOrigin(String rawValue) {
            this.rawValue = rawValue;
        }

        public String getRawValue() {
            return rawValue;
        }
    }


    /**
     * The Realm primary key is filled from the JSON key "creationDeviceId", not from "id". A
     * record parsed by Gson is therefore identified by that value, while the server's "id" lands
     * in serverId.
     */
    @PrimaryKey
    @SerializedName("creationDeviceId")
    String primaryKeyStr;

    Date localCreatedAt;
    Date localUpdatedAt;
    /**
     * The server's "id" is kept apart from primaryKeyStr, so a record can have a primary key
     * before any server id exists.
     */
    @SerializedName("id")
    String serverId;
    Date serverCreatedAt;
    Date serverUpdatedAt;
    @SerializedName("type")
    String type;
    /**
     * localImagePath has no JSON name of its own.
     */
    String localImagePath;

    /**
     * These four URL fields are the candidates that getExtraLittleUrl, getLittleUrl and
     * getMediumUrl choose from.
     */
    @SerializedName("url")
    String url;
    @SerializedName("url_100")
    String url100;
    @SerializedName("url_300")
    String url300;
    @SerializedName("url_600")
    String url600;

    @SerializedName("cloudStoragePath")
    String cloudStoragePath;
    /**
     * The context is held as JSON text and only becomes a JsonObject through getContext.
     * metadataJsonString below works the same way with getMetadata.
     */
    String contextJsonString;
    @SerializedName("mediable")
    String mediable;
    @SerializedName("mediableId")
    String mediableId;
    String metadataJsonString;


    /**
     * Width and height are boxed Doubles, so a missing value stays null instead of becoming 0.0.
     * Callers unboxing them must check for null first.
     */
    @SerializedName("width")
    Double width;
    @SerializedName("height")
    Double height;
    @SerializedName("format")
    String format;


    @SerializedName("hasAlpha")
    Boolean hasAlpha;
    /**
     * createdAt and updatedAt come from the JSON keys "createdAt" and "updatedAt". They are
     * separate from serverCreatedAt and serverUpdatedAt, which have no annotation.
     */
    @SerializedName("createdAt")
    Date createdAt;
    @SerializedName("updatedAt")
    Date updatedAt;
    /**
     * Because order is a primitive int, it reads 0 when never set or when the JSON has no "order"
     * key.
     */
    @SerializedName("order")
    int order;


    /**
     * catchPrimaryKey has no JSON name and no public getter here. It is written by
     * setCatchPrimaryKey and read only by toString.
     */
    String catchPrimaryKey;


    public String getCloudStoragePath() {
        return realmGet$cloudStoragePath();
    }


    /**
     * Returns a freshly parsed object on every call. Changes made to the result are not stored
     * until it is passed back through setContext.
     */
    public JsonObject getContext() {
        // TextUtils.isEmpty is true for both null and "", so an unset context gives an empty
        // object rather than null.
        if (TextUtils.isEmpty(realmGet$contextJsonString())) return new JsonObject();

        try {
            JsonParser parser = new JsonParser();

            JsonElement element = parser.parse(realmGet$contextJsonString());
            // Only JsonSyntaxException is caught below. Text that parses but is not a JSON object,
            // such as an array, ends in getAsJsonObject instead.
            return element.getAsJsonObject();
        } catch (JsonSyntaxException e) {
        }
        // This point is reached only when parsing threw, because the success path has already
        // returned. The bad text is logged and an empty object is returned, so callers never see
        // null.
        Log.e(LOG_TAG, "Error while parsing media context " + realmGet$contextJsonString());
        return new JsonObject();
    }

    public String getContextJsonString() {
        return realmGet$contextJsonString();
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    /**
     * Asks for url100 first and otherwise falls back to getLittleUrl. Across the three helpers the
     * candidate order is url100, url300, url600 and then url. Which candidate wins at each step is
     * decided by CommonUtils.firstNonEmpty.
     */
    public String getExtraLittleUrl() {
        return CommonUtils.firstNonEmpty(getUrl100(), getLittleUrl());
    }

    public String getFormat() {
        return realmGet$format();
    }

    public Boolean getHasAlpha() {
        return realmGet$hasAlpha();
    }

    public Double getHeight() {
        return realmGet$height();
    }

    /**
     * The middle step of the chain: url300 first, otherwise getMediumUrl.
     */
    public String getLittleUrl() {
        return CommonUtils.firstNonEmpty(getUrl300(), getMediumUrl());
    }

    @Override
    public Date getLocalCreatedAt() {
        return realmGet$localCreatedAt();
    }

    public String getLocalImagePath() {
        return realmGet$localImagePath();
    }

    @Override
    public Date getLocalUpdatedAt() {
        return realmGet$localUpdatedAt();
    }

    public String getMediable() {
        return realmGet$mediable();
    }

    public String getMediableId() {
        return realmGet$mediableId();
    }

    /**
     * The last step of the chain: url600 first, otherwise the plain url. If all four fields are
     * unset, what comes back is whatever firstNonEmpty returns for that case.
     */
    public String getMediumUrl() {
        return CommonUtils.firstNonEmpty(getUrl600(), getUrl());
    }


    /**
     * Mirrors getContext for the metadata text. Null or "" gives an empty object, a syntax error
     * is logged with the bad text and also gives an empty object, and each call parses anew.
     */
    public JsonObject getMetadata() {
        if (TextUtils.isEmpty(realmGet$metadataJsonString())) return new JsonObject();

        try {
            JsonParser parser = new JsonParser();

            JsonElement element = parser.parse(realmGet$metadataJsonString());
            return element.getAsJsonObject();
        } catch (JsonSyntaxException e) {
        }
        Log.e(LOG_TAG, "Error while parsing media metadata " + realmGet$metadataJsonString());
        return new JsonObject();
    }

    public String getMetadataJsonString() {
        return realmGet$metadataJsonString();
    }

    /**
     * Returns 0 when no order was ever set, since the field is a primitive int.
     */
    public int getOrder() {
        return realmGet$order();
    }

    @Override
    public String getPrimaryKeyStr() {
        return realmGet$primaryKeyStr();
    }

    @Override
    public Date getServerCreatedAt() {
        return realmGet$serverCreatedAt();
    }

    @Override
    public String getServerId() {
        return realmGet$serverId();
    }

    @Override
    public Date getServerUpdatedAt() {
        return realmGet$serverUpdatedAt();
    }

    public String getType() {
        return realmGet$type();
    }

    public Date getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public String getUrl() {
        return realmGet$url();
    }

    public String getUrl100() {
        return realmGet$url100();
    }

    public String getUrl300() {
        return realmGet$url300();
    }

    public String getUrl600() {
        return realmGet$url600();
    }

    public Double getWidth() {
        return realmGet$width();
    }

    public void setCatchPrimaryKey(String catchPrimaryKey) {
        realmSet$catchPrimaryKey(catchPrimaryKey);
    }

    public void setCloudStoragePath(String cloudStoragePath) {
        realmSet$cloudStoragePath(cloudStoragePath);
    }

    /**
     * Passing null stores null. A later getContext then returns an empty JsonObject, not null, so
     * null and an empty object read back the same way.
     */
    public void setContext(JsonObject context) {
        if (context == null) realmSet$contextJsonString(null);
        else {
            // Gson serializes the JsonObject tree to compact JSON text, which getContext can parse
            // back.
            Gson gson = new Gson();
            realmSet$contextJsonString(gson.toJson(context));
        }
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    public void setFormat(String format) {
        realmSet$format(format);
    }

    public void setHasAlpha(Boolean hasAlpha) {
        realmSet$hasAlpha(hasAlpha);
    }

    public void setHeight(Double height) {
        realmSet$height(height);
    }

    @Override
    public void setLocalCreatedAt(Date localCreatedAt) {
        realmSet$localCreatedAt(localCreatedAt);
    }

    public void setLocalImagePath(String localImagePath) {
        realmSet$localImagePath(localImagePath);
    }

    @Override
    public void setLocalUpdatedAt(Date localUpdatedAt) {
        realmSet$localUpdatedAt(localUpdatedAt);
    }

    public void setMediable(String mediable) {
        realmSet$mediable(mediable);
    }

    public void setMediableId(String mediableId) {
        realmSet$mediableId(mediableId);
    }

    /**
     * Same conversion as setContext. Null clears the stored metadata text, and anything else is
     * stored as Gson-serialized JSON.
     */
    public void setMetadata(JsonObject metadata) {
        if (metadata == null) realmSet$metadataJsonString(null);
        else {
            Gson gson = new Gson();
            realmSet$metadataJsonString(gson.toJson(metadata));
        }
    }

    public void setOrder(int order) {
        realmSet$order(order);
    }

    @Override
    public void setPrimaryKeyStr(String primaryKeyStr) {
        realmSet$primaryKeyStr(primaryKeyStr);
    }

    @Override
    public void setServerCreatedAt(Date serverCreatedAt) {
        realmSet$serverCreatedAt(serverCreatedAt);
    }

    @Override
    public void setServerId(String serverId) {
        realmSet$serverId(serverId);
    }

    @Override
    public void setServerUpdatedAt(Date serverUpdatedAt) {
        realmSet$serverUpdatedAt(serverUpdatedAt);
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public void setUpdatedAt(Date updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public void setUrl100(String url100) {
        realmSet$url100(url100);
    }

    public void setUrl300(String url300) {
        realmSet$url300(url300);
    }

    public void setUrl600(String url600) {
        realmSet$url600(url600);
    }

    public void setWidth(Double width) {
        realmSet$width(width);
    }

    /**
     * Every value is read through realmGet$, so the output reflects the stored object on a managed
     * proxy too. The context and metadata text fields are not included.
     */
    @Override
    public String toString() {
        return "MediaDAO{" +
                "primaryKeyStr='" + realmGet$primaryKeyStr() + '\'' +
                ", localCreatedAt=" + realmGet$localCreatedAt() +
                ", localUpdatedAt=" + realmGet$localUpdatedAt() +
                ", serverId='" + realmGet$serverId() + '\'' +
                ", serverCreatedAt=" + realmGet$serverCreatedAt() +
                ", serverUpdatedAt=" + realmGet$serverUpdatedAt() +
                ", type='" + realmGet$type() + '\'' +
                ", localImagePath='" + realmGet$localImagePath() + '\'' +
                ", url='" + realmGet$url() + '\'' +
                ", url100='" + realmGet$url100() + '\'' +
                ", url300='" + realmGet$url300() + '\'' +
                ", url600='" + realmGet$url600() + '\'' +
                ", cloudStoragePath='" + realmGet$cloudStoragePath() + '\'' +
                ", mediable='" + realmGet$mediable() + '\'' +
                ", mediableId='" + realmGet$mediableId() + '\'' +
                ", width=" + realmGet$width() +
                ", height=" + realmGet$height() +
                ", format='" + realmGet$format() + '\'' +
                ", hasAlpha=" + realmGet$hasAlpha() +
                ", createdAt=" + realmGet$createdAt() +
                ", updatedAt=" + realmGet$updatedAt() +
                ", order=" + realmGet$order() +
                ", catchPrimaryKey='" + realmGet$catchPrimaryKey() + '\'' +
                '}';
    }

    public MediaDAO() {
        // managed proxies need their Realm context before use
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    /**
     * Plain field reads for an unmanaged instance. Every public getter above goes through these,
     * so a managed proxy that overrides them changes what those getters see.
     */
    @Override
    public String realmGet$catchPrimaryKey() {
        return catchPrimaryKey;
    }

    @Override
    public String realmGet$cloudStoragePath() {
        return cloudStoragePath;
    }

    @Override
    public String realmGet$contextJsonString() {
        return contextJsonString;
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$format() {
        return format;
    }

    @Override
    public Boolean realmGet$hasAlpha() {
        return hasAlpha;
    }

    @Override
    public Double realmGet$height() {
        return height;
    }

    @Override
    public Date realmGet$localCreatedAt() {
        return localCreatedAt;
    }

    @Override
    public String realmGet$localImagePath() {
        return localImagePath;
    }

    @Override
    public Date realmGet$localUpdatedAt() {
        return localUpdatedAt;
    }

    @Override
    public String realmGet$mediable() {
        return mediable;
    }

    @Override
    public String realmGet$mediableId() {
        return mediableId;
    }

    @Override
    public String realmGet$metadataJsonString() {
        return metadataJsonString;
    }

    @Override
    public int realmGet$order() {
        return order;
    }

    @Override
    public String realmGet$primaryKeyStr() {
        return primaryKeyStr;
    }

    @Override
    public Date realmGet$serverCreatedAt() {
        return serverCreatedAt;
    }

    @Override
    public String realmGet$serverId() {
        return serverId;
    }

    @Override
    public Date realmGet$serverUpdatedAt() {
        return serverUpdatedAt;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public Date realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$url100() {
        return url100;
    }

    @Override
    public String realmGet$url300() {
        return url300;
    }

    @Override
    public String realmGet$url600() {
        return url600;
    }

    @Override
    public Double realmGet$width() {
        return width;
    }


    /**
     * Plain field writes for an unmanaged instance. Every public setter above goes through these,
     * so on a managed proxy the overriding versions decide where the value goes.
     */
    @Override
    public void realmSet$catchPrimaryKey(String catchPrimaryKey) {
        this.catchPrimaryKey = catchPrimaryKey;
    }

    @Override
    public void realmSet$cloudStoragePath(String cloudStoragePath) {
        this.cloudStoragePath = cloudStoragePath;
    }

    @Override
    public void realmSet$contextJsonString(String contextJsonString) {
        this.contextJsonString = contextJsonString;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$format(String format) {
        this.format = format;
    }

    @Override
    public void realmSet$hasAlpha(Boolean hasAlpha) {
        this.hasAlpha = hasAlpha;
    }

    @Override
    public void realmSet$height(Double height) {
        this.height = height;
    }

    @Override
    public void realmSet$localCreatedAt(Date localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    @Override
    public void realmSet$localImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    @Override
    public void realmSet$localUpdatedAt(Date localUpdatedAt) {
        this.localUpdatedAt = localUpdatedAt;
    }

    @Override
    public void realmSet$mediable(String mediable) {
        this.mediable = mediable;
    }

    @Override
    public void realmSet$mediableId(String mediableId) {
        this.mediableId = mediableId;
    }

    @Override
    public void realmSet$metadataJsonString(String metadataJsonString) {
        this.metadataJsonString = metadataJsonString;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }

    @Override
    public void realmSet$primaryKeyStr(String primaryKeyStr) {
        this.primaryKeyStr = primaryKeyStr;
    }

    @Override
    public void realmSet$serverCreatedAt(Date serverCreatedAt) {
        this.serverCreatedAt = serverCreatedAt;
    }

    @Override
    public void realmSet$serverId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public void realmSet$serverUpdatedAt(Date serverUpdatedAt) {
        this.serverUpdatedAt = serverUpdatedAt;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$updatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$url100(String url100) {
        this.url100 = url100;
    }

    @Override
    public void realmSet$url300(String url300) {
        this.url300 = url300;
    }

    @Override
    public void realmSet$url600(String url600) {
        this.url600 = url600;
    }

    @Override
    public void realmSet$width(Double width) {
        this.width = width;
    }
}
