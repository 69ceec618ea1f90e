/*
 * Declares the app's calls to its main cloud API as a Retrofit service interface. Retrofit builds
 * the implementation at runtime and turns each annotated method into one HTTP request, and the
 * configured converter maps JSON bodies to and from the jsonstructure model classes. Most methods
 * take a token that goes out unchanged as the Authorization header. The three form-encoded token
 * calls and the two @Url reads instead take a full URL that replaces the base URL. Every method
 * but one returns an RxJava 1 Observable, so nothing is sent until something subscribes;
 * removeAppliance_rx2 returns an RxJava 2 Completable and needs that call adapter registered as
 * well.
 */
package com.talbeza.commonframework.https.retrofitinterface;

import com.talbeza.commonframework.dataModel.XMPPCredential;
import com.talbeza.commonframework.https.jsonstructure.ApplianceItem;
import com.talbeza.commonframework.https.jsonstructure.ApplianceList;
import com.talbeza.commonframework.https.jsonstructure.ApplianceProvisioningToken;
import com.talbeza.commonframework.https.jsonstructure.GECloudFormat;
import com.talbeza.commonframework.https.jsonstructure.ModelInformation;
import com.talbeza.commonframework.https.jsonstructure.PreferenceItem;
import com.talbeza.commonframework.https.jsonstructure.PrivacyPolicyPostData;
import com.talbeza.commonframework.https.jsonstructure.PushTokenRequest;
import com.talbeza.commonframework.https.jsonstructure.PushTokenResponse;
import com.talbeza.commonframework.https.jsonstructure.SimpleResponse;
import com.talbeza.commonframework.https.jsonstructure.UserLocalizedInformation;
import com.talbeza.commonframework.https.jsonstructure.UserPreferredLanguageInfo;
import com.talbeza.commonframework.https.jsonstructure.advantium.AdvantiumInfoModel;
import com.talbeza.commonframework.https.jsonstructure.advantium.AdvantiumRecipeData;
import com.talbeza.commonframework.https.jsonstructure.advantium.CookOptionsModel;
import com.talbeza.commonframework.https.jsonstructure.appliance.UuidInfo;
import com.talbeza.commonframework.https.jsonstructure.drs.DRSInformation;
import com.talbeza.commonframework.https.jsonstructure.event.EventData;
import com.talbeza.commonframework.https.jsonstructure.feedback.FeedbackStructures;
import com.talbeza.commonframework.https.jsonstructure.geolocation.PostLocationCoordinates;
import com.talbeza.commonframework.https.jsonstructure.geolocation.PostLocationStatus;
import com.talbeza.commonframework.https.jsonstructure.geolocation.PostUserLocationModeData;
import com.talbeza.commonframework.https.jsonstructure.geolocation.UserLocationInfo;
import com.talbeza.commonframework.https.jsonstructure.geolocation.UserLocationMode;
import com.talbeza.commonframework.https.jsonstructure.geolocationSchedule.AllGeolocationScheduleData;
import com.talbeza.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData;
import com.talbeza.commonframework.https.jsonstructure.geolocationSchedule.SleepScheduleTime;
import com.talbeza.commonframework.https.jsonstructure.laundry.WasherUsage;
import com.talbeza.commonframework.https.jsonstructure.nest.NestActivation;
import com.talbeza.commonframework.https.jsonstructure.nest.NestPostData;
import com.talbeza.commonframework.https.jsonstructure.nest.NestStructures;
import com.talbeza.commonframework.https.jsonstructure.nest.NestTextList;
import com.talbeza.commonframework.https.jsonstructure.nest.NestUserDataList;
import com.talbeza.commonframework.https.jsonstructure.notification.NotificationDataList;
import com.talbeza.commonframework.https.jsonstructure.notification.NotificationHistory;
import com.talbeza.commonframework.https.jsonstructure.oauth.MDTFormat;
import com.talbeza.commonframework.https.jsonstructure.oauth.Token;
import com.talbeza.commonframework.https.jsonstructure.scantocook.RecipeCapability.RecipeCapability;
import com.talbeza.commonframework.https.jsonstructure.scantocook.RecipeExecutionId;
import com.talbeza.commonframework.https.jsonstructure.scantocook.reciepexecutionpost.RecipeExecutionPost;
import com.talbeza.commonframework.https.jsonstructure.scantocook.recieppost.RecipePostData;
import com.talbeza.commonframework.https.jsonstructure.scantocook.recieppost.RecipeSearchPostData;
import com.talbeza.commonframework.https.jsonstructure.scantocook.recipeexecutionresult.RecipeExecutionResult;
import com.talbeza.commonframework.https.jsonstructure.scantocook.recipeinstructionresult.RecipeInstructionsResult;
import com.talbeza.commonframework.https.jsonstructure.scantocook.reciperesult.RecipeResult;
import com.talbeza.commonframework.https.jsonstructure.scantocook.recipesearch.RecipeSearch;
import com.talbeza.commonframework.https.jsonstructure.schedule.PreferenceList;
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleListData;
import com.talbeza.commonframework.https.jsonstructure.schedule.SchedulePostBodyData;
import com.talbeza.commonframework.https.jsonstructure.schedule.TimeZoneListData;
import com.talbeza.commonframework.https.jsonstructure.scheduleWac2019.ScheduleData;
import com.talbeza.commonframework.https.jsonstructure.videostream.VideoStreamStatus;
import com.talbeza.commonframework.https.jsonstructure.weather.WeatherForecastInfo;
import com.talbeza.commonframework.https.jsonstructure.weather.WeatherInfo;
import com.talbeza.commonframework.https.jsonstructure.websocket.WebSocketEndpoint;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Completable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Paths that start with '/' resolve from the host root of the Retrofit base URL and drop any path
 * the base URL has. Observable<Void> methods report only success or failure, because a Void body
 * is never parsed.
 */
