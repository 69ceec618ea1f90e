/*
 * Retrofit interface with one call, which sends an appliance type as a path segment with the token
 * as Authorization and parses the reply into GECloudFormat.
 */
package com.talbeza.commonframework.https.retrofitinterface;

import com.talbeza.commonframework.https.jsonstructure.GECloudFormat;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import rx.Observable;

public interface NestServerInterface {
    @GET("/v1/features/{applType}")
    Observable<GECloudFormat> getNestFeatureText(@Header("Authorization") String lToken,
            @Path("applType") String applType);
}
