/*
 * Declares Retrofit endpoints for the Sonos integration: a form-encoded token request, reads of
 * subscriptions, tones, user, supported appliances and brand styles, and writes for subscriptions,
 * notifications and mute. Each call after the token request takes its Authorization header value
 * from the caller, so requestSonosGeToken_rx2 has to succeed first. Every write here returns
 * SonosPostResult.
 */
package com.talbeza.commonframework.https.retrofitinterface

import com.talbeza.commonframework.https.jsonstructure.oauth.Token
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosApplianceSubscription
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosBrandStyle
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosGetSubscription
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosMuteBody
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosNotificationPostBody
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosNotificationSubscriptionBody
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosPostResult
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosSupportedAppliance
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosTone
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosUser
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface ApiSonosInterface {
    /**
     * Sends form fields to a URL that the caller supplies, which replaces the base URL. The
     * parameter integrationKey goes out as the "integration" field, so this sends the same field
     * names as requestGeTokenWithIntegration_rx2 in ApiService_kt.
     */
    @FormUrlEncoded
    @POST
    fun requestSonosGeToken_rx2(
        @Url url: String,
        @Field("client_id") client_id: String,
        @Field("client_secret") client_secret: String,
        @Field("integration") integrationKey: String,
        @Field("mdt") mdt: String
    ): Single<Token>

    @GET("/v1/subscription")
    fun getSonosSubscription(@Header("Authorization") auth: String): Observable<SonosGetSubscription>

    @GET("/v1/tone")
    fun getSonosTones(@Header("Authorization") auth: String): Observable<SonosTone>

    @GET("/v1/user")
    fun getSonosUser(@Header("Authorization") auth: String): Observable<SonosUser>

    @GET("/v1/supportedAppliances")
    fun getSonosSupportedAppliances(@Header("Authorization") auth: String): Observable<SonosSupportedAppliance>

    @POST("/v1/subscription")
    fun postSonosSubscription(
        @Header("Authorization") auth: String,
        @Body notificationBody: SonosNotificationSubscriptionBody
    ): Observable<SonosPostResult>

    /**
     * Reads the subscription for one appliance, selected by its MAC id in the path, unlike
     * getSonosSubscription, which has no appliance segment.
     */
    @GET("/v1/appliance/{macId}/subscription")
    fun getSonosApplianceSubscription(@Header("Authorization") auth: String, @Path("macId") applianceMacId: String): Observable<SonosApplianceSubscription>

    /**
     * brandName fills {brandName}; for example, "Acme" requests "/v1/brand/Acme/styles".
     */
    @GET("/v1/brand/{brandName}/styles")
    fun getSonosBrandStyles(@Header("Authorization") auth: String, @Path("brandName") brandName: String): Observable<SonosBrandStyle>

    @POST("/v1/notification")
    fun postSonosNotification(@Header("Authorization") auth: String, @Body notificationPostBody: SonosNotificationPostBody): Observable<SonosPostResult>

    /**
     * Shares the "/v1/mute" path and the SonosMuteBody type with deleteSonosMute; only the HTTP
     * verb differs between the two calls.
     */
    @POST("/v1/mute")
    fun postSonosMute(@Header("Authorization") auth: String, @Body muteBody: SonosMuteBody): Observable<SonosPostResult>

    // DELETE with a request body; Retrofit's @DELETE does not allow @Body
    @HTTP(method = "DELETE", path = "/v1/mute", hasBody = true)
    fun deleteSonosMute(@Header("Authorization") auth: String, @Body muteBody: SonosMuteBody): Observable<SonosPostResult>
}
