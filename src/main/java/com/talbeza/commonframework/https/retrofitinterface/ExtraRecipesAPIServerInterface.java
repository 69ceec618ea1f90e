/*
 * Retrofit interface for a content server that serves JSON files laid out by app name, country and
 * language. Its paths have no leading slash, so they resolve against the base URL's own path. Each
 * call returns an RxJava 1 Observable and sends no Authorization header.
 */
package com.talbeza.commonframework.https.retrofitinterface;

import com.talbeza.commonframework.https.jsonstructure.extra.BannerData;
import com.talbeza.commonframework.https.jsonstructure.extra.ExtraContents;
import com.talbeza.commonframework.https.jsonstructure.extra.ExtraList;
import com.talbeza.commonframework.https.jsonstructure.recipes.RecipesList;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

/**
 * getContents puts the whole link into a single {link} placeholder, which Retrofit
 * percent-encodes, so a '/' inside the link does not start a new path segment.
 */
public interface ExtraRecipesAPIServerInterface
{

    /**
     * Retrofit interface to get the contents behind a link.
     *
     * @param link : link url as string.
     * @return An observable that emits the contents.
     */
    @GET("{link}")
    Observable<ExtraContents> getContents(@Path("link") String link);


    @GET("apps/{appName}/{country}/{language}/recipes.json")
    Observable<RecipesList> getRecipeList(@Path("appName") String appName,
            @Path("country") String country,
            @Path("language") String language);


    @GET("apps/{appName}/{country}/{language}/extras.json")
    Observable<ExtraList> getExtraListPosition(@Path("appName") String appName,
            @Path("country") String country,
            @Path("language") String language);

    @GET("apps/{appName}/{country}/{language}/banner.json")
    Observable<BannerData> getBannerData(@Path("appName") String appName,
            @Path("country") String country,
            @Path("language") String language);
}
