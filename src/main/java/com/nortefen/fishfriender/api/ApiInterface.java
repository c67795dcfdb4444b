/*
 * Declares the backend's REST endpoints as Retrofit calls, resolved against the base URL set in
 * ApiClient and obtained through ApiClient.getApiService(), so every call carries that client's
 * auth, language and cookie headers. Each method returns an unstarted Call that the caller runs
 * with execute() or enqueue(). Methods returning ResponseBody leave the reply unparsed, and the
 * others are decoded by the shared Gson into DAO or DTO types.
 */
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

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.realm.RealmList;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

public interface ApiInterface {

    /**
     * Sends sinceTime as the since query parameter, e.g. sync/v2?since=0, and decodes the combined
     * reply into SyncResponseDTO.
     */
    @GET("sync/v2")
    Call<SyncResponseDTO> getSync(@Query("since") long sinceTime);

    /**
     * Same since parameter, but the reply must be a JSON array, read straight into a RealmList of
     * sessions.
     */
    @GET("sync/fishingSessions")
    Call<RealmList<FishingSessionDAO>> getSyncFishingSessions(@Query("since") long sinceTime);

    @GET("users/me")
    Call<CurrentUserDAO> getUserMe();

    /**
     * Path values are URL-encoded by Retrofit, and a null value makes the call fail when it is
     * built rather than producing an empty segment.
     */
    @DELETE("users/organizations/{assoId}")
    Call<ResponseBody> deleteAssoUserOrganization(@Path("assoId") String assoId);

    @DELETE("friendships/{id}")
    Call<ResponseBody> deleteFriendship(@Path("id") String friendshipId);

    @DELETE("fishCatches/{id}")
    Call<ResponseBody> deleteFishCatch(@Path("id") String fishCatchId);

    @DELETE("fishingSessions/{id}")
    Call<ResponseBody> deleteFishingSession(@Path("id") String fishingSessionId);

    @POST("fishingSessions")
    Call<FishingSessionDAO> postFishingSession(@Body FishingSessionRequestDTO body);

    @PUT("fishingSessions/{id}")
    Call<FishingSessionDAO> putFishingSession(@Path("id") String id, @Body FishingSessionRequestDTO body);

    @POST("fishCatches")
    Call<FishCatchResponseDTO> postFishCatch(@Body FishCatchRequestDTO body);

    @PUT("fishCatches/{id}")
    Call<FishCatchResponseDTO> putFishCatch(@Path("id") String id, @Body FishCatchRequestDTO body);

    /**
     * Text fields go as separate RequestBody parts named by their annotations; the file part has
     * no name here, so the MultipartBody.Part passed in must carry its own form-data name.
     */
    @Multipart
    @POST("fishCatches/{fishCatchId}/images")
    Call<List<MediaDAO>> postFishCatchImage(
            @Path("fishCatchId") String fishCatchId,
            @Part("creationDeviceId") RequestBody creationDeviceId,
            @Part("mediaOrder") RequestBody mediaOrder,
            @Part("context") RequestBody context,
            @Part MultipartBody.Part file, @Part("name") RequestBody name
    );

    /**
     * The order goes as a url-encoded form field in the body, e.g. order=2.
     */
    @FormUrlEncoded
    @PUT("fishCatches/{fishCatchId}/images/{mediaId}")
    Call<ResponseBody> putFishCatchImage(@Path("fishCatchId") String fishCatchId, @Path("mediaId") String mediaId, @Field("order") int order);

    @DELETE("fishCatches/{fishCatchId}/images/{mediaId}")
    Call<ResponseBody> deleteFishCatchImage(@Path("fishCatchId") String fishCatchId, @Path("mediaId") String mediaId);

    @PUT("fishCatches/{fishCatchId}/place")
    Call<ResponseBody> putFishCatchPlaceAndWeather(@Path("fishCatchId") String fishCatchId, @Body PutPlaceWeatherRequestDTO body);

    @GET("cloudinary/videoSignedUploadURL")
    Call<CloudinaryVideoSignedUploadURLResponseDTO> getCloudinaryVideoSignedUploadURL(@Query("fishCatchId") String fishCatchId, @Query("mediaUniqueId") String mediaUniqueId);

    /**
     * The body is a raw Gson JsonObject, so the caller builds the JSON shape by hand and no
     * request DTO constrains it.
     */
    @POST("fishCatches/{fishCatchId}/videos")
    Call<MediaDAO> postFishCatchVideo(
            @Path("fishCatchId") String fishCatchId, @Body JsonObject body
    );

