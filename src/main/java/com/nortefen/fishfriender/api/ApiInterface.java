package com.nortefen.fishfriender.api;

import com.google.gson.JsonObject;
import com.nortefen.fishfriender.api.sync.SyncResponseDTO;
import com.nortefen.fishfriender.model.DAOs.CurrentUserDAO;
import com.nortefen.fishfriender.model.DAOs.CustomProductDAO;
import com.nortefen.fishfriender.model.DAOs.DailyTidesDAO;
import com.nortefen.fishfriender.model.DAOs.DailyWeatherDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionDAO;
import com.nortefen.fishfriender.model.DAOs.MediaDAO;
import com.nortefen.fishfriender.model.DAOs.PlaceDAO;
import com.nortefen.fishfriender.model.DAOs.weather.WeatherDataDAO;
import com.nortefen.fishfriender.model.DTOs.CloudinaryVideoSignedUploadURLResponseDTO;
import com.nortefen.fishfriender.model.DTOs.FishCatchRequestDTO;
import com.nortefen.fishfriender.model.DTOs.FishCatchResponseDTO;
import com.nortefen.fishfriender.model.DTOs.FishingSessionRequestDTO;
import com.nortefen.fishfriender.model.DTOs.PutPlaceWeatherRequestDTO;

import h.a0;
import h.e0;
import h.g0;

import io.realm.c0;

import java.util.List;

import k.a0.a_2;
import k.a0.b_2;
import k.a0.c_2;
import k.a0.e_2;
import k.a0.f_2;
import k.a0.l_2;
import k.a0.o;
import k.a0.p;
import k.a0.q;
import k.a0.s;
import k.a0.t;
import k.d_2;

/**
 * Endpoints used through ApiClient.getApiService(). Paths carry no leading slash. Each {name}
 * placeholder must match the string given in the parameter's annotation, not the Java parameter
 * name.
 */
public interface ApiInterface {

    @f_2("sync/v2")
    d_2<SyncResponseDTO> getSync(@t("since") long sinceTime);

    @f_2("sync/fishingSessions")
    d_2<c0<FishingSessionDAO>> getSyncFishingSessions(@t("since") long sinceTime);

    @f_2("users/me")
    d_2<CurrentUserDAO> getUserMe();

    /**
     * Renaming "assoId" on only one side, in the path or in the parameter, breaks the match
     * between them.
     */
    @b_2("users/organizations/{assoId}")
    d_2<g0> deleteAssoUserOrganization(@s("assoId") String assoId);

    @b_2("friendships/{id}")
    d_2<g0> deleteFriendship(@s("id") String friendshipId);

    @b_2("fishCatches/{id}")
    d_2<g0> deleteFishCatch(@s("id") String fishCatchId);

    @b_2("fishingSessions/{id}")
    d_2<g0> deleteFishingSession(@s("id") String fishingSessionId);

    @o("fishingSessions")
    d_2<FishingSessionDAO> postFishingSession(@a_2 FishingSessionRequestDTO body);

    @p("fishingSessions/{id}")
    d_2<FishingSessionDAO> putFishingSession(@s("id") String id, @a_2 FishingSessionRequestDTO body);

    @o("fishCatches")
    d_2<FishCatchResponseDTO> postFishCatch(@a_2 FishCatchRequestDTO body);

    @p("fishCatches/{id}")
    d_2<FishCatchResponseDTO> putFishCatch(@s("id") String id, @a_2 FishCatchRequestDTO body);

    /**
     * The five parts are separate parameters, so callers pass them in this declared order.
     */
    @l_2
    @o("fishCatches/{fishCatchId}/images")
    d_2<List<MediaDAO>> postFishCatchImage(
            @s("fishCatchId") String fishCatchId,
            @q("creationDeviceId") e0 creationDeviceId,
            @q("mediaOrder") e0 mediaOrder,
            @q("context") e0 context,
            @q a0.c_2 file, @q("name") e0 name
    );

    @e_2
    @p("fishCatches/{fishCatchId}/images/{mediaId}")
    d_2<g0> putFishCatchImage(@s("fishCatchId") String fishCatchId, @s("mediaId") String mediaId, @c_2("order") int order);

    @b_2("fishCatches/{fishCatchId}/images/{mediaId}")
    d_2<g0> deleteFishCatchImage(@s("fishCatchId") String fishCatchId, @s("mediaId") String mediaId);

    @p("fishCatches/{fishCatchId}/place")
    d_2<g0> putFishCatchPlaceAndWeather(@s("fishCatchId") String fishCatchId, @a_2 PutPlaceWeatherRequestDTO body);

