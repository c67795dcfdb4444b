/*
 * Stores one geographic place in Realm: its coordinates with accuracy and a mock-provider flag,
 * optional Google place data, a street address broken into parts, and keys that link it to a
 * catch. A place is built from an Android Location or a map LatLng, and the address parts are then
 * copied in from an android.location.Address by fillAddress. toAddress copies the same parts back
 * out, so the two methods mirror each other field for field. The primary key, server id and the
 * four timestamps are exposed through the BaseDAO accessors.
 */
package com.nortefen.fishfriender.model.DAOs;

import android.location.Address;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;
import java.util.Locale;

public class PlaceDAO extends RealmObject implements BaseDAO {
    /**
     * Realm requires this key to be non-null, and no constructor assigns it, so callers must call
     * setPrimaryKeyStr before the object is stored.
     */
    @PrimaryKey @Required
    String primaryKeyStr;
    String fishCatchId;

    /**
     * Gson fills this from the JSON key "id".
     */
    @SerializedName("id") String serverId;
    Date serverCreatedAt;
    Date serverUpdatedAt;

    /**
     * Local timestamps are kept apart from the server ones, so the device and the server each hold
     * their own record times.
     */
    Date localCreatedAt;
    Date localUpdatedAt;

//    Location
    Double latitude, longitude, altitude;
    /**
     * This stays null unless the source Location reported an accuracy.
     */
    Double horizontalAccuracy;
    /**
     * The Location constructor fills this with the same getAccuracy value as horizontalAccuracy.
     */
    Double verticalAccuracy;

    boolean isFromMockProvider;

    /**
     * Starts false in every constructor, and fillAddress does not change it, so callers set it
     * through setAdressFetched.
     */
    boolean isAdressFetched;

//    Formatted full address
    String formattedAddress;

//    Recognized place
    String pointOfInterest;
    String googlePlaceId;
    String googlePlaceName;

    //    Address components
    String streetNumber;
    String route;
    String locality;
    String postalCode;
    String countryCode;
    String country;
    /**
     * fillAddress fills levels 1 to 3 from adminArea, subAdminArea and subLocality; levels 4 and 5
     * are written only through their own setters.
     */
    String administrativeAreaLevel1;
    String administrativeAreaLevel2;
    String administrativeAreaLevel3;
    String administrativeAreaLevel4;
    String administrativeAreaLevel5;

    //    Link back to parent catch object
    String catchPrimaryKey;

    /**
     * Realm needs a public no-argument constructor; the other constructors chain here first so
     * both flags start false.
     */
    public PlaceDAO(){
        setAdressFetched(false);
        isFromMockProvider = false;
    }

    /**
     * Altitude is copied without checking hasAltitude. Accuracy is set only when hasAccuracy is
     * true, and the float is widened to double, so 12.5f becomes 12.5.
     */
    public PlaceDAO(Location androidLocation) {
        this();
        setLatitude(androidLocation.getLatitude());
        setLongitude(androidLocation.getLongitude());
        setAltitude(androidLocation.getAltitude());
        if (androidLocation.hasAccuracy()){
            setHorizontalAccuracy((double) androidLocation.getAccuracy());
            setVerticalAccuracy((double) androidLocation.getAccuracy());
        }
        // This overrides the false value set by this().
        isFromMockProvider = androidLocation.isFromMockProvider();
    }

    /**
     * Only the coordinates are set, so altitude and both accuracies stay null.
     */
    public PlaceDAO(LatLng latLng) {
        this();
        setLatitude(latLng.latitude);
        setLongitude(latLng.longitude);
    }

    /**
     * Each setter assigns without a check, so a null part of the Address clears the stored value.
     * The street number prefers subThoroughfare and falls back to featureName: with
     * subThoroughfare null and featureName "12", streetNumber becomes "12".
     */
    public void fillAddress(Address address){
        setStreetNumber(address.getSubThoroughfare() != null ? address.getSubThoroughfare() : address.getFeatureName());
        setRoute(address.getThoroughfare());
        setAdministrativeAreaLevel1(address.getAdminArea());
        setAdministrativeAreaLevel2(address.getSubAdminArea());
        setAdministrativeAreaLevel3(address.getSubLocality());
        setPostalCode(address.getPostalCode());
        setLocality(address.getLocality());
        setCountryCode(address.getCountryCode());
        setCountry(address.getCountryName());
    }

