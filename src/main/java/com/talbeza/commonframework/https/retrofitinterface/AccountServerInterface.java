package com.talbeza.commonframework.https.retrofitinterface;

import retrofit2.http.GET;
import retrofit2.http.Header;

import rx.Observable;

/**
 * Same path as ApiServerInterface.getNestActivationStatus, but here the body is discarded. Success
 * shows only as a 2xx status.
 */
public interface AccountServerInterface {

    /**
     * Retrofit interface to get Nest activation status.
     *
     * @param lToken : Secure token for Account server.
     * @return Observable that indicates whether the nest is activated or not.
     */
    @GET("/v1/db/public/nest")
    Observable<Void> getNestActivationStatus(@Header("Authorization") String lToken);

}
