/*
 * Records data migration version 2 in private SharedPreferences under a fixed key; getInstance
 * returns one lazily created instance, and saveVersion writes the value asynchronously through
 * apply().
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.syriro.MainApplication;

public class DataMigrationService {
    private static int version = 2;
    private static String versionKey = "DataMigrationService_VERSION_KEY_5";

    private static DataMigrationService instance;

    private DataMigrationService() {
    }

    public static DataMigrationService getInstance() {
        if(instance == null) {
            instance = new DataMigrationService();
        }
        return instance;
    }

    public void saveVersion() {
        Context context = MainApplication.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences("datamigrationserviceprefs",
                Context.MODE_PRIVATE);
        prefs.getInt(versionKey, 0);

        // save version
        prefs.edit().putInt(versionKey, version).apply();
    }
}
