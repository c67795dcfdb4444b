/*
 * Builds one Retrofit instance and one ApiInterface proxy on first use and keeps both in static
 * fields for the rest of the process. Every request passes through a single OkHttp interceptor
 * that adds auth, Accept, Accept-Language and, when a token is stored, a session cookie, then logs
 * the call time and logs the user out on a 401. Gson is extended to decode JSON objects into
 * org.json JSONObject values, and Retrofit requires the base URL, whether the default or the
 * api.baseUrl property, to end with a slash.
 */
package com.nortefen.fishfriender.api;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import app.core.SessionManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.util.Locale;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Header value for HTTP Basic auth: the fixed user:password pair base64-encoded with NO_WRAP
     * so no newline ends up inside the header.
     */
    public static final String BASIC = "Basic " + Base64.encodeToString("YOUR_API_USER:YOUR_API_PASSWORD".getBytes(), Base64.NO_WRAP);

    private static final String LOG_TAG = "ApiClient";
    private static Retrofit retrofit = null;
    private static ApiInterface apiInterface;

    /**
     * Creates the proxy lazily from getClient(), so the first call also builds the whole HTTP
     * stack; later calls return the same proxy.
     */
    public static ApiInterface getApiService() {
        if (apiInterface == null) {
            apiInterface = getClient().create(ApiInterface.class);
        }
        return apiInterface;
    }

    public static Retrofit getClient() {
        if (retrofit == null) {

            // Added as an application interceptor, so it runs once per call above OkHttp's
            // redirect handling, and the timing and 401 check see the final response after any
            // redirects.
            Interceptor loggingInterceptor = chain -> {
                Request.Builder requestBuilder = chain.request().newBuilder()

                        // Adds Basic Auth header
                        .addHeader("Authorization", BASIC)
                        .addHeader("Accept", "application/json");

                // Adds Accept-Language header from the device locale
                requestBuilder.addHeader("Accept-Language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());

                // Adds session cookie if connected
                String connectSid = SessionManager.getInstance().getAccessToken();
                // The header is sent as connect.sid=<token> and is left off entirely when no token
                // is stored.
                if (connectSid != null)
                    requestBuilder.addHeader("Cookie", "connect.sid=" + connectSid);

                Request request = requestBuilder.build();

                long t1 = System.nanoTime();
                Log.d(LOG_TAG, String.format("Sending request %s on %s", request.url(), chain.connection()));

                Response response = chain.proceed(request);
                long t2 = System.nanoTime();

                // Elapsed nanoseconds become milliseconds with one decimal, e.g. 12,345,678 ns
                // logs as 12.3ms, and the status code goes on the next line.
                Log.d(LOG_TAG, String.format("Received response for %s in %.1fms%n%d", response.request().url(), (t2 - t1) / 1e6d, response.code()));

                // Login expiration management
                if (response.code() == 401 && SessionManager.getInstance().isLoggedIn())
                    SessionManager.getInstance().logout();

                // The response reaches the caller even after a 401; logout is only attempted while
                // isLoggedIn() reports true.
                return response;
            };

            OkHttpClient httpClient = new OkHttpClient()
                    .newBuilder()
                    .followRedirects(true)
                    .followSslRedirects(true)

                    // define interceptor
                    .addInterceptor(loggingInterceptor)
                    .build();

            Gson gson = new GsonBuilder()

                    // Deserializes JSON objects into org.json JSONObject instances
                    .registerTypeAdapter(JSONObject.class, (JsonDeserializer<JSONObject>) (json, typeOfT, context) -> {
                        // If the org.json parser rejects the text, the error is logged and the
                        // field receives null instead of the call failing.
                        try {
                            return new JSONObject(json.getAsJsonObject().toString());
                        } catch (JSONException e) {
                            Log.e(LOG_TAG, e.toString());
                        }

                        return null;
                    })

                    .create();

            // The "api.baseUrl" setting points the client at another server (runs and tests use
            // the backend stand-in on this machine).
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.baseUrl", "https://www.app.example/api/"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(httpClient)
                    .build();

        }
        return retrofit;
    }

}
