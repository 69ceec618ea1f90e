/*
 * Declares Retrofit endpoints for an appliance's firmware and wifi commissioning service, and each
 * call returns an RxJava Observable that sends the HTTP request when it is subscribed. Most
 * methods take the full Authorization header value as a string. Response bodies are mapped to the
 * imported types by whatever converter the Retrofit instance that creates this interface installs.
 */
package com.talbeza.commonframework.https.Commissioning;

import com.talbeza.commonframework.https.jsonstructure.commissioning.AcmInfo;
import com.talbeza.commonframework.https.jsonstructure.commissioning.FirmwareCurrent;
import com.talbeza.commonframework.https.jsonstructure.commissioning.NetworkList;
import com.talbeza.commonframework.https.jsonstructure.commissioning.PostApt;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface ApiCommissioningInterface {

    @GET("/services/firmware/current")
    Observable<FirmwareCurrent> getCurrentVersion(@Header("Authorization")String authinfo);

    /**
     * This overload sends no credentials and adds a "Connection: close" header instead.
     */
    @GET("/services/firmware/current")
    @Headers("Connection:close")
    Observable<FirmwareCurrent> getCurrentVersion();

    @GET("/services/wifiCommissioning/info")
    Observable<AcmInfo> getMacId(@Header("Authorization")String authinfo);

    @GET("/services/wifiCommissioning/networks")
    Observable<NetworkList> getNetworkList(@Header("Authorization")String authinfo);

    /**
     * Same path as getNetworkList, but the body is left as an untyped Object.
     */
    @GET("/services/wifiCommissioning/networks")
    Observable<Object> getNetworkList1(@Header("Authorization")String authinfo);

    /**
     * These calls declare no response body type, so a caller learns the outcome only through the
     * Observable's completion or error.
     */
    @POST("/services/wifiCommissioning/apt")
    Observable<Void> postCommissioningApt(@Header("Authorization")String authinfo,@Body PostApt param);

    @POST("/services/wifiCommissioning/networks")
    Observable<Void> postSelectNetwork(@Header("Authorization")String authinfo, @Body NetworkList network);

}
