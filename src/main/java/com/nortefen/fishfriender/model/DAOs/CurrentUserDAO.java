/*
 * Stores the signed-in user's profile as a Realm record that Gson can also fill from JSON, with
 * each annotated field bound to its JSON key. Nested pictures, premium status and settings are
 * other Realm objects, while the auth data and privacy settings are marked @Ignore and exist only
 * on the in-memory instance. Derived getters choose a profile picture URL from several candidates
 * and decide premium status from the nested PremiumStatusDAO.
 */
package com.nortefen.fishfriender.model.DAOs;

import com.google.gson.annotations.SerializedName;

import app.util.CommonUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import org.json.JSONObject;

public class CurrentUserDAO extends RealmObject {

    private static final String LOG_TAG = "CurrentUserDAO";

    /**
     * Realm uses id as the primary key, so it must be unique among stored users and is the value
     * that identifies the row to read or update.
     */
    @PrimaryKey
    @SerializedName("id")
    private String id;

    @SerializedName("bio")
    private String bio;

    @SerializedName("coverPicture")
    private MediaDAO coverPicture;

    @SerializedName("profilePicture")
    private MediaDAO profilePicture;

    @SerializedName("email")
    private String email;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("fbProfilePictureUrl")
    private String fbProfilePictureUrl;

    // Not persisted in Realm
    @Ignore
    private CurrentUserAuthDataDTO authData;

    @SerializedName("zipCode")
    private String zipCode;

    @SerializedName("premiumStatus")
    private PremiumStatusDAO premiumStatus;

    @SerializedName("pushSettings")
    private PushSettingsDAO pushSettings;

    // Not persisted in Realm
    @Ignore
    @SerializedName("privacySettings")
    private JSONObject privacySettings;

    @SerializedName("settings")
    private SettingsDAO settings;

    @SerializedName("createdAt")
    private Date createdAt;


    public CurrentUserAuthDataDTO getAuthData() {
        return authData;
    }

    public String getBio() {
        return bio;
    }

    public MediaDAO getCoverPicture() {
        return coverPicture;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getEmail() {
        return email;
    }

    public String getFbProfilePictureUrl() {
        return fbProfilePictureUrl;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public PremiumStatusDAO getPremiumStatus() {
        return premiumStatus;
    }

    public JSONObject getPrivacySettings() {
        return privacySettings;
    }

    /**
     * With a picture object, the candidates go to CommonUtils.firstNonNull in the order
     * getUrl300(), getUrl(), then the Facebook URL; for example a null getUrl300() with a set
     * getUrl() gives the getUrl() value. Without a picture object the Facebook URL is returned
     * directly and may be null.
     */
    public String getProfilePicThumbnailUrl() {
        if (profilePicture != null) {
            return CommonUtils.firstNonNull(new String[]{profilePicture.getUrl300(), profilePicture.getUrl(), fbProfilePictureUrl});
        }
        return fbProfilePictureUrl;
    }

    /**
     * Same fallback as the thumbnail getter but without the getUrl300() candidate, so getUrl()
     * comes first.
     */
    public String getProfilePicUrl() {
        if (profilePicture != null) {
            return CommonUtils.firstNonNull(new String[]{profilePicture.getUrl(), fbProfilePictureUrl});
        }
        return fbProfilePictureUrl;
    }

    public MediaDAO getProfilePicture() {
        return profilePicture;
    }

    public PushSettingsDAO getPushSettings() {
        return pushSettings;
    }

    public SettingsDAO getSettings() {
        return settings;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * A user with no premium status record counts as non-premium instead of failing.
     */
    public boolean isPremium() {
        return premiumStatus != null && premiumStatus.isPremium();
    }

    public boolean isPremiumSubscribedOnAndroid() {
        // Needs premium and a type exactly equal to subscription_android; calling equals on the
        // literal means a null type simply yields false.
        return premiumStatus != null && premiumStatus.isPremium() && "subscription_android".equals(premiumStatus.getType());
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setCoverPicture(MediaDAO coverPicture) {
        this.coverPicture = coverPicture;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFbProfilePictureUrl(String fbProfilePictureUrl) {
        this.fbProfilePictureUrl = fbProfilePictureUrl;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setProfilePicture(MediaDAO profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setPushSettings(PushSettingsDAO pushSettings) {
        this.pushSettings = pushSettings;
    }

    public void setSettings(SettingsDAO settings) {
        this.settings = settings;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public class CurrentUserAuthDataDTO {

        private FacebookAuthDataDTO facebook;

        public FacebookAuthDataDTO getFacebook() {
            return facebook;
        }

        public class FacebookAuthDataDTO {

            /**
             * These two JSON keys are snake_case, so the fields carry explicit names, while id
             * binds by its field name.
             */
            @SerializedName("access_token")
            private String accessToken;

            @SerializedName("expiration_date")
            private String expirationDate;

            private String id;

            public String getAccessToken() {
                return accessToken;
            }

            public String getExpirationDate() {
                return expirationDate;
            }

            public String getId() {
                return id;
            }

        }

    }

}