public interface ApiServerInterface
{

    /**
     * Retrofit interface to delete schedule data from cloud.
     *
     * @param lToken   : Secure token for API server.
     * @param mMacID   : The macID of the Appliance.
     * @param lModeKey : The mode key of the appliance.
     * @param lIndex   : The position index of the mode.
     * @return An observable that indicates whether the DELETE operation is successful or not.
     */
    @DELETE("/v1/appliance/{mApplianceId}/mode/{mode}/{index}")
    Observable<Void> deleteNewScheduleData(@Header("Authorization") String lToken,
            @Path("mApplianceId") String mMacID,
            @Path("mode") String lModeKey,
            @Path("index") int lIndex);

    //------------
    // Appliance methods
    //------------

    /**
     * Retrofit interface to get Appliance List.
     *
     * @param lToken : Secure token for API server.
     * @return An observable that emit the list of appliance.
     */
    @GET("/v1/appliance")
    Observable<ApplianceList> getApplianceList(@Header("Authorization") String lToken);

    /**
     * Retrofit interface to get Appliance information json.
     *
     * @param lToken      : Secure token for API server.
     * @param applianceId : ApplianceID of the appliance to get info.
     * @return An observable that emit the appliance information json.
     */
    @GET("/v1/appliance/{applianceId}")
    Observable<ApplianceItem> getApplianceInfo(@Header("Authorization") String lToken,
            @Path("applianceId") String applianceId);

    /**
     * Retrofit interface to remove an Appliance from the cloud app server.
     *
     * @param lToken : Secure token for API server.
     * @param jid    :XMPP JID of the appliance
     * @return An observable that indicates whether the appliance is successfully removed.
     */
    @DELETE("/v1/appliance/{applianceId}")
    Observable<Void> removeAppliance(@Header("Authorization") String lToken,
            @Path("applianceId") String jid);

    /**
     * Retrofit interface to remove an Appliance from the cloud app server.
     *
     * @param lToken : Secure token for API server.
     * @param jid    :XMPP JID of the appliance
     * @return An observable that indicates whether the appliance is successfully removed.
     */
    @DELETE("/v1/appliance/{applianceId}")
    Completable removeAppliance_rx2(@Header("Authorization") String lToken,
            @Path("applianceId") String jid);

    /**
     * The caller passes the Content-Type value, and Retrofit uses a Content-Type header parameter
     * as the body's media type in place of the converter's. A value that does not parse as a media
     * type makes the request fail before it is sent. The body is a raw Gson JsonObject, so its
     * properties go out exactly as the caller built them.
     */
    @POST("/v1/provision")
    Observable<ApplianceProvisioningToken> requestApplianceProvisioningToken(
            @Header("Authorization") String lToken,
            @Header("Content-Type") String type,
            @Body JsonObject requestTokenProperties);

    // --------------------------
    // Scan to cook APIs
    // --------------------------
    @POST("/v1/appliance/{applianceId}/recipe/{recipeId}")
    Observable<RecipeExecutionId> postRecipeToMicrowave(@Header("Authorization") String lToken,
            @Path("applianceId") String jid,
            @Path("recipeId") String recipeId,
            @Body RecipePostData microwavePostBodyData);

