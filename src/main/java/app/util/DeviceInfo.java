/*
 * Fills a Gson JsonObject with details about the device and the app install, then returns it,
 * creating the object when the caller passes null. The hardware model and battery level come from
 * DeviceUtils through the application context. The device identifier is a random UUID kept in
 * private SharedPreferences, so it stays the same from call to call until app data is cleared. The
 * package version and installer lookups each run in their own try block, so a failure there only
 * leaves those keys out and the rest of the object is still returned.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.syriro.MainApplication;
import com.google.gson.JsonObject;

import java.util.UUID;

public class DeviceInfo {
    
    /**
     * Mutates and returns the same object it was given, so callers may ignore the return value
     * unless they passed null.
     */
    public static JsonObject addDeviceInfo(JsonObject data) {
        
        if(data == null)
            data = new JsonObject();
        

            data.addProperty("deviceType", "android");
            data.addProperty("deviceName", DeviceUtils.getDeviceProperty(MainApplication.getAppContext(), DeviceUtils.DeviceProperty.DEVICE_HARDWARE_MODEL));

            data.addProperty("deviceSystemVersion", Build.VERSION.RELEASE);

            
            data.addProperty("deviceIdentifier", getInstallationId());

            data.addProperty("deviceBatteryLevel", DeviceUtils.getBatteryLevel(MainApplication.getAppContext()));


            try {
                PackageInfo pInfo = MainApplication.getAppContext().getPackageManager()
                        .getPackageInfo(MainApplication.getAppContext().getPackageName(), 0);
                data.addProperty("appVersion", pInfo.versionName);
                // versionCode is an int, so it is added as a JSON number rather than a string.
                data.addProperty("appBuildNumber", pInfo.versionCode);
            } catch (Throwable e) {
                Log.e("CatchContextUtils", "Error while getting build number", e);
            }

            
            try {
                Context context = MainApplication.getAppContext();
                // A null installer name goes through CommonUtils.valueOrDefault with "_null_" as
                // the default.
                data.addProperty("installerPackageName", CommonUtils.valueOrDefault(context.getPackageManager()
                        .getInstallerPackageName(context.getPackageName()), "_null_"));
            } catch (Throwable e) {
                Log.e("CatchContextUtils", "Error while getting installerPackageName", e);
            }        
            

        return data;
    }
    
    
    
    @SuppressLint("ApplySharedPref")
    private static String getInstallationId() {
     SharedPreferences prefs = MainApplication.getAppContext().getSharedPreferences("INSTALLATION_UNIQUE_ID_KEY", Context.MODE_PRIVATE);
     String installationId = prefs.getString("uniqId", null);
     if (installationId == null) {
         // No ID stored yet for this installation: generate a random one and store it.
         SharedPreferences.Editor edits = prefs.edit();
         installationId = UUID.randomUUID().toString();
         edits.putString("uniqId", installationId);
         // commit writes synchronously, so the new ID is stored before it is returned; the lint
         // suppression on this method covers the use of commit instead of apply.
         edits.commit();
     }
     return installationId;
    }
    

}
