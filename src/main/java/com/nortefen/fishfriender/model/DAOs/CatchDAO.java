/*
 * Represents one fishing catch as a Realm-persisted object whose fields Gson also maps to and from
 * server JSON through their serialized names. The nested enums turn stored raw values (integer
 * codes, enum names, string tags) into typed values and back. Several getters resolve fallbacks:
 * the chosen place over the device place, the best available date, and default privacy levels when
 * nothing usable is stored. Individual measurements and context are kept locally as JSON strings
 * that are parsed again on every read. Sync responses put them in separate Realm-ignored
 * JsonElement fields.
 */
package com.nortefen.fishfriender.model.DAOs;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.nortefen.fishfriender.model.DAOs.weather.WeatherDataDAO;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CatchDAO extends RealmObject implements BaseDAO {

    /**
     * Tag for the error logs written when the stored measurements or context strings fail to
     * parse.
     */
    private static final String LOG_TAG = "CatchDAO";

    // CONSTANTS
    public enum PrivacyLevel {
        /**
         * The fields store these constants by name(), so renaming a constant makes older stored
         * strings unreadable and the enum getters fall back to the defaults.
         */
        PUBLIC, FRIENDS, PRIVATE;

        public static final PrivacyLevel defaultPlacePrivacyLevel = PRIVATE;
        public static final PrivacyLevel defaultCatchPrivacyLevel = PUBLIC;
        /**
         * Session privacy is tied to the catch default, so changing defaultCatchPrivacyLevel also
         * changes it.
         */
        public static final PrivacyLevel defaultSessionPrivacyLevel = defaultCatchPrivacyLevel;
    }

    /**
     * Each constant carries the integer code that is stored in the waterLevel field.
     */
    public enum WaterLevel {
        VERY_LOW(10),
        LOW(30),
        NORMAL(50),
        HIGH(70),
        VERY_HIGH(90);

        private int level;

        WaterLevel(int level){
            this.level = level;
        }

        /**
         * Linear scan for an exact code match, so 70 gives HIGH while an in-between value such as
         * 40 gives null rather than the nearest level.
         */
        public static WaterLevel fromLevel(int level) {

            for (WaterLevel waterLevel : WaterLevel.values()) {

                if (waterLevel.level == level) {
                    return waterLevel;
                }
            }
            return null;
        }
    }

    /**
     * Each constant carries the integer code that is stored in the waterOpacity field, on the same
     * 10 to 90 scale as WaterLevel.
     */
    public enum WaterOpacity {
        VERY_DARK(10),
        DARK(30),
        NORMAL(50),
        CLEAR(70),
        TRANSPARENT(90);

        private int opacity;

        WaterOpacity(int opacity){
            this.opacity = opacity;
        }

        /**
         * Needs an exact match: 30 gives DARK, 35 gives null.
         */
        public static WaterOpacity fromOpacity(int opacity) {

            for (WaterOpacity waterOpacity : WaterOpacity.values()) {

                if (waterOpacity.opacity == opacity) {
                    return waterOpacity;
                }
            }
            return null;
        }
    }

    /**
     * Raw values are compared with the "creationMode" entry of the context JSON by the
     * wasCreatedIn... checks at the end of the class.
     */
    public enum CreationMode {
        /**
         * A catch created using the 'Quick Catch' function
         */
        QUICK_CATCH("quickCatch"),

        /**
         * A catch created from a previous catch
         */
        PREVIOUS_CATCH("previousCatch"),

        /**
         * A catch created from a Google Assistant note intent
         */
        GOOGLE_ASSISTANT_NOTE_INTENT("googleAssistantNoteIntent");

        private String rawValue;
        CreationMode(String rawValue) {
            this.rawValue = rawValue;
        }

        public String getRawValue() {
            return rawValue;
        }
    }

    // VARIABLES
    @PrimaryKey
    @SerializedName("creationDeviceId")
    String primaryKeyStr;
    /**
     * Server-side identifier, mapped from JSON "id"; it is separate from primaryKeyStr, which is
     * the local Realm key.
     */
    @SerializedName("id")
    String serverId;
    /**
     * Local and server timestamps are kept apart; getDateOfCatch uses them as fallbacks when date
     * is null.
     */
    Date localCreatedAt;
    @SerializedName("createdAt")
    Date serverCreatedAt;
    Date localUpdatedAt;
    @SerializedName("updatedAt")
    Date serverUpdatedAt;
    String speciesId;
    String speciesCustomName;
    String fishTagNumber;
    String catchMethodId;
    String catchMethodCustomName; // the custom name added by a user alongside the catchMethodId field
    /**
     * Gson treats this dotted name as a single literal key, not as a path into a nested
     * "fullTacklebox" object.
     */
    @SerializedName("fullTacklebox.productArticles")
    RealmList<ProductFullDAO> productArticles;
    @SerializedName("fullTacklebox.customProducts")
    RealmList<CustomProductDAO> customProducts;
    /**
     * getPlaceOrPlaceFromDevice prefers this place and only falls back to placeFromDevice when it
     * is null.
     */
    PlaceDAO place;
    PlaceDAO placeFromDevice;
    String fishingSessionId;
    Double size;
    Double weight;
    boolean weightIsAverage; // default: false
    Double fightingTime;
    /**
     * Unlike the nullable Double counts, quantity is a primitive, so it can never be absent; the
     * constructor sets it to 1.
     */
    int quantity; // default: 1
    Double releasedCount;
    String timezone; // full timezone ID (ex: 'Pacific/Wallis')
    Date date; // the corresponding timezone can be found in the timezone String field above
    String observations;
    Boolean released;
    RealmList<MediaDAO> images;
    MediaDAO video;
    // sync response fields
    @Ignore
    @SerializedName("individualMeasurements") JsonElement individualMeasurementsObjectFromSyncResponse;
    /**
     * Written and read only through setIndividualMeasurements and getIndividualMeasurements.
     */
    String individualMeasurementsJsonString; // this is how the data is saved locally
    /**
     * Realm skips this field, so the raw context element from a sync response exists only in
     * memory; getContext reads contextJsonString instead.
     */
    @Ignore
    @SerializedName("context") JsonElement contextObjectFromSyncResponse;
    String contextJsonString; // this is how the data is saved locally

    /**
     * Meant to hold a WaterLevel code, but the Integer setter accepts any value, for which
     * getWaterLevelEnum returns null.
     */
    Integer waterLevel;
    Integer waterOpacity;
    String fishingType;
    WeatherDataDAO weather;

    boolean isDraft;
    /**
     * Holds a PrivacyLevel name or null; the enum getter maps null or an unknown name to the
     * default.
     */
    String placePrivacyLevel;
    String catchPrivacyLevel;

    // METHODS
    public CatchDAO(){
        // Realm needs a public no-argument constructor, so defaults for fresh objects are set here
        // rather than in field initializers.
        this.weightIsAverage = false;
        this.quantity = 1;
        this.placePrivacyLevel = PrivacyLevel.defaultPlacePrivacyLevel.name();
        this.catchPrivacyLevel = PrivacyLevel.defaultCatchPrivacyLevel.name();
    }

    public void setProductArticles(RealmList<ProductFullDAO> productArticles){
        this.productArticles = productArticles;
    }
    public RealmList<ProductFullDAO> getProductArticles(){
        return this.productArticles;
    }

    public void setCustomProducts(RealmList<CustomProductDAO> customProducts){
        this.customProducts = customProducts;
    }
    public RealmList<CustomProductDAO> getCustomProducts(){
        return this.customProducts;
    }


    public void setImages(RealmList<MediaDAO> images){
        this.images = images;
    }
    public RealmList<MediaDAO> getImages(){
        return this.images;
    }

    /**
     * Sorts media by ascending order value; for orders 3, 1, 2 the result is 1, 2, 3.
     */
    public List<MediaDAO> getMediasSorted(){

        // A new empty list when there are no images, so callers never get null and
        // getMediaPrincipal returns null.
        if (this.images == null) { return new ArrayList<>(); }

        // if the images are managed by Realm, we use the method provided by Realm
        if (this.isManaged()) {
            // Realm sorts through a query and returns RealmResults, leaving the stored list order
            // untouched.
            return this.images.sort("order", Sort.ASCENDING);

        } else {
            // otherwise, we just sort the list
            Collections.sort(this.images, new Comparator<MediaDAO>() {
                @Override
                public int compare(MediaDAO m1, MediaDAO m2) {
                    if (m1.getOrder() == m2.getOrder()) {
                        return 0;
                    } else {
                        return m1.getOrder() < m2.getOrder() ? -1 : 1;
                    }
                }
            });
            return this.images;
        }
    }

    /**
     * The media with the lowest order is chosen as principal
     */
    public MediaDAO getMediaPrincipal() {

        // Takes the first element of the sorted list, which is the lowest order; any tie is
        // settled by the sort as described above.
        List<MediaDAO> mediasSorted = this.getMediasSorted();

        if (!mediasSorted.isEmpty()){
            return mediasSorted.get(0);

        } else {
            return null;
        }

    }
    /**
     * Null when there is no media at all, as do the medium and little variants below.
     */
    public String getMediaPrincipalUrl() {

        MediaDAO mediaPrincipal = this.getMediaPrincipal();

        if (mediaPrincipal != null) {
            return mediaPrincipal.getUrl();
        } else {
            return null;
        }
    }
    public String getMediaPrincipalMediumUrl() {

        MediaDAO mediaPrincipal = this.getMediaPrincipal();

        if (mediaPrincipal != null) {
            return mediaPrincipal.getMediumUrl();
        } else {
            return null;
        }
    }
    public String getMediaPrincipalLittleUrl() {

        MediaDAO mediaPrincipal = this.getMediaPrincipal();

        if (mediaPrincipal != null) {
            return mediaPrincipal.getLittleUrl();
        } else {
            return null;
        }
    }


    public void setVideo(MediaDAO video){
        this.video = video;
    }
    public MediaDAO getVideo(){
        return this.video;
    }

    public void setPlace(PlaceDAO place) {
        this.place = place;
    }
    public PlaceDAO getPlace() {
        return this.place;
    }

    public void setPlaceFromDevice(PlaceDAO placeFromDevice) {
        this.placeFromDevice = placeFromDevice;
    }
    public PlaceDAO getPlaceFromDevice() {
        return this.placeFromDevice;
    }
    public PlaceDAO getPlaceOrPlaceFromDevice() {

        if (this.place != null) {
            return this.place;
        } else {
            return this.placeFromDevice;
        }
    }

    /**
     * Accessor for display purposes
     * Acts as proxy to the method used to get the place above
     */
    public PlaceDAO getPlaceForDisplay() {
        // Passes through the place fallback, so a display shows the device place only when no
        // place is set.
        return this.getPlaceOrPlaceFromDevice();
    }


    public void setPrimaryKeyStr(String primaryKeyStr){
        this.primaryKeyStr = primaryKeyStr;
    }
    public String getPrimaryKeyStr(){
        return this.primaryKeyStr;
    }


    public void setServerId(String serverId){
        this.serverId = serverId;
    }
    public String getServerId(){
        return this.serverId;
    }

    public void setLocalCreatedAt(Date localCreatedAt){
        this.localCreatedAt = localCreatedAt;
    }
    public Date getLocalCreatedAt(){
        return this.localCreatedAt;
    }

    public void setServerCreatedAt(Date serverCreatedAt){
        this.serverCreatedAt = serverCreatedAt;
    }
    public Date getServerCreatedAt(){
        return this.serverCreatedAt;
    }

    public void setLocalUpdatedAt(Date localUpdatedAt){
        this.localUpdatedAt = localUpdatedAt;
    }
    public Date getLocalUpdatedAt(){
        return this.localUpdatedAt;
    }

    public void setServerUpdatedAt(Date serverUpdatedAt){
        this.serverUpdatedAt = serverUpdatedAt;
    }
    public Date getServerUpdatedAt(){
        return this.serverUpdatedAt;
    }


    public void setSpeciesId(String speciesId){
        this.speciesId = speciesId;
    }
    public String getSpeciesId(){
        return this.speciesId;
    }

    public void setSpeciesCustomName(String speciesCustomName){
        this.speciesCustomName = speciesCustomName;
    }
    public String getSpeciesCustomName(){
        return this.speciesCustomName;
    }

    public void setFishTagNumber(String tagNumber){
        this.fishTagNumber = tagNumber;
    }
    public String getFishTagNumber(){
        return this.fishTagNumber;
    }

    public void setCatchMethodId(String catchMethodId){
        this.catchMethodId = catchMethodId;
    }
    public String getCatchMethodId(){
        return this.catchMethodId;
    }

    public void setCatchMethodCustomName(String catchMethodCustomName){
        this.catchMethodCustomName = catchMethodCustomName;
    }
    public String getCatchMethodCustomName(){
        return this.catchMethodCustomName;
    }


    public void setSize(Double size){
        this.size = size;
    }
    public Double getSize(){
        return this.size;
    }

    public void setWeight(Double weight){
        this.weight = weight;
    }
    public Double getWeight(){
        return this.weight;
    }

    public void setWeightIsAverage(boolean weightIsAverage){
        this.weightIsAverage = weightIsAverage;
    }
    public boolean isWeightIsAverage(){
        return this.weightIsAverage;
    }


    public void setFightingTime(Double fightingTime){
        this.fightingTime = fightingTime;
    }
    public Double getFightingTime(){
        return this.fightingTime;
    }

    public void setQuantity(int quantity){
        this.quantity = quantity;
    }
    public int getQuantity(){
        return this.quantity;
    }

    public void setReleasedCount(Double releasedCount){
        this.releasedCount = releasedCount;
    }
    public Double getReleasedCount(){
        return this.releasedCount;
    }

    public void setTimezone(String timezone){
        this.timezone = timezone;
    }
    public String getTimezone(){
        return this.timezone;
    }
    /**
     * A null timezone makes TimeZone.getTimeZone throw, so the catch returns the device default.
     * An unrecognized ID such as "Mars/Base" does not throw and yields GMT.
     */
    public TimeZone getTimezoneAsTimezone(){

        try {
            return TimeZone.getTimeZone(this.timezone);
        } catch (Exception exc) {
            return TimeZone.getDefault();
        }

    }

    public void setDate(Date date){
        this.date = date;
    }
    public Date getDate(){
        return this.date;
    }
    /**
     * For example, a catch with no date but a serverCreatedAt gets the server time; a fresh local
     * draft with neither gets localCreatedAt, which may itself be null.
     */
    public Date getDateOfCatch() {

        if (this.date != null) { // prioritize the given date of catch
            return this.date;

        } else if (this.serverCreatedAt != null) { // fallback to a date downloaded from the server if needed
            return this.serverCreatedAt;

        } else { // otherwise, fallback to the local creation date
            return this.localCreatedAt;
        }
    }

    public void setObservations(String observations){
        this.observations = observations;
    }
    public String getObservations(){
        return this.observations;
    }

    public void setReleased(Boolean released){
        this.released = released;
    }
    public Boolean getReleased(){
        return this.released;    }

    public void setWaterLevel(Integer waterLevel){
        this.waterLevel = waterLevel;
    }
    /**
     * Stores the enum's integer code, so WaterLevel.HIGH is saved as 70; null clears the field.
     */
    public void setWaterLevel(WaterLevel waterLevel){

        if (waterLevel != null) {
            this.waterLevel = waterLevel.level;
        } else {
            this.waterLevel = null;
        }
    }
    public Integer getWaterLevel(){
        return this.waterLevel;
    }
    /**
     * Returns null both when nothing is stored and when the stored integer matches no constant.
     */
    public WaterLevel getWaterLevelEnum(){

        if (this.waterLevel != null) {
            return WaterLevel.fromLevel(this.waterLevel);
        } else {
            return null;
        }
    }

    public void setFishingType(String fishingType){
        this.fishingType = fishingType;
    }

    public String getFishingType(){
        return this.fishingType;
    }

    public void setWaterOpacity(Integer waterOpacity){
        this.waterOpacity = waterOpacity;
    }
    /**
     * Stores the enum's code, so CLEAR becomes 70; null clears the field.
     */
    public void setWaterOpacity(WaterOpacity waterOpacity){

        if (waterOpacity != null) {
            this.waterOpacity = waterOpacity.opacity;
        } else {
            this.waterOpacity = null;
        }
    }
    public Integer getWaterOpacity(){
        return this.waterOpacity;
    }
    public WaterOpacity getWaterOpacityEnum(){

        if (this.waterOpacity != null) {
            return WaterOpacity.fromOpacity(this.waterOpacity);
        } else {
            return null;
        }
    }

    public String getFishingSessionId() {
        return fishingSessionId;
    }

    public void setFishingSessionId(String fishingSessionId) {
        this.fishingSessionId = fishingSessionId;
    }

    public void setDraft(boolean draft) {
        isDraft = draft;
    }
    public boolean isDraft() {
        return isDraft;
    }

    public void setPlacePrivacyLevel(String placePrivacyLevel) {
        this.placePrivacyLevel = placePrivacyLevel;
    }
    public String getPlacePrivacyLevel() {
        return placePrivacyLevel;
    }

    /**
     * Clearing stores null, yet getPlacePrivacyLevelEnum then reports PRIVATE, so the enum getter
     * cannot tell "unset" from the default.
     */
    public void setPlacePrivacyLevelEnum(PrivacyLevel placePrivacyLevel) {

        if (placePrivacyLevel != null) {
            this.placePrivacyLevel = placePrivacyLevel.name();

        } else { // de-select the corresponding field if the current selection is unset
            this.placePrivacyLevel = null;
        }
    }

    /**
     * valueOf is case-sensitive: a stored "private" throws and falls back to the default, while
     * "PRIVATE" parses.
     */
    public PrivacyLevel getPlacePrivacyLevelEnum() {

        if (this.placePrivacyLevel == null) {
            return PrivacyLevel.defaultPlacePrivacyLevel;
        }

        try {
            return PrivacyLevel.valueOf(this.placePrivacyLevel);
        } catch (Exception exc) {
            return PrivacyLevel.defaultPlacePrivacyLevel; // backup: but this shouldn't happen
        }
    }

    public void setCatchPrivacyLevel(String catchPrivacyLevel) {
        this.catchPrivacyLevel = catchPrivacyLevel;
    }
    public String getCatchPrivacyLevel() {
        return catchPrivacyLevel;
    }

    /**
     * A null argument stores null, and getCatchPrivacyLevelEnum then reads it back as PUBLIC.
     */
    public void setCatchPrivacyLevelEnum(PrivacyLevel catchPrivacyLevel) {

        if (catchPrivacyLevel != null) {
            this.catchPrivacyLevel = catchPrivacyLevel.name();

        } else { // de-select the corresponding field if the current selection is unset
            this.catchPrivacyLevel = null;
        }
    }

    /**
     * Same fallback as the place variant, but it defaults to PUBLIC.
     */
    public PrivacyLevel getCatchPrivacyLevelEnum() {

        if (this.catchPrivacyLevel == null) {
            return PrivacyLevel.defaultCatchPrivacyLevel;
        }

        try {
            return PrivacyLevel.valueOf(this.catchPrivacyLevel);
        } catch (Exception exc) {
            return PrivacyLevel.defaultCatchPrivacyLevel; // backup: but this shouldn't happen
        }
    }

    public WeatherDataDAO getWeather() {
        return weather;
    }

    public void setWeather(WeatherDataDAO weather) {
        this.weather = weather;
    }

    public JsonElement getIndividualMeasurementsObjectFromSyncResponse() {
        return individualMeasurementsObjectFromSyncResponse;
    }

    /**
     * Parses the stored string on every call into a fresh array, so changing the result does
     * nothing until it is passed to setIndividualMeasurements. Null, empty or malformed strings
     * give an empty array, and malformed ones are also logged.
     */
    public JsonArray getIndividualMeasurements() {

        if (TextUtils.isEmpty(this.individualMeasurementsJsonString)) {
            return new JsonArray();

        } else {

            try {
                return JsonParser.parseString(this.individualMeasurementsJsonString).getAsJsonArray();
            } catch (JsonSyntaxException exc) {
                Log.e(LOG_TAG, "Error while parsing fish catch individual measurements string " + this.individualMeasurementsJsonString);
                return new JsonArray();
            }
        }
    }

    /**
     * Serializes the array to a JSON string for Realm; null clears the stored value, and
     * getIndividualMeasurements then returns an empty array.
     */
    public void setIndividualMeasurements(JsonArray individualMeasurementsArray) {

        if (individualMeasurementsArray == null) {
            this.individualMeasurementsJsonString = null;

        } else {
            Gson gson = new Gson();
            this.individualMeasurementsJsonString = gson.toJson(individualMeasurementsArray);
        }
    }

    public JsonElement getContextObjectFromSyncResponse() {
        return contextObjectFromSyncResponse;
    }

    /**
     * Like getIndividualMeasurements, it returns a new parsed object each time; edits must be
     * saved through setContext to persist.
     */
    public JsonObject getContext() {

        if (TextUtils.isEmpty(this.contextJsonString)) {
            return new JsonObject();

        } else {

            try {
                return JsonParser.parseString(this.contextJsonString).getAsJsonObject();
            } catch (JsonSyntaxException exc) {
                Log.e(LOG_TAG, "Error while parsing fish catch context " + this.contextJsonString);
                return new JsonObject();
            }
        }
    }

    /**
     * Passing null clears the stored context, after which getContext returns an empty object and
     * both creation-mode checks return false.
     */
    public void setContext(JsonObject contextObj) {

        if (contextObj == null) {
            this.contextJsonString = null;

        } else {
            Gson gson = new Gson();
            this.contextJsonString = gson.toJson(contextObj);
        }
    }

    /**
     * Parses the context twice; for a stored context of {"creationMode":"quickCatch"} it returns
     * true, and it returns false when the key is absent.
     */
    public boolean wasCreatedInQuickCatch() {

        if ( this.getContext().get("creationMode") != null) {
            return CreationMode.QUICK_CATCH.getRawValue().equals(this.getContext().get("creationMode").getAsString());

        } else {
            return false;
        }
    }

    /**
     * Same check as wasCreatedInQuickCatch but against the "googleAssistantNoteIntent" raw value.
     */
    public boolean wasCreatedWithGoogleAssistant() {
        if ( this.getContext().get("creationMode") != null) {
            return CreationMode.GOOGLE_ASSISTANT_NOTE_INTENT.getRawValue().equals(this.getContext().get("creationMode").getAsString());

        } else {
            return false;
        }
    }
}