    /**
     * Posts to a recipe execution by its id, on the same path that getRecipeExecutionResult reads
     * with GET. The Void result means only completion or an error reaches the subscriber.
     */
    @POST("/v1/recipe/execution/{executionId}")
    Observable<Void> postRecipeExecution(@Header("Authorization") String lToken,
            @Path("executionId") String executionId,
            @Body RecipeExecutionPost body);

    /**
     * Unlike the other recipe routes, this path uses the plural 'appliances' segment and names no
     * appliance, so the recipe id alone selects the instructions.
     */
    @GET("/v1/appliances/recipe/{recipeId}/instructions")
    Observable<RecipeInstructionsResult> getRecipeInstructionsResult(
            @Header("Authorization") String lToken,
            @Path("recipeId") String recipeId);

    /**
     * The jid argument fills the applianceId placeholder, as it does in the other appliance routes
     * here that take a parameter named jid.
     */
    @GET("/v1/appliance/{applianceId}/recipecapability")
    Observable<RecipeCapability> getRecipeCapability(@Header("Authorization") String lToken,
            @Path("applianceId") String jid);

    @GET("/v1/recipe/{recipeId}")
    Observable<RecipeResult> getRecipe(@Header("Authorization") String lToken,
            @Path("recipeId") String recipeId);

    /**
     * Search uses POST, so the criteria travel in the JSON body rather than as query parameters.
     */
    @POST("/v1/recipesearch")
    Observable<RecipeSearch> getRecipeSearchResult(@Header("Authorization") String lToken,
            @Body RecipeSearchPostData recipeKeyWordSearchPostData);

    @GET("/v1/recipe/execution/{executionId}")
    Observable<RecipeExecutionResult> getRecipeExecutionResult(
            @Header("Authorization") String lToken,
            @Path("executionId") String executionId);


    /**
     * The return type is Object, so the reply arrives in whatever untyped form the converter
     * produces (with Gson: maps, lists, strings and numbers), and callers must inspect it
     * themselves.
     */
    @POST("/v1/user/language")
    Observable<Object> PostUserPreferredLanguageInfo(@Header("Authorization") String lToken,
            @Body UserPreferredLanguageInfo languageInfo);

    /**
     * The model number is placed in the path and percent-encoded by Retrofit, so a value
     * containing '/' stays a single segment.
     */
    @GET("/v1/model/{model}")
    Observable<ModelInformation> getModelInformation(@Header("Authorization") String lToken,
            @Path("model") String mModelNumber);

    /**
     * In this GET and the weather, forecast, location and mode GETs below, the token is the only
     * input, so what comes back depends on it alone.
     */
    @GET("/v1/user")
    Observable<UserLocalizedInformation> getUserLocalizedInfo(@Header("Authorization") String lToken);


    @GET("/v1/weather")
    Observable<WeatherInfo> getWeatherInfo(@Header("Authorization") String lToken);


    @GET("/v1/weather/forecast")
    Observable<WeatherForecastInfo> getWeatherForecastInfo(@Header("Authorization") String lToken);

    @GET("/v1/location")
    Observable<UserLocationInfo> getUserLocationInfo(@Header("Authorization") String lToken);


    @GET("/v1/mode")
    Observable<UserLocationMode> getUserLocationMode(@Header("Authorization") String lToken);


    /**
     * The device id fills the mobileId placeholder, and the Content-Type the caller supplies
     * overrides the converter's media type for the JSON body.
     */
    @POST("/v1/location/{mobileId}")
    Observable<SimpleResponse> postLocationEnable(@Header("Authorization") String lToken,
            @Header("Content-Type") String type,
            @Path("mobileId") String deviceID,
            @Body PostLocationStatus locationStatus);


    @POST("/v1/user/location")
    Observable<SimpleResponse> postUserLocationCoordinates(@Header("Authorization") String lToken,
            @Header("Content-Type") String mContentType,
            @Body PostLocationCoordinates locationCoordinates);

    /**
     * Unlike the two location posts above, this call passes no Content-Type, so the converter's
     * default media type is used.
     */
    @POST("/v1/mode")
    Observable<SimpleResponse> postUserLocationMode(@Header("Authorization") String lToken,
            @Body PostUserLocationModeData userlocationMode);


