/*
 * Checks that catch-change notices posted on the default EventBus reach JavaScript through the
 * RNFFPubSub module as one RNFFPubSub_catch_did_change event per distinct catch key, and that none
 * arrive once the module is invalidated.
 */
package com.syriro.nativemodules.RNFFPubSub;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReadableMap;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import host.Bridge;

@RunWith(RobolectricTestRunner.class)
public class RNFFPubSubTest {
    @Test
    public void catchUpdatesReachJsOncePerDistinctId() {
        Bridge bridge = new Bridge(RuntimeEnvironment.getApplication(), null);
        try {
            EventBus.getDefault().post(new CatchUpdate("a"));
            // "b" is repeated inside the set but yields one event, so "a", "b" and "c" make three
            // in all.
            EventBus.getDefault().post(new CatchIdSet(Arrays.asList("b", "c", "b")));

            Set<String> ids = new TreeSet<>();
            for (Object[] event : bridge.events) {
                assertEquals("RNFFPubSub_catch_did_change", event[0]);
                ids.add(((ReadableMap) event[1]).getString("catchPrimaryKey"));
            }
            assertEquals(3, bridge.events.size());
            assertEquals(new TreeSet<>(Arrays.asList("a", "b", "c")), ids);
        } finally {
            // Invalidating in finally stops the module's delivery even when an assertion fails,
            // keeping later posts on the shared default bus away from it.
            bridge.modules.get("RNFFPubSub").invalidate();
        }
        EventBus.getDefault().post(new CatchUpdate("d"));
        // After invalidation "d" adds nothing, so the count stays at 3.
        assertEquals(3, bridge.events.size());
    }
}
