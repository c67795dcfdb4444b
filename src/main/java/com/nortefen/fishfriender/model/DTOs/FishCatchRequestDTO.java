/*
 * Builds the request body for saving a fish catch by copying values out of a stored catch record
 * in one static from call; the result can then be read or changed through its getters and setters.
 * Place, device creation place and weather become their own request objects only when the caller
 * asks for them, and otherwise stay null. Linked product articles and custom products are reduced
 * to lists of identifiers. Values are copied as the catch record returns them, with no validation
 * or defaulting beyond the initial quantity and weightIsAverage values.
 */
package com.nortefen.fishfriender.model.DTOs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;

import app.common.util.collections.ListMapper;

import io.realm.Realm;

import java.util.List;

public class FishCatchRequestDTO {

    /*
    Fields that will be sent to the backend to save the Fish Catch
     */
    private String id; // Server assigned ID
    private String speciesId;
    private String speciesCustomName;
    private String catchMethodId;
    private String catchMethodCustomName;
    private String fishingType;
    private Double weight;
    /**
     * Both defaults here, weightIsAverage false and quantity 1 below, apply only to an object made
     * with new; from overwrites them with the catch record's own values.
     */
    private boolean weightIsAverage=false;
    private Double size;
    private int quantity = 1;
    /**
     * Boxed Boolean, Double and Integer fields let a value be absent (null) as distinct from false
     * or zero. released and releasedCount are copied independently, so nothing here keeps them
     * consistent with each other.
     */
    private Boolean released;
    private Double releasedCount;
    private String observations;
    private Double fightingTime;
    private JsonArray individualMeasurements;
    private PlaceRequestDTO place;
    private PlaceRequestWeatherDTO weatherData;
    private Integer waterLevel;
    private Integer waterOpacity;
    private String fishTagNumber;
    private List<String> customProductsIds; // server IDs of associated Custom products
    private List<String> productArticlesIds; // IDs of associated Products Articles
    /**
     * Epoch milliseconds taken with Date.getTime. Because this is a primitive long, from calls
     * getDateOfCatch().getTime() unguarded and throws NullPointerException when the catch has no
     * date, unlike the guarded session dates.
     */
    private long date;
    private String catchPrivacyLevel;
    private String placePrivacyLevel;
    private PlaceRequestDTO creationPlace; // place reported by the device when the catch was created
    private String creationDeviceId;
    private String timezone;
    private JsonObject context;

    /**
     * Copies the scalar fields first, then the two product ID lists, then the place objects. For
     * example, with setPlaceObjects false, place, creationPlace and weatherData stay null even
     * when the catch has them.
     */
    public static FishCatchRequestDTO from(Realm realm, CatchDAO fishCatch, boolean setPlaceObjects){
        FishCatchRequestDTO dto = new FishCatchRequestDTO();
        dto.id = fishCatch.getServerId();
        dto.speciesId = fishCatch.getSpeciesId();
        dto.speciesCustomName = fishCatch.getSpeciesCustomName();
        dto.catchMethodId = fishCatch.getCatchMethodId();
        dto.catchMethodCustomName = fishCatch.getCatchMethodCustomName();
        dto.fishingType = fishCatch.getFishingType();
        dto.weight = fishCatch.getWeight();
        dto.weightIsAverage = fishCatch.isWeightIsAverage();
        dto.size = fishCatch.getSize();
        dto.quantity = fishCatch.getQuantity();
        // creationDeviceId receives the catch's local primary key as a string, while id above
        // receives the server ID, so the two identify the same catch from the device side and the
        // server side.
        dto.creationDeviceId = fishCatch.getPrimaryKeyStr();
        dto.date = fishCatch.getDateOfCatch().getTime();
        dto.fightingTime = fishCatch.getFightingTime();
        dto.released = fishCatch.getReleased();
        dto.releasedCount = fishCatch.getReleasedCount();
        dto.individualMeasurements = fishCatch.getIndividualMeasurements();
        dto.observations = fishCatch.getObservations();
        dto.placePrivacyLevel = fishCatch.getPlacePrivacyLevel();
        dto.catchPrivacyLevel = fishCatch.getCatchPrivacyLevel();
        dto.timezone = fishCatch.getTimezone();
        dto.context = fishCatch.getContext();
        // Each product article contributes its productArticleId, in the order getProductArticles
        // returns them.
        dto.productArticlesIds = ListMapper.mapIndexed(
                fishCatch.getProductArticles(),
                (productArticle, index) -> productArticle.getProductArticleId()
        );
        // Each custom product contributes its server ID, not its local key, so the list holds
        // whatever getServerId returns for each product.
        dto.customProductsIds = ListMapper.mapIndexed(
                fishCatch.getCustomProducts(),
                (customProduct, index) -> customProduct.getServerId()
        );
        dto.waterLevel = fishCatch.getWaterLevel();
        dto.waterOpacity = fishCatch.getWaterOpacity();
        dto.fishTagNumber = fishCatch.getFishTagNumber();

        // Each of the three null checks guards only its own field. A catch with a place but no
        // weather gets place set and weatherData left null.
        if (setPlaceObjects) {
            if (fishCatch.getPlaceFromDevice() != null) dto.creationPlace = new PlaceRequestDTO(fishCatch.getPlaceFromDevice());
            if (fishCatch.getPlace() != null) dto.place = new PlaceRequestDTO(fishCatch.getPlace());
            if (fishCatch.getWeather() != null) dto.weatherData = new PlaceRequestWeatherDTO(fishCatch.getWeather());
        }
        return dto;
    }

