/*
 * Declares the Retrofit endpoint contract for the cloud REST API that the app's RxJava 2 code uses
 * for tokens, appliance data, schedules, modes, notifications and preferences. Retrofit generates
 * the implementation, so each method only describes an HTTP verb, a path template and where each
 * argument goes: the Authorization header, a path segment, a form field or a JSON body. Nearly
 * every call takes the full Authorization header value from the caller, so a token from one of the
 * token requests must be obtained before the other calls. Paths that start with "/" resolve
 * against the host root of the configured base URL, not against its path.
 */
package com.talbeza.commonframework.https.retrofitinterface

import com.talbeza.commonframework.https.jsonstructure.ApplianceFeature
import com.talbeza.commonframework.https.jsonstructure.ApplianceItem
import com.talbeza.commonframework.https.jsonstructure.GECloudFormat
import com.talbeza.commonframework.https.jsonstructure.ModelInformation
import com.talbeza.commonframework.https.jsonstructure.PreferenceItem
import com.talbeza.commonframework.https.jsonstructure.SimpleResponse
import com.talbeza.commonframework.https.jsonstructure.advantium.AdvantiumInfoModel
import com.talbeza.commonframework.https.jsonstructure.drs.DRSInformation
import com.talbeza.commonframework.https.jsonstructure.event.EventData
import com.talbeza.commonframework.https.jsonstructure.laundry.PgReplenishmentResponse
import com.talbeza.commonframework.https.jsonstructure.notification.NotificationDataList
import com.talbeza.commonframework.https.jsonstructure.notification.NotificationHistory
import com.talbeza.commonframework.https.jsonstructure.oauth.Token
import com.talbeza.commonframework.https.jsonstructure.schedule.PreferenceList
import com.talbeza.commonframework.https.jsonstructure.schedule.ScheduleListData
import com.talbeza.commonframework.https.jsonstructure.schedule.TimeZoneListData
import com.talbeza.commonframework.https.jsonstructure.scheduleWac2019.ScheduleData
import com.talbeza.commonframework.https.jsonstructure.wac.ModeItems
import com.talbeza.commonframework.https.jsonstructure.websocket.WebSocketEndpoint
import com.google.gson.JsonElement
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * Calls whose result is a parsed body emit one value and complete, or they error on a non-2xx
 * status or a parse failure. The two calls typed Observable<Response<Void>> instead emit the
 * Response for any status, so the caller has to check the status code itself. The token requests
 * return Single instead of Observable.
 */
interface ApiService_kt {
    /**
     * Gets endpoint for web socket
     */
    @GET("v1/websocket")
    fun getEndpointForWebSocket(@Header("Authorization") auth: String): Observable<WebSocketEndpoint>

    /**
     * Request ge token with integration through rx2
     */
    @FormUrlEncoded
    @POST
    fun requestGeTokenWithIntegration_rx2(
        @Url url: String,
        @Field("client_id") client_id: String,
        @Field("client_secret") client_secret: String,
        @Field("mdt") mdt: String,
        @Field("integration") integration: String
    ): Single<Token>

    /**
     * Request ge token rx2
     */
    @FormUrlEncoded
    @POST
    fun requestGeToken_rx2(
        @Url url: String,
        @Field("client_id") client_id: String,
        @Field("client_secret") client_secret: String,
        @Field("mdt") mdt: String
    ): Single<Token>

    /**
     * Get appliance info
     */
    @GET("/v1/appliance/{applianceId}")
    fun getApplianceInfo(
        @Header("Authorization") auth: String,
        @Path("applianceId") applianceId: String
    ): Observable<ApplianceItem>

    /**
     * Get appliance feature
     */
    @GET("/v1/appliance/{macid}/feature")
    fun getApplianceFeature(
        @Header("Authorization") auth: String,
        @Path("macid") macid: String
    ): Observable<ApplianceFeature>

    /**
     * Get event
     */
    @GET("/v1/appliance/{applianceId}/event/{event}")
    fun getEvent_rx2(
        @Header("Authorization") auth: String,
        @Path("applianceId") applianceId: String,
        @Path("event") event: String
    ): Observable<EventData>

    /**
     * Remove appliance rx2
     */
    @DELETE("/v1/appliance/{applianceId}")
    fun removeAppliance_rx2(
        @Header("Authorization") auth: String,
        @Path("applianceId") applianceId: String
    ): Observable<okhttp3.ResponseBody>

