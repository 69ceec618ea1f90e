/*
 * Puts the app's HTTP back ends behind one object. It resolves each server's base URL, builds a
 * certificate-pinned OkHttp client and creates Retrofit services on it. Each public method
 * forwards to one of those services and returns an RxJava 1 or RxJava 2 stream, and no request is
 * sent until that stream is subscribed. The constructor builds the shared client and five services
 * once, while advantiumRecipeServer gets its own client and is built lazily on first use. Methods
 * that take an access token pass it straight through. Many _kt and _rx2 methods and all
 * apiSonosInterface wrappers except requestSonosGeToken_rx2 read the geToken field instead, which
 * getInstanceWithApiToken fills, so that stream must have emitted before they are called.
 */
package com.talbeza.commonframework.https;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.dataModel.XMPPCredential;
import com.talbeza.commonframework.https.jsonstructure.ApplianceFeature;
import com.talbeza.commonframework.https.jsonstructure.ApplianceItem;
import com.talbeza.commonframework.https.jsonstructure.ApplianceList;
import com.talbeza.commonframework.https.jsonstructure.ApplianceProvisioningToken;
import com.talbeza.commonframework.https.jsonstructure.GECloudData;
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
import com.talbeza.commonframework.https.jsonstructure.extra.BannerData;
import com.talbeza.commonframework.https.jsonstructure.extra.ExtraContents;
import com.talbeza.commonframework.https.jsonstructure.extra.ExtraList;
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
import com.talbeza.commonframework.https.jsonstructure.recipes.RecipesList;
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
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosApplianceSubscription;
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosBrandStyle;
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosGetSubscription;
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosMuteBody;
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosNotificationPostBody;
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosNotificationSubscriptionBody;
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosPostResult;
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosSupportedAppliance;
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosTone;
import com.talbeza.commonframework.https.jsonstructure.sonos.SonosUser;
import com.talbeza.commonframework.https.jsonstructure.videostream.VideoStreamStatus;
import com.talbeza.commonframework.https.jsonstructure.wac.ModeItems;
import com.talbeza.commonframework.https.jsonstructure.weather.WeatherForecastInfo;
import com.talbeza.commonframework.https.jsonstructure.weather.WeatherInfo;
import com.talbeza.commonframework.https.jsonstructure.websocket.WebSocketEndpoint;
import com.talbeza.commonframework.https.retrofitinterface.ApiServerInterface;
import com.talbeza.commonframework.https.retrofitinterface.ApiService_kt;
import com.talbeza.commonframework.https.retrofitinterface.ApiSonosInterface;
import com.talbeza.commonframework.https.retrofitinterface.ExtraRecipesAPIServerInterface;
import com.talbeza.commonframework.https.retrofitinterface.SecureServerInterface;
import com.talbeza.commonframework.https.xmlstructure.Appliance;
import com.talbeza.commonframework.https.xmlstructure.Appliances;
import com.talbeza.commonframework.https.xmlstructure.ModelValidateResponse;
import com.talbeza.commonframework.https.xmlstructure.Preference;
import com.talbeza.commonframework.security.CredentialInfo;
import com.talbeza.commonframework.security.CustomSslClient;
import com.talbeza.commonframework.systemUtility.MobileUtilities;
import com.talbeza.commonframework.websocket.util.RxApiUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Path;

/**
 * Reached through getInstance as one process-wide object. Its state is geToken plus the Retrofit
 * service references; all of them except geToken and advantiumRecipeServer are set in the
 * constructor.
 */
public class HttpManager {

    // Server-related: production
    private static String _API_ENDPOINT_PRODUCTION = "aHR0cHM6Ly9hcGkuYnJpbGxpb24uZ2VhcHBsaWFuY2VzLmNvbS8=";
    /**
     * These Base64 texts are decoded by getUrl into the static finals below. They must stay
     * declared above those finals, because static initializers run in textual order and a field
     * declared later would still be null when getUrl reads it.
     */
    private static String _NEST_ENDPOINT_PRODUCTION = "aHR0cHM6Ly9uZXN0LmJyaWxsaW9uLmdlYXBwbGlhbmNlcy5jb20v";
    private static String _DRS_ENDPOINT_PRODUCTION = "aHR0cHM6Ly9kcnMuYnJpbGxpb24uZ2VhcHBsaWFuY2VzLmNvbS8=";
    private static String _CLOUD_SERVER_PRODUCTION = "aHR0cHM6Ly9zZWN1cmUuYnJpbGxpb24uZ2VhcHBsaWFuY2VzLmNvbS8=";
    private static String _ACCOUNT_SERVER_PRODUCTION = "aHR0cHM6Ly9hY2NvdW50cy5icmlsbGlvbi5nZWFwcGxpYW5jZXMuY29tLw==";
    /**
     * These are plain URLs, not Base64, and never go through getUrl, so the override read in
     * getUrl does not change the base URL that getExtraApiEndpoint returns.
     */
    private static String _EXTRA_ENDPOINT_PRODUCTION = "https://brand-content-prd.example/";
    private static String _SONOS_ENDPOINT_PRODUCTION = "aHR0cHM6Ly9zb25vcy5icmlsbGlvbi5nZWFwcGxpYW5jZXMuY29tLw==";
    // Server-related: field
    private static String _API_ENDPOINT_FIELD = "aHR0cHM6Ly9hcGktZmxkLmJyaWxsaW9uLmdlYXBwbGlhbmNlcy5jb20v";
    private static String _NEST_ENDPOINT_FIELD = "aHR0cHM6Ly9uZXN0LWZsZC5icmlsbGlvbi5nZWFwcGxpYW5jZXMuY29tLw==";
    private static String _DRS_ENDPOINT_FIELD = "aHR0cHM6Ly9kcnMtZmxkLmJyaWxsaW9uLmdlYXBwbGlhbmNlcy5jb20v";
    private static String _CLOUD_SERVER_FIELD = "aHR0cHM6Ly9zZWN1cmUuYnJpbGxpb25xLmdlYXBwbGlhbmNlcy5jb20v";
    private static String _ACCOUNT_SERVER_FIELD = "aHR0cHM6Ly9hY2NvdW50cy1mbGQuYnJpbGxpb24uZ2VhcHBsaWFuY2VzLmNvbS8=";
    private static String _EXTRA_ENDPOINT_FIELD = "https://brand-content-fld.example/";
    private static String _SONOS_ENDPOINT_FIELD = "aHR0cHM6Ly9zb25vcy1mbGQuYnJpbGxpb24uZ2VhcHBsaWFuY2VzLmNvbS8";


    /**
     * Created on the first getInstance call, and read directly by getInstanceWithApiToken without
     * a null check.
     */
    private static HttpManager instance = null;
    /**
     * Passed as the explicit content-type argument on the JSON preference, provisioning, location
     * and push-token calls.
     */
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String USERAGENT_KEY = "User-Agent";

    /**
     * Computed once when the class loads. Whatever GlobalConfig.getCloudBaseUrl returns at that
     * moment stays fixed for the process, and setting it later changes none of these constants.
     */
    private static final String API_ENDPOINT_PRODUCTION = getUrl(_API_ENDPOINT_PRODUCTION);
    private static final String API_ENDPOINT_FIELD = getUrl(_API_ENDPOINT_FIELD);

    private static final String NEST_ENDPOINT_PRODUCTION = getUrl(_NEST_ENDPOINT_PRODUCTION);
    private static final String NEST_ENDPOINT_FIELD = getUrl(_NEST_ENDPOINT_FIELD);

    private static final String DRS_ENDPOINT_PRODUCTION = getUrl(_DRS_ENDPOINT_PRODUCTION);
    private static final String DRS_ENDPOINT_FIELD = getUrl(_DRS_ENDPOINT_FIELD);

    private static final String CLOUD_SERVER_PRODUCTION = getUrl(_CLOUD_SERVER_PRODUCTION);
    private static final String CLOUD_SERVER_FIELD = getUrl(_CLOUD_SERVER_FIELD);

