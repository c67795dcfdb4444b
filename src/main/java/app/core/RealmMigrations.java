/*
 * Builds the Realm migration that upgrades a stored database from whatever schema version it holds
 * to the current one. Each private step checks the old version against its own threshold and, only
 * when the database is older, creates classes, adds or removes fields and indexes, rewrites
 * existing rows, or deletes stored rows. migration() returns a RealmMigration whose migrate passes
 * one shared RealmSchema through every step in ascending version order. That order is required,
 * since later steps look up classes by name that earlier steps create, and some steps delete data
 * instead of converting it, ending with a step that empties every class.
 */
package app.core;

import android.util.Log;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

/**
 * Holds only static helpers; migration() is the single non-private member and the only way these
 * steps run.
 */
class RealmMigrations {

    /**
     * Version 29 step. The create must come before the schema.get on the next statement, because
     * the single-object link on CurrentUserDAO looks PremiumStatusDAO up by name. PremiumStatusDAO
     * has no primary key, so its rows are reached only through that link.
     */
    private static void addPremiumStatus(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 29: add premium status
        //------------------
        if (oldVersion < 29) {

            // New object
            schema.create("PremiumStatusDAO")
                    .addField("expiresDate", Date.class)
                    .addField("type", String.class)
                    .addField("isPremium", boolean.class)
                    .addField("isAutoRenew", boolean.class);

            // Add to current user
            schema.get("CurrentUserDAO").addRealmObjectField("premiumStatus", schema.get("PremiumStatusDAO"));

        }

    }

    /**
     * Version 3 step. The list element class is fetched by name, so this relies on the version 2
     * step (addCustomProductDAO) having run first in migrate.
     */
    private static void addTackleBoxCustomProducts(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 3: add tackle box custom products
        //------------------
        if (oldVersion < 3) {

            // modify tacklebox
            schema.get("TackleBoxDAO").addRealmListField("customProducts", schema.get("CustomProductDAO"));

        }

    }

    /**
     * Version 4 step. The list holds RealmString objects, not plain strings. The version 94 step
     * removes customProductsIds from CatchDAO again, so a database starting below 4 gains this
     * field here and loses it there.
     */
    private static void addCatchCustomProductsIds(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 4: add catch customProductsIds
        //------------------

        if (oldVersion < 4) {

            // custom product ids
            schema.get("CatchDAO").addRealmListField("customProductsIds",schema.get("RealmString"));

        }

    }

