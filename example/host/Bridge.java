/*
 * Runs the app's bridge modules outside React Native, in Robolectric, and reports what each call
 * did. The constructor builds one ReactApplicationContext, records every emitted event, creates
 * the modules from the Application's packages and runs pending main-looper work. call finds the
 * method by reflection, fills its parameters from JSON, invokes it and then settle pumps the main
 * looper until the Outcome holds a result. Events are guarded by locking the events list and each
 * Outcome by locking itself, because background threads may reach both. json turns any result or
 * event payload into printable text.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Plays React Native's part for the host example and the tests: gets the modules from the
 * packages that the Application hands over, converts JSON arguments as the bridge does (objects to
 * ReadableMap, arrays to ReadableArray), calls a @ReactMethod and runs the main looper until its
 * Promise settles. Events emitted to JS are kept and handed to a listener. As in an app, the
 * modules start (the main looper runs) before the first call, and a resumed Activity is current.
 */
public class Bridge {
    /** What a call gave: resolved with a value, rejected with a code and message, or returned. */
    public static class Outcome implements Promise {
        /**
         * settle polls only this flag; once it is true the other fields keep the one result that
         * the first resolve or reject wrote.
         */
        public boolean settled;
        public boolean resolved;
        public Object value;
        public String code;
        public String message;
        /**
         * Set only by reject(Throwable); there code stays null and message is the throwable's
         * toString.
         */
        public Throwable error;

        @Override
        public synchronized void resolve(Object value) {
            settle(true, value, null, null, null);
        }

        @Override
        public synchronized void reject(String code, String message) {
            settle(false, null, code, message, null);
        }

        @Override
        public synchronized void reject(Throwable throwable) {
            // For an IOException with message "refused" the message is "java.io.IOException:
            // refused", so toString prints "reject java.io.IOException: refused" with no code.
            settle(false, null, null, String.valueOf(throwable), throwable);
        }

        /**
         * The three public settling methods are synchronized, so this runs under the Outcome's
         * lock, the same lock Bridge.settle takes to read settled; a second resolve or reject
         * throws instead of replacing the first result.
         */
        private void settle(boolean resolved, Object value, String code, String message, Throwable error) {
            if (settled) {
                throw new IllegalStateException("Promise settled twice");
            }
            this.settled = true;
            this.resolved = resolved;
            this.value = value;
            this.code = code;
            this.message = message;
            this.error = error;
        }

        @Override
        public String toString() {
            if (!settled) return "pending";
            if (resolved) return "resolve " + json(value);
            return "reject " + (code != null ? code + " " : "") + message;
        }
    }

    public final ReactApplicationContext context;
    /**
     * Keyed by each module's getName(); a later module with a name already present replaces the
     * earlier one but keeps its place in iteration order.
     */
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    /**
     * Each entry is {name, data}; the emitter and eventNames synchronize on this list, and other
     * readers of the public field need to as well.
     */
    public final List<Object[]> events = new ArrayList<>();
    /**
     * Bounds how long settle pumps the main looper; no method of this class changes it.
     */
    private long timeoutMillis = 60_000;