    /**
     * Remove appliance rx2 void
     */
    @DELETE("/v1/appliance/{applianceId}")
    fun removeAppliance_rx2_void(
        @Header("Authorization") auth: String,
        @Path("applianceId") applianceId: String
    ): Observable<Response<Void>>

    /**
     * The Kotlin parameter modelNumber fills the {model} segment; for example "ABC123" requests
     * "/v1/model/ABC123".
     */
    @GET("/v1/model/{model}")
    fun getModelInformation_rx2(
        @Header("Authorization") auth: String,
        @Path("model") modelNumber: String
    ): Observable<ModelInformation>

    /**
     * Reads the DRS slot-enabled value as GECloudFormat, which is the same type that the
     * replenish-level read and write below use.
     */
    @GET("/v1/appliance/{applianceId}/db/public/drs/slotenabled")
    fun getDRSStatus_rx2(
        @Header("Authorization") auth: String,
        @Path("applianceId") applianceId: String
    ): Observable<GECloudFormat>

    /**
     * postReplenishmentLevel_rx2 writes to this same path with a GECloudFormat body, so a value
     * read here can be changed and posted back in the same shape.
     */
    @GET("/v1/appliance/{applianceId}/db/public/drs/replenishlevels")
    fun getReplenishmentLevel_rx2(
        @Header("Authorization") auth: String,
        @Path("applianceId") applianceId: String
    ): Observable<GECloudFormat>

    /**
     * Get notification list rx2
     */
    @GET("/v1/notification/{productline}")
    fun getNotificationList_rx2(
        @Header("Authorization") authToken: String,
        @Path("productline") productLine: String
    ): Observable<NotificationDataList>

    /**
     * Change nicknam rx2
     */
    @POST("/v1/preference/appliance.{jid}.name")
    fun changeNicknam_rx2(
        @Header("Authorization") authToken: String,
        @Header("Content-Type") contentType: String,
        @Path("jid") jid: String,
        @Body preferenceItem: PreferenceItem
    ): Observable<okhttp3.ResponseBody>

    /**
     * Needs only the token: there is no appliance id, and the path sits under /v1/db rather than
     * under an appliance.
     */
    @GET("/v1/db/public/pg")
    fun getPgStatus_rx2(
        @Header("Authorization") authToken: String
    ): Observable<PgReplenishmentResponse>

    /**
     * Post replenishment level rx2
     */
    @POST("/v1/appliance/{applianceId}/db/public/drs/replenishlevels")
    fun postReplenishmentLevel_rx2(
        @Header("Authorization") authToken: String,
        @Path("applianceId") applianceId: String,
        @Body body: GECloudFormat
    ): Observable<Unit>

    /**
     * The caller passes the complete URL, which Retrofit uses in place of the base URL. Nothing in
     * this declaration adds an Authorization header.
     */
    @GET
    fun getDRSSlotInformation_rx2(
        @Url url: String
    ): Observable<DRSInformation>

    // Schedule connection
    @DELETE("/v1/appliance/{applianceId}/schedule/{scheduleName}")
    fun deleteOldSchedule(
        @Header("Authorization") authToken: String,
        @Path("applianceId") applianceId: String,
        @Path("scheduleName") scheduleNameToDelete: String
    ): Observable<SimpleResponse>

    /**
     * Same path and result type as getSchedules_kt, so either one returns the appliance's
     * ScheduleListData.
     */
    @GET("/v1/appliance/{applianceId}/schedule")
    fun getScheduleList(
        @Header("Authorization") authToken: String,
        @Path("applianceId") applianceId: String
    ): Observable<ScheduleListData>

    // Preference connection
    @GET("/v1/preference")
    fun getPreferenceList_rx2(
        @Header("Authorization") authToken: String
    ): Observable<PreferenceList>

    /**
     * In here auth is like "Bearer <token>"
     */
    @GET("/v1/appliance/{macid}")
    fun getAdvantiumUpdateNeeded_rx2(
        @Header("Authorization") auth: String,
        @Path("macid") macid: String
    ): Observable<AdvantiumInfoModel>

    /**
     * Fetches a file addressed by its SHA-256 hash; for example, parameterHash "ab12" requests
     * "/v1/file/sha256/ab12". The result stays a raw JsonElement, so the caller parses the
     * precision list itself.
     */
    @GET("/v1/file/sha256/{parameterHash}")
    fun getAdvantiumPrecisionListWithJson_rx2(
        @Header("Authorization") auth: String,
        @Path("parameterHash") parameterHash: String
    ): Observable<JsonElement>