    /**
     * Version 5 step. Both classes use a string primary key and index the pair of fields naming
     * the target type and its id, plus updatedAt. CommentDAO gains one more field in the version 8
     * step, which therefore must run after this one.
     */
    private static void addCommentAndLike(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 5: add comment and like
        //------------------

        if (oldVersion < 5) {


            // Comment
            schema.create("CommentDAO")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("createdBy", String.class)
                    .addField("commentable", String.class, FieldAttribute.INDEXED)
                    .addField("commentableId", String.class, FieldAttribute.INDEXED)
                    .addField("comment", String.class)
                    .addField("createdAt", Date.class)
                    .addField("updatedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("commentatorFirstName", String.class)
                    .addField("commentatorLastName", String.class)
                    .addField("commentatorPicUrl", String.class);

            // Like
            schema.create("LikeDAO")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("createdBy", String.class)
                    .addField("likeable", String.class, FieldAttribute.INDEXED)
                    .addField("likeableId", String.class, FieldAttribute.INDEXED)
                    .addField("createdAt", Date.class)
                    .addField("updatedAt", Date.class, FieldAttribute.INDEXED)
                    .addField("creatorFirstName", String.class)
                    .addField("creatorLastName", String.class)
                    .addField("creatorPicUrl", String.class);

        }

    }

    /**
     * Version 6 step. DailyTidesHeightDAO is created first because DailyTidesDAO's heights list
     * looks it up by name in the same step.
     */
    private static void addDailyTides(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 6: add daily tides
        //------------------

        if (oldVersion < 6) {

            // heights
            schema.create("DailyTidesHeightDAO")
                    .addField("primaryKey", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("date", Date.class, FieldAttribute.INDEXED)
                    .addField("height", Double.class);

            // DailyTidesDAO
            schema.create("DailyTidesDAO")
                    .addField("primaryKey", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("serverId", String.class)
                    .addField("start", Date.class, FieldAttribute.INDEXED)
                    .addField("requestLat", Double.class)
                    .addField("requestLon", Double.class)
                    .addField("responseLat", Double.class)
                    .addField("responseLon", Double.class)
                    .addField("atlas", String.class)
                    .addField("copyright", String.class)
                    .addRealmListField("heights", schema.get("DailyTidesHeightDAO"));

        }

    }
    /**
     * Version 6 step, sharing its threshold with addDailyTides; both run for any database below 6.
     */
    private static void addDailyWeather(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 6: add daily weather
        //------------------

        if (oldVersion < 6) {

            // If RealmLong is already in the schema, the step returns at once, so the RealmLong,
            // hourly and daily weather creates below run only together and only when RealmLong is
            // absent.
            if (schema.get("RealmLong") != null) return;

            // RealmLong
            schema.create("RealmLong")
                    .addField("value", long.class);


            // hourly
            schema.create("DailyWeatherHourlyDAO")
                    .addField("primaryKey", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("timestampInSeconds", Double.class)
                    .addField("icon", String.class)
                    .addField("precipType", String.class)
                    .addField("precipIntensity", Double.class)
                    .addField("temperature", Double.class)
                    .addField("apparentTemperature", Double.class)
                    .addField("dewPoint", Double.class)
                    .addField("humidity", Double.class)
                    .addField("windSpeed", Double.class)
                    .addField("windBearing", Double.class)
                    .addField("visibility", Double.class)
                    .addField("cloudCover", Double.class)
                    .addField("pressure", Double.class);

            // DailyWeatherDAO
            schema.create("DailyWeatherDAO")
                    .addField("primaryKey", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("latitude", Double.class)
                    .addField("longitude", Double.class)
                    .addField("timezone", String.class)
                    .addField("offset", int.class)
                    .addRealmListField("hourly", schema.get("DailyWeatherHourlyDAO"))
                    .addRealmListField("sunrisesPersisted", schema.get("RealmLong"))
                    .addRealmListField("sunsetsPersisted", schema.get("RealmLong"));

        }

    }

    /**
     * Version 8 step. It extends CommentDAO, which exists only because the version 5 step ran
     * earlier in the same sequence.
     */
    private static void addMediaUrlVariants(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 8: add media url variants
        //------------------

        if (oldVersion < 8) {

            // media
            schema.get("MediaDAO")
                    .addField("url100", String.class)
                    .addField("url300", String.class)
                    .addField("url600", String.class);

            // comment
            schema.get("CommentDAO")
                    .addField("commentatorPicThumbnailUrl", String.class);

        }

    }

    private static void addGlobalSearchHistory(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 9: add GlobalSearchHistoryDAO
        //------------------

        if (oldVersion < 9) {

            // The search text itself is the primary key, so each distinct query is stored once;
            // updated is indexed, and it is the only other field.
            schema.create("GlobalSearchHistoryDAO")
                    .addField("query", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("updated", Date.class, FieldAttribute.INDEXED);

        }

    }

    /**
     * Version 10 step. It adds no field, only an index on speciesId, so speciesId must already be
     * present on CatchDAO.
     */
    private static void indexCatchSpeciesId(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 10: CatchDAO.speciesId
        //------------------

        if (oldVersion < 10) {

            // catch: speciesId stays, as the model and its queries still use it; it gets an index
            schema.get("CatchDAO").addIndex("speciesId");

        }

    }

    /**
     * Version 11 step. order is a non-nullable int, so existing media rows start at the int
     * default of 0.
     */
    private static void addMediaOrder(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 11:  Media.order
        //------------------

        if (oldVersion < 11) {

            // media
            schema.get("MediaDAO").addField("order", int.class);

        }

    }

    /**
     * Version 12 step. The field is added first, then every existing catch is rewritten, so the
     * transform can set a field that now exists.
     */
    private static void addCatchQuantity(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 12:  Catch.quantity
        //------------------

        if (oldVersion < 12) {

            // catch
            schema.get("CatchDAO").addField("quantity", int.class);

            // migrate data
            schema.get("CatchDAO").transform(new RealmObjectSchema.Function() {
                // Runs once per stored CatchDAO row.
                @Override
                public void apply(DynamicRealmObject obj) {
                    // Pre-existing catches count as one fish each instead of the 0 a new int field
                    // would hold; a catch saved before version 12 reads quantity 1 afterwards.
                    obj.set("quantity", 1);
                }
            });

        }

    }

    /**
     * Version 13 step. Adds a boolean and then writes false into every existing catch.
     */
    private static void addCatchWeightIsAverage(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 13:  add weight average
        //------------------

        if (oldVersion < 13) {

            // catch
            schema.get("CatchDAO").addField("weightIsAverage", boolean.class);

            // migrate data
            schema.get("CatchDAO").transform(new RealmObjectSchema.Function() {
                // Runs once per stored CatchDAO row.
                @Override
                public void apply(DynamicRealmObject obj) {
                    // Writes the same value a new boolean field starts with, so each old catch
                    // ends up with weightIsAverage explicitly false.
                    obj.set("weightIsAverage", false);
                }
            });

        }

    }

    /**
     * Version 14 step. The version 26 step adds bio to this class, so it must run after this one.
     */
    private static void addUserDAO(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 14:  add UserDAO
        //------------------

        if (oldVersion < 14) {

            // user
            schema.create("UserDAO")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("firstName", String.class)
                    .addField("lastName", String.class)
                    .addField("profilePicUrl", String.class);
        }

    }

    /**
     * Version 15 step. Adds fullName and fills it from the two name fields of every existing
     * friendship user in a single chained call.
     */
    private static void addFriendshipFullName(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 15:  add full name to friendship
        //------------------

        if (oldVersion < 15) {

            // friendship user
            schema.get("FriendshipUserDAO").addField("fullName", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        // Runs once per stored FriendshipUserDAO row.
                        @Override
                        public void apply(DynamicRealmObject realmObject) {
                            // A null first name becomes an empty string so the concatenation below
                            // never inserts the text null.
                            String firstName = realmObject.getString("firstName");
                            if (firstName == null) firstName = "";
                            // Same rule for the last name.
                            String lastName = realmObject.getString("lastName");
                            if (lastName == null) lastName = "";
                            // Joined with one space whatever the inputs: "Ann" and null give "Ann
                            // " with a trailing space, and two nulls give a single space.
                            String fullName = firstName + " " + lastName;
                            realmObject.setString("fullName", fullName);
                        }
                    });
        }

    }

    /**
     * Version 16 step. It deletes every stored row of five product-related classes and changes no
     * schema.
     */
    private static void deleteProductCaches(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 16: delete product data
        //------------------

        if (oldVersion < 16) {
            // One outer catch covers all five deletions. If any statement inside throws, the
            // classes after it keep their rows and the migration continues without an error.
            try {
                // Each transform visits every stored row of the class and deletes it; the inner
                // catch drops any failure for that single row and moves on to the next.
                schema.get("ProductSpecValueDAO")
                            .transform(new RealmObjectSchema.Function() {
                                @Override
                                public void apply(DynamicRealmObject realmObject) {
                                    try {
                                        // Deleting the row being visited from inside the transform
                                        // callback; the same pattern repeats for each class below.
                                        realmObject.deleteFromRealm();
                                    } catch (Exception e) {

                                    }
                                }
                            });

                schema.get("ProductArticleDAO")
                            .transform(new RealmObjectSchema.Function() {
                                @Override
                                public void apply(DynamicRealmObject realmObject) {
                                    try {
                                        realmObject.deleteFromRealm();
                                    } catch (Exception e) {

                                    }
                                }
                            });

                schema.get("ProductModelDAO")
                            .transform(new RealmObjectSchema.Function() {
                                @Override
                                public void apply(DynamicRealmObject realmObject) {
                                    try {
                                        realmObject.deleteFromRealm();
                                    } catch (Exception e) {

                                    }
                                }
                            });

                schema.get("ProductDAO")
                            .transform(new RealmObjectSchema.Function() {
                                @Override
                                public void apply(DynamicRealmObject realmObject) {
                                    try {
                                        realmObject.deleteFromRealm();
                                    } catch (Exception e) {

                                    }
                                }
                            });

                // Cleared last, so no record of an earlier product sync remains alongside the
                // emptied product classes.
                schema.get("LastProductSyncDAO")
                            .transform(new RealmObjectSchema.Function() {
                                @Override
                                public void apply(DynamicRealmObject realmObject) {
                                    try {
                                        realmObject.deleteFromRealm();
                                    } catch (Exception e) {

                                    }
                                }
                            });
            } catch (Exception ex) {

            }
        }

    }

    /**
     * Version 17 step. Creates the tackle box combo class only when it is not already in the
     * schema.
     */
    private static void addTackleBoxCombo(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 17: add tackle box combo
        //------------------

        if (oldVersion < 17) {

            // Returning early when the class exists means the create below is never reached twice
            // for the same class name.
            if (schema.get("TackleBoxComboDAO") != null) return;

            // The two id lists hold plain strings, unlike the RealmString objects used by
            // CatchDAO.customProductsIds in the version 4 step.
            schema.create("TackleBoxComboDAO")
                    .addField("primaryKeyStr", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("serverId", String.class, FieldAttribute.INDEXED)
                    .addField("localCreatedAt", Date.class)
                    .addField("localUpdatedAt", Date.class)
                    .addField("serverCreatedAt", Date.class)
                    .addField("serverUpdatedAt", Date.class)
                    .addField("name", String.class)
                    .addRealmListField("customProductsIds", String.class)
                    .addRealmListField("productArticlesIds", String.class);
        }

    }

    private static void addProductCategoryOrder(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 18: add product category order and icon
        //------------------

        if (oldVersion < 18) {

            // Version 18 step. order is a non-nullable int, so existing categories start at 0;
            // icon is a single link to a MediaDAO row and starts empty.
            schema.get("ProductCategoryDAO").addField("order", int.class)
                    .addRealmObjectField("icon", schema.get("MediaDAO"));
        }

    }


    private static void addCatchWaterFields(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 19: add catch waterlevel, opacity, fish tag number
        //------------------

        if (oldVersion < 19) {

            // Version 19 step. The boxed Integer type makes both water fields nullable, so
            // existing catches hold no value rather than 0.
            schema.get("CatchDAO").addField("waterLevel", Integer.class)
                    .addField("waterOpacity", Integer.class)
                    .addField("fishTagNumber", String.class);

        }

    }

    private static void addCustomProductDAO(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 2: add CustomProductDAO
        //------------------

        if (oldVersion < 2) {

            // Version 2 step and the first one migrate runs. CustomProductDAO must exist before
            // versions 3 and 94 refer to it; the version 94 step later removes medias, updatedAt,
            // createdAt and createdBy from it.
            schema.create("CustomProductDAO")
                    .addField("primaryKeyStr", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("serverId", String.class, FieldAttribute.INDEXED)
                    .addField("name", String.class)
                    .addField("brandId", String.class)
                    .addField("customBrandName", String.class)
                    .addField("observations", String.class)
                    .addField("productCategoryId", String.class)
                    .addField("createdBy", String.class)
                    .addField("createdAt", Date.class)
                    .addField("updatedAt", Date.class)
                    .addRealmListField("medias", schema.get("MediaDAO"));

        }

    }

    private static void addCatchContext(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 20: add context
        //------------------

        if (oldVersion < 20) {

            // Version 20 step. The context is kept as one raw JSON string field on catches.
            schema.get("CatchDAO").addField("contextJsonString", String.class);
            // Media gets the same field, so both classes store context in the same form.
            schema.get("MediaDAO").addField("contextJsonString", String.class);
        }

    }

    private static void addPlaceMockProvider(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 21: add mock provider to place
        //------------------

        if (oldVersion < 21) {

            // Version 21 step. A new non-nullable boolean, so every existing place reads false.
            schema.get("PlaceDAO").addField("isFromMockProvider", boolean.class);
        }

    }

    /**
     * Version 22 step. PushSettingsDAO is created before CurrentUserDAO links to it by name; the
     * version 97 step deletes all rows of this class again.
     */
    private static void addPushSettingsDAO(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 22: add push settings
        //------------------

        if (oldVersion < 22) {


            // settings
            schema.create("PushSettingsDAO")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("catchBecomesTopCatch", boolean.class)
                    .addField("friendsTookFish", String.class)
                    .addField("userId", String.class);

            // settings
            schema.get("CurrentUserDAO")
                    .addRealmObjectField("pushSettings", schema.get("PushSettingsDAO"));

        }

    }

    /**
     * Version 23 step. A catch holds at most one video, as a single link to MediaDAO rather than a
     * list.
     */
    private static void addCatchVideo(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 23: add video
        //------------------

        if (oldVersion < 23) {

            // catch
            schema.get("CatchDAO")
                    .addRealmObjectField("video", schema.get("MediaDAO"));

        }

    }

    /**
     * Version 24 step. Media metadata is stored as a raw JSON string.
     */
    private static void addMediaMetadata(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 24: add Media.metadata
        //------------------

        if (oldVersion < 24) {

            // media
            schema.get("MediaDAO")
                    .addField("metadataJsonString", String.class);

        }

    }


    /**
     * Version 25 step. Classes are created bottom-up, so every class reached through schema.get
     * already exists: the POI class before the meta class, meta before content, content before
     * tab, tab before settings, and style, rule, settings and zones before ContestDAO. Only
     * classes created with a primary key can be fetched by id; the others hang off their parent
     * link. ContestRegistrationDAO refers to its contest and user by string ids, not by links.
     */
    private static void addContestSchema(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 25: add Contest object
        //------------------

        if (oldVersion < 25) {

            // contest registration
            schema.create("ContestRegistrationDAO")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("contestId", String.class)
                    .addField("userId", String.class)
                    .addField("status", String.class);


            // contest style
            schema.create("ContestStyleDAO")
                    .addField("backgroundColor", String.class)
                    .addField("titleColor", String.class)
                    .addField("mapboxStyleId", String.class);


            // contest rule
            schema.create("ContestRuleDAO")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("contestableId", String.class)
                    .addField("contestable", String.class)
                    .addField("startDate", Date.class)
                    .addField("endDate", Date.class)
                    .addField("registrationOpenToEveryone", Boolean.class)
                    .addField("catchAutoValidated", Boolean.class)
                    .addRealmListField("allowedSpecies", String.class)
                    .addRealmListField("allowedTechniques", String.class);

            // settings tab content meta POIs
            schema.create("ContestSettingsTabContentMetaPoisDAO")
                    .addField("lat", double.class)
                    .addField("lng", double.class)
                    .addField("color", String.class)
                    .addField("title", String.class)
                    .addField("description", String.class);

            // settings tab content meta
            schema.create("ContestSettingsTabContentMetaDAO")
                    .addRealmListField("pois", schema.get("ContestSettingsTabContentMetaPoisDAO"));


            // settings tab content
            schema.create("ContestSettingsTabContentDAO")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("type", String.class)
                    .addRealmObjectField("meta", schema.get("ContestSettingsTabContentMetaDAO"));


            // settings tab
            schema.create("ContestSettingsTabDAO")
                    .addField("hideOnMobile", boolean.class)
                    .addField("hideOnAndroid", boolean.class)
                    .addField("openAtStartup", boolean.class)
                    .addField("shortTitle", String.class)
                    .addField("title", String.class)
                    .addField("seoName", String.class)
                    .addField("type", String.class)
                    .addField("url", String.class)
                    .addField("contentId", String.class)
                    .addRealmListField("contentIds", String.class)
                    .addRealmObjectField("content", schema.get("ContestSettingsTabContentDAO"));


            // settings
            schema.create("ContestSettingsDAO")
                    .addField("hideBadgeInApp", Boolean.class)
                    .addRealmListField("tabs", schema.get("ContestSettingsTabDAO"));

            // zone
            schema.create("ContestZonesDAO")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class);

            // Contest
            schema.create("ContestDAO")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class)
                    .addField("description", String.class)
                    .addField("shortDescription", String.class)
                    .addField("seoName", String.class)
                    .addField("textInscriptionCTA", String.class)
                    .addField("textNotRegistered", String.class)
                    .addField("textAlreadyRegistered", String.class)
                    .addField("registrationCustomUrl", String.class)
                    .addField("privacyPolicyUrl", String.class)
                    .addField("active", Boolean.class)
                    .addField("showFeed", Boolean.class)
                    .addRealmObjectField("style", schema.get("ContestStyleDAO"))
                    .addRealmObjectField("profilePicture", schema.get("MediaDAO"))
                    .addRealmObjectField("watermark", schema.get("MediaDAO"))
                    .addRealmObjectField("rule", schema.get("ContestRuleDAO"))
                    .addField("registrationStartDate", Date.class)
                    .addField("registrationEndDate", Date.class)
                    .addRealmObjectField("settings", schema.get("ContestSettingsDAO"))
                    .addRealmListField("zones", schema.get("ContestZonesDAO"));


        }

    }

    /**
     * Version 26 step. Adds bio to both the current user and the UserDAO class created at version
     * 14.
     */
    private static void addUserBio(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 26: add bio
        //------------------

        if (oldVersion < 26) {

            // current user
            schema.get("CurrentUserDAO")
                    .addField("bio", String.class);

            // user
            schema.get("UserDAO")
                    .addField("bio", String.class);

        }

    }

    /**
     * Version 27 step. Only the current user class gets the zip code field.
     */
    private static void addCurrentUserZipCode(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 27: add user.zipCode
        //------------------

        if (oldVersion < 27) {

            // current user
            schema.get("CurrentUserDAO")
                    .addField("zipCode", String.class);

        }

    }


    /**
     * Version 28 step. Catches point to their session through an indexed string id, not a Realm
     * link. Points are created before segments and segments before sessions, since each list looks
     * its element class up by name. A session keeps two separate lists, originalSegments and
     * segments, both of the segment class.
     */
    private static void addFishingSessionSchema(RealmSchema schema, long oldVersion) {

        //------------------
        // Version 28: add session
        //------------------

        if (oldVersion < 28) {


            // catch session id
            schema.get("CatchDAO")
                    .addField("fishingSessionId", String.class, FieldAttribute.INDEXED);

            // fishing session point
            schema.create("FishingSessionPointDAO")
                    .addField("latitude", Double.class)
                    .addField("longitude", Double.class)
                    .addField("altitude", Double.class)
                    .addField("horizontalAccuracy", Double.class)
                    .addField("verticalAccuracy", Double.class)
                    .addField("course", Double.class)
                    .addField("speed", Double.class)
                    .addField("timestamp", Double.class);

            // fishing session segment
            schema.create("FishingSessionSegmentDAO")
                    .addField("primaryKeyStr", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("serverId", String.class, FieldAttribute.INDEXED)
                    .addField("startDate", Date.class)
                    .addField("endDate", Date.class)
                    .addField("totalDistance", Double.class)
                    .addField("totalDuration", Double.class)
                    .addRealmListField("points", schema.get("FishingSessionPointDAO"))
                    .addField("startContextJsonString", String.class)
                    .addField("endContextJsonString", String.class);

            // fishing session
            schema.create("FishingSessionDAO")
                    .addField("primaryKeyStr", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("serverId", String.class, FieldAttribute.INDEXED)
                    .addField("serverCreatedAt", Date.class)
                    .addField("serverUpdatedAt", Date.class)
                    .addField("startDate", Date.class)
                    .addField("endDate", Date.class)
                    .addField("timezone", String.class)
                    .addRealmListField("originalSegments", schema.get("FishingSessionSegmentDAO"))
                    .addRealmListField("segments", schema.get("FishingSessionSegmentDAO"))
                    .addField("title", String.class)
                    .addField("observations", String.class)
                    .addField("catchMethodId", String.class)
                    .addField("catchMethodCustomName", String.class)
                    .addField("totalDistance", Double.class)
                    .addField("totalDuration", Double.class)
                    .addField("status", String.class)
                    .addField("placePrivacyLevel", String.class)
                    .addField("sessionPrivacyLevel", String.class)
                    .addField("waterLevel", Integer.class)
                    .addField("waterOpacity", Integer.class)
                    .addField("contextJsonString", String.class);


        }

    }


    /**
     * Version 93 step. It empties ContestDAO first and only then adds displayOrder.
     */
    private static void addContestDisplayOrder(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 93: delete contests and add displayorder for display
        //------------------

        if (oldVersion < 93) {

            // Every stored contest row is deleted, with per-row failures ignored.
            schema.get("ContestDAO")
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject realmObject) {
                            try {
                                realmObject.deleteFromRealm();
                            } catch (Exception e) {

                            }
                        }
                    });

            // A nullable Integer; because the deletion above runs first, no migrated contest row
            // carries it.
            schema.get("ContestDAO").addField("displayOrder", Integer.class);

        }

    }


    /**
     * Version 94 step. Deleting all catches before reshaping CatchDAO means the removed id fields
     * and the new link lists apply to an empty class, so no catch data needs converting.
     */
    private static void addProductFullDAO(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 94: delete all catches and add ProductFullDAO
        //------------------

        if (oldVersion < 94) {

            // delete all catches
            schema.get("CatchDAO")
                    .transform(new RealmObjectSchema.Function() {
                        // Runs once per stored catch and deletes it; per-row failures are ignored.
                        @Override
                        public void apply(DynamicRealmObject realmObject) {
                            try {
                                realmObject.deleteFromRealm();
                            } catch (Exception e) {

                            }

                        }
                    });

            // add new productFullDAO object
            schema.create("ProductFullDAO")
                    .addField("productArticleId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("productModelId", String.class)
                    .addField("productArticleName", String.class)
                    .addField("productModelName", String.class)
                    .addField("productId", String.class)
                    .addField("productName", String.class)
                    .addField("categoryId", String.class, FieldAttribute.INDEXED)
                    .addField("categoryName", String.class)
                    .addField("categoryIconUrl", String.class)
                    .addField("brandId", String.class, FieldAttribute.INDEXED)
                    .addField("brandName", String.class)
                    .addField("url", String.class)
                    .addField("url_300", String.class)
                    .addField("url_600", String.class)
                    .addField("productArticleSupplierDataString", String.class);

            // replace custom product fields
            schema.get("CustomProductDAO")
                    .removeField("medias")
                    .removeField("updatedAt")
                    .removeField("createdAt")
                    .removeField("createdBy")
                    .addField("brandName", String.class)
                    .addField("categoryName", String.class)
                    .addField("categoryIconUrl", String.class)
                    .addField("url", String.class)
                    .addField("url_300", String.class)
                    .addField("url_600", String.class);

            // replace catch product references
            schema.get("CatchDAO")
                    .removeField("localAudioNotePath")
                    .removeField("productArticlesIds")
                    .removeField("customProductsIds")
                    .addRealmListField("productArticles", schema.get("ProductFullDAO"))
                    .addRealmListField("customProducts", schema.get("CustomProductDAO"));

        }

    }


    /**
     * Version 95 step. A nullable string field on catches.
     */
    private static void addCatchFishingType(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 95: add fishing type to catch
        //------------------

        if (oldVersion < 95) {

            schema.get("CatchDAO").addField("fishingType", String.class);

        }

    }

    /**
     * Version 96 step. Adds two nullable fields to CatchDAO with two separate lookups.
     */
    private static void addCatchReleasedCount(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 96: add catch released count and catch individual measurement json
        //------------------

        if (oldVersion < 96) {

            // Stored as a nullable Double, so existing catches hold no value.
            schema.get("CatchDAO").addField("releasedCount", Double.class);
            // Per-fish measurements are kept as one JSON string.
            schema.get("CatchDAO").addField("individualMeasurementsJsonString", String.class);
        }

    }

    /**
     * Version 97 step. Deletes every settings and push settings row and leaves both class
     * definitions in place.
     */
    private static void clearSettingsCaches(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 97: clear settings and push settings caches
        //------------------

        if (oldVersion < 97) {

            // Each SettingsDAO row is deleted in turn; per-row failures are ignored.
            schema.get("SettingsDAO")
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject realmObject) {
                            try {
                                realmObject.deleteFromRealm();
                            } catch (Exception e) {

                            }
                        }
                    });

            // Same for PushSettingsDAO, the class created in the version 22 step.
            schema.get("PushSettingsDAO")
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject realmObject) {
                            try {
                                realmObject.deleteFromRealm();
                            } catch (Exception e) {

                            }
                        }
                    });

        }

    }


    /**
     * Version 98 step. Any database upgrading from below 98 ends with every class empty, while the
     * classes and fields shaped by the earlier steps stay.
     */
    private static void clearAllObjects(RealmSchema schema, long oldVersion) {


        //------------------
        // Version 98: Clear everything.
        //------------------

        if (oldVersion < 98) {

            // schema.getAll covers every class, including those the earlier steps just created or
            // reshaped, so this step must stay the last one called.
            for (RealmObjectSchema objectSchema : schema.getAll()) {
                // Deletes every row of this class; failures on single rows are ignored.
                objectSchema.transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject realmObject) {
                        try {
                            realmObject.deleteFromRealm();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }
    }


    // Migration applying every schema step in order
    static RealmMigration migration() {
        // The steps do not share any state other than the schema object, and each one checks
        // oldVersion itself. For a database at version 20, every guard up to oldVersion < 20 is
        // false, so the first step that does anything is addPlaceMockProvider (21), followed by 22
        // through 29 and 93 through 98.
        return new RealmMigration() {
            @Override
            public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

                // newVersion is only logged; no step uses it to choose what to run.
                Log.i("RealmMigrationService", "Executing migration from v" + oldVersion + " to v" + newVersion);

                // DynamicRealm exposes an editable schema
                RealmSchema schema = realm.getSchema();

                // Migrate to version 2: Add CustomProductDAO
                addCustomProductDAO(schema, oldVersion);
                // Needs CustomProductDAO from the call just above.
                addTackleBoxCustomProducts(schema, oldVersion);
                // Adds the field that addProductFullDAO later removes, so it must run before that
                // call.
                addCatchCustomProductsIds(schema, oldVersion);
                // Must precede addMediaUrlVariants, which adds a field to CommentDAO.
                addCommentAndLike(schema, oldVersion);
                // Versions 6 and 7 share these two calls; no step is guarded by version 7.
                addDailyTides(schema, oldVersion);
                // Skips all of its creates when RealmLong already exists.
                addDailyWeather(schema, oldVersion);
                // Runs after addCommentAndLike so CommentDAO is there.
                addMediaUrlVariants(schema, oldVersion);
                // Creates a standalone class with no dependencies on other steps.
                addGlobalSearchHistory(schema, oldVersion);
                // Only adds an index, so the field must already be on CatchDAO.
                indexCatchSpeciesId(schema, oldVersion);
                // Independent of its neighbours; it touches MediaDAO only.
                addMediaOrder(schema, oldVersion);
                // Rewrites existing catch rows; addProductFullDAO later deletes them anyway for
                // databases below 94.
                addCatchQuantity(schema, oldVersion);
                // Same pattern: add the field, then write its value into each existing catch.
                addCatchWeightIsAverage(schema, oldVersion);
                // Must precede addUserBio, which extends UserDAO.
                addUserDAO(schema, oldVersion);
                // Fills the new field from names already stored on each row.
                addFriendshipFullName(schema, oldVersion);
                // Swallows its own errors, so a failure here does not stop the later steps.
                deleteProductCaches(schema, oldVersion);
                // Guarded by an existence check as well as the version.
                addTackleBoxCombo(schema, oldVersion);
                // Links to MediaDAO, which must already be in the schema.
                addProductCategoryOrder(schema, oldVersion);
                // Three nullable fields on catches.
                addCatchWaterFields(schema, oldVersion);
                // Touches CatchDAO and MediaDAO only.
                addCatchContext(schema, oldVersion);
                // Touches PlaceDAO only.
                addPlaceMockProvider(schema, oldVersion);
                // Must precede clearSettingsCaches, which deletes PushSettingsDAO rows.
                addPushSettingsDAO(schema, oldVersion);
                // Single video link on each catch.
                addCatchVideo(schema, oldVersion);
                // Adds one JSON string field to media.
                addMediaMetadata(schema, oldVersion);
                // Must precede addContestDisplayOrder, which empties and extends ContestDAO.
                addContestSchema(schema, oldVersion);
                // Needs UserDAO from addUserDAO above.
                addUserBio(schema, oldVersion);
                // Touches CurrentUserDAO only.
                addCurrentUserZipCode(schema, oldVersion);
                // Creates its three classes in dependency order inside the step.
                addFishingSessionSchema(schema, oldVersion);

                // ----------------------------------------------------------------------------------------

                addPremiumStatus(schema, oldVersion);
                // Deletes contests before adding a field, so no conversion of contest data is
                // needed.
                addContestDisplayOrder(schema, oldVersion);
                // Removes fields added by the version 2 and 4 steps, so it must run after them.
                addProductFullDAO(schema, oldVersion);
                // Adds one nullable field to catches.
                addCatchFishingType(schema, oldVersion);
                // Adds two nullable fields to catches.
                addCatchReleasedCount(schema, oldVersion);

                // Clears rows only; both settings classes keep their definitions.
                clearSettingsCaches(schema, oldVersion);
                // Must stay last, since it empties every class, including rows written by any step
                // above.
                clearAllObjects(schema, oldVersion);


            }
        };
    }


}