    /**
     * MDTFormat is both the request and the response type: the body is serialized from one
     * instance and the reply is parsed into a new one.
     */
    @POST("/v1/mdt")
    Observable<MDTFormat> requestMobileDeviceToken(@Header("Authorization") String lToken,
            @Body MDTFormat mobileDeviceTokenVersion);


    /**
     * This path lacks a leading '/', so Retrofit resolves it against the base URL's own path
     * rather than the host root. It lands on the same place as the other routes only when the base
     * URL has no path beyond the root.
     */
    @GET("v1/mdt/credentials")
    Observable<XMPPCredential> getXmppCredential(@Header("Authorization") String lToken);


    /**
     * GECloudFormat is the shared wrapper that the DRS and Nest calls below also use. This call
     * reads the slotenabled entry under the appliance's public drs area.
     */
    @GET("/v1/appliance/{applianceId}/db/public/drs/slotenabled")
    Observable<GECloudFormat> getDRSStatus(@Header("Authorization") String lToken,
            @Path("applianceId") String jid);


    @FormUrlEncoded
    @POST
    Observable<Token> requestRefreshToken(@Url String url,
            @Field("code") String apiKey,
            @Field("client_id") String clientId,
            @Field("client_secret") String secret,
            @Field("redirect_uri") String redirectUrl,
            @Field("grant_type") String grantType);

    /**
     * Has the same form-encoded shape as requestRefreshToken, but sends 'refresh_token' in place
     * of 'code', again to the URL passed in.
     */
    @FormUrlEncoded
    @POST
    Observable<Token> requestAccessToken(@Url String url,
            @Field("client_id") String clientId,
            @Field("client_secret") String secret,
            @Field("redirect_uri") String redirectUrl,
            @Field("grant_type") String grantType,
            @Field("refresh_token") String refreshToken);


    /**
     * Sends the mdt value along with the client id and secret to the given URL, with neither
     * 'code' nor 'redirect_uri'.
     */
    @FormUrlEncoded
    @POST
    Observable<Token> requestGeToken(@Url String url,
            @Field("client_id") String clientId,
            @Field("client_secret") String secret,
            @Field("mdt") String mdt);

    /**
     * Issues DELETE on the same /v1/mdt path that requestMobileDeviceToken posts to.
     */
    @DELETE("/v1/mdt")
    Observable<Void> logout(@Header("Authorization") String lToken);


    @GET("/v1/appliance/{applianceId}/video")
    Observable<VideoStreamStatus> getVideoStreamStatus(@Header("Authorization") String lToken,
            @Path("applianceId") String jid);


    /**
     * The same event path is also declared as getWasherUsage; the method called decides whether
     * the reply is parsed as EventData or as WasherUsage.
     */
    @GET("/v1/appliance/{applianceId}/event/{event}")
    Observable<EventData> getEvent(@Header("Authorization") String lToken,
            @Path("applianceId") String jid,
            @Path("event") String event);


    /**
     * postNestUserFeature targets this same path but sends NestPostData and returns an untyped
     * Object, so the method chosen decides the JSON shape that is sent.
     */
    @POST("/v1/appliance/{macId}/db/public/nest/{name}")
    Observable<Void> postNestFeature(@Header("Authorization") String lToken,
            @Path("macId") String jid,
            @Path("name") String name,
            @Body GECloudFormat gecloudformat);


    /**
     * getNestFeatureList and getNestUserFeatureList request the same URL and differ only in the
     * model the reply is parsed into.
     */
    @GET("/v1/appliance/{macid}/db/public/nest")
    Observable<GECloudFormat> getNestFeatureList(@Header("Authorization") String lToken,
            @Path("macid") String jid);

    @GET("/v1/appliance/{macid}/db/public/nest")
    Observable<NestUserDataList> getNestUserFeatureList(@Header("Authorization") String lToken,
            @Path("macid") String jid);

    /**
     * The whole request URL comes from the argument, and no Authorization header is sent.
     */
    @GET
    Observable<NestTextList> getNestFeatureText(@Url String ur);

    @GET("/v1/db/public/neststructures")
    Observable<NestStructures> getNestStructures(@Header("Authorization") String lToken);

    @POST("/v1/appliance/{applianceId}/db/public/nest/{name}")
    Observable<Object> postNestUserFeature(@Header("Authorization") String lToken,
            @Path("applianceId") String jid,
            @Path("name") String name,
            @Body NestPostData postData);

