package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import app.hoststandins.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The host example's run inside Robolectric: starts the backend stand-in, registers the MediaStore
 * stand-in over the folder "host.pictures", boots the app from its manifest, lists the modules that
 * its package hands over and makes the calls given on the command line, printing each outcome and
 * each activity that a call started.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
    @Test
    public void run() throws Exception {
        List<String> calls = Arrays.asList(System.getProperty(HostExample.CALLS).split(HostExample.SEPARATOR, -1));
        System.out.println("backend " + Backend.get().getBaseUrl());
        File pictures = new File(System.getProperty("host.pictures", "target/host-pictures"));
        pictures.mkdirs();
        ContentProviderController.of(new MediaStoreStandIn(pictures)).create(MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        Bridge bridge = new Bridge(app,
                (name, data) -> System.out.println("event " + name + " " + Bridge.json(data)));
        System.out.println("modules " + bridge.modules.keySet());
        for (int i = 0; i + 1 < calls.size(); i += 3) {
            String arguments = i + 2 < calls.size() ? calls.get(i + 2) : "[]";
            Bridge.Outcome outcome = bridge.call(calls.get(i), calls.get(i + 1), arguments);
            System.out.println(calls.get(i) + "." + calls.get(i + 1) + " " + outcome);
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("activity " + started.getAction() + " " + started.getDataString());
            }
            // -Dhost.linger=ms keeps the main looper running after each call, so background work
            // that posts back to it (the sync and its video upload) can end before the next call.
            for (long end = System.currentTimeMillis() + Long.getLong("host.linger", 0); System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