    private static final String ACCOUNT_SERVER_PRODUCTION = getUrl(_ACCOUNT_SERVER_PRODUCTION);
    private static final String ACCOUNT_SERVER_FIELD = getUrl(_ACCOUNT_SERVER_FIELD);

    private static final String SONOS_ENDPOINT_PRODUCTION = getUrl(_SONOS_ENDPOINT_PRODUCTION);
    private static final String SONOS_ENDPOINT_FIELD = getUrl(_SONOS_ENDPOINT_FIELD);

    /**
     * Token for the methods that take no access-token argument. It stays empty until
     * getInstanceWithApiToken stores the value it receives, so calls made before then pass an
     * empty string.
     */
    private String geToken = "";

    /**
     * Main service on the API endpoint. It registers both RxJava call adapters, which is why its
     * methods can return rx.Observable as well as Completable.
     */
    private ApiServerInterface apiServer = null;

    /**
     * Service on the extra-content endpoint, used only by the methods in the Extra section.
     */
    private ExtraRecipesAPIServerInterface extraRecipesAPIServerInterface = null;


    // Builds a pinned SSL client from the bundled CA certificate; returns null on failure.
    private CustomSslClient initHttpSslClient() {
        final String[] myPinHashes = CredentialInfo.pinHashes;
        CustomSslClient customSslClient = null;

        try {
            customSslClient = new CustomSslClient("-----BEGIN CERTIFICATE-----\nMIIEmTCCA4GgAwIBAgIJANGmKZoFwwKvMA0GCSqGSIb3DQEBBQUAMIGDMQswCQYD\nVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAXBgNV\nBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAgBgNV\nBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0EwHhcNNzAwMTAxMDAwMTEwWhcN\nMzgwMTE4MDAwMTEwWjCBgzELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAktZMRMwEQYD\nVQQHEwpMb3Vpc3ZpbGxlMRkwFwYDVQQKExBHZW5lcmFsIEVsZWN0cmljMRMwEQYD\nVQQLEwpBcHBsaWFuY2VzMSIwIAYDVQQDExlHRSBBcHBsaWFuY2VzIEJyaWxsaW9u\nIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzNgZl4RAoPb27Fy8\nVRsOD5liLL70yRvo2C3Cycbh/MryyBJfxGSDTOq6jp7Cneg5UyQNmW0AjwK/y27Y\nHh3culLRoqg7QcNtr+zYyg0rt6E35Kg8OT42/0ynxILopdF5EyZOx2YNxhb3SlyV\na/lesW+SIRqY0FdsGHBUzkOkE+JcwV8ycmSdPrkvfmnHouFyBLIf2olNz7PZsDRs\nJTmGwJvQzNF6L++szlEN0HPMpcUcF0OTvkv4CuhBYfV6UMJ478LwXIi+iSVlLiAk\nvUT8WAnVaLjkOuJQr5AnIzz12UcVQfMQ7twjTNFTFVg+ml5FQiyrbRuoI1h4bcSg\naeTKXwIDAQABo4IBDDCCAQgwHQYDVR0OBBYEFBF+/QG2pljExb+t61/+18t9qowq\nMIG4BgNVHSMEgbAwga2AFBF+/QG2pljExb+t61/+18t9qowqoYGJpIGGMIGDMQsw\nCQYDVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAX\nBgNVBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAg\nBgNVBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0GCCQDRpimaBcMCrzAMBgNV\nHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAAcwDQYJKoZI\nhvcNAQEFBQADggEBAGspx47HuKKhJSjC4UFti79r8PeWDUA91UyJPe//tS32TJiA\nvczTze/J+Qp8xfQFKBBRA17xihhldltTSGZ8Qm8vhjvrmW5cy6n/hYHgWnBooJ3T\nok5NIYJUdcYbM0bj2Mjn7wWTaVU0v5YScS/Zq8Zhfg3MH51phgM5fRYQ8qlpIIWk\nm3nONQu12bKGKfGK+1CSuK0aYs7gp5cwW1F+TKFeFLEiJoSmrZTxhm1f0HCzNOL2\nw+3/Bz9V8n4OyqJJqAHKMUz2NNTg0o+34PpmdSl4YJUBnCJz97YyGdC7n6yYzZeY\nmpbVm5CVICLZRxu7vDLAKGtPGi/AmaU2ElYpOfc=\n-----END CERTIFICATE-----\n",
                    myPinHashes);
            // Runs before the caller reads getSocketFactory and getTrustManager. If the
            // constructor throws one of the three caught exceptions, null is returned. If this
            // call throws instead, the instance whose context setup failed is returned. In both
            // cases the stack trace is printed.
            customSslClient.createSslContext();
        } catch (KeyManagementException kme) {
            kme.printStackTrace();
        } catch (NoSuchAlgorithmException nae) {
            nae.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        return customSslClient;
    }

    // advantiumRecipeServer
    protected OkHttpClient buildAdvantiumRecipeHttpSslClient() {
        // The socket factory and trust manager of this instance are read further down, so
        // initHttpSslClient must have returned an object here.
        CustomSslClient customSslClient = initHttpSslClient();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Application interceptor, run once per call before redirects and retries. header()
        // replaces any User-Agent already on the request rather than adding a second one.
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                Request.Builder requestBuilder = original.newBuilder();
                requestBuilder.header(USERAGENT_KEY, getUserAgentHeader());

                okhttp3.Response initialResponse = chain.proceed(requestBuilder.build());
                // Only status 400 is rewritten; every other code, including other 4xx and 5xx
                // responses, passes through unchanged.
                int code = initialResponse.code();

                /* Change advantiumRecipe error message */
                if (code == 400) {
                    try {
                        ResponseBody originalBody = initialResponse.body();
                        // string() reads the body to the end, and a ResponseBody can be consumed
                        // only once. The next statement puts an identical body back with the same
                        // content type, so the converters downstream do not find it empty.
                        String bodyString = originalBody.string();
                        initialResponse = initialResponse.newBuilder()
                                .body(ResponseBody.create(originalBody.contentType(), bodyString))
                                .build();
                        // If the 400 body is a JSON object with a "reason" key, that string
                        // replaces the response's status message, and an HttpException built from
                        // this response then reports it. Example: body {"reason":"Bad recipe"}
                        // gives message "Bad recipe", and the code stays 400. A body that is not a
                        // JSON object throws JSONException, which is printed, and the response
                        // goes on with its restored body and original message.
                        JSONObject resultBody = new JSONObject(bodyString);
                        if (resultBody.has("reason")) {
                            Response.Builder responseBuilder = initialResponse.newBuilder();
                            responseBuilder.message(resultBody.getString("reason"));
                            initialResponse = responseBuilder.build();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return initialResponse;
            }
        });
        // Registered as a network interceptor at BODY level, so it sees every request that
        // actually goes on the wire, including the User-Agent set above. The logger passed here
        // drops every line it receives.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addNetworkInterceptor(logging);

        // The pinned socket factory and trust manager replace OkHttp's defaults for every
        // connection this client opens.
        builder.sslSocketFactory(customSslClient.getSocketFactory(), customSslClient.getTrustManager());
        // Read and connect timeouts are 30 seconds each; the write timeout keeps OkHttp's default.
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);

        return builder.build();
    }

    /**
     * Builds advantiumRecipeServer. It uses the same interface and base URL as apiServer but its
     * own client with the 400-reason rewriting. Only the RxJava 1 adapter is registered, so
     * methods returning RxJava 2 types cannot be adapted through it.
     */
    private ApiServerInterface getAdvantiumRecipeServer() {
        OkHttpClient okClient = buildAdvantiumRecipeHttpSslClient();
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .baseUrl(getApiEndpoint())
                .client(okClient)
                .build()
                .create(ApiServerInterface.class);
    }

