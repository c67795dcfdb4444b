/*
 * A persisted queue entry describing one change that must reach the server: which entity kind,
 * whether it was created or updated or deleted, and how to find the object. Both enums are stored
 * as their name() strings and parsed back on read. The static factories set one identity field and
 * pass null for the other: update entries carry the local primary key, and delete entries carry
 * the server id. Media and video deletes also record the owning catch as parent.
 * SynchronizationService reads untreated entries ordered by createdAt, dispatches each to a
 * handler by entity and mode, and sets treated once the handler reports success.
 */
package app.services.sync;

import io.realm.RealmObject;
import io.realm.app_services_sync_SynchronizationOperationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Implements the proxy interface itself, so every realmGet$/realmSet$ below reads or writes the
 * plain field, and the public getters and setters go through those methods rather than the fields.
 */
public class SynchronizationOperation extends RealmObject implements app_services_sync_SynchronizationOperationRealmProxyInterface {
    // entity on which we want to apply the transaction:
    private String objectPrimaryKeyStr;
    /**
     * Server-side id of the object; only the DELETED factories set it, and the update factories
     * leave it null.
     */
    private String serverId;
    private String operationEntityEnumName;

    // the type of operation we want to apply:
    private String modeEnumName;

    // timestamp retain date of creation
    private Date createdAt;
    /**
     * Only written through realmSet$lastErrorDate; the pending-operations query in
     * SynchronizationService reads it to hold back operations that failed recently.
     */
    private Date lastErrorDate;

    // flag to say the operation have been treated
    private boolean treated;

    // Parents: dependencies
    private String parentEntityEnumName;
    /**
     * Receives the parent argument of createDeletedMedia and createDeletedVideo; every other
     * factory passes null.
     */
    private String parentPrimaryKeyStr;
    /**
     * Every factory passes null here; it is only read by toString.
     */
    private String parentServerId;

    private String getModeName() {
        return this.realmGet$modeEnumName();
    }

    private String getParentEntityEnumName() {
        return this.realmGet$parentEntityEnumName();
    }

    /**
     * Persisted by name in modeEnumName; renaming a constant makes getOperationMode throw for rows
     * already stored.
     */
    public enum OperationMode {
        CREATED_OR_UPDATED,
        DELETED
    }

    /**
     * Persisted by name in operationEntityEnumName and mapped to a handler in
     * SynchronizationService.getHandler. A stored name that no longer matches a constant makes
     * getOperationEntity return null, so the entry is skipped.
     */
    public enum OperationEntity {
        CATCH,
        FISHING_SESSION,
        PLACE_OF_CATCH,
        MEDIA,
        VIDEO
    }