    /**
     * Has the same path as AccountServerInterface.getNestActivationStatus, but here the reply is
     * parsed into NestActivation, and the host is whichever base URL this interface's Retrofit
     * instance was built with.
     */
    @GET("/v1/db/public/nest")
    Observable<NestActivation> getNestActivationStatus(@Header("Authorization") String lToken);

    /**
     * getReplenishmentLevel and postReplenishmentLevel read and write the same replenishlevels
     * entry, both through the GECloudFormat wrapper.
     */
    @GET("/v1/appliance/{applianceId}/db/public/drs/replenishlevels")
    Observable<GECloudFormat> getReplenishmentLevel(@Header("Authorization") String lToken,
            @Path("applianceId") String jid);


    @POST("/v1/appliance/{applianceId}/db/public/drs/replenishlevels")
    Observable<Void> postReplenishmentLevel(@Header("Authorization") String lToken,
            @Path("applianceId") String jid,
            @Body GECloudFormat gecloudformat);

    /**
     * Fetched from a full URL supplied by the caller, without an Authorization header.
     */
    @GET
    Observable<DRSInformation> getDRSSlotInformation(@Url String url);


    @POST("/v1/feedback")
    Observable<Void> postFeedback(@Header("Authorization") String lToken,
            @Body FeedbackStructures feedbackData);


    /**
     * The caller supplies Content-Type here too, and the reply is parsed as PushTokenResponse.
     */
    @POST("/v1/mdt/push")
    Observable<PushTokenResponse> postPushToken(@Header("Authorization") String lToken,
            @Header("Content-Type") String contentType,
            @Body PushTokenRequest pushTokenRequest);


    /**
     * This is the generic preference write, where lName becomes one path segment. The fixed-name
     * methods below post to the same /v1/preference/ route with the name built around an appliance
     * jid.
     */
    @POST("/v1/preference/{name}")
    Observable<Void> changePreferenceItem(@Header("Authorization") String lToken,
            @Header("Content-Type") String mContentType,
            @Path("name") String lName,
            @Body PreferenceItem preferenceItem);


    @GET("/v1/preference")
    Observable<PreferenceList> getPreferenceList(@Header("Authorization") String lToken);


    @GET("/v1/preference/{name}")
    Observable<PreferenceItem> getPreference(@Header("Authorization") String lToken,
            @Path("name") String lName);


    /**
     * The jid is substituted inside the segment 'appliance.<jid>.name', and Retrofit
     * percent-encodes characters such as '/' or '%' in it, so the value stays inside that one
     * preference name.
     */
    @POST("/v1/preference/appliance.{jid}.name")
    Observable<Void> changeNickname(@Header("Authorization") String lToken,
            @Header("Content-Type") String mContentType,
            @Path("jid") String jid,
            @Body PreferenceItem preferenceItem);


    /**
     * Follows the same pattern as changeNickname with a different suffix after the jid, and the
     * winter variant below does the same.
     */
    @POST("/v1/preference/appliance.{jid}.DelayDefrostSummerHours")
    Observable<Void> changeDefrostDelaySummerTime(@Header("Authorization") String lToken,
            @Header("Content-Type") String mContentType,
            @Path("jid") String jid,
            @Body PreferenceItem preferenceItem);

    @POST("/v1/preference/appliance.{jid}.DelayDefrostWinterHours")
    Observable<Void> changeDefrostDelayWinterTime(@Header("Authorization") String lToken,
            @Header("Content-Type") String mContentType,
            @Path("jid") String jid,
            @Body PreferenceItem preferenceItem);


    /**
     * The reply's kind, endpoint and userId fields are read into WebSocketEndpoint by their
     * serialized names.
     */
    @GET("/v1/websocket")
    Observable<WebSocketEndpoint> getWebSocketEndPoint(@Header("Authorization") String lToken);


    @GET("/v1/notification/{productline}")
    Observable<NotificationDataList> getNotificationList(@Header("Authorization") String lToken,
            @Path("productline") String productline);


    /**
     * Reads message history for one appliance, separate from the per-product-line list that
     * getNotificationList fetches.
     */
    @GET("/v1/appliance/{applianceId}/message")
    Observable<NotificationHistory> getNotificationHistory(@Header("Authorization") String lToken,
            @Path("applianceId") String jid);

    @GET("/v1/timezone")
    Observable<TimeZoneListData> getTimeZone(@Header("Authorization") String lToken);