    /**
     * Same request as getScheduleList: same GET path, same header and same result type.
     */
    @GET("/v1/appliance/{applianceId}/schedule")
    fun getSchedules_kt(
        @Header("Authorization") authToken: String,
        @Path("applianceId") applianceId: String
    ): Observable<ScheduleListData>

    /**
     * Returns the time zone list and takes only the Authorization header.
     */
    @GET("/v1/timezone")
    fun getTimeZone_kt(
        @Header("Authorization") authToken: String
    ): Observable<TimeZoneListData>

    /**
     * Same DELETE as deleteOldSchedule. It declares Unit as its result, whereas deleteOldSchedule
     * parses the response into a SimpleResponse.
     */
    @DELETE("/v1/appliance/{applianceId}/schedule/{scheduleName}")
    fun deleteSchedule_kt(
        @Header("Authorization") authToken: String,
        @Path("applianceId") applianceId: String,
        @Path("scheduleName") scheduleNameToDelete: String
    ): Observable<Unit>

    /**
     * Returns message history for one appliance, unlike getNotificationList_rx2, which is keyed by
     * product line.
     */
    @GET("/v1/appliance/{applianceId}/message")
    fun getNotificationHistory(
        @Header("Authorization") authToken: String,
        @Path("applianceId") applianceId: String
    ): Observable<NotificationHistory>

    /**
     * Posts ScheduleData to one mode/index slot; for example, appliance "A1", mode "weekly" and
     * index 0 give "/v1/appliance/A1/mode/weekly/0". postNewGeoLocationScheduleData and
     * deleteNewScheduleData use the same path shape.
     */
    @POST("/v1/appliance/{mApplianceId}/mode/{mode}/{index}")
    fun postNewWeeklyScheduleData(
        @Header("Authorization") authToken: String,
        @Path("mApplianceId") mApplianceId: String,
        @Path("mode") mode: String,
        @Path("index") index: Int,
        @Body postData: ScheduleData

    ): Observable<SimpleResponse>

    /**
     * Parses the appliance's /mode response as ModeItems, which holds kind, userId, applianceId
     * and a list of mode/description pairs. getNewScheduleData reads the same path into a
     * geolocation schedule type, so the result type depends on which method the caller picks.
     */
    @GET("/v1/appliance/{mApplianceId}/mode")
    fun getModeItems(@Header("Authorization") authToken: String, @Path("mApplianceId") mApplianceId: String): Observable<ModeItems>

    /**
     * The path key is "applianceId" while the Kotlin parameter is named mApplianceId; Retrofit
     * substitutes by the annotation value, not by the parameter name.
     */
    @GET("/v1/appliance/{applianceId}/mode")
    fun getNewScheduleData(
        @Header("Authorization") authToken: String,
        @Path("applianceId") mApplianceId: String
    ): Observable<com.talbeza.commonframework.https.jsonstructure.geolocationSchedule.AllGeolocationScheduleData>

    /**
     * Same path and path parameters as postNewWeeklyScheduleData; only the body type differs, here
     * GeolocationScheduleModeData.
     */
    @POST("/v1/appliance/{mApplianceId}/mode/{mode}/{index}")
    fun postNewGeoLocationScheduleData(
        @Header("Authorization") authToken: String,
        @Path("mApplianceId") mApplianceId: String,
        @Path("mode") mode: String,
        @Path("index") index: Int,
        @Body postData: com.talbeza.commonframework.https.jsonstructure.geolocationSchedule.GeolocationScheduleModeData

    ): Observable<SimpleResponse>

    /**
     * Deletes the slot at mode/index. Returning Response<Void> lets the caller read the status
     * code without parsing any body.
     */
    @DELETE("/v1/appliance/{mApplianceId}/mode/{mode}/{index}")
    fun deleteNewScheduleData(
        @Header("Authorization") authToken: String,
        @Path("mApplianceId") mApplianceId: String,
        @Path("mode") mode: String,
        @Path("index") index: Int

    ): Observable<Response<Void>>

    /**
     * Posts a preference under any name; for example, "units" targets "/v1/preference/units".
     * changeNicknam_rx2 is the same POST with the name fixed to "appliance.{jid}.name". The caller
     * supplies the Content-Type header value.
     */
    @POST("/v1/preference/{name}")
    fun changePreferenceItem_rx2(
        @Header("Authorization") authToken: String,
        @Header("Content-Type") contentType: String,
        @Path("name") preferenceName: String,
        @Body preferenceItem: PreferenceItem
    ): Observable<Unit>
}
