/*
 * Describes one deletion reported by sync: which kind of object (deletable) and which id
 * (deletableId) it concerns, plus ids and timestamps of the operation itself, all filled by Gson
 * from matching JSON keys.
 */
package com.nortefen.fishfriender.api.sync;

public class SyncResponseDeleteOperationDTO {

    /**
     * Gson matches enum constants by exact name, so JSON values must be spelled as these lowercase
     * constants; an unknown value leaves deletable null.
     */
    public enum DELETABLE {
        fishCatch,
        fishingSession,
        media,
        assoFishCatchProductArticle,
        assoFishCatchCustomProduct
    }


    private String id;
    private DELETABLE deletable;
    private String deletableId;
    private String concernedObjectId;
    private String createdBy;
    /**
     * These timestamps stay raw strings, unlike the Date fields of the other sync types, and
     * createdAT is filled only from a JSON key spelled exactly that way.
     */
    private String createdAT;
    private String updatedAt;

    public String getConcernedObjectId() {
        return concernedObjectId;
    }

    public String getCreatedAT() {
        return createdAT;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public SyncResponseDeleteOperationDTO.DELETABLE getDeletable() {
        return deletable;
    }

    public String getDeletableId() {
        return deletableId;
    }

    public String getId() {
        return id;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public String toString() {
        return "SyncResponseDeleteOperationDTO{" +
                "id='" + id + '\'' +
                ", deletable=" + deletable +
                ", deletableId='" + deletableId + '\'' +
                ", concernedObjectId='" + concernedObjectId + '\'' +
                ", createdBy='" + createdBy + '\'' +
                ", createdAT='" + createdAT + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                '}';
    }
}
