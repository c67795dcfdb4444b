/*
 * Holds a user-defined fishing product as a Realm record that Gson can fill from JSON. The Realm
 * primary key comes from the JSON creationDeviceId, while the JSON id is kept apart as serverId,
 * so the stored key does not depend on the server id. Brand, category and image details are kept
 * as flat strings, and toString() prints them all for logging.
 */
package com.nortefen.fishfriender.model.DAOs;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CustomProductDAO extends RealmObject {

    /**
     * As the primary key, primaryKeyStr must be unique among stored custom products.
     */
    @PrimaryKey
    @SerializedName("creationDeviceId")
    private String primaryKeyStr;

    @SerializedName("id")
    private String serverId;

    /**
     * The JSON key customProductName maps to name and categoryId to productCategoryId; fields
     * without an annotation bind by their own name, so url_300 expects a JSON key url_300.
     */
    @SerializedName("customProductName")
    private String name;

    private String brandId;

    private String brandName;

    /**
     * Both the brand id and name and a separate custom brand name are stored; nothing in this
     * class decides which one applies.
     */
    private String customBrandName;

    private String observations;

    @SerializedName("categoryId")
    private String productCategoryId;

    /**
     * Category name and icon URL sit beside the category id, so callers can read them from this
     * record without looking the category up.
     */
    private String categoryName;

    private String categoryIconUrl;

    private String url;

    private String url_300;

    private String url_600;

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCategoryIconUrl() {
        return categoryIconUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCustomBrandName() {
        return customBrandName;
    }

    public String getName() {
        return name;
    }

    public String getObservations() {
        return observations;
    }

    public String getPrimaryKeyStr() {
        return primaryKeyStr;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_300() {
        return url_300;
    }

    public String getUrl_600() {
        return url_600;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCategoryIconUrl(String categoryIconUrl) {
        this.categoryIconUrl = categoryIconUrl;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCustomBrandName(String customBrandName) {
        this.customBrandName = customBrandName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public void setPrimaryKeyStr(String primaryKeyStr) {
        this.primaryKeyStr = primaryKeyStr;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_300(String url_300) {
        this.url_300 = url_300;
    }

    public void setUrl_600(String url_600) {
        this.url_600 = url_600;
    }

    /**
     * Prints every field in declaration order, each wrapped in single quotes; a null field prints
     * as 'null', the same as the four-letter string, so the output cannot tell them apart.
     */
    @Override
    public String toString() {
        return "CustomProductDAO{" +
            "primaryKeyStr='" + primaryKeyStr + '\'' +
            ", serverId='" + serverId + '\'' +
            ", name='" + name + '\'' +
            ", brandId='" + brandId + '\'' +
            ", brandName='" + brandName + '\'' +
            ", customBrandName='" + customBrandName + '\'' +
            ", observations='" + observations + '\'' +
            ", productCategoryId='" + productCategoryId + '\'' +
            ", categoryName='" + categoryName + '\'' +
            ", categoryIconUrl='" + categoryIconUrl + '\'' +
            ", url='" + url + '\'' +
            ", url_300='" + url_300 + '\'' +
            ", url_600='" + url_600 + '\'' +
            '}';
    }

}
