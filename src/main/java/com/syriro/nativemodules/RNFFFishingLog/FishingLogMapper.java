/*
 * Converts a stored catch or fishing session into a React Native map, reading each field straight
 * off the DAO getters. catchToMap and sessionToMap are the only entry points, and both lean on the
 * private helpers below. putNumber and putSeconds write a number or an explicit null. measure,
 * place and position return null when their input is incomplete, so the parent key holds a null
 * map. existingMedia, productArticle and customProduct build one map per nested object, which the
 * callers collect into arrays in the DAO's own order.
 */
package com.syriro.nativemodules.RNFFFishingLog;

import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.CustomProductDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionPointDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionSegmentDAO;
import com.nortefen.fishfriender.model.DAOs.MediaDAO;
import com.nortefen.fishfriender.model.DAOs.PlaceDAO;
import com.nortefen.fishfriender.model.DAOs.ProductFullDAO;

import app.util.ReactGsonConverter;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turns a stored catch or session into the map that saveCatch / saveFishingSession take, so that
 * JS can show it and send it back edited: the same keys, dates in seconds, size and weight as
 * {unit: "SI", value}, places as {latitude, longitude, altitude, accuracy, verticalAccuracy}, and
 * stored media as {existingMedia: media}. Media, products and custom products use the keys the
 * server sends (and the save methods accept). Unknown values are null. Reads the objects, so their
 * Realm must still be open.
 */
class FishingLogMapper {

    /**
     * Each value is written under a fixed key. Nullable numbers go through putNumber, so a missing
     * number still appears as an explicit null key rather than being left out.
     */
    static WritableNativeMap catchToMap(CatchDAO catchDAO) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("creationDeviceId", catchDAO.getPrimaryKeyStr());
        map.putString("serverId", catchDAO.getServerId());
        map.putBoolean("isDraft", catchDAO.isDraft());
        map.putString("fishingSessionId", catchDAO.getFishingSessionId());
        map.putString("catchPrivacyLevel", catchDAO.getCatchPrivacyLevel());
        map.putString("placePrivacyLevel", catchDAO.getPlacePrivacyLevel());
        putNumber(map, "waterLevel", catchDAO.getWaterLevel());
        putNumber(map, "waterOpacity", catchDAO.getWaterOpacity());
        map.putString("observations", catchDAO.getObservations());
        map.putInt("quantity", catchDAO.getQuantity());
        putNumber(map, "fightingTime", catchDAO.getFightingTime());
        map.putString("timezone", catchDAO.getTimezone());
        // getReleased is a nullable Boolean, and putBoolean takes a primitive. Passing null would
        // throw on unboxing, so the null case is written with putNull instead.
        if (catchDAO.getReleased() != null) {
            map.putBoolean("released", catchDAO.getReleased());
        } else {
            map.putNull("released");
        }
        putNumber(map, "releasedCount", catchDAO.getReleasedCount());
        // The individual measurements are handed to the Gson-based converter and stored as an
        // array as it returns them.
        map.putArray("individualMeasurements", ReactGsonConverter.toWritableArray(catchDAO.getIndividualMeasurements()));
        map.putString("speciesId", catchDAO.getSpeciesId());
        map.putString("speciesCustomName", catchDAO.getSpeciesCustomName());
        map.putString("catchMethodId", catchDAO.getCatchMethodId());
        map.putString("catchMethodCustomName", catchDAO.getCatchMethodCustomName());
        map.putString("fishingType", catchDAO.getFishingType());
        map.putBoolean("weightIsAverage", catchDAO.isWeightIsAverage());
        map.putString("fishTagNumber", catchDAO.getFishTagNumber());
        putSeconds(map, "date", catchDAO.getDate());
        // measure returns null for a missing value, so size and weight are either null or {unit:
        // "SI", value}.
        map.putMap("size", measure(catchDAO.getSize()));
        map.putMap("weight", measure(catchDAO.getWeight()));
        // The place recorded by the device and the catch's chosen place are mapped separately.
        // Either one is null when it lacks latitude or longitude.
        map.putMap("creationLocation", place(catchDAO.getPlaceFromDevice()));
        map.putMap("location", place(catchDAO.getPlace()));