    public String getCatchMethodCustomName() {
        return catchMethodCustomName;
    }

    public String getCatchMethodId() {
        return catchMethodId;
    }

    public String getCatchPrivacyLevel() {
        return catchPrivacyLevel;
    }

    public JsonObject getContext() {
        return context;
    }

    public String getCreationDeviceId() {
        return creationDeviceId;
    }

    public PlaceRequestDTO getCreationPlace() {
        return creationPlace;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this request.
     */
    public List<String> getCustomProductsIds() {
        return customProductsIds;
    }

    public long getDate() {
        return date;
    }

    public Double getFightingTime() {
        return fightingTime;
    }

    public String getFishTagNumber() {
        return fishTagNumber;
    }

    public String getFishingType() {
        return fishingType;
    }

    public String getId() {
        return id;
    }

    /**
     * This class stores the array from getIndividualMeasurements as it is, with no copy of its
     * own.
     */
    public JsonArray getIndividualMeasurements() {
        return individualMeasurements;
    }

    public String getObservations() {
        return observations;
    }

    public PlaceRequestDTO getPlace() {
        return place;
    }

    public String getPlacePrivacyLevel() {
        return placePrivacyLevel;
    }

    public List<String> getProductArticlesIds() {
        return productArticlesIds;
    }

    public int getQuantity() {
        return quantity;
    }

    public Boolean getReleased() {
        return released;
    }

    public Double getSize() {
        return size;
    }

    public String getSpeciesCustomName() {
        return speciesCustomName;
    }

    public String getSpeciesId() {
        return speciesId;
    }

    public String getTimezone() {
        return timezone;
    }

    public Integer getWaterLevel() {
        return waterLevel;
    }

    public Integer getWaterOpacity() {
        return waterOpacity;
    }

    public PlaceRequestWeatherDTO getWeatherData() {
        return weatherData;
    }

    public Double getWeight() {
        return weight;
    }

    public boolean isWeightIsAverage() {
        return weightIsAverage;
    }

    /**
     * Setters change only this request object; nothing in this class writes the new values back to
     * the catch record it was built from.
     */
    public void setCatchMethodCustomName(String catchMethodCustomName) {
        this.catchMethodCustomName = catchMethodCustomName;
    }

    public void setCatchMethodId(String catchMethodId) {
        this.catchMethodId = catchMethodId;
    }

    public void setCatchPrivacyLevel(String catchPrivacyLevel) {
        this.catchPrivacyLevel = catchPrivacyLevel;
    }

    public void setCreationDeviceId(String creationDeviceId) {
        this.creationDeviceId = creationDeviceId;
    }

    public void setCustomProductsIds(List<String> customProductsIds) {
        this.customProductsIds = customProductsIds;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setFightingTime(Double fightingTime) {
        this.fightingTime = fightingTime;
    }

    public void setFishTagNumber(String fishTagNumber) {
        this.fishTagNumber = fishTagNumber;
    }

    public void setFishingType(String fishingType) {
        this.fishingType = fishingType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndividualMeasurements(JsonArray individualMeasurements) {
        this.individualMeasurements = individualMeasurements;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public void setPlacePrivacyLevel(String placePrivacyLevel) {
        this.placePrivacyLevel = placePrivacyLevel;
    }

    public void setProductArticlesIds(List<String> productArticlesIds) {
        this.productArticlesIds = productArticlesIds;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setReleased(Boolean released) {
        this.released = released;
    }

    public void setSize(Double size) {
        this.size = size;
    }

    public void setSpeciesCustomName(String speciesCustomName) {
        this.speciesCustomName = speciesCustomName;
    }

    public void setSpeciesId(String speciesId) {
        this.speciesId = speciesId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setWaterLevel(Integer waterLevel) {
        this.waterLevel = waterLevel;
    }

    public void setWaterOpacity(Integer waterOpacity) {
        this.waterOpacity = waterOpacity;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setWeightIsAverage(boolean weightIsAverage) {
        this.weightIsAverage = weightIsAverage;
    }

}
