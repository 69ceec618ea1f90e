package com.talbeza.commonframework;

import static org.junit.Assert.assertEquals;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpsOAuthConnect;
import com.talbeza.commonframework.https.ResponseData;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudStub;

/**
 * One cloud stand-in for the tests of a run (HTTPS with its self-signed certificate, XMPP over
 * TLS), and the setting that points the app at it: connect.cloud.baseUrl is its HTTPS base URL
 * with the Base64 DER of its certificate as the fragment. The stand-in and the setting stay for
 * the run, because HttpManager reads its endpoints once, when its class loads.
 */
public final class StandInCloud {
    private static CloudStub cloud;

    private StandInCloud() { }

    /** Starts the stand-in on first use, sets the setting, and gives the app its context. */
    public static synchronized CloudStub start() throws Exception {
        if (cloud == null) {
            CloudStub.Options options = new CloudStub.Options();
            options.httpsPort = 0;
            options.xmppTls = true;
            cloud = new CloudStub(options).start();
        }
        System.setProperty("connect.cloud.baseUrl",
                cloud.getHttpsBaseUrl() + "#" + Base64.getEncoder().encodeToString(cloud.getCertificate().getEncoded()));
        ApplianceMangerKt.Companion.getInstance().setContext(RuntimeEnvironment.getApplication());
        GlobalConfig.legacyConfig = "";
        GlobalConfig.pendingToken = "";
        return cloud;
    }

    /**
     * Signs in through the app's own OAuth calls (code, refresh token, id token, MDT) and stores
     * the MDT where the app keeps it, GlobalConfig.defaultLocale.
     */
    public static String signIn() throws Exception {
        HttpsOAuthConnect oauth = new HttpsOAuthConnect(RuntimeEnvironment.getApplication());
        String refresh = field(oauth.requestRefreshToken(cloud.getLoginCode()), "refresh_token");
        String idToken = field(oauth.requestAccessToken(refresh), "id_token");
        GlobalConfig.defaultLocale = field(oauth.requestMobileDeviceToken(idToken), "mdt");
        return GlobalConfig.defaultLocale;
    }

    private static String field(ResponseData response, String name) throws Exception {
        assertEquals(response.getData(), 200, response.getStatus());
        return new JSONObject(response.getData()).getString(name);
    }

    /** The status the stand-in answers GET /v1/appliance with for this Authorization value (over its plain HTTP port). */
    public static int apiStatus(String authorization) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(cloud.getHttpBaseUrl() + "v1/appliance").openConnection();
        c.setRequestProperty("Authorization", authorization);
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }
}