        // Both tacklebox arrays are always put, and stay empty when the DAO list is null, so JS
        // always finds productArticles and customProducts.
        WritableNativeMap tacklebox = new WritableNativeMap();
        WritableNativeArray productArticles = new WritableNativeArray();
        if (catchDAO.getProductArticles() != null) {
            for (ProductFullDAO productArticle : catchDAO.getProductArticles()) {
                productArticles.pushMap(productArticle(productArticle));
            }
        }
        tacklebox.putArray("productArticles", productArticles);
        WritableNativeArray customProducts = new WritableNativeArray();
        if (catchDAO.getCustomProducts() != null) {
            for (CustomProductDAO customProduct : catchDAO.getCustomProducts()) {
                customProducts.pushMap(customProduct(customProduct));
            }
        }
        tacklebox.putArray("customProducts", customProducts);
        map.putMap("fullTacklebox", tacklebox);

        WritableNativeArray pictures = new WritableNativeArray();
        // Pictures keep the order that getMediasSorted returns, and each one is wrapped by
        // existingMedia.
        for (MediaDAO media : catchDAO.getMediasSorted()) {
            pictures.pushMap(existingMedia(media));
        }
        map.putArray("pictures", pictures);
        // A catch without a video gets an explicit null map under "video".
        map.putMap("video", catchDAO.getVideo() != null ? existingMedia(catchDAO.getVideo()) : null);
        return map;
    }

    /**
     * startPosition and endPosition come from the first and last points of the session's segments
     * in time order; a lone point is the start or the end, whichever of the two dates it is nearer.
     */
    static WritableNativeMap sessionToMap(FishingSessionDAO sessionDAO) {
        WritableNativeMap map = new WritableNativeMap();
        // Sessions send their key as primaryKeyStr, whereas catches send theirs as
        // creationDeviceId.
        map.putString("primaryKeyStr", sessionDAO.getPrimaryKeyStr());
        map.putString("serverId", sessionDAO.getServerId());
        putSeconds(map, "startDate", sessionDAO.getStartDate());
        putSeconds(map, "endDate", sessionDAO.getEndDate());
        map.putString("timezone", sessionDAO.getTimezone());
        // The stored title is sent under the key "name".
        map.putString("name", sessionDAO.getTitle());
        map.putString("observations", sessionDAO.getObservations());
        map.putString("catchMethodId", sessionDAO.getCatchMethodId());
        map.putString("catchMethodCustomName", sessionDAO.getCatchMethodCustomName());
        putNumber(map, "totalDistance", sessionDAO.getTotalDistance());
        putNumber(map, "totalDuration", sessionDAO.getTotalDuration());

        // Points are concatenated segment by segment, each segment's points in their sorted order.
        // The first element is therefore the earliest point of the first segment, and the last
        // element is the latest point of the last segment.
        List<FishingSessionPointDAO> points = new ArrayList<>();
        for (FishingSessionSegmentDAO segment : sessionDAO.getSegmentsSorted()) {
            points.addAll(segment.getPointsSorted());
        }
        FishingSessionPointDAO start = null;
        FishingSessionPointDAO end = null;
        // With two or more points the ends of the list are used and the session dates are not
        // consulted.
        if (points.size() > 1) {
            start = points.get(0);
            end = points.get(points.size() - 1);
        } else if (points.size() == 1) {
            FishingSessionPointDAO point = points.get(0);
            Date startDate = sessionDAO.getStartDate();
            Date endDate = sessionDAO.getEndDate();
            // If the point's timestamp or either session date is missing, the point counts as the
            // start. A tie also goes to the start. Example: with start at 1000 ms, end at 5000 ms
            // and the point at 3000 ms, both distances are 2000, so it is the start; at 3001 ms it
            // becomes the end.
            boolean nearerStart = startDate == null || point.getTimestamp() == null || endDate == null
                    || Math.abs(point.getTimestamp() - startDate.getTime()) <= Math.abs(point.getTimestamp() - endDate.getTime());
            if (nearerStart) {
                start = point;
            } else {
                end = point;
            }
        }
        // position(null) returns null. A session with no points therefore gets two null positions,
        // and a single point leaves the other side null.
        map.putMap("startPosition", position(start));
        map.putMap("endPosition", position(end));
        return map;
    }

    /**
     * Any Number is widened to double, so integer values such as durations also reach JS as
     * numbers. Null becomes a null entry rather than a missing key.
     */
    private static void putNumber(WritableNativeMap map, String key, Number value) {
        if (value != null) {
            map.putDouble(key, value.doubleValue());
        } else {
            map.putNull(key);
        }
    }

    /** Epoch seconds, fraction kept, so that saveCatch gets the same millisecond back. */
    private static void putSeconds(WritableNativeMap map, String key, Date date) {
        // Dividing by 1000.0 keeps the milliseconds. For example, 1700000000123 ms becomes
        // 1700000000.123 s, whereas integer division would drop the 123.
        putNumber(map, key, date != null ? date.getTime() / 1000.0 : null);
    }

    /**
     * Values are sent as stored, always labelled "SI". A null value gives a null map rather than a
     * map with a null value.
     */
    private static WritableNativeMap measure(Double value) {
        if (value == null) {
            return null;
        }
        WritableNativeMap map = new WritableNativeMap();
        map.putString("unit", "SI");
        map.putDouble("value", value);
        return map;
    }

    /**
     * Latitude and longitude are both required, or the whole place is null. Altitude and the two
     * accuracies are optional, and each one falls back to null on its own. Horizontal accuracy
     * goes out under the key "accuracy".
     */
    private static WritableNativeMap place(PlaceDAO place) {
        if (place == null || place.getLatitude() == null || place.getLongitude() == null) {
            return null;
        }
        WritableNativeMap map = new WritableNativeMap();
        map.putDouble("latitude", place.getLatitude());
        map.putDouble("longitude", place.getLongitude());
        putNumber(map, "altitude", place.getAltitude());
        putNumber(map, "accuracy", place.getHorizontalAccuracy());
        putNumber(map, "verticalAccuracy", place.getVerticalAccuracy());
        return map;
    }

    /**
     * A session point keeps only latitude and longitude, and it needs both to be mapped at all.
     */
    private static WritableNativeMap position(FishingSessionPointDAO point) {
        if (point == null || point.getLatitude() == null || point.getLongitude() == null) {
            return null;
        }
        WritableNativeMap map = new WritableNativeMap();
        map.putDouble("latitude", point.getLatitude());
        map.putDouble("longitude", point.getLongitude());
        return map;
    }

    /**
     * The local key goes out as creationDeviceId and the server id as "id". The media fields are
     * nested one level down, under "existingMedia".
     */
    private static WritableNativeMap existingMedia(MediaDAO media) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("creationDeviceId", media.getPrimaryKeyStr());
        map.putString("id", media.getServerId());
        map.putString("type", media.getType());
        // order is written with putInt, unlike the nullable numbers, which go through putNumber.
        map.putInt("order", media.getOrder());
        map.putString("url", media.getUrl());
        map.putString("url_100", media.getUrl100());
        map.putString("url_300", media.getUrl300());
        map.putString("url_600", media.getUrl600());
        // A file not yet uploaded is given as a file: URI, as the activity log does.
        map.putString("localUri", StringUtils.hasText(media.getLocalImagePath()) ? "file:" + media.getLocalImagePath() : null);
        WritableNativeMap wrapper = new WritableNativeMap();
        wrapper.putMap("existingMedia", map);
        return wrapper;
    }

    /**
     * Copies the article, model, product, category and brand identifiers and names, plus the image
     * URLs, one key each.
     */
    private static WritableNativeMap productArticle(ProductFullDAO product) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("productArticleId", product.getProductArticleId());
        map.putString("productModelId", product.getProductModelId());
        map.putString("productId", product.getProductId());
        map.putString("productArticleName", product.getProductArticleName());
        map.putString("productModelName", product.getProductModelName());
        map.putString("productName", product.getProductName());
        map.putString("categoryId", product.getCategoryId());
        map.putString("categoryName", product.getCategoryName());
        map.putString("categoryIconUrl", product.getCategoryIconUrl());
        map.putString("brandId", product.getBrandId());
        map.putString("brandName", product.getBrandName());
        map.putString("url", product.getUrl());
        map.putString("url_300", product.getUrl_300());
        map.putString("url_600", product.getUrl_600());
        // The supplier data is converted only when its stored string has text. Otherwise the key
        // is null and the converter is never called.
        map.putMap("productArticleSupplierData", StringUtils.hasText(product.getProductArticleSupplierDataString())
                ? ReactGsonConverter.toWritableMap(product.getProductArticleSupplierData()) : null);
        return map;
    }

    /**
     * The local key is sent as creationDeviceId and the server id as "id". The category id is read
     * from getProductCategoryId.
     */
    private static WritableNativeMap customProduct(CustomProductDAO product) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("creationDeviceId", product.getPrimaryKeyStr());
        map.putString("id", product.getServerId());
        map.putString("name", product.getName());
        map.putString("categoryId", product.getProductCategoryId());
        map.putString("categoryName", product.getCategoryName());
        map.putString("categoryIconUrl", product.getCategoryIconUrl());
        map.putString("customBrandName", product.getCustomBrandName());
        map.putString("observations", product.getObservations());
        map.putString("brandId", product.getBrandId());
        map.putString("brandName", product.getBrandName());
        map.putString("url", product.getUrl());
        map.putString("url_300", product.getUrl_300());
        map.putString("url_600", product.getUrl_600());
        return map;
    }
}
