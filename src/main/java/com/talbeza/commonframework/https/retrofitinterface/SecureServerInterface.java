/*
 * Retrofit interface for endpoints under /cbsrestendpoint/v1 whose request and response types come
 * from the xmlstructure package, so the Retrofit instance built for it needs a converter for those
 * classes. Authentication travels in a 'mobiledevicetoken' header instead of Authorization, and
 * each call returns an RxJava 1 Observable that sends the request on subscription.
 */
package com.talbeza.commonframework.https.retrofitinterface;

import com.talbeza.commonframework.https.xmlstructure.Appliance;
import com.talbeza.commonframework.https.xmlstructure.Appliances;
import com.talbeza.commonframework.https.xmlstructure.ModelValidateResponse;
import com.talbeza.commonframework.https.xmlstructure.Preference;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Here the path value comes before the header, the reverse of ApiServerInterface's order, so
 * callers moving between the two must reorder their arguments.
 */
public interface SecureServerInterface {

    /* Get appliances list */
    @GET("/cbsrestendpoint/v1/appliance")
    Observable<Appliances> getAppliances(@Header("mobiledevicetoken") String mobiledevicetoken);

    /* De-provision = delete appliance, pass in CBS ID (JID) */
    @DELETE("/cbsrestendpoint/v1/appliance/{jid}")
    Observable<Appliance> removeAppliance(@Path("jid") String applianceId,
            @Header("mobiledevicetoken") String mobiledevicetoken);

    // Get specific appliance, pass in the appliance's CBS Id
    @GET("/cbsrestendpoint/v1/appliance/{jid}")
    Observable<Appliance> getAppliance(@Path("jid") String applianceId,
            @Header("mobiledevicetoken") String mobiledevicetoken);


    /**
     * This is the only call here without a mobiledevicetoken header, so the model number alone
     * selects the response.
     */
    @GET("/cbsrestendpoint/v1/modelvalidate/{modelNumber}")
    Observable<ModelValidateResponse> modelValidate(
            @Path("modelNumber") String modelNumber);


    /**
     * The jid is placed inside the preference-name segment and percent-encoded; the two
     * defrost-delay calls below follow the same pattern with different suffixes.
     */
    @POST("/cbsrestendpoint/v1/preference/appliance.{jid}.name")
    Observable<Void> changeNickname(@Path("jid") String applianceId,
            @Header("mobiledevicetoken") String mobiledevicetoken,
            @Body Preference preferenceItem);

    @POST("/cbsrestendpoint/v1/preference/appliance.{jid}.DelayDefrostSummerHours")
    Observable<Void> changeDefrostDelaySummerTime(@Path("jid") String applianceId,
            @Header("mobiledevicetoken") String mobiledevicetoken,
            @Body Preference preferenceItem);

    @POST("/cbsrestendpoint/v1/preference/appliance.{jid}.DelayDefrostWinterHours")
    Observable<Void> changeDefrostDelayWinterTime(@Path("jid") String applianceId,
            @Header("mobiledevicetoken") String mobiledevicetoken,
            @Body Preference preferenceItem);

}