    /**
     * GET and POST share /v1/sleep, so the SleepScheduleTime shape read here is the same one sent
     * by postSleepScheduleTime.
     */
    @GET("/v1/sleep")
    Observable<SleepScheduleTime> getSleepScheduleTime(@Header("Authorization") String lToken);


    @POST("/v1/sleep")
    Observable<Void> postSleepScheduleTime(@Header("Authorization") String lToken,
            @Body SleepScheduleTime sleepData);

    /**
     * postSchedules, getSchedules and deleteSchedule share one appliance's schedule path, and
     * deletion names a single schedule in the path.
     */
    @POST("/v1/appliance/{applianceId}/schedule")
    Observable<Void> postSchedules(@Header("Authorization") String lToken,
            @Path("applianceId") String jid,
            @Body SchedulePostBodyData scheduleData);


    @GET("/v1/appliance/{applianceId}/schedule")
    Observable<ScheduleListData> getSchedules(@Header("Authorization") String lToken,
            @Path("applianceId") String jid);


    @DELETE("/v1/appliance/{applianceId}/schedule/{scheduleName}")
    Observable<Void> deleteSchedule(@Header("Authorization") String lToken,
            @Path("applianceId") String jid,
            @Path("scheduleName") String scheduleName);

    /**
     * Reads all modes for an appliance; the post and delete calls address one entry beneath it by
     * mode key and integer index.
     */
    @GET("/v1/appliance/{applianceId}/mode")
    Observable<AllGeolocationScheduleData> getNewScheduleData(@Header("Authorization") String lToken,
            @Path("applianceId") String mMacID);

    /**
     * Two overloads post to the same mode/index path with different body types. Java picks one by
     * the static type of the last argument, so passing a bare null there does not compile. The int
     * index is written into the path as decimal text; for example, 2 gives '/mode/<key>/2'.
     */
    @POST("/v1/appliance/{mApplianceId}/mode/{mode}/{index}")
    Observable<SimpleResponse> postNewScheduleData(@Header("Authorization") String lToken,
            @Path("mApplianceId") String mMacID,
            @Path("mode") String lModeKey,
            @Path("index") int index,
            @Body ScheduleData scheduleModeData);

    @POST("/v1/appliance/{mApplianceId}/mode/{mode}/{index}")
    Observable<SimpleResponse> postNewScheduleData(@Header("Authorization") String lToken,
            @Path("mApplianceId") String mMacID,
            @Path("mode") String lModeKey,
            @Path("index") int index,
            @Body GeolocationScheduleModeData scheduleModeData);


    /**
     * Returns the nested RecipeSearchinfo type declared inside AdvantiumRecipeData.
     */
    @GET("/v1/recipesearchfilter")
    Observable<AdvantiumRecipeData.RecipeSearchinfo> getAdvantiumRecipeSearchFilter(
            @Header("Authorization") String lToken);

    /**
     * Has the same path as getApplianceInfo, but the reply is parsed into AdvantiumInfoModel
     * instead of ApplianceItem.
     */
    @GET("/v1/appliance/{macid}")
    Observable<AdvantiumInfoModel> getAdvantiumUpdateNeeded(@Header("Authorization") String lToken, @Path("macid") String macID);

    /**
     * This method and getAdvantiumPrecisionListWithJson fetch the same file by its hash. This one
     * maps it to CookOptionsModel, while the other keeps Gson's raw JsonElement tree for callers
     * that walk it themselves.
     */
    @GET("/v1/file/sha256/{parameterHash}")
    Observable<CookOptionsModel> getAdvantiumPrecisionList(@Header("Authorization") String lToken, @Path("parameterHash") String PrecisionparameterHash);


    @GET("/v1/file/sha256/{parameterHash}")
    Observable<JsonElement> getAdvantiumPrecisionListWithJson(@Header("Authorization") String lToken, @Path("parameterHash") String PrecisionparameterHash);

    @GET("/v1/appliance/{applianceId}/uuid")
    Observable<UuidInfo> getGetUuidInfo(@Header("Authorization") String token, @Path("applianceId") String jid);


    /**
     * As with PostUserPreferredLanguageInfo, the reply is an untyped Object.
     */
    @POST("/v1/user/connectedterms")
    Observable<Object> postPrivacyPolicy(@Header("Authorization") String lToken,
            @Body PrivacyPolicyPostData connectedTermsData);

    @GET("/v1/appliance/{applianceId}/event/{event}")
    Observable<WasherUsage> getWasherUsage(@Header("Authorization") String lToken,
            @Path("applianceId") String jid,
            @Path("event") String event);

}
