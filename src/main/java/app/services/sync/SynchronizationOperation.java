package app.services.sync;

import io.realm.g0;
import io.realm.h2;
import io.realm.internal.n;

import java.util.Date;

/**
 * One pending change to send to the server. Entity and mode are stored as enum names in strings,
 * so renaming an OperationEntity or OperationMode constant leaves existing rows unreadable:
 * getOperationEntity then returns null and getOperationMode throws.
 */
public class SynchronizationOperation extends g0 implements h2 {
    // entity on which we want to apply the transaction:
    private String primaryKeyStr;
    /**
     * Filled by the deletion factories; null for creates and updates, which identify the object by
     * primaryKeyStr instead.
     */
    private String serverId;
    private String entityEnumName;

    // the type of operation we want to apply:
    private String modeEnumName;

    // timestamp retain date of creation
    private Date createdAt;
    /**
     * Only written through v; the pending-operations query in SynchronizationService reads it to
     * hold back operations that failed recently.
     */
    private Date lastErrorDate;

    // flag to say the operation have been treated
    private boolean treated;

    // Parents: dependencies
    private String parentEntityEnumName;
    private String parentPrimaryKeyStr;
    /**
     * Every factory passes null for this, so operations built by create always have a null
     * parentServerId.
     */
    private String parentServerId;

    private String getModeName() {
        return this.c();
    }

    private String getParentEntityEnumName() {
        return this.g();
    }

    public enum OperationMode {
        CREATED_OR_UPDATED,
        DELETED
    }

    public enum OperationEntity {
        CATCH,
        FISHING_SESSION,
        PLACE_OF_CATCH,
        MEDIA,
        VIDEO
    }

    public SynchronizationOperation() {
        if (this instanceof n) {
            ((n) this).h();
        }
        // New operations start untreated, so the treated == false query picks them up.
        this.e(false);
    }

    /**
     * Deletion factories fill serverId and leave primaryKeyStr null; update factories do the
     * reverse. Both go into the duplicate key in filterOperations, e.g. "CATCH-null-42" for a
     * deleted catch with server id 42.
     */
    public static SynchronizationOperation createDeletedCatch(String objectServerId) {
        return create(null, objectServerId, OperationEntity.CATCH, OperationMode.DELETED, null, null, null);
    }

    /**
     * The CATCH parent and its primary key let MediaSyncHandler.delete find the catch's server id
     * for the request.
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
     * parentId is stored as the parent's primary key, the same as parentPrimaryKeyStr in
     * createDeletedMedia.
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
     * createdAt is set to the current time; the pending query in SynchronizationService orders by
     * it, so operations run in creation order.
     */
    private static SynchronizationOperation create(String objectPrimaryKeyStr, String objectServerId, OperationEntity operationEntity, OperationMode operationMode, OperationEntity parentEntity, String parentPrimaryKeyStr, String parentServerId) {
        SynchronizationOperation operation = new SynchronizationOperation();
        operation.i(objectPrimaryKeyStr);
        operation.j(objectServerId);
        operation.a(operationEntity.name());
        operation.n(operationMode.name());
        operation.realmSet$createdAt(new Date());
        operation.e(false);

        operation.b(parentPrimaryKeyStr);
        // A null parent entity stays null, and getParentEntity turns it back into null.
        operation.l(parentEntity != null ? parentEntity.name() : null);
        operation.r(parentServerId);
        return operation;
    }

    public String getPrimaryKeyStr() {
        return this.m();
    }

    public String getServerId() {
        return this.k();
    }

    /**
     * Returns null for a null or unknown name instead of throwing; SynchronizationService then
     * finds no handler and leaves the operation untreated.
     */
    public OperationEntity getOperationEntity() {
        try {
            return OperationEntity.valueOf(this.getEntityEnumName());
        } catch (Exception e) {
            return null;
        }
    }

    public String getEntityEnumName() {
        return this.d();
    }

    /**
     * Unlike getOperationEntity, a null or unknown mode name makes valueOf throw.
     */
    public OperationMode getOperationMode() {
        return OperationMode.valueOf(this.getModeName());
    }

    public void setTreated(boolean treated) {
        this.e(treated);
    }

    public Date getCreatedAt() {
        return this.realmGet$createdAt();
    }

    public void setCreatedAt(Date date) {
        this.realmSet$createdAt(date);
    }

    @Override
    public String toString() {
        return "SynchronizationOperationDAO{" +
                "objectPrimaryKeyStr='" + this.m() + '\'' +
                ", operationEntityEnumName='" + this.d() + '\'' +
                ", operationModeEnumName='" + this.c() + '\'' +
                ", objectServerId='" + this.k() + '\'' +
                ", objectParentPrimaryKeyStr='" + this.s() + '\'' +
                ", objectParentServerId='" + this.u() + '\'' +
                ", objectParentEntityEnumName='" + this.g() + '\'' +
                ", createdAt=" + this.realmGet$createdAt() +
                ", treated=" + this.t() +
                ", lastErrorDate=" + this.o() +
                '}';
    }

    /**
     * Same null-on-failure rule as getOperationEntity; MediaSyncHandler.delete treats a null
     * parent as nothing to delete.
     */
    public OperationEntity getParentEntity() {
        try {
            return OperationEntity.valueOf(this.getParentEntityEnumName());
        } catch (Exception e) {
            return null;
        }
    }

    public String getParentPrimaryKeyStr() {
        return this.s();
    }

    /**
     * Each override below reads or writes one field with no conversion; the public getters above
     * go through them rather than the fields.
     */
    @Override
    public void a(String entityEnumName) {
        this.entityEnumName = entityEnumName;
    }

    @Override
    public void b(String parentPrimaryKeyStr) {
        this.parentPrimaryKeyStr = parentPrimaryKeyStr;
    }

    @Override
    public String c() {
        return this.modeEnumName;
    }

    @Override
    public String d() {
        return this.entityEnumName;
    }

    @Override
    public void e(boolean treated) {
        this.treated = treated;
    }

    @Override
    public String g() {
        return this.parentEntityEnumName;
    }

    @Override
    public void i(String primaryKeyStr) {
        this.primaryKeyStr = primaryKeyStr;
    }

    @Override
    public void j(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public String k() {
        return this.serverId;
    }

    @Override
    public void l(String parentEntityEnumName) {
        this.parentEntityEnumName = parentEntityEnumName;
    }

    @Override
    public String m() {
        return this.primaryKeyStr;
    }

    @Override
    public void n(String modeEnumName) {
        this.modeEnumName = modeEnumName;
    }

    @Override
    public Date o() {
        return this.lastErrorDate;
    }

    @Override
    public void r(String parentServerId) {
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
    public String s() {
        return this.parentPrimaryKeyStr;
    }

    @Override
    public boolean t() {
        return this.treated;
    }

    @Override
    public String u() {
        return this.parentServerId;
    }

    @Override
    public void v(Date lastErrorDate) {
        this.lastErrorDate = lastErrorDate;
    }
}