    public Bridge(Application application, BiConsumer<String, Object> eventListener) {
        context = new ReactApplicationContext(application);
        // Installed before any module is created, so events sent while modules are built or
        // started are recorded too.
        context.setEventEmitter((name, data) -> {
            synchronized (events) {
                events.add(new Object[] {name, data});
            }
            // Runs after the event is stored and outside the lock.
            if (eventListener != null) {
                eventListener.accept(name, data);
            }
        });
        // The cast requires the Application to implement ReactApplication.
        for (ReactPackage reactPackage : ((ReactApplication) application).getReactNativeHost().getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
        }
        // setup() takes the Activity up to resumed, so modules that ask the context for the
        // current activity get one.
        context.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Names of the events emitted so far, in order. */
    public List<String> eventNames() {
        List<String> names = new ArrayList<>();
        synchronized (events) {
            for (Object[] event : events) names.add((String) event[0]);
        }
        return names;
    }

    /**
     * Calls module.method with the JSON array's values as arguments (a Promise is added where the
     * method takes one). "getConstants" answers the module's constants.
     */
    public Outcome call(String moduleName, String methodName, String jsonArguments) throws Exception {
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No module " + moduleName + " in " + modules.keySet());
        }
        // A null or empty argument string counts as no arguments.
        JSONArray arguments = new JSONArray(jsonArguments == null || jsonArguments.isEmpty() ? "[]" : jsonArguments);
        Outcome outcome = new Outcome();
        Method method = find(module, methodName);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        // A separate index, next, walks the JSON values because Promise parameters take none; for
        // a method (ReadableMap, Promise) and [{"a":1}], parameter 0 gets the map and parameter 1
        // gets outcome.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                values[i] = outcome;
            } else {
                // org.json's isNull is true both for JSON null and for an index past the end, so
                // missing trailing arguments arrive as null.
                values[i] = convert(arguments.isNull(next) ? null : arguments.get(next), types[i]);
                next++;
            }
        }
        try {
            Object returned = method.invoke(module, values);
            boolean takesPromise = false;
            // Methods without a Promise, getConstants among them, settle here with their return
            // value; a void method resolves with null.
            for (Class<?> type : types) takesPromise |= type == Promise.class;
            if (!takesPromise) {
                outcome.resolve(returned);
            }
        } catch (InvocationTargetException e) {
            // Exceptions thrown inside the invoked method arrive wrapped; the cause becomes a
            // rejection with no code.
            outcome.reject(e.getCause());
        }
        // Returns at once when the call has already settled.
        settle(outcome);
        return outcome;
    }

    /** Runs the main looper until the outcome settles (background work posts back to it). */
    public void settle(Outcome outcome) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Runs callbacks that other threads have posted, so a Promise resolved through such a
            // callback settles here.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (outcome) {
                if (outcome.settled) return;
            }
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("The call did not settle in " + timeoutMillis + " ms");
            }
            Thread.sleep(10);
        }
    }

    private static Method find(NativeModule module, String methodName) throws NoSuchMethodException {
        // getConstants carries no @ReactMethod, so it is matched by name alone and must be public
        // with no parameters.
        if (methodName.equals("getConstants")) {
            return module.getClass().getMethod("getConstants");
        }
        // getMethods lists public methods only, inherited ones included; the first annotated one
        // with the name wins, so overloads are not told apart.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                return method;
            }
        }
        throw new NoSuchMethodException(module.getName() + "." + methodName);
    }

    private static Object convert(Object value, Class<?> type) throws JSONException {
        if (value == null) return null;
        if (type == ReadableMap.class) return Arguments.makeNativeMap(toJava((JSONObject) value));
        if (type == ReadableArray.class) return Arguments.makeNativeArray(toJava((JSONArray) value));
        // Numbers are narrowed: 2.7 passed to an int parameter arrives as 2.
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        if (type == boolean.class || type == Boolean.class) return value;
        // Any JSON value is accepted, so 5 becomes "5".
        if (type == String.class) return String.valueOf(value);
        throw new IllegalArgumentException("Cannot pass JSON to a " + type.getName());
    }

    private static Map<String, Object> toJava(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toJavaValue(object.get(key)));
        }
        return map;
    }

    private static List<Object> toJava(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(toJavaValue(array.get(i)));
        return list;
    }

    private static Object toJavaValue(Object value) throws JSONException {
        // JSONObject.NULL marks JSON null inside objects and arrays; nested objects and arrays
        // recurse.
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) return toJava((JSONObject) value);
        if (value instanceof JSONArray) return toJava((JSONArray) value);
        return value;
    }

    /** A value as JSON text, bridge maps and arrays included. */
    public static String json(Object value) {
        // Bridge maps and arrays become a HashMap and an ArrayList first so that JSONObject.wrap
        // can convert them.
        if (value instanceof ReadableMap) value = ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) value = ((ReadableArray) value).toArrayList();
        Object wrapped = JSONObject.wrap(value);
        // wrap passes a String through as is, so strings are quoted here; a null from wrap prints
        // as null.
        String text = wrapped == null ? "null" : wrapped instanceof String ? JSONObject.quote((String) wrapped) : wrapped.toString();
        // org.json escapes every '/', which JSON allows but does not need.
        return text.replace("\\/", "/");
    }
}
