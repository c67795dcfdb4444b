/*
 * Links one fish catch to one tacklebox item, with itemType telling which of the two item kinds
 * itemId refers to. Gson fills the fields from matching JSON keys and parses the dates with its
 * default Date handling.
 */
package com.nortefen.fishfriender.api.sync;

import java.util.Date;

public class SyncResponseFishCatchAssoTackleBoxDTO {

    /**
     * Values must match the JSON strings exactly; Gson sets itemType to null for any other string.
     */
    public enum ITEM_TYPE {
        productArticle,
        customProduct
    }

    private String id;
    private String fishCatchId;
    private ITEM_TYPE itemType;
    private String itemId;
    private Date updatedAt;
    private Date createdAt;

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getFishCatchId() {
        return fishCatchId;
    }

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public ITEM_TYPE getItemType() {
        return itemType;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public String toString() {
        return "SyncResponseFishCatchAssoTackleBoxDTO{" +
                "id='" + id + '\'' +
                ", fishCatchId='" + fishCatchId + '\'' +
                ", itemType='" + itemType + '\'' +
                ", itemId='" + itemId + '\'' +
                ", updatedAt=" + updatedAt +
                ", createdAt=" + createdAt +
                '}';
    }
}