    /**
     * Same setup as buildAdvantiumRecipeHttpSslClient without the 400 rewriting, but the whole
     * build sits inside the try. If any of the three SSL exceptions is thrown, its trace is
     * printed and null is returned instead of a client.
     */
    protected OkHttpClient buildHttpSslClient() {
        final String[] myPinHashes = CredentialInfo.pinHashes;

        try {
            CustomSslClient customSslClient = new CustomSslClient("-----BEGIN CERTIFICATE-----\nMIIEmTCCA4GgAwIBAgIJANGmKZoFwwKvMA0GCSqGSIb3DQEBBQUAMIGDMQswCQYD\nVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAXBgNV\nBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAgBgNV\nBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0EwHhcNNzAwMTAxMDAwMTEwWhcN\nMzgwMTE4MDAwMTEwWjCBgzELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAktZMRMwEQYD\nVQQHEwpMb3Vpc3ZpbGxlMRkwFwYDVQQKExBHZW5lcmFsIEVsZWN0cmljMRMwEQYD\nVQQLEwpBcHBsaWFuY2VzMSIwIAYDVQQDExlHRSBBcHBsaWFuY2VzIEJyaWxsaW9u\nIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzNgZl4RAoPb27Fy8\nVRsOD5liLL70yRvo2C3Cycbh/MryyBJfxGSDTOq6jp7Cneg5UyQNmW0AjwK/y27Y\nHh3culLRoqg7QcNtr+zYyg0rt6E35Kg8OT42/0ynxILopdF5EyZOx2YNxhb3SlyV\na/lesW+SIRqY0FdsGHBUzkOkE+JcwV8ycmSdPrkvfmnHouFyBLIf2olNz7PZsDRs\nJTmGwJvQzNF6L++szlEN0HPMpcUcF0OTvkv4CuhBYfV6UMJ478LwXIi+iSVlLiAk\nvUT8WAnVaLjkOuJQr5AnIzz12UcVQfMQ7twjTNFTFVg+ml5FQiyrbRuoI1h4bcSg\naeTKXwIDAQABo4IBDDCCAQgwHQYDVR0OBBYEFBF+/QG2pljExb+t61/+18t9qowq\nMIG4BgNVHSMEgbAwga2AFBF+/QG2pljExb+t61/+18t9qowqoYGJpIGGMIGDMQsw\nCQYDVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAX\nBgNVBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAg\nBgNVBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0GCCQDRpimaBcMCrzAMBgNV\nHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAAcwDQYJKoZI\nhvcNAQEFBQADggEBAGspx47HuKKhJSjC4UFti79r8PeWDUA91UyJPe//tS32TJiA\nvczTze/J+Qp8xfQFKBBRA17xihhldltTSGZ8Qm8vhjvrmW5cy6n/hYHgWnBooJ3T\nok5NIYJUdcYbM0bj2Mjn7wWTaVU0v5YScS/Zq8Zhfg3MH51phgM5fRYQ8qlpIIWk\nm3nONQu12bKGKfGK+1CSuK0aYs7gp5cwW1F+TKFeFLEiJoSmrZTxhm1f0HCzNOL2\nw+3/Bz9V8n4OyqJJqAHKMUz2NNTg0o+34PpmdSl4YJUBnCJz97YyGdC7n6yYzZeY\nmpbVm5CVICLZRxu7vDLAKGtPGi/AmaU2ElYpOfc=\n-----END CERTIFICATE-----\n",
                    myPinHashes);
            customSslClient.createSslContext();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    Request.Builder reqBuilder = original.newBuilder();
                    reqBuilder.header(USERAGENT_KEY, getUserAgentHeader());

                    return chain.proceed(reqBuilder.build());
                }
            });
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                }
            });
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(logging);

            builder.sslSocketFactory(customSslClient.getSocketFactory(), customSslClient.getTrustManager());
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.connectTimeout(30, TimeUnit.SECONDS);

            return builder.build();
        } catch (KeyManagementException kme) {
            kme.printStackTrace();
        } catch (NoSuchAlgorithmException nae) {
            nae.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        return null;
    }

    // service & server
    private String getAccountEndpoint() {
        // isProduction is read on every call. The services built in the constructor keep the base
        // URL chosen at construction, so only the absolute URLs built from these getters follow a
        // later change of the flag.
        return GlobalConfig.isProduction() ? ACCOUNT_SERVER_PRODUCTION : ACCOUNT_SERVER_FIELD;
    }

    private String getApiEndpoint() {
        return GlobalConfig.isProduction() ? API_ENDPOINT_PRODUCTION : API_ENDPOINT_FIELD;
    }
    /**
     * Public, unlike its sibling getters, and it returns the plain URL fields rather than values
     * decoded by getUrl.
     */
    public String getExtraApiEndpoint() {
        return GlobalConfig.isProduction() ? _EXTRA_ENDPOINT_PRODUCTION : _EXTRA_ENDPOINT_FIELD;
    }

    private String getNestEndpoint() {
        return GlobalConfig.isProduction() ? NEST_ENDPOINT_PRODUCTION : NEST_ENDPOINT_FIELD;
    }

    private String getDRSEndpoint() {
        return GlobalConfig.isProduction() ? DRS_ENDPOINT_PRODUCTION : DRS_ENDPOINT_FIELD;
    }

    private String getCloudEndpoint() {
        return GlobalConfig.isProduction() ? CLOUD_SERVER_PRODUCTION : CLOUD_SERVER_FIELD;
    }

    /**
     * The first call runs the constructor, which builds the pinned client and every eager service;
     * later calls return that same object.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private String getSonosEndpoint() {
        return GlobalConfig.isProduction() ? SONOS_ENDPOINT_PRODUCTION : SONOS_ENDPOINT_FIELD;
    }


    /**
     * Maps each token string emitted by RxApiUtil.callApiWithToken into two places, then emits the
     * instance. GlobalConfig.legacyConfig is read by getXmppCredential and postPushToken, and
     * geToken by the argument-less wrappers. Nothing is stored until the returned stream is
     * subscribed. The map reads the static field directly, so getInstance must already have
     * created the instance.
     */
    public static Observable<HttpManager> getInstanceWithApiToken() {
        return RxApiUtil.INSTANCE.callApiWithToken()
                .map(artifactResponse -> {
                    GlobalConfig.legacyConfig = artifactResponse;
                    instance.geToken = artifactResponse;
                    return  instance;
                });
    }

    /**
     * RxJava 2 service on the API endpoint with only the Gson converter, built on the client the
     * caller passes in.
     */
    private ApiService_kt getRxClientForKt(OkHttpClient okClient) {
        return new Retrofit.Builder()
                .baseUrl(getApiEndpoint())
                .client(okClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService_kt.class);
    }


    /**
     * Instance field initializers, these null assignments included, run before the constructor
     * body. Declaring the fields after the constructor therefore does not undo what the
     * constructor assigns.
     */
    private ApiService_kt apiService_kt = null;
    private SecureServerInterface secureServer = null;

    // Decodes a Base64-encoded endpoint URL.
    private static String getUrl(String encoded) {
        // With the stand-in cloud set, every endpoint is its base URL, the fragment left off.
        String cloud = GlobalConfig.getCloudBaseUrl();
        if (cloud != null) return cloud.split("#")[0];
        // Flag 0 is Base64.DEFAULT; the decoded bytes become a String in the platform default
        // charset.
        byte[] decoded = Base64.decode(encoded, 0);

        return new String(decoded);
    }

    /***
     * Builds the Retrofit services ('apiServer', 'secureServer', 'extraRecipesAPIServerInterface',
     * 'apiService_kt', 'apiSonosInterface') on one shared pinned OkHttp client.
     ***/
    public HttpManager() {
        HttpManagerErrorHandling.setupErrorHandlingRx2();
        // The one client, with its connection pool, pinning and interceptors, is shared by all
        // five services built below.
        OkHttpClient okClient = buildHttpSslClient();

        // Retrofit offers each method's return type to the adapters in the order they were added
        // and uses the first that accepts it, so rx.Observable and Completable methods both work
        // on this service.
        apiServer = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .baseUrl(getApiEndpoint())
                .client(okClient)
                .build()
                .create(ApiServerInterface.class);

        // Base URL is the cloud endpoint. This service carries the calls whose result types come
        // from the xmlstructure package, such as modelValidate and getAppliances.
        secureServer = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(okClient)
                .baseUrl(getCloudEndpoint())
                .build()
                .create(SecureServerInterface.class);

        // Base URL comes from getExtraApiEndpoint, the plain-text URL that getUrl's override does
        // not touch.
        extraRecipesAPIServerInterface = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .baseUrl(getExtraApiEndpoint())
                .client(okClient)
                .build()
                .create(ExtraRecipesAPIServerInterface.class);

        // apiService_kt
        apiService_kt = getRxClientForKt(okClient);

        // apiSonosInterface is assigned here in the constructor, even though its field is declared
        // near the end of the class.
        apiSonosInterface = getSonosServer(okClient);
    }

    /**
     * Evaluated inside the interceptors on each request, so the appliance manager context must be
     * available whenever a request goes out. With getAppVersion giving "X", OS "13",
     * manufacturer "Maker" and model "M1" the header reads "Appliance Hub Mobile X /Android 13/
     * Maker M1".
     */
    protected String getUserAgentHeader() {
        return "Appliance Hub Mobile " + MobileUtilities.getAppVersion(ApplianceMangerKt.Companion.getInstance().getContext())
                + " /Android " + MobileUtilities.getOsVersion()
                + "/ " + MobileUtilities.getManufacturer() + " " + MobileUtilities.getModel();
    }

    /**
     * Exposes the shared main service so callers can make requests that have no wrapper here.
     */
    public ApiServerInterface getRetrofitService() {
        return apiServer;
    }


    // Account API Raw
    public rx.Observable<Token> requestGeToken() {
        String client_id = GlobalConfig.getClientId();
        String client_secret = GlobalConfig.getSecret();
        String endpoint = getAccountEndpoint() + "oauth2/getoken";

        return apiServer.requestGeToken(endpoint, client_id, client_secret, GlobalConfig.defaultLocale);
    }

    /**
     * Same request as requestGeToken, but through apiService_kt, delivering a single RxJava 2
     * value.
     */
    public Single<Token> requestGeToken_rx2() {
        String client_id = GlobalConfig.getClientId();
        String client_secret = GlobalConfig.getSecret();
        String endpoint = getAccountEndpoint() + "oauth2/getoken";

        return apiService_kt.requestGeToken_rx2(endpoint, client_id, client_secret, GlobalConfig.defaultLocale);
    }

    /**
     * The calls from here to removeAppliance go to secureServer on the cloud endpoint and return
     * xmlstructure types.
     */
    public rx.Observable<ModelValidateResponse> modelValidate(String modelNumber) {
        return secureServer.modelValidate(modelNumber);
    }

    public rx.Observable<Appliance> getAppliance(String accessToken, String applianceId) {
        return secureServer.getAppliance(accessToken, applianceId);
    }

    public rx.Observable<Appliances> getAppliances(String accessToken) {
        return secureServer.getAppliances(accessToken);
    }

    public rx.Observable<Appliance> removeAppliance(String accessToken) {
        return secureServer.removeAppliance(accessToken, GlobalConfig.defaultLocale);
    }

    public rx.Observable<MDTFormat> requestMobileDeviceToken(String raw_access_token) {
        // Adds the scheme prefix that other methods leave to their callers: "abc" becomes "Bearer
        // abc", and a null token becomes "Bearer null".
        String access_token = "Bearer " + raw_access_token;

        // The body has the fixed kind "mdt#login", GlobalConfig.getAltKey() and the platform tag
        // "google_android".
        MDTFormat body = new MDTFormat("mdt#login", GlobalConfig.getAltKey(), "google_android");

        return apiServer.requestMobileDeviceToken(access_token, body);
    }

    public rx.Observable<Object> postPrivacyPolicy(String token, PrivacyPolicyPostData data) {
        return apiServer.postPrivacyPolicy(token, data);
    }

    public rx.Observable<Object> postNestUserFeature(String accessToken, NestPostData data) {
        // The appliance id and name are taken from the body itself, so they go both into the
        // request arguments and into the posted object.
        return apiServer.postNestUserFeature(accessToken
                , data.getApplianceId()
                , data.getName()
                , data);
    }

    public rx.Observable<Object> PostUserPreferredLanguageInfo(String token, UserPreferredLanguageInfo data) {
        return apiServer.PostUserPreferredLanguageInfo(token, data);
    }


    // Video Stream
    public rx.Observable<VideoStreamStatus> getVideoStreamStatus(final String accessToken, final String applianceId) {
        // Appliance ids are upper-cased here and in many calls below, so "ab12cd" becomes
        // "AB12CD". A null id throws NullPointerException before any request is built.
        final String applianceIdUpper = applianceId.toUpperCase();
        return apiServer.getVideoStreamStatus(accessToken, applianceIdUpper);
    }


    // Feedback
    public rx.Observable<Void> postFeedback(String accessToken, FeedbackStructures data) {
        return apiServer.postFeedback(accessToken, data);
    }


    // Account
    public rx.Observable<Void> logout(String accessToken) {
        return apiServer.logout(accessToken);
    }

    public rx.Observable<Token> requestRefreshToken(String client_code) {
        // Exchanges an authorization code. The grant type is "authorization_code", the configured
        // redirect URI is included, and the request goes to the account endpoint's "oauth2/token".
        String endpoint = getAccountEndpoint() + "oauth2/token";
        String client_id = GlobalConfig.getClientId();
        String client_secret = GlobalConfig.getSecret();
        String redirect_uri = GlobalConfig.getOauthRedirect();
        String grant_type = "authorization_code";

        return apiServer.requestRefreshToken(endpoint, client_code, client_id, client_secret, redirect_uri, grant_type);
    }

    public rx.Observable<Token> requestAccessToken(String refresh_token) {
        // Same URL and client credentials as requestRefreshToken, but with grant type
        // "refresh_token" and the stored refresh token instead of a code.
        String endpoint = getAccountEndpoint() + "oauth2/token";
        String client_id = GlobalConfig.getClientId();
        String client_secret = GlobalConfig.getSecret();
        String redirect_uri = GlobalConfig.getOauthRedirect();
        String grant_type = "refresh_token";

        return apiServer.requestAccessToken(endpoint, client_id, client_secret, redirect_uri, grant_type, refresh_token);
    }

    public rx.Observable<XMPPCredential> getXmppCredential() {
        // Authorizes with GlobalConfig.legacyConfig, which getInstanceWithApiToken fills, rather
        // than with an argument.
        return apiServer.getXmppCredential(GlobalConfig.legacyConfig);
    }

    public rx.Observable<ApplianceProvisioningToken> requestApplianceProvisioningToken(String accessToken) {
        // Posts an empty JSON object as the body, with an explicit JSON content type.
        return apiServer.requestApplianceProvisioningToken(accessToken, CONTENT_TYPE_JSON, new JsonObject());
    }

    // Appliance
    public rx.Observable<ApplianceList> getApplianceList(String accessToken) {
        return apiServer.getApplianceList(accessToken);
    }

    public rx.Observable<ApplianceItem> getApplianceInfo(String accessToken, String applianceId) {
        String applianceIdUpper = applianceId.toUpperCase();
        return apiServer.getApplianceInfo(accessToken, applianceIdUpper);
    }

    public Observable<ApplianceItem> getApplianceInfo_kt(String applianceId) {
        String applianceIdUpper = applianceId.toUpperCase();
        // Matches getApplianceInfo, except that it authorizes with geToken through apiService_kt.
        return apiService_kt.getApplianceInfo(geToken, applianceIdUpper);
    }

    public Observable<ApplianceFeature> getApplianceFeature_kt(String applianceId) {
        return apiService_kt.getApplianceFeature(geToken, applianceId.toUpperCase());
    }

    public rx.Observable<ModelInformation> getModelInformation(String accessToken, String modelNumber) {
        // Sends the model number as given, with no upper-casing, unlike the appliance-id calls
        // around it.
        return apiServer.getModelInformation(accessToken, modelNumber);
    }

    public Observable<ModelInformation> getModelInformation_rx2(String modelNumber) {
        // RxJava 2 form of getModelInformation, authorized with geToken.
        return apiService_kt.getModelInformation_rx2(geToken, modelNumber);
    }

    public rx.Observable<Void> changeDefrostDelaySummerTime(String accessToken, String applianceId, String value) {
        // The preference user id is the second '_'-separated piece of the appliance id: "A1_M9"
        // gives "M9" and "A_B_C" gives "B". An id without '_' splits into one piece, and index 1
        // then throws ArrayIndexOutOfBoundsException before any request.
        String mobileId = applianceId.split("_")[1];

        PreferenceItem preference = new PreferenceItem();
        preference.userId = mobileId;
        // The key embeds the full id, so "A1_M9" gives "appliance.A1_M9.DelayDefrostSummerHours".
        preference.name = "appliance." + applianceId + ".DelayDefrostSummerHours";
        preference.value = value;

        return apiServer.changeDefrostDelaySummerTime(accessToken, CONTENT_TYPE_JSON, applianceId, preference);
    }

    public rx.Observable<Void> changeDefrostDelayWinterTime(String accessToken, String applianceId, String value) {
        // Derived exactly as in the summer variant; only the key suffix DelayDefrostWinterHours
        // differs.
        String mobileId = applianceId.split("_")[1];

        PreferenceItem preference = new PreferenceItem();
        preference.userId = mobileId;
        preference.name = "appliance." + applianceId + ".DelayDefrostWinterHours";
        preference.value = value;

        return apiServer.changeDefrostDelayWinterTime(accessToken, CONTENT_TYPE_JSON, applianceId, preference);
    }

    // Recipe
    public rx.Observable<RecipeSearch> getRecipeSearchResult(String accessToken, RecipeSearchPostData data) {
        // These recipe calls go to apiServer, which has no 400-reason rewriting. The getAdvantium*
        // methods below reach the same interface through advantiumRecipeServer, which has it.
        return apiServer.getRecipeSearchResult(accessToken, data);
    }

    public rx.Observable<AdvantiumRecipeData.RecipeSearchinfo> getRecipeSearchFilter(String accessToken) {
        // Calls the same interface method as getAdvantiumRecipeSearchFilter, but on apiServer's
        // client instead of advantiumRecipeServer's.
        return apiServer.getAdvantiumRecipeSearchFilter(accessToken);
    }

    public rx.Observable<RecipeResult> getRecipe(String accessToken, String recipeId) {
        return apiServer.getRecipe(accessToken, recipeId);
    }

    public rx.Observable<RecipeCapability> getRecipeCapability(String accessToken, String recipeId) {
        return apiServer.getRecipeCapability(accessToken, recipeId);
    }

    public rx.Observable<RecipeInstructionsResult> getRecipeInstructionsResult(String accessToken, String recipeId) {
        return apiServer.getRecipeInstructionsResult(accessToken, recipeId);
    }

    public rx.Observable<RecipeExecutionId> postRecipeToMicrowave(String accessToken, String applianceId, String locale, RecipePostData data) {
        // The locale and appliance id are forwarded as given; the id is not upper-cased here.
        return apiServer.postRecipeToMicrowave(accessToken, applianceId, locale, data);
    }

    public rx.Observable<Void> postRecipeExecution(String accessToken, String recipeExecutionId, RecipeExecutionPost data) {
        return apiServer.postRecipeExecution(accessToken, recipeExecutionId, data);
    }

    public rx.Observable<RecipeExecutionResult> getRecipeExecutionResult(String accessToken, String recipeExecutionId) {
        return apiServer.getRecipeExecutionResult(accessToken, recipeExecutionId);
    }

    /**
     * Several calls in this class come in two forms. The argument-less _kt form uses geToken and
     * apiService_kt, and the other form takes a token and uses apiServer.
     */
    public Observable<TimeZoneListData> getTimeZone_kt() {
        return apiService_kt.getTimeZone_kt(geToken);
    }
    public rx.Observable<TimeZoneListData> getTimeZone(String accessToken) {
        return apiServer.getTimeZone(accessToken);
    }

    public Observable<ScheduleListData> getScheduleList(String applianceId) {
        // Argument-less counterpart of getSchedules; the id is forwarded without upper-casing.
        return apiService_kt.getScheduleList(geToken, applianceId);
    }

    public rx.Observable<ScheduleListData> getSchedules(String accessToken, String applianceId) {
        return apiServer.getSchedules(accessToken, applianceId);
    }

    public rx.Observable<Void> postSchedules(String accessToken, String applianceId, SchedulePostBodyData data) {
        return apiServer.postSchedules(accessToken, applianceId, data);
    }

    public rx.Observable<Void> deleteSchedule(String accessToken, String applianceId, String scheduleId) {
        return apiServer.deleteSchedule(accessToken, applianceId, scheduleId);
    }

    public Observable<SimpleResponse> deleteOldSchedule(String applianceId, String slotId) {
        // slotId goes with the appliance id to apiService_kt, and the result arrives as a
        // SimpleResponse rather than Void.
        return apiService_kt.deleteOldSchedule(geToken, applianceId, slotId);
    }

    /**
     * This overload goes to secureServer with an XML Preference named "appliance.<id>.name" and
     * passes no access token of its own.
     */
    public rx.Observable<Void> changeNickname(String applianceId, String nickname) {
        return secureServer.changeNickname(applianceId
                , GlobalConfig.defaultLocale
                , new Preference("appliance." + applianceId + ".name", nickname));
    }

    public Observable<ResponseBody> changeNickname_rx2(String applianceId, String Nickname) {
        // Same '_' rule as the defrost methods, so the id must contain '_' or index 1 throws. The
        // body is a JSON PreferenceItem authorized with geToken.
        String mobileId = applianceId.split("_")[1];

        PreferenceItem preference = new PreferenceItem();
        preference.userId = mobileId;
        preference.name = "appliance." + applianceId + ".name";
        preference.value = Nickname;

        return apiService_kt.changeNicknam_rx2(geToken, CONTENT_TYPE_JSON, applianceId, preference);
    }

    public rx.Observable<Void> changeNickname(String accessToken, String applianceId, String nickname) {
        // Three-argument form. It builds the same body as changeNickname_rx2, but sends it on
        // apiServer with the given token.
        String mobileId = applianceId.split("_")[1];

        PreferenceItem preference = new PreferenceItem();
        preference.userId = mobileId;
        preference.name = "appliance." + applianceId + ".name";
        preference.value = nickname;

        return apiServer.changeNickname(accessToken, CONTENT_TYPE_JSON, applianceId, preference);
    }


    // Nest related
    public rx.Observable<NestActivation> getNestActivationStatus(String accessToken) {
        return apiServer.getNestActivationStatus(accessToken);
    }

    public rx.Observable<NestStructures> getNestStructures(String accessToken) {
        return apiServer.getNestStructures(accessToken);
    }

    public rx.Observable<GECloudFormat> getNestFeatureList(String accessToken, String applianceId) {
        // Returns the generic GECloudFormat record, the same type postNestFeature builds for
        // writes.
        return apiServer.getNestFeatureList(accessToken, applianceId);
    }

    public rx.Observable<NestUserDataList> getNestUserFeatureList(String accessToken, String applianceId) {
        return apiServer.getNestUserFeatureList(accessToken, applianceId);
    }

    public rx.Observable<Void> postNestFeature(String accessToken, String mobileId, String applianceId, String name, String value) {

        // Builds a "db#dbListEntry" record in "public" scope, keyed by "name" with the feature
        // name, then appends one name/value entry. For name "eco" and value "on" the record holds
        // the single entry ("eco","on"), and "eco" is also passed as the name argument.
        GECloudFormat postData = new GECloudFormat("db#dbListEntry"
                , mobileId
                , applianceId
                , "public"
                , "name"
                , name);

        GECloudData data = new GECloudData(name, value);

        postData.data.add(data);

        return apiServer.postNestFeature(accessToken, applianceId, name, postData);
    }

    public rx.Observable<NestTextList> getNestFeatureText(String feature) {
        // Builds an absolute URL on the nest endpoint and sends no token: feature "eco" gives that
        // endpoint followed by "v1/features/eco".
        String endpoint = getNestEndpoint() + "v1/features/" + feature;
        return apiServer.getNestFeatureText(endpoint);
    }


    // DRS related
    public rx.Observable<DRSInformation> getDRSSlotInformation(String modelNumber) {
        // For model "M1" the URL is the DRS endpoint (ending in "/") followed by "v1/model/M1".
        String endpoint = getDRSEndpoint() + "v1/model/" + modelNumber;
        return apiServer.getDRSSlotInformation(endpoint);
    }

    public Observable<DRSInformation> getDRSSlotInformation_rx2(String modelNumber) {
        // Same URL as getDRSSlotInformation, fetched through apiService_kt with no token.
        String endpoint = getDRSEndpoint() + "v1/model/" + modelNumber;
        return apiService_kt.getDRSSlotInformation_rx2(endpoint);
    }

    public rx.Observable<GECloudFormat> getDRSStatus(String accessToken, String applianceId) {
        return apiServer.getDRSStatus(accessToken, applianceId);
    }

    public Observable<GECloudFormat> getDRSStatus_rx2(String applianceId) {
        // Upper-cases the id and uses geToken, while getDRSStatus sends the id as given with a
        // caller token.
        return apiService_kt.getDRSStatus_rx2(geToken, applianceId.toUpperCase());
    }


    // Extra
    public rx.Observable<ExtraList> getExtraListPosition(String token, String id, String resourceId) {
        // The Extra calls go to extraRecipesAPIServerInterface, whose base URL is the plain extra
        // endpoint. getExtraContents is the only one that takes no token.
        return extraRecipesAPIServerInterface.getExtraListPosition(token, id, resourceId);
    }

    public rx.Observable<ExtraContents> getExtraContents(String id) {
        return extraRecipesAPIServerInterface.getContents(id);
    }

    public rx.Observable<BannerData> getBannerData(String authorization, String brand, String locale) {
        return extraRecipesAPIServerInterface.getBannerData(authorization, brand, locale);
    }

    public rx.Observable<RecipesList> getRecipeList(String token, String brand, String geocode) {
        return extraRecipesAPIServerInterface.getRecipeList(token, brand, geocode);
    }


    public rx.Observable<SimpleResponse> postNewScheduleData(String token, ScheduleData data, final int scheduleManualIndex) {
        // Only the mode argument is upper-cased; the data object is sent unchanged as the body.
        // mMode "cool" is passed as "COOL", and a null mMode throws before any request.
        final String mode = data.mMode.toUpperCase();
        return apiServer.postNewScheduleData(token, data.mApplianceId, mode, scheduleManualIndex, data);
    }

    public Observable<SimpleResponse> postNewWeeklyScheduleData(ScheduleData data, final int scheduleManualIndex) {
        final String mode = data.mMode.toUpperCase();
        // Same mode handling as postNewScheduleData, sent through apiService_kt with geToken.
        return apiService_kt.postNewWeeklyScheduleData(geToken, data.mApplianceId, mode, scheduleManualIndex, data);
    }

    public rx.Observable<Void> deleteNewScheduleData(String token, String mode, String applianceId, int scheduleManualIndex) {
        // Only the appliance id is upper-cased; the mode is forwarded as given.
        final String applianceIdUpper = applianceId.toUpperCase();

        return apiServer.deleteNewScheduleData(token, mode, applianceIdUpper, scheduleManualIndex);
    }
    /**
     * Returns retrofit2.Response, so with the RxJava 2 adapter a non-2xx status arrives as an
     * emitted Response whose code the caller checks, not as an error.
     */
    public Observable<retrofit2.Response<Void>> deleteNewScheduleData(String mode, String applianceId, int scheduleManualIndex) {
        final String applianceIdUpper = applianceId.toUpperCase();

        return apiService_kt.deleteNewScheduleData(geToken, mode, applianceIdUpper, scheduleManualIndex);
    }

    public rx.Observable<Void> postSingleUserPreference(String token, String userId, String name, String value) {

        // Builds a one-entry preference whose name serves both as the request's name argument and
        // as the body's name field.
        PreferenceItem preference = new PreferenceItem();
        preference.userId = userId;
        preference.name = name;
        preference.value = value;

        return apiServer.changePreferenceItem(token, CONTENT_TYPE_JSON, name, preference);
    }

    /**
     * RxJava 2 form of the method above, authorized with geToken; Unit signals completion with no
     * content.
     */
    public Observable<Unit> postSingleUserPreference_rx2(String userId, String name, String value) {
        PreferenceItem preference = new PreferenceItem();
        preference.userId = userId;
        preference.name = name;
        preference.value = value;

        return apiService_kt.changePreferenceItem_rx2(geToken, CONTENT_TYPE_JSON, name, preference);
    }

    public rx.Observable<Void> postSingleUserPreference(String token, PreferenceItem preference) {
        // The name argument is taken from preference.name, so the object must carry its name.
        return apiServer.changePreferenceItem(token, CONTENT_TYPE_JSON, preference.name, preference);
    }

    public rx.Observable<SimpleResponse> postNewScheduleData(String accessToken, GeolocationScheduleModeData data, final int scheduleManualIndex) {
        // Overload for geolocation schedules: mMode is upper-cased and the same apiServer method
        // is called, but with a different body type.
        final String mode = data.mMode.toUpperCase();

        return apiServer.postNewScheduleData(accessToken, data.mApplianceId, mode, scheduleManualIndex, data);
    }

    public Observable<SimpleResponse> postNewGeoLocationScheduleData(GeolocationScheduleModeData data, final int scheduleManualIndex) {
        final String mode = data.mMode.toUpperCase();

        return apiService_kt.postNewGeoLocationScheduleData(geToken, data.mApplianceId, mode, scheduleManualIndex, data);
    }

    public rx.Observable<AllGeolocationScheduleData> getNewScheduleData(String accessToken, String applianceId) {
        // The two getNewScheduleData overloads differ only in the token: this one takes it as an
        // argument and uses apiServer, the next one uses geToken.
        return apiServer.getNewScheduleData(accessToken, applianceId);
    }

    public Observable<AllGeolocationScheduleData> getNewScheduleData(String applianceId) {
        return apiService_kt.getNewScheduleData(geToken, applianceId);
    }

    // Feature
    public rx.Observable<UuidInfo> getGetUuidInfo(String accessToken, String applianceId) {
        String applianceIdUpper = applianceId.toUpperCase();
        // Upper-cased like the other feature lookups, so "ab12" becomes "AB12".
        return apiServer.getGetUuidInfo(accessToken, applianceIdUpper);
    }

    public rx.Observable<GECloudFormat> getReplenishmentLevel(String accessToken, String applianceId) {
        return apiServer.getReplenishmentLevel(accessToken, applianceId);
    }

    public Observable<GECloudFormat> getReplenishmentLevel_rx2(String accessToken, String applianceId) {
        // RxJava 2 form that still takes a token argument, and it upper-cases the id, which
        // getReplenishmentLevel does not.
        return apiService_kt.getReplenishmentLevel_rx2(accessToken, applianceId.toUpperCase());
    }

    public rx.Observable<Void> postReplenishmentLevel(String accessToken, String applianceId, GECloudFormat data) {
        return apiServer.postReplenishmentLevel(accessToken, applianceId, data);
    }

    public rx.Observable<Void> postReplenishmentLevel(String accessToken, String mobileId, String applianceId, int level) {

        // Wraps one level in a "db#dbListEntry" record scoped "public" and keyed
        // "drs"/"replenishlevels". Level 3 becomes the single entry ("DishwasherPods","3").
        GECloudFormat replenishLevel = new GECloudFormat("db#dbListEntry"
                , mobileId
                , applianceId
                , "public"
                , "drs"
                , "replenishlevels");

        GECloudData data = new GECloudData("DishwasherPods", String.valueOf(level));

        replenishLevel.data.add(data);

        return apiServer.postReplenishmentLevel(accessToken, applianceId, replenishLevel);
    }

    public Observable<Unit> postReplenishmentLevel_rx2(String accessToken, String mobileId, String applianceId, int level) {
        GECloudFormat replenishLevel = new GECloudFormat("db#dbListEntry"
                , mobileId
                , applianceId
                , "public"
                , "drs"
                , "replenishlevels");

        GECloudData data = new GECloudData("DishwasherPods", String.valueOf(level));
        replenishLevel.data.add(data);

        // Same body as postReplenishmentLevel, sent through apiService_kt with the id upper-cased.
        return apiService_kt.postReplenishmentLevel_rx2(accessToken, applianceId.toUpperCase(), replenishLevel);
    }

    public Observable<Unit> postReplenishmentLevel2_rx2(@Nullable String accessToken, @Nullable String mobileId, @Nullable String applianceId, @NotNull ArrayList<Pair<String,String>> replenishList) {
        GECloudFormat replenishLevel = new GECloudFormat("db#dbListEntry"
                , mobileId
                , applianceId
                , "public"
                , "drs"
                , "replenishlevels");

        // One entry is created per pair, in list order: [("A","1"),("B","2")] gives A=1 then B=2,
        // and an empty list sends an empty data list. applianceId is upper-cased further down, so
        // it must be non-null.
        List<GECloudData> dataList = new ArrayList<>();
        for(int i = 0; i < replenishList.size(); i++) {
            dataList.add(new GECloudData(replenishList.get(i).getFirst(), replenishList.get(i).getSecond()));
        }

        // Assigns a new list instead of appending to data as the single-level variants do.
        replenishLevel.data = dataList;

        return apiService_kt.postReplenishmentLevel_rx2(accessToken, applianceId.toUpperCase(), replenishLevel);
    }

    public rx.Observable<PreferenceList> getPreferenceList(String accessToken) {
        return apiServer.getPreferenceList(accessToken);
    }

    public Observable<PreferenceList> getPreferenceList_rx2() {
        // Argument-less RxJava 2 form of getPreferenceList, authorized with geToken.
        return apiService_kt.getPreferenceList_rx2(geToken);
    }

    public rx.Observable<PreferenceItem> getPreference(String accessToken, String id) {
        return apiServer.getPreference(accessToken, id);
    }

    /**
     * Returning Response<Void> lets the caller read the delete status even when it is not 2xx.
     */
    public Observable<retrofit2.Response<Void>> removeAppliance_rx2_void(String accessToken, String applianceId) {
        final String applianceIdUpper = applianceId.toUpperCase();

        return apiService_kt.removeAppliance_rx2_void(accessToken, applianceIdUpper);
    }

    /**
     * A Completable can come from apiServer only because that service registered the RxJava 2
     * adapter. It completes or errors and carries no value.
     */
    public Completable removeAppliance_rx2(String accessToken, String applianceId) {
        final String applianceIdUpper = applianceId.toUpperCase();

        return apiServer.removeAppliance_rx2(accessToken, applianceIdUpper);
    }

    /**
     * Same id handling as removeAppliance_rx2, but authorized with geToken through apiService_kt
     * and returning the raw body.
     */
    public Observable<ResponseBody> deleteAppliance_rx2(String applianceId) {
        String token = geToken;
        final String applianceIdUpper = applianceId.toUpperCase();

        return apiService_kt.removeAppliance_rx2(token, applianceIdUpper);
    }

    public rx.Observable<Void> deleteAppliance(String accessToken, String applianceId) {
        final String applianceIdUpper = applianceId.toUpperCase();

        return apiServer.removeAppliance(accessToken, applianceIdUpper);
    }

    public Observable<ModeItems> getModeItems(String accessToken, String applianceId) {
        final String applianceIdUpper = applianceId.toUpperCase();

        // An RxJava 2 call that still takes its token as an argument rather than using geToken.
        return apiService_kt.getModeItems(accessToken, applianceIdUpper);
    }

    public rx.Observable<UserLocalizedInformation> getUserLocalizedInfo(String accessToken) {
        return apiServer.getUserLocalizedInfo(accessToken);
    }

    public rx.Observable<WeatherForecastInfo> getWeatherForecastInfo(String accessToken) {
        return apiServer.getWeatherForecastInfo(accessToken);
    }

    public rx.Observable<WeatherInfo> getWeatherInfo(String accessToken) {
        return apiServer.getWeatherInfo(accessToken);
    }

    public rx.Observable<AdvantiumInfoModel> isAdantiumSoftWareNeeded(String accessToken, String modelNumber) {
        return apiServer.getAdvantiumUpdateNeeded(accessToken, modelNumber);
    }

    public Observable<AdvantiumInfoModel> isAdantiumSoftWareNeeded_rx2(String accessToken, String modelNumber) {
        return apiService_kt.getAdvantiumUpdateNeeded_rx2(accessToken, modelNumber);
    }

    // The Advantium recipe server is created on first use.
    public rx.Observable<RecipeExecutionId> postRecipeToAdvantium(String accessToken, String applianceId, String locale, RecipePostData data) {
        // This lazy creation is shared by all seven methods that use advantiumRecipeServer.
        // Whichever of them runs first builds the client and service, and later calls reuse them.
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }
        // Same interface method as postRecipeToMicrowave, but on advantiumRecipeServer, so a 400
        // whose JSON body has a "reason" surfaces that reason as the error message.
        return advantiumRecipeServer.postRecipeToMicrowave(accessToken, applianceId, locale, data);
    }

    public rx.Observable<AdvantiumRecipeData.RecipeSearchinfo> getAdvantiumRecipeSearchFilter(String accessToken) {
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }
        return advantiumRecipeServer.getAdvantiumRecipeSearchFilter(accessToken);
    }

    public rx.Observable<RecipeExecutionResult> getAdvantiumRecipeExecutionResult(String accessToken, String locale) {
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }
        // The locale argument is forwarded in the second position of getRecipeExecutionResult.
        return advantiumRecipeServer.getRecipeExecutionResult(accessToken, locale);
    }

    public rx.Observable<Void> postAdvantiumRecipeExecution(String accessToken, String locale, RecipeExecutionPost data) {
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }
        return advantiumRecipeServer.postRecipeExecution(accessToken, locale, data);
    }

    public rx.Observable<RecipeSearch> getAdvantiumRecipeSearchResult(String accessToken, RecipeSearchPostData data) {
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }
        return advantiumRecipeServer.getRecipeSearchResult(accessToken, data);
    }

    public rx.Observable<RecipeResult> getAdvantiumRecipe(String accessToken, String locale) {
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }
        return advantiumRecipeServer.getRecipe(accessToken, locale);
    }

    public rx.Observable<RecipeCapability> getAdvantiumRecipeCapability(String accessToken, String locale) {
        if (advantiumRecipeServer == null) {
            advantiumRecipeServer = getAdvantiumRecipeServer();
        }
        return advantiumRecipeServer.getRecipeCapability(accessToken, locale);
    }

    public rx.Observable<CookOptionsModel> getAdvantiumPrecisionList(String token, String locale) {
        // The precision lists use the eager services, not advantiumRecipeServer, so no 400
        // rewriting applies to them.
        return apiServer.getAdvantiumPrecisionList(token, locale);
    }

    public rx.Observable<JsonElement> getAdvantiumPrecisionListWithJson(String token, String locale) {
        // Returning JsonElement keeps the response as an untyped Gson tree instead of mapping it
        // to CookOptionsModel.
        return apiServer.getAdvantiumPrecisionListWithJson(token, locale);
    }

    public Observable<JsonElement> getAdvantiumPrecisionListWithJson_rx2(String token, String locale) {
        return apiService_kt.getAdvantiumPrecisionListWithJson_rx2(token, locale);
    }

    /**
     * Stays null until one of the lazy methods above first runs.
     */
    private ApiServerInterface advantiumRecipeServer = null;

    // SleepSchedule
    public rx.Observable<SleepScheduleTime> getSleepScheduleTime(String accessToken) {
        return apiServer.getSleepScheduleTime(accessToken);
    }

    public rx.Observable<Void> postSleepScheduleTime(String accessToken, SleepScheduleTime sleepScheduleTime) {
        return apiServer.postSleepScheduleTime(accessToken, sleepScheduleTime);
    }

    // Notification & History
    public rx.Observable<NotificationHistory> getNotificationHistory(String accessToken, String locale) {
        return apiServer.getNotificationHistory(accessToken, locale);
    }

    public Observable<NotificationHistory> getNotificationHistory_rx2(String locale) {
        // Authorizes with geToken; getNotificationHistory is the token-taking form.
        return apiService_kt.getNotificationHistory(geToken, locale);
    }

    public rx.Observable<NotificationDataList> getNotificationList(String accessToken, String locale) {
        return apiServer.getNotificationList(accessToken, locale);
    }

    public Observable<NotificationDataList> getNotificationList_rx2(String locale) {
        return apiService_kt.getNotificationList_rx2(geToken, locale);
    }


    // Events & web socket
    public rx.Observable<EventData> getEvent(String accessToken, String applianceId, String eventUri) {
        final String applianceIdUpper = applianceId.toUpperCase();
        // Only the appliance id is upper-cased; eventUri is forwarded as given.
        return apiServer.getEvent(accessToken, applianceIdUpper, eventUri);
    }

    public Observable<EventData> getEvent_kt(String applianceId, String eventUri) {
        final String applianceIdUpper = applianceId.toUpperCase();
        return apiService_kt.getEvent_rx2(geToken, applianceIdUpper, eventUri);
    }

    public rx.Observable<WebSocketEndpoint> getWebSocketEndPoint(String accessToken) {
        return apiServer.getWebSocketEndPoint(accessToken);
    }

    public Observable<WebSocketEndpoint> getEndpointForWebSocket(String accessToken) {
        // RxJava 2 form of getWebSocketEndPoint; it still takes the token explicitly.
        return apiService_kt.getEndpointForWebSocket(accessToken);
    }

    // Location
    public rx.Observable<UserLocationInfo> getUserLocation(String accessToken) {
        return apiServer.getUserLocationInfo(accessToken);
    }

    public rx.Observable<SimpleResponse> postUserLocationCoordinates(String accessToken, PostLocationCoordinates postLocationCoordinateData) {
        // Sends an explicit JSON content type along with the coordinates body.
        return apiServer.postUserLocationCoordinates(accessToken, CONTENT_TYPE_JSON, postLocationCoordinateData);
    }

    // LocationMode
    public rx.Observable<UserLocationMode> getUserLocationMode(String accessToken) {
        return apiServer.getUserLocationMode(accessToken);
    }

    public rx.Observable<SimpleResponse> postUserLocationMode(String accessToken, PostUserLocationModeData postUserLocationModeData) {
        return apiServer.postUserLocationMode(accessToken, postUserLocationModeData);
    }

    public rx.Observable<SimpleResponse> postLocationStatus(String accessToken, String mobileId, PostLocationStatus postLocationStatus) {
        // Calls the service's postLocationEnable and forwards the mobile id with the status body.
        return apiServer.postLocationEnable(accessToken, CONTENT_TYPE_JSON, mobileId, postLocationStatus);
    }

    /**
     * Maps a throwable to its HTTP status. Only retrofit2.adapter.rxjava.HttpException, the RxJava
     * 1 adapter's type, gives a code such as 401. Any other throwable, including an IOException
     * from a failed connection, gives -1.
     */
    public int getStatusCode(Throwable e) {
        int errorCode = -1;
        if (e instanceof HttpException) {
            final HttpException httpException = (HttpException) e;
            errorCode = httpException.code();
        }
        return errorCode;
    }

    public rx.Observable<WasherUsage> getWasherUsage(String accessToken, String applianceId, String tombstone) {
        // The tombstone value is forwarded unchanged with the appliance id.
        return apiServer.getWasherUsage(accessToken, applianceId, tombstone);
    }

    public rx.Observable<PushTokenResponse> postPushToken(String ref_token) {
        PushTokenRequest token = new PushTokenRequest();
        // The kind is fixed to "mdt#push". Authorization comes from GlobalConfig.legacyConfig,
        // which getInstanceWithApiToken fills, not from an argument.
        token.setKind("mdt#push");
        token.setToken(ref_token);

        return apiServer.postPushToken(GlobalConfig.legacyConfig, CONTENT_TYPE_JSON, token);
    }

    public Single<Token> requestSonosGeToken_rx2() {
        String client_id = GlobalConfig.getClientId();
        String client_secret = GlobalConfig.getSecret();
        String endpoint = getAccountEndpoint() + "oauth2/getoken";

        // Same getoken URL and client credentials as requestGeToken_rx2, but sent through
        // apiSonosInterface with GlobalConfig.getToken() as an extra argument.
        return apiSonosInterface.requestSonosGeToken_rx2(endpoint, client_id, client_secret, GlobalConfig.getToken(), GlobalConfig.defaultLocale);
    }

    /**
     * Assigned in the constructor through getSonosServer. This initializer runs before the
     * constructor body, so it does not clear that value.
     */
    private ApiSonosInterface apiSonosInterface = null;

    private ApiSonosInterface getSonosServer(OkHttpClient okClient) {
        // Uses only the RxJava 2 adapter and Gson, on the shared client passed from the
        // constructor. The base URL is chosen when the singleton is built.
        return new Retrofit.Builder()
                .baseUrl(this.getSonosEndpoint())
                .client(okClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiSonosInterface.class);
    }

    public Observable<SonosApplianceSubscription> getSonosApplianceSubscription(@Path("macId") String macId) {
        // Every wrapper from here to the end authorizes with geToken, so getInstanceWithApiToken
        // must have stored a token first; otherwise they pass an empty string.
        return apiSonosInterface.getSonosApplianceSubscription(geToken, macId);
    }

    public Observable<SonosPostResult> deleteSonosMute(@Body SonosMuteBody sonosMuteBody) {
        return apiSonosInterface.deleteSonosMute(geToken, sonosMuteBody);
    }

    public Observable<SonosPostResult> postSonosMute(@Body SonosMuteBody sonosMuteBody) {
        return apiSonosInterface.postSonosMute(geToken, sonosMuteBody);
    }

    public Observable<SonosPostResult> postSonosNotification(@Body SonosNotificationPostBody sonosNotificationPostBody) {
        return apiSonosInterface.postSonosNotification(geToken, sonosNotificationPostBody);
    }

    public Observable<SonosPostResult> postSonosSubscription(@Body SonosNotificationSubscriptionBody sonosNotificationSubscriptionBody) {
        return apiSonosInterface.postSonosSubscription(geToken, sonosNotificationSubscriptionBody);
    }

    public Observable<SonosGetSubscription> getSonosSubscription() {
        return apiSonosInterface.getSonosSubscription(geToken);
    }

    public Observable<SonosUser> getSonosUser() {
        return apiSonosInterface.getSonosUser(geToken);
    }

    public Observable<SonosSupportedAppliance> getSonosSupportedAppliances() {
        return apiSonosInterface.getSonosSupportedAppliances(geToken);
    }

    public Observable<SonosBrandStyle> getSonosBrandStyles(@Path("brandName") String brandName) {
        return apiSonosInterface.getSonosBrandStyles(geToken, brandName);
    }

    public Observable<SonosTone> getSonosTones() {
        return apiSonosInterface.getSonosTones(geToken);
    }

}
