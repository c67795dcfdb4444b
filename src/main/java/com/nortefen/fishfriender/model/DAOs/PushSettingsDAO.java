/*
 * Stores one user's push-notification choices as a Realm record keyed by id: a flag for top-catch
 * alerts and a friends-took-fish frequency kept as a raw string. Public getters and setters go
 * through the realmGet$/realmSet$ pair, which Realm's proxy subclass overrides for managed
 * objects, so the plain fields hold data only on unmanaged instances. Setters store the enum's raw
 * value, and the getter parses it back, falling back to a default.
 */
package com.nortefen.fishfriender.model.DAOs;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_nortefen_fishfriender_model_DAOs_PushSettingsDAORealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class PushSettingsDAO extends RealmObject implements com_nortefen_fishfriender_model_DAOs_PushSettingsDAORealmProxyInterface {
    /**
     * Primitive, so it defaults to false and can never be null.
     */
    private boolean catchBecomesTopCatch;
    private String friendsTookFish;
    /**
     * Primary key, so Realm allows at most one stored record per id.
     */
    @PrimaryKey
    private String id;
    private String userId;

    public static final String NON_SAVED_ID = "NON_SAVED_ID";

    public PushSettingsDAO() {
        // Only an instance that also implements RealmObjectProxy makes this call. An instance built
        // with plain new skips it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each constant carries the lowercase string actually stored in friendsTookFish, not its enum
     * name.
     */
    public enum FriendsTookFishSetting {
        IMMEDIATELY("immediately"),
        ONCE_A_DAY("once_a_day"),
        NEVER("never");

        private final String rawValue;

        FriendsTookFishSetting(String rawValue) {
            this.rawValue = rawValue;
        }

        /**
         * Linear match on the raw value, not the constant name; a null or unknown string yields
         * null, e.g. "never" gives NEVER but "NEVER" gives null.
         */
        static FriendsTookFishSetting fromValue(String value) {
            for (FriendsTookFishSetting setting : FriendsTookFishSetting.values()) {
                if (setting.getRawValue().equals(value)) {
                    return setting;
                }
            }
            return null;
        }

        public String getRawValue() {
            return rawValue;
        }
    }

    //Getters
    public FriendsTookFishSetting getFriendsTookFish() {
        // Stored "once_a_day" parses to ONCE_A_DAY; null, empty or unrecognised text parses to
        // null and is reported as IMMEDIATELY.
        FriendsTookFishSetting setting = FriendsTookFishSetting.fromValue(realmGet$friendsTookFish());
        return setting == null ? FriendsTookFishSetting.IMMEDIATELY : setting;
    }

    public String getId() {
        return realmGet$id();
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public boolean isCatchBecomesTopCatch() {
        return realmGet$catchBecomesTopCatch();
    }

    //Setters
    public void setCatchBecomesTopCatch(boolean catchBecomesTopCatch) {
        realmSet$catchBecomesTopCatch(catchBecomesTopCatch);
    }

    public void setFriendsTookFish(FriendsTookFishSetting friendsTookFish) {
        // The argument must not be null, since getRawValue is called on it directly; this setter
        // offers no way to clear the stored value.
        realmSet$friendsTookFish(friendsTookFish.getRawValue());
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    @Override
    public boolean realmGet$catchBecomesTopCatch() {
        return this.catchBecomesTopCatch;
    }

    @Override
    public String realmGet$friendsTookFish() {
        return this.friendsTookFish;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$userId() {
        return this.userId;
    }

    @Override
    public void realmSet$catchBecomesTopCatch(boolean catchBecomesTopCatch) {
        this.catchBecomesTopCatch = catchBecomesTopCatch;
    }

    @Override
    public void realmSet$friendsTookFish(String friendsTookFish) {
        this.friendsTookFish = friendsTookFish;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