    @f_2("cloudinary/videoSignedUploadURL")
    d_2<CloudinaryVideoSignedUploadURLResponseDTO> getCloudinaryVideoSignedUploadURL(@t("fishCatchId") String fishCatchId, @t("mediaUniqueId") String mediaUniqueId);

    /**
     * The body is a raw JsonObject, so no DTO type checks its shape.
     */
    @o("fishCatches/{fishCatchId}/videos")
    d_2<MediaDAO> postFishCatchVideo(
            @s("fishCatchId") String fishCatchId, @a_2 JsonObject body
    );

    /**
     * The Java parameter is called mediaId but it binds the "videoId" placeholder.
     */
    @b_2("fishCatches/{fishCatchId}/videos/{videoId}")
    d_2<g0> deleteFishCatchVideo(@s("fishCatchId") String fishCatchId, @s("videoId") String mediaId);

    /**
     * subscriptionId is sent under the name "productId".
     */
    @e_2
    @o("premium/android/acknowledge")
    d_2<g0> acknowledgePurchase(@c_2("packageName") String packageName, @c_2("productId") String subscriptionId, @c_2("purchaseToken") String purchaseToken);

    @e_2
    @o("friendships")
    d_2<g0> addFriendships(@c_2("toUserId") String toUserId);

    @e_2
    @o("users/me/tacklebox/productArticles")
    d_2<g0> postProductArticleInTackleBox(@c_2("productArticleId") String productArticleId);

    @b_2("users/me/tacklebox/productArticles/{productArticleId}")
    d_2<g0> deleteProductArticleFromTackleBox(@s("productArticleId") String productArticleId);

    @o("users/me/privacySettings")
    d_2<g0> postPrivacySettings(@a_2 JsonObject body);

    @f_2("geoCoding/{query}")
    d_2<PlaceDAO> getGeocoding(@s("query") String query);

    @l_2
    @o("users/me/profilePicture")
    d_2<g0> postUserProfilePic(@q a0.c_2 file, @q("name") e0 name);

    @l_2
    @o("users/me/coverPicture")
    d_2<g0> postUserProfileCover(@q a0.c_2 file, @q("name") e0 name);

    /**
     * Latitude and longitude are boxed Doubles, so callers can pass null.
     */
    @f_2("tides/{lat}/{lng}/{start}")
    d_2<DailyTidesDAO> getTides(@s("lat") Double latitude, @s("lng") Double longitude, @s("start") long time);

    /**
     * Same template as getWeather; only the fixed daily flag differs, and it decides the response
     * type. Swapping the two parses one shape into the other.
     */
    @f_2("weather/{lat}/{lng}/{timestamp}?daily=true")
    d_2<DailyWeatherDAO> getDailyWeather(@s("lat") Double latitude, @s("lng") Double longitude, @s("timestamp") long time);

    @f_2("weather/{lat}/{lng}/{timestamp}?daily=false")
    d_2<WeatherDataDAO> getWeather(@s("lat") Double latitude, @s("lng") Double longitude, @s("timestamp") long time);

    @f_2("customProducts/{id}")
    d_2<CustomProductDAO> getCustomProduct(@s("id") String id);

    /**
     * postCustomProduct and putCustomProduct take the same fields in the same order, and put also
     * takes the id. Keep the two in step when adding a field.
     */
    @l_2
    @o("users/me/tacklebox/customProducts")
    d_2<CustomProductDAO> postCustomProduct(
            @q("creationDeviceId") e0 creationDeviceId,
            @q("brandId") e0 brandId,
            @q("customBrandName") e0 customBrandName,
            @q("observations") e0 observations,
            @q("name") e0 name,
            @q("productCategoryId") e0 productCategoryId,
            @q a0.c_2 file
    );

    @l_2
    @p("users/me/tacklebox/customProducts/{id}")
    d_2<CustomProductDAO> putCustomProduct(
            @s("id") String id,
            @q("creationDeviceId") e0 creationDeviceId,
            @q("brandId") e0 brandId,
            @q("customBrandName") e0 customBrandName,
            @q("observations") e0 observations,
            @q("name") e0 name,
            @q("productCategoryId") e0 productCategoryId,
            @q a0.c_2 file
    );

    @b_2("users/me/tacklebox/customProducts/{id}")
    d_2<g0> deleteCustomProduct(@s("id") String id);

    @b_2("users/me/tacklebox/combos/{id}")
    d_2<g0> deleteTackleboxCombo(@s("id") String tackleBoxComboId);

}
