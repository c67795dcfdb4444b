/*
 * Plain holder for a saved fish catch: each field is set and read through its own setter and
 * getter, with no logic in between. Weather data, creation place, place and fishing session appear
 * only as string IDs, where the request form nests place and weather objects. The date is a
 * java.util.Date and both privacy levels are the catch record's PrivacyLevel enum, where the
 * request form uses a long and strings.
 */
package com.nortefen.fishfriender.model.DTOs;

import com.nortefen.fishfriender.model.DAOs.CatchDAO;

import java.util.Date;

public class FishCatchResponseDTO {

    private String id;
    private String speciesId;
    private String speciesCustomName;
    private String catchMethodId;
    private String catchMethodCustomName;
    private String fishingType;
    private Double weight;
    private Double size;
    private String observations;
    private Double fightingTime;
    /**
     * Related records are referenced by ID only, so resolving them needs a separate lookup of each
     * ID.
     */
    private String weatherDataId;
    private String creationPlaceId;
    private String placeId;
    private String fishingSessionId;
    /**
     * A Date object rather than epoch milliseconds as in FishCatchRequestDTO, so comparing the two
     * needs getTime on this value.
     */
    private Date date;
    /**
     * Typed as the enum, so setting it takes a PrivacyLevel constant rather than the string the
     * request form carries.
     */
    private CatchDAO.PrivacyLevel catchPrivacyLevel;
    private CatchDAO.PrivacyLevel placePrivacyLevel;
    private Boolean released;
    /**
     * Counts are held as Double: a count of 3 reads back as 3.0, and null means no count was set.
     */
    private Double nbLikes;
    private Double nbComments;
    /**
     * The request form fills its field of the same name with the catch's local primary key string.
     */
    private String creationDeviceId;
    private String timezone;

    public String getCatchMethodCustomName() {
        return catchMethodCustomName;
    }

    public String getCatchMethodId() {
        return catchMethodId;
    }

    public CatchDAO.PrivacyLevel getCatchPrivacyLevel() {
        return catchPrivacyLevel;
    }

    public String getCreationDeviceId() {
        return creationDeviceId;
    }

    public String getCreationPlaceId() {
        return creationPlaceId;
    }

    public Date getDate() {
        return date;
    }

    public Double getFightingTime() {
        return fightingTime;
    }

    public String getFishingSessionId() {
        return fishingSessionId;
    }

    public String getFishingType() {
        return fishingType;
    }

    public String getId() {
        return id;
    }

    public Double getNbComments() {
        return nbComments;
    }

    public Double getNbLikes() {
        return nbLikes;
    }

    public String getObservations() {
        return observations;
    }

    public String getPlaceId() {
        return placeId;
    }

    public CatchDAO.PrivacyLevel getPlacePrivacyLevel() {
        return placePrivacyLevel;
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

    public String getWeatherDataId() {
        return weatherDataId;
    }

    public Double getWeight() {
        return weight;
    }

    public void setCatchMethodCustomName(String catchMethodCustomName) {
        this.catchMethodCustomName = catchMethodCustomName;
    }

    public void setCatchMethodId(String catchMethodId) {
        this.catchMethodId = catchMethodId;
    }

    public void setCatchPrivacyLevel(CatchDAO.PrivacyLevel catchPrivacyLevel) {
        this.catchPrivacyLevel = catchPrivacyLevel;
    }

    public void setCreationDeviceId(String creationDeviceId) {
        this.creationDeviceId = creationDeviceId;
    }

    public void setCreationPlaceId(String creationPlaceId) {
        this.creationPlaceId = creationPlaceId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setFightingTime(Double fightingTime) {
        this.fightingTime = fightingTime;
    }

    public void setFishingSessionId(String fishingSessionId) {
        this.fishingSessionId = fishingSessionId;
    }

    public void setFishingType(String fishingType) {
        this.fishingType = fishingType;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The parameter is named comments but is stored in nbComments.
     */
    public void setNbComments(Double comments) {
        this.nbComments = comments;
    }

    public void setNbLikes(Double nbLikes) {
        this.nbLikes = nbLikes;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setPlacePrivacyLevel(CatchDAO.PrivacyLevel placePrivacyLevel) {
        this.placePrivacyLevel = placePrivacyLevel;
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

    public void setWeatherDataId(String weatherDataId) {
        this.weatherDataId = weatherDataId;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

}
