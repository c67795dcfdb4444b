/*
 * Sends analytics events, screen views and user identity through the Segment Android library.
 * initialize builds the client for the application context and installs it as the singleton that
 * every other method reaches through Analytics.with. The map-based variants copy React Native
 * ReadableMap entries into Segment Properties and delegate to track or screen, which strip entries
 * with null values before sending. identify turns the current user's name, creation time, email
 * and device language into traits sent under the user's id, and reset clears that identity.
 */
package app.core;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.syriro.MainApplication;
import com.nortefen.fishfriender.model.DAOs.CurrentUserDAO;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import app.util.StringUtils;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class SegmentAnalytics {

    public static void initialize() {
        // Run once before any other method here, since they all go through Analytics.with.
        Analytics analytics = new Analytics.Builder(MainApplication.getAppContext(), "YOUR_SEGMENT_WRITE_KEY").trackApplicationLifecycleEvents().build();
        Analytics.setSingletonInstance(analytics);
    }

    public static void track(Context context, String eventName, Properties properties) {
        // Null values are removed from the caller's own Properties object, so the passed map is
        // changed; a null argument is passed on as null.
        if (properties != null) {
            Iterator<Map.Entry<String, Object>> iterator = properties.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (entry.getValue() == null) {
                    iterator.remove();
                }
            }
        }

        Analytics.with(context).track(eventName, properties);
    }

    public static void trackFromMap(Context context, String eventName, ReadableMap data) {
        Properties properties = new Properties();
        if (data != null) {
            ReadableMapKeySetIterator iterator = data.keySetIterator();
            // Each key from the iterator is looked up in the converted HashMap; entries with null
            // values are dropped later by track.
            HashMap<String, Object> map = data.toHashMap();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                properties.putValue(key, map.get(key));
            }
        }
        SegmentAnalytics.track(context, eventName, properties);
    }

    public static void screen(Context context, String eventName, Properties properties) {
        if (properties != null) {
            Iterator<Map.Entry<String, Object>> iterator = properties.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (entry.getValue() == null) {
                    iterator.remove();
                }
            }
        }

        Analytics.with(context).screen(eventName, properties);
    }

    public static void screenFromMap(Context context, String eventName, ReadableMap data) {
        Properties properties = new Properties();
        if (data != null) {
            ReadableMapKeySetIterator iterator = data.keySetIterator();
            HashMap<String, Object> map = data.toHashMap();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                properties.putValue(key, map.get(key));
            }
        }

        // Entries with null values copied above are removed by screen before sending.
        SegmentAnalytics.screen(context, eventName, properties);
    }

    public static void identify(Context context, CurrentUserDAO currentUser) {
        Realm realm = DaoQueries.openRealm();

        Traits traits = new Traits()
                .putFirstName(currentUser.getFirstName())
                .putLastName(currentUser.getLastName());
        realm.close();
        // The creation time is added only when set, as GMT text from Date.toGMTString.
        if (currentUser.getCreatedAt() != null) {
            traits.putCreatedAt(currentUser.getCreatedAt().toGMTString());
        }
        // A missing or empty email is left out of the traits rather than sent blank.
        if(StringUtils.isNotEmpty(currentUser.getEmail())) {
            traits.putEmail(currentUser.getEmail());
        }
        // Only the language code of the default locale, such as "en", is sent, not the region.
        String preferredLocale = Locale.getDefault().getLanguage();
        if(StringUtils.isNotEmpty(preferredLocale)) {
            traits.put("preferred_locale", preferredLocale);
        }

        // The user's id becomes the Segment user id that the traits are attached to.
        Analytics.with(context).identify(currentUser.getId(), traits, null);
    }

    public static void reset(Context context) {
        // Clears the stored user id and traits, so events sent afterward are no longer tied to
        // that user.
        Analytics.with(context).reset();
    }
}
