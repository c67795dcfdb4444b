/*
 * Turns a PlaceDAO into a flat object of position, accuracy and address values for Gson to write
 * as JSON. The constructor takes a one-time snapshot of the DAO; setters may then overwrite single
 * fields, and only latitude and longitude can be read back.
 */
package com.nortefen.fishfriender.model.DTOs;

import com.google.gson.annotations.SerializedName;
import com.nortefen.fishfriender.model.DAOs.PlaceDAO;

/**
 * Package-private; PutPlaceWeatherRequestDTO holds one of these as its location field.
 */
class PlaceRequestDTO {
    /**
     * Boxed Doubles keep a missing value as null rather than 0.0, and Gson leaves null fields out
     * of its output unless serializeNulls is set.
     */
    private Double latitude;
    private Double longitude;
    private Double altitude;
    private Double horizontalAccuracy;
    private Double verticalAccuracy;
    private String googlePlaceId;
    private String formattedAddress;
    private String googlePlaceName;
    private String country;
    private String countryCode;
    @SerializedName("street_number")
    private String streetNumber;
    private String route;
    @SerializedName("administrative_area_level_1")
    private String administrativeAreaLevel1;
    @SerializedName("administrative_area_level_2")
    private String administrativeAreaLevel2;
    @SerializedName("administrative_area_level_3")
    private String administrativeAreaLevel3;
    @SerializedName("administrative_area_level_4")
    private String administrativeAreaLevel4;
    @SerializedName("administrative_area_level_5")
    private String administrativeAreaLevel5;
    private String locality;
    private String postalCode;
    private String pointOfInterest;
    /**
     * A primitive, so it is never null and Gson always writes it, false included; its key is the
     * field name, isFromMockProvider, prefix and all.
     */
    private boolean isFromMockProvider;

    /**
     * Copies all twenty-one values from the DAO unchanged. A null dao throws NullPointerException,
     * which is why PutPlaceWeatherRequestDTO checks for null first. Since Double and String are
     * immutable, later changes to the DAO do not reach this snapshot.
     */
    public PlaceRequestDTO(PlaceDAO dao) {
        this.latitude = dao.getLatitude();
        this.longitude = dao.getLongitude();
        this.altitude = dao.getAltitude();
        this.horizontalAccuracy = dao.getHorizontalAccuracy();
        this.verticalAccuracy = dao.getVerticalAccuracy();
        this.googlePlaceId = dao.getGooglePlaceId();
        this.formattedAddress = dao.getFormattedAddress();
        this.googlePlaceName = dao.getGooglePlaceName();
        this.country = dao.getCountry();
        this.countryCode = dao.getCountryCode();
        this.streetNumber = dao.getStreetNumber();
        this.route = dao.getRoute();
        this.administrativeAreaLevel1 = dao.getAdministrativeAreaLevel1();
        this.administrativeAreaLevel2 = dao.getAdministrativeAreaLevel2();
        this.administrativeAreaLevel3 = dao.getAdministrativeAreaLevel3();
        this.administrativeAreaLevel4 = dao.getAdministrativeAreaLevel4();
        this.administrativeAreaLevel5 = dao.getAdministrativeAreaLevel5();
        this.locality = dao.getLocality();
        this.postalCode = dao.getPostalCode();
        this.pointOfInterest = dao.getPointOfInterest();
        this.isFromMockProvider = dao.isFromMockProvider();
    }

    /**
     * These are the only getters, so every other field can be set from outside but read back only
     * through serialization.
     */
    public Double getLatitude() { return latitude; }

    public Double getLongitude() { return longitude; }

    /**
     * Each setter replaces one value without checks; passing null drops that key from Gson's
     * output under default settings.
     */
    public void setAdministrativeAreaLevel1(String administrativeAreaLevel1) {
        this.administrativeAreaLevel1 = administrativeAreaLevel1;
    }

    public void setAdministrativeAreaLevel2(String administrativeAreaLevel2) {
        this.administrativeAreaLevel2 = administrativeAreaLevel2;
    }

    public void setAdministrativeAreaLevel3(String administrativeAreaLevel3) {
        this.administrativeAreaLevel3 = administrativeAreaLevel3;
    }

    public void setAdministrativeAreaLevel4(String administrativeAreaLevel4) {
        this.administrativeAreaLevel4 = administrativeAreaLevel4;
    }

    public void setAdministrativeAreaLevel5(String administrativeAreaLevel5) {
        this.administrativeAreaLevel5 = administrativeAreaLevel5;
    }

    public void setAltitude(Double altitude) { this.altitude = altitude; }

    public void setCountry(String country) { this.country = country; }

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    public void setFormattedAddress(String formattedAddress) {this.formattedAddress = formattedAddress;}

    /**
     * The setter drops the is prefix, but Gson keys by field, so the JSON name stays
     * isFromMockProvider.
     */
    public void setFromMockProvider(boolean fromMockProvider) {isFromMockProvider = fromMockProvider;}

    public void setGooglePlaceId(String googlePlaceId) { this.googlePlaceId = googlePlaceId; }

    public void setGooglePlaceName(String googlePlaceName) { this.googlePlaceName = googlePlaceName; }

    public void setHorizontalAccuracy(Double horizontalAccuracy) { this.horizontalAccuracy = horizontalAccuracy; }

    public void setLatitude(Double latitude) { this.latitude = latitude; }

    public void setLocality(String locality) { this.locality = locality; }

    public void setLongitude(Double longitude) { this.longitude = longitude; }

    public void setPointOfInterest(String pointOfInterest) { this.pointOfInterest = pointOfInterest; }

    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }

    public void setRoute(String route) { this.route = route; }

    public void setStreetNumber(String streetNumber) { this.streetNumber = streetNumber; }

    public void setVerticalAccuracy(Double verticalAccuracy) { this.verticalAccuracy = verticalAccuracy; }
}
