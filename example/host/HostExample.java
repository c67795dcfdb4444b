package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The host example: plays React Native's part. Boots the app under Robolectric and calls bridge
 * methods given as triples: Module method '[json arguments]' (several triples make several calls
 * in one run, state stays in memory). Prints the modules, each call's outcome and every event.
 */
public class HostExample {
    static final String CALLS = "host.calls";
    static final String SEPARATOR = "\u0000";

    public static void main(String[] args) {
        System.setProperty(CALLS, String.join(SEPARATOR, args));
        Result result = new JUnitCore().run(HostRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