    @DELETE("fishCatches/{fishCatchId}/videos/{videoId}")
    Call<ResponseBody> deleteFishCatchVideo(@Path("fishCatchId") String fishCatchId, @Path("videoId") String mediaId);

    /**
     * The three arguments become the packageName, productId and purchaseToken form fields, with
     * productId taken from subscriptionId.
     */
    @FormUrlEncoded
    @POST("premium/android/acknowledge")
    Call<ResponseBody> acknowledgePurchase(@Field("packageName") String packageName, @Field("productId") String subscriptionId, @Field("purchaseToken") String purchaseToken);

    @FormUrlEncoded
    @POST("friendships")
    Call<ResponseBody> addFriendships(@Field("toUserId") String toUserId);

    @FormUrlEncoded
    @POST("users/me/tacklebox/productArticles")
    Call<ResponseBody> postProductArticleInTackleBox(@Field("productArticleId") String productArticleId);

    @DELETE("users/me/tacklebox/productArticles/{productArticleId}")
    Call<ResponseBody> deleteProductArticleFromTackleBox(@Path("productArticleId") String productArticleId);

    @POST("users/me/privacySettings")
    Call<ResponseBody> postPrivacySettings(@Body JsonObject body);

    /**
     * The whole query becomes one path segment with reserved characters URL-encoded, e.g. Lake
     * Geneva becomes Lake%20Geneva.
     */
    @GET("geoCoding/{query}")
    Call<PlaceDAO> getGeocoding(@Path("query") String query);

    @Multipart
    @POST("users/me/profilePicture")
    Call<ResponseBody> postUserProfilePic(@Part MultipartBody.Part file, @Part("name") RequestBody name);

    @Multipart
    @POST("users/me/coverPicture")
    Call<ResponseBody> postUserProfileCover(@Part MultipartBody.Part file, @Part("name") RequestBody name);

    /**
     * Coordinates are written with Double.toString, e.g. 43.5 and -1.25, while very small values
     * such as 0.0001 appear as 1.0E-4; a null coordinate fails the call when it is built.
     */
    @GET("tides/{lat}/{lng}/{start}")
    Call<DailyTidesDAO> getTides(@Path("lat") Double latitude, @Path("lng") Double longitude, @Path("start") long time);

    /**
     * Retrofit keeps the fixed daily=true query from the relative URL alongside the path values;
     * getWeather below differs only in daily=false and in decoding a single WeatherDataDAO.
     */
    @GET("weather/{lat}/{lng}/{timestamp}?daily=true")
    Call<DailyWeatherDAO> getDailyWeather(@Path("lat") Double latitude, @Path("lng") Double longitude, @Path("timestamp") long time);

    @GET("weather/{lat}/{lng}/{timestamp}?daily=false")
    Call<WeatherDataDAO> getWeather(@Path("lat") Double latitude, @Path("lng") Double longitude, @Path("timestamp") long time);

    @GET("customProducts/{id}")
    Call<CustomProductDAO> getCustomProduct(@Path("id") String id);

    /**
     * Retrofit skips any part whose value is null, so optional fields such as customBrandName or
     * the file can be left out by passing null.
     */
    @Multipart
    @POST("users/me/tacklebox/customProducts")
    Call<CustomProductDAO> postCustomProduct(
            @Part("creationDeviceId") RequestBody creationDeviceId,
            @Part("brandId") RequestBody brandId,
            @Part("customBrandName") RequestBody customBrandName,
            @Part("observations") RequestBody observations,
            @Part("name") RequestBody name,
            @Part("productCategoryId") RequestBody productCategoryId,
            @Part MultipartBody.Part file
    );

    /**
     * Same parts and null-skipping as postCustomProduct, with the product id in the path and PUT
     * as the method.
     */
    @Multipart
    @PUT("users/me/tacklebox/customProducts/{id}")
    Call<CustomProductDAO> putCustomProduct(
            @Path("id") String id,
            @Part("creationDeviceId") RequestBody creationDeviceId,
            @Part("brandId") RequestBody brandId,
            @Part("customBrandName") RequestBody customBrandName,
            @Part("observations") RequestBody observations,
            @Part("name") RequestBody name,
            @Part("productCategoryId") RequestBody productCategoryId,
            @Part MultipartBody.Part file
    );

    @DELETE("users/me/tacklebox/customProducts/{id}")
    Call<ResponseBody> deleteCustomProduct(@Path("id") String id);

    @DELETE("users/me/tacklebox/combos/{id}")
    Call<ResponseBody> deleteTackleboxCombo(@Path("id") String tackleBoxComboId);

}
