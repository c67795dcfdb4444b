/*
 * Starts the app under Robolectric and checks that it is a MainApplication instance. It also
 * checks that this instance is what getAppContext returns, reads the package version name, and
 * confirms that a Bridge built on it registers exactly these six modules.
 */
package com.syriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.ArrayList;

import host.Bridge;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsAndItsPackageHandsOverTheModules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(MainApplication.class, app.getClass());
        assertSame(app, MainApplication.getAppContext());
        assertEquals("1.0.0", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);

        Bridge bridge = new Bridge(app, null);
        // The key set is copied into a list, so the assertion also checks the order of
        // bridge.modules.
        assertEquals(Arrays.asList("RNFFFishingLog", "RNFFPubSub", "RNFFSyncService",
                "RNFFTensorFlowDetector", "RNFFUserManagementService", "RNFFUtilsService"), new ArrayList<>(bridge.modules.keySet()));
    }
}
