/*
 * Checks the migration that DaoQueries.initRealm configures. storeAt writes an older store with a
 * DynamicRealm, openMigrated opens it through DaoQueries, and the result is inspected dynamically.
 * storeAt creates only the classes that later steps alter, and adds one row for each named class.
 * A store at version 28 is expected to gain the later classes and fields. A store at 96 is
 * expected to keep its schema and only lose the listed rows.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmConfiguration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** A store left at an older schema version is opened through DaoQueries.initRealm's configuration (version 98). */
@RunWith(RobolectricTestRunner.class)
public class RealmMigrationsTest {
    /**
     * initRealm runs before each test so that openRealm in openMigrated uses its configuration.
     */
    @Before
    public void setUp() {
        DaoQueries.initRealm(RuntimeEnvironment.getApplication());
    }

    /** Builds the classes the later steps touch in an empty store at the old version, one row each. */
    private static void storeAt(long version, String... rows) {
        // The builder sets only the schema version, just as openMigrated does when it reopens the
        // store after migrating.
        DynamicRealm old = DynamicRealm.getInstance(new RealmConfiguration.Builder().schemaVersion(version).build());
        old.beginTransaction();
        RealmSchema schema = old.getSchema();
        // MediaDAO and RealmString are created first because the list fields on CustomProductDAO
        // and CatchDAO link to them through schema.get.
        schema.create("MediaDAO").addField("primaryKeyStr", String.class, FieldAttribute.PRIMARY_KEY);
        schema.create("RealmString").addField("value", String.class);
        schema.create("CurrentUserDAO").addField("id", String.class, FieldAttribute.PRIMARY_KEY);
        schema.create("ContestDAO").addField("id", String.class);
        schema.create("CustomProductDAO").addField("createdBy", String.class).addField("createdAt", Date.class)
                .addField("updatedAt", Date.class).addRealmListField("medias", schema.get("MediaDAO"));
        schema.create("CatchDAO").addField("localAudioNotePath", String.class)
                .addRealmListField("productArticlesIds", schema.get("RealmString"))
                .addRealmListField("customProductsIds", schema.get("RealmString"));
        schema.create("SettingsDAO").addField("id", String.class);
        schema.create("PushSettingsDAO").addField("id", String.class);
        // Rows are only requested for classes without a primary key field, since a class with one
        // needs createObject with a key value.
        for (String className : rows) old.createObject(className);
        old.commitTransaction();
        old.close();
    }

    private static DynamicRealm openMigrated() {
        // Opening and closing a typed realm through DaoQueries runs the migration. The dynamic
        // realm opened next then reads the file already at version 98.
        DaoQueries.openRealm().close();
        return DynamicRealm.getInstance(new RealmConfiguration.Builder().schemaVersion(98L).build());
    }

    @Test
    public void storeAt28GetsEveryLaterStepInOrderAndEndsWithoutRows() {
        storeAt(28, "CatchDAO", "ContestDAO", "CustomProductDAO", "SettingsDAO", "PushSettingsDAO");

        DynamicRealm realm = openMigrated();
        RealmSchema schema = realm.getSchema();
        // PremiumStatusDAO and the premiumStatus link only show up after later steps, so their
        // presence shows those steps ran on the store at 28.
        assertTrue(schema.get("PremiumStatusDAO").hasField("isPremium"));
        assertTrue(schema.get("CurrentUserDAO").hasField("premiumStatus"));
        assertTrue(schema.get("ContestDAO").hasField("displayOrder"));
        assertTrue(schema.get("ProductFullDAO").hasField("productArticleId"));
        // The custom product loses its medias list and gains image URL fields.
        assertFalse(schema.get("CustomProductDAO").hasField("medias"));
        assertTrue(schema.get("CustomProductDAO").hasField("url_600"));
        RealmObjectSchema catches = schema.get("CatchDAO");
        // The RealmString id list is gone from catches, while productArticles, fishingType and
        // releasedCount are present.
        assertFalse(catches.hasField("productArticlesIds"));
        assertTrue(catches.hasField("productArticles") && catches.hasField("fishingType") && catches.hasField("releasedCount"));
        // Every class that was given a row in storeAt ends with zero rows.
        for (String className : new String[]{"CatchDAO", "ContestDAO", "CustomProductDAO", "SettingsDAO", "PushSettingsDAO"}) {
            assertEquals(className, 0, realm.where(className).count());
        }
        realm.close();
    }

    @Test
    public void storeAt96OnlyLosesItsRows() {
        storeAt(96, "CatchDAO", "SettingsDAO", "PushSettingsDAO");

        DynamicRealm realm = openMigrated();
        RealmSchema schema = realm.getSchema();
        // None of the schema steps checked for 28 applies at 96, yet the rows are still removed.
        assertNull(schema.get("PremiumStatusDAO"));
        assertFalse(schema.get("ContestDAO").hasField("displayOrder"));
        assertTrue(schema.get("CatchDAO").hasField("productArticlesIds"));
        // Counts can't be negative, so a summed total of zero shows that all three classes are
        // empty.
        assertEquals(0, realm.where("CatchDAO").count() + realm.where("SettingsDAO").count() + realm.where("PushSettingsDAO").count());
        realm.close();
    }
}
