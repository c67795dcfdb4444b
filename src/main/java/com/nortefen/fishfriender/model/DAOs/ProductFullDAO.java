/*
 * Stores one product catalog entry in Realm, flattened into category, brand, product, model and
 * article ids and names plus three image URLs, and keyed by productArticleId. Supplier data comes
 * from the sync response as a Gson JsonElement held in a field that Realm ignores.
 * setProductArticleSupplierData serializes a JsonObject into a JSON string, which is what Realm
 * stores. getProductArticleSupplierData parses that string back each time it is called. Nothing
 * moves the sync element into the stored string on its own, so callers must pass it to the setter.
 */
package com.nortefen.fishfriender.model.DAOs;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class ProductFullDAO extends RealmObject {
    String categoryId;
    String categoryName;
    String categoryIconUrl;
    String brandId;
    String brandName;
    String productId;
    String productName;
    String url;
    String url_300;
    String url_600;
    /**
     * The article id identifies the row, so two entries with the same productArticleId are the
     * same record to Realm.
     */
    @PrimaryKey
    String productArticleId;
    String productArticleName;

    String productModelId;
    String productModelName;

    /**
     * Realm does not store this field; Gson fills it from the JSON key
     * "productArticleSupplierData" while a sync response is parsed.
     */
    @Ignore
    @SerializedName("productArticleSupplierData")
    JsonElement productArticleSupplierDataObjectFromSyncResponse;

    //    Gson string of productArticleSupplierData
    String productArticleSupplierDataString;

    public ProductFullDAO(){
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryIconUrl() {
        return categoryIconUrl;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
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

    public String getProductArticleId() {
        return productArticleId;
    }

    public String getProductArticleName() {
        return productArticleName;
    }

    /**
     * An empty or null string gives a new empty JsonObject, and so does text that throws
     * JsonSyntaxException. Each call returns a fresh object, so changes to it are kept only if it
     * is passed back to setProductArticleSupplierData. The stored text must hold a JSON object,
     * because getAsJsonObject is applied to the parse result.
     */
    public JsonObject getProductArticleSupplierData() {
        if (TextUtils.isEmpty(getProductArticleSupplierDataString()))
            return new JsonObject();
        try {
            return new JsonParser().parse(getProductArticleSupplierDataString()).getAsJsonObject();
        }catch (JsonSyntaxException e){
            return new JsonObject();
        }
    }

    public JsonElement getProductArticleSupplierDataObjectFromSyncResponse() {
        return productArticleSupplierDataObjectFromSyncResponse;
    }

    public String getProductArticleSupplierDataString() {
        return productArticleSupplierDataString;
    }

    public String getProductModelId() {
        return productModelId;
    }

    public String getProductModelName() {
        return productModelName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryIconUrl(String categoryIconUrl) {
        this.categoryIconUrl = categoryIconUrl;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public void setProductArticleId(String productArticleId) {
        this.productArticleId = productArticleId;
    }

    public void setProductArticleName(String productArticleName) {
        this.productArticleName = productArticleName;
    }

    /**
     * Null clears the stored string, so the getter then returns an empty object. Otherwise the
     * object is saved as JSON text: {"a":1} is stored as the string {"a":1} and parses back to an
     * equal object.
     */
    public void setProductArticleSupplierData(JsonObject productArticleSupplierData) {
        if(productArticleSupplierData == null)
            setProductArticleSupplierDataString(null);
        else
            setProductArticleSupplierDataString(new Gson().toJson(productArticleSupplierData));
    }

    /**
     * This sets only the field that Realm ignores and does not update the stored string.
     */
    public void setProductArticleSupplierDataObjectFromSyncResponse(JsonElement productArticleSupplierDataObjectFromSyncResponse) {
        this.productArticleSupplierDataObjectFromSyncResponse = productArticleSupplierDataObjectFromSyncResponse;
    }

    public void setProductArticleSupplierDataString(String productArticleSupplierDataString) {
        this.productArticleSupplierDataString = productArticleSupplierDataString;
    }

    public void setProductModelId(String productModelId) {
        this.productModelId = productModelId;
    }

    public void setProductModelName(String productModelName) {
        this.productModelName = productModelName;
    }
}