    /**
     * The proxy check lets Realm attach its object context when this runs as a managed proxy.
     * treated starts false so a new entry matches the pending query.
     */
    public SynchronizationOperation() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$treated(false);
    }

    /**
     * Deletes are keyed by server id because the local row is already gone.
     */
    public static SynchronizationOperation createDeletedCatch(String objectServerId) {
        return create(null, objectServerId, OperationEntity.CATCH, OperationMode.DELETED, null, null, null);
    }

    /**
     * Records the owning catch as parent; MediaSyncHandler.delete needs its primary key to look up
     * the catch server id for the request path.
     */
    public static SynchronizationOperation createDeletedMedia(String objectServerId, String parentPrimaryKeyStr) {
        return create(null, objectServerId, OperationEntity.MEDIA, OperationMode.DELETED, OperationEntity.CATCH, parentPrimaryKeyStr, null);
    }

    public static SynchronizationOperation createPlaceUpdate(String objectPrimaryKeyStr) {
        return create(objectPrimaryKeyStr, null, OperationEntity.PLACE_OF_CATCH, OperationMode.CREATED_OR_UPDATED, null, null, null);
    }

    public static SynchronizationOperation createCatchUpdate(String objectPrimaryKeyStr) {
        return create(objectPrimaryKeyStr, null, OperationEntity.CATCH, OperationMode.CREATED_OR_UPDATED, null, null, null);
    }

    public static SynchronizationOperation createVideoUpdate(String objectPrimaryKeyStr) {
        return create(objectPrimaryKeyStr, null, OperationEntity.VIDEO, OperationMode.CREATED_OR_UPDATED, null, null, null);
    }

    /**
     * Same parent layout as createDeletedMedia: parentId is stored as the catch primary key.
     */
    public static SynchronizationOperation createDeletedVideo(String objectServerId, String parentId) {
        return create(null, objectServerId, OperationEntity.VIDEO, OperationMode.DELETED, OperationEntity.CATCH, parentId, null);
    }

    public static SynchronizationOperation createMediaUpdate(String objectPrimaryKeyStr) {
        return create(objectPrimaryKeyStr, null, OperationEntity.MEDIA, OperationMode.CREATED_OR_UPDATED, null, null, null);
    }

    public static SynchronizationOperation createDeletedFishingSession(String objectServerId) {
        return create(null, objectServerId, OperationEntity.FISHING_SESSION, OperationMode.DELETED, null, null, null);
    }

    public static SynchronizationOperation createFishingSessionUpdate(String objectPrimaryKeyStr) {
        return create(objectPrimaryKeyStr, null, OperationEntity.FISHING_SESSION, OperationMode.CREATED_OR_UPDATED, null, null, null);
    }

    /**
     * operationEntity and operationMode must be non-null because name() is called on them; a null
     * parentEntity is stored as null. createdAt is set to now, which puts the entry at the end of
     * the createdAt-sorted queue.
     */
    private static SynchronizationOperation create(String objectPrimaryKeyStr, String objectServerId, OperationEntity operationEntity, OperationMode operationMode, OperationEntity parentEntity, String parentPrimaryKeyStr, String parentServerId) {
        SynchronizationOperation operation = new SynchronizationOperation();
        operation.realmSet$objectPrimaryKeyStr(objectPrimaryKeyStr);
        operation.realmSet$serverId(objectServerId);
        operation.realmSet$operationEntityEnumName(operationEntity.name());
        operation.realmSet$modeEnumName(operationMode.name());
        operation.realmSet$createdAt(new Date());
        operation.realmSet$treated(false);

        operation.realmSet$parentPrimaryKeyStr(parentPrimaryKeyStr);
        operation.realmSet$parentEntityEnumName(parentEntity != null ? parentEntity.name() : null);
        operation.realmSet$parentServerId(parentServerId);
        return operation;
    }

    public String getPrimaryKeyStr() {
        return this.realmGet$objectPrimaryKeyStr();
    }

    public String getServerId() {
        return this.realmGet$serverId();
    }

    /**
     * Returns null instead of throwing when the stored name is null or not a constant, because the
     * NullPointerException or IllegalArgumentException from valueOf is caught. A null here makes
     * getHandler return null, so processOperations skips the entry and it stays untreated.
     */
    public OperationEntity getOperationEntity() {
        try {
            return OperationEntity.valueOf(this.getEntityEnumName());
        } catch (Exception e) {
            return null;
        }
    }

    public String getEntityEnumName() {
        return this.realmGet$operationEntityEnumName();
    }

    /**
     * Unlike the entity getter, this does not catch: a null or unknown stored mode throws out of
     * runHandler and stops the processing loop.
     */
    public OperationMode getOperationMode() {
        return OperationMode.valueOf(this.getModeName());
    }

    public void setTreated(boolean treated) {
        this.realmSet$treated(treated);
    }

    public Date getCreatedAt() {
        return this.realmGet$createdAt();
    }

    public void setCreatedAt(Date date) {
        this.realmSet$createdAt(date);
    }

    /**
     * Used by every sync log line; prints all persisted fields, including lastErrorDate.
     */
    @Override
    public String toString() {
        return "SynchronizationOperationDAO{" +
                "objectPrimaryKeyStr='" + this.realmGet$objectPrimaryKeyStr() + '\'' +
                ", operationEntityEnumName='" + this.realmGet$operationEntityEnumName() + '\'' +
                ", operationModeEnumName='" + this.realmGet$modeEnumName() + '\'' +
                ", objectServerId='" + this.realmGet$serverId() + '\'' +
                ", objectParentPrimaryKeyStr='" + this.realmGet$parentPrimaryKeyStr() + '\'' +
                ", objectParentServerId='" + this.realmGet$parentServerId() + '\'' +
                ", objectParentEntityEnumName='" + this.realmGet$parentEntityEnumName() + '\'' +
                ", createdAt=" + this.realmGet$createdAt() +
                ", treated=" + this.realmGet$treated() +
                ", lastErrorDate=" + this.realmGet$lastErrorDate() +
                '}';
    }

    /**
     * Null when no parent was recorded (every factory except the media and video deletes) or when
     * the name is unknown; MediaSyncHandler.delete treats null as nothing to do.
     */
    public OperationEntity getParentEntity() {
        try {
            return OperationEntity.valueOf(this.getParentEntityEnumName());
        } catch (Exception e) {
            return null;
        }
    }

    public String getParentPrimaryKeyStr() {
        return this.realmGet$parentPrimaryKeyStr();
    }

    /**
     * The realmSet$/realmGet$ pairs below are plain field accessors with no validation; create and
     * the public setters rely on them.
     */
    @Override
    public void realmSet$operationEntityEnumName(String entityEnumName) {
        this.operationEntityEnumName = entityEnumName;
    }

    @Override
    public void realmSet$parentPrimaryKeyStr(String parentPrimaryKeyStr) {
        this.parentPrimaryKeyStr = parentPrimaryKeyStr;
    }

    @Override
    public String realmGet$modeEnumName() {
        return this.modeEnumName;
    }

    @Override
    public String realmGet$operationEntityEnumName() {
        return this.operationEntityEnumName;
    }

    @Override
    public void realmSet$treated(boolean treated) {
        this.treated = treated;
    }

    @Override
    public String realmGet$parentEntityEnumName() {
        return this.parentEntityEnumName;
    }

    @Override
    public void realmSet$objectPrimaryKeyStr(String primaryKeyStr) {
        this.objectPrimaryKeyStr = primaryKeyStr;
    }

    @Override
    public void realmSet$serverId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public String realmGet$serverId() {
        return this.serverId;
    }

    @Override
    public void realmSet$parentEntityEnumName(String parentEntityEnumName) {
        this.parentEntityEnumName = parentEntityEnumName;
    }

    @Override
    public String realmGet$objectPrimaryKeyStr() {
        return this.objectPrimaryKeyStr;
    }

    @Override
    public void realmSet$modeEnumName(String modeEnumName) {
        this.modeEnumName = modeEnumName;
    }

    @Override
    public Date realmGet$lastErrorDate() {
        return this.lastErrorDate;
    }

    @Override
    public void realmSet$parentServerId(String parentServerId) {
        this.parentServerId = parentServerId;
    }

    @Override
    public Date realmGet$createdAt() {
        return this.createdAt;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String realmGet$parentPrimaryKeyStr() {
        return this.parentPrimaryKeyStr;
    }

    @Override
    public boolean realmGet$treated() {
        return this.treated;
    }

    @Override
    public String realmGet$parentServerId() {
        return this.parentServerId;
    }

    @Override
    public void realmSet$lastErrorDate(Date lastErrorDate) {
        this.lastErrorDate = lastErrorDate;
    }
}