    /**
     * Builds a new Address in the default locale from the stored parts. featureName is never set,
     * so a street number that came from the featureName fallback comes back as subThoroughfare.
     */
    public Address toAddress() {
        Address address = new Address(Locale.getDefault());

        address.setSubThoroughfare(getStreetNumber());
        address.setThoroughfare(getRoute());
        address.setAdminArea(getAdministrativeAreaLevel1());
        address.setSubAdminArea(getAdministrativeAreaLevel2());
        address.setSubLocality(getAdministrativeAreaLevel3());
        address.setPostalCode(getPostalCode());
        address.setLocality(getLocality());
        address.setCountryCode(getCountryCode());
        address.setCountryName(getCountry());
        // Address takes primitive doubles, so the Double coordinates are unboxed here and must not
        // be null; both non-default constructors set them.
        address.setLatitude(getLatitude());
        address.setLongitude(getLongitude());

        return address;
    }

    /**
     * Getter
     */

    @Override
    public String getPrimaryKeyStr() {
        return primaryKeyStr;
    }

    @Override
    public String getServerId() {
        return serverId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getAltitude() {
        return altitude;
    }

    public Double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public Double getVerticalAccuracy() {
        return verticalAccuracy;
    }

    public boolean isFromMockProvider() {
        return isFromMockProvider;
    }

    public boolean isAdressFetched() {
        return isAdressFetched;
    }

    public String getPointOfInterest() {
        return pointOfInterest;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getRoute() {
        return route;
    }

    public String getLocality() {
        return locality;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getAdministrativeAreaLevel1() {
        return administrativeAreaLevel1;
    }

    public String getAdministrativeAreaLevel2() {
        return administrativeAreaLevel2;
    }

    public String getAdministrativeAreaLevel3() {
        return administrativeAreaLevel3;
    }

    public String getAdministrativeAreaLevel4() {
        return administrativeAreaLevel4;
    }

    public String getAdministrativeAreaLevel5() {
        return administrativeAreaLevel5;
    }

    public String getCatchPrimaryKey() {
        return catchPrimaryKey;
    }


    public String getFishCatchId() {
        return fishCatchId;
    }

    @Override
    public Date getLocalCreatedAt() {
        return localCreatedAt;
    }

    @Override
    public Date getLocalUpdatedAt() {
        return localUpdatedAt;
    }

    @Override
    public Date getServerCreatedAt() {
        return serverCreatedAt;
    }

    @Override
    public Date getServerUpdatedAt() {
        return serverUpdatedAt;
    }

    public String getGooglePlaceName() {
        return googlePlaceName;
    }

    public String getGooglePlaceId() {
        return googlePlaceId;
    }

    /**
     * Setter
     */

    @Override
    public void setPrimaryKeyStr(String primaryKeyStr) {
        this.primaryKeyStr = primaryKeyStr;
    }

    @Override
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public void setHorizontalAccuracy(Double horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public void setVerticalAccuracy(Double verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    public void setAdressFetched(boolean addressFetched) {
        isAdressFetched = addressFetched;
    }

    public void setPointOfInterest(String pointOfInterest) {
        this.pointOfInterest = pointOfInterest;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    /**
     * Private, like the setters for the other parts that fillAddress fills, so only fillAddress
     * writes these fields.
     */
    private void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    private void setRoute(String route) {
        this.route = route;
    }

    private void setLocality(String locality) {
        this.locality = locality;
    }

    private void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    private void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    private void setCountry(String country) {
        this.country = country;
    }

    private void setAdministrativeAreaLevel1(String administrativeAreaLevel1) {
        this.administrativeAreaLevel1 = administrativeAreaLevel1;
    }

    private void setAdministrativeAreaLevel2(String administrativeAreaLevel2) {
        this.administrativeAreaLevel2 = administrativeAreaLevel2;
    }

    private void setAdministrativeAreaLevel3(String administrativeAreaLevel3) {
        this.administrativeAreaLevel3 = administrativeAreaLevel3;
    }

    /**
     * These two setters are public because fillAddress never fills levels 4 and 5.
     */
    public void setAdministrativeAreaLevel4(String administrativeAreaLevel4) {
        this.administrativeAreaLevel4 = administrativeAreaLevel4;
    }

    public void setAdministrativeAreaLevel5(String administrativeAreaLevel5) {
        this.administrativeAreaLevel5 = administrativeAreaLevel5;
    }

    public void setCatchPrimaryKey(String catchPrimaryKey) {
        this.catchPrimaryKey = catchPrimaryKey;
    }

    @Override
    public void setLocalCreatedAt(Date localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    @Override
    public void setLocalUpdatedAt(Date localUpdatedAt) {
        this.localUpdatedAt = localUpdatedAt;
    }

    @Override
    public void setServerCreatedAt(Date serverCreatedAt) {
        this.serverCreatedAt = serverCreatedAt;
    }

    @Override
    public void setServerUpdatedAt(Date serverUpdatedAt) {
        this.serverUpdatedAt = serverUpdatedAt;
    }


    public void setGooglePlaceName(String googlePlaceName) {
        this.googlePlaceName = googlePlaceName;
    }

    public void setGooglePlaceId(String googlePlaceId) {
        this.googlePlaceId = googlePlaceId;
    }
}
