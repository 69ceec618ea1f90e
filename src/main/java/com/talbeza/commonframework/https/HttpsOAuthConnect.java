/*
 * Sends OAuth-style POST requests to endpoints read from GlobalConfig, each through the inherited
 * sendRequest with an SSL context built from an embedded CA certificate and CredentialInfo pin
 * hashes. Each request method sets the instance's serverUrlPrefix and authorization fields just
 * before sending, so these fields are shared mutable state and reflect whichever call ran last.
 * Most bodies are form-encoded with Uri.Builder query parameters, while the mobile-device-token
 * request sends JSON with a bearer header. requestGeToken chains requestIdToken and, on status
 * 200, stores the parsed tokens in GlobalConfig static fields.
 */
package com.talbeza.commonframework.https;

import android.content.Context;
import android.net.Uri;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.security.CredentialInfo;
import com.talbeza.commonframework.security.CustomSslClient;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsOAuthConnect extends HttpsConnect {
	/**
	 * Timeout value given to both constructors.
	 */
	private static int TIME_OUT_OAUTH = 10000;
	private Context context;

	/**
	 * The prefix starts blank because every request method overwrites it with its own GlobalConfig
	 * URL before sending.
	 */
	public HttpsOAuthConnect(Context context) {
		this.context = context;
		this.serverUrlPrefix = "";
		this.timeout = TIME_OUT_OAUTH;
	}

	/**
	 * Leaves context null.
	 */
	public HttpsOAuthConnect() {
		this.serverUrlPrefix = "";
		this.timeout = TIME_OUT_OAUTH;
	}
	
	@Override
	protected String createUserAgentHeader() {
		// Returns a single space, whereas the other connectors in this package return an empty
		// string.
		return " ";
	}

    /**
     * Builds a new pinned context on every call, so each request gets its own instance; if any of
     * the three caught exceptions occurs, the trace is printed and null is returned in place of a
     * context.
     */
    protected SSLContext initSSLContext() {
        String[] HASHES = CredentialInfo.pinHashes;
        try {
	    String cacert = "-----BEGIN CERTIFICATE-----\n" +
		    "MIIEmTCCA4GgAwIBAgIJANGmKZoFwwKvMA0GCSqGSIb3DQEBBQUAMIGDMQswCQYD\n" +
		    "VQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAXBgNV\n" +
		    "BAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAgBgNV\n" +
		    "BAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0EwHhcNNzAwMTAxMDAwMTEwWhcN\n" +
		    "MzgwMTE4MDAwMTEwWjCBgzELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAktZMRMwEQYD\n" +
		    "VQQHEwpMb3Vpc3ZpbGxlMRkwFwYDVQQKExBHZW5lcmFsIEVsZWN0cmljMRMwEQYD\n" +
		    "VQQLEwpBcHBsaWFuY2VzMSIwIAYDVQQDExlHRSBBcHBsaWFuY2VzIEJyaWxsaW9u\n" +
		    "IENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzNgZl4RAoPb27Fy8\n" +
		    "VRsOD5liLL70yRvo2C3Cycbh/MryyBJfxGSDTOq6jp7Cneg5UyQNmW0AjwK/y27Y\n" +
		    "Hh3culLRoqg7QcNtr+zYyg0rt6E35Kg8OT42/0ynxILopdF5EyZOx2YNxhb3SlyV\n" +
		    "a/lesW+SIRqY0FdsGHBUzkOkE+JcwV8ycmSdPrkvfmnHouFyBLIf2olNz7PZsDRs\n" +
		    "JTmGwJvQzNF6L++szlEN0HPMpcUcF0OTvkv4CuhBYfV6UMJ478LwXIi+iSVlLiAk\n" +
		    "vUT8WAnVaLjkOuJQr5AnIzz12UcVQfMQ7twjTNFTFVg+ml5FQiyrbRuoI1h4bcSg\n" +
		    "aeTKXwIDAQABo4IBDDCCAQgwHQYDVR0OBBYEFBF+/QG2pljExb+t61/+18t9qowq\n" +
		    "MIG4BgNVHSMEgbAwga2AFBF+/QG2pljExb+t61/+18t9qowqoYGJpIGGMIGDMQsw\n" +
		    "CQYDVQQGEwJVUzELMAkGA1UECBMCS1kxEzARBgNVBAcTCkxvdWlzdmlsbGUxGTAX\n" +
		    "BgNVBAoTEEdlbmVyYWwgRWxlY3RyaWMxEzARBgNVBAsTCkFwcGxpYW5jZXMxIjAg\n" +
		    "BgNVBAMTGUdFIEFwcGxpYW5jZXMgQnJpbGxpb24gQ0GCCQDRpimaBcMCrzAMBgNV\n" +
		    "HRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAAcwDQYJKoZI\n" +
		    "hvcNAQEFBQADggEBAGspx47HuKKhJSjC4UFti79r8PeWDUA91UyJPe//tS32TJiA\n" +
		    "vczTze/J+Qp8xfQFKBBRA17xihhldltTSGZ8Qm8vhjvrmW5cy6n/hYHgWnBooJ3T\n" +
		    "ok5NIYJUdcYbM0bj2Mjn7wWTaVU0v5YScS/Zq8Zhfg3MH51phgM5fRYQ8qlpIIWk\n" +
		    "m3nONQu12bKGKfGK+1CSuK0aYs7gp5cwW1F+TKFeFLEiJoSmrZTxhm1f0HCzNOL2\n" +
		    "w+3/Bz9V8n4OyqJJqAHKMUz2NNTg0o+34PpmdSl4YJUBnCJz97YyGdC7n6yYzZeY\n" +
		    "mpbVm5CVICLZRxu7vDLAKGtPGi/AmaU2ElYpOfc=\n" +
		    "-----END CERTIFICATE-----\n";
            // CustomSslClient receives both the PEM text and the pin hash list; the context comes
            // from its createSslContext.
            CustomSslClient client = new CustomSslClient(cacert, HASHES);
	    return client.createSslContext();
	} catch (KeyManagementException e) {
		e.printStackTrace();
	} catch (NoSuchAlgorithmException e) {
		e.printStackTrace();
	} catch (CertificateException e) {
		e.printStackTrace();
	}
	return null;
    }
	
	public ResponseData requestAccessToken(String refreshToken){
		this.serverUrlPrefix = GlobalConfig.getTokenUrl();
		Uri.Builder builder = new Uri.Builder();
		// appendQueryParameter percent-encodes each value, so the built string has the form
		// "?client_id=a&client_secret=b&refresh_token=r&grant_type=refresh_token" before the '?'
		// is cut off.
		builder.appendQueryParameter("client_id", GlobalConfig.getClientId())
       		.appendQueryParameter("client_secret", GlobalConfig.getSecret())
    		.appendQueryParameter("refresh_token", refreshToken)
    		.appendQueryParameter("grant_type", "refresh_token");
		String data = builder.build().toString();
		String payload = data.substring(1); //removes the leading '?' of the query string.
		// Cleared because the same instance may still hold "Bearer ..." from an earlier
		// requestMobileDeviceToken call.
		this.authorization = "";
		SSLContext context = null;
		context = initSSLContext();
		
		return sendRequest("POST", "", null, payload, "", context, false);
	}
	
	
	public ResponseData requestGeToken() {
		ResponseData oauthResponse = requestIdToken();
		// Any other status leaves legacyConfig and pendingToken as they were, while the response
		// is still returned.
		if (oauthResponse.getStatus() == 200) {
			try {
				// All three getString calls run before either assignment, so a missing key clears
				// both fields together and never leaves one updated and the other stale.
				JSONObject jsResponse = new JSONObject(oauthResponse.getData());
				String tokenType = jsResponse.getString("token_type");
				String accessToken = jsResponse.getString("access_token");
				String idToken = jsResponse.getString("id_token");
				// For token_type "Bearer" and access_token "abc", this stores "Bearer abc".
				GlobalConfig.legacyConfig = tokenType + " " + accessToken;
				GlobalConfig.pendingToken = idToken;
			} catch (JSONException jex) {
				GlobalConfig.legacyConfig = "";
				GlobalConfig.pendingToken = "";
			}
		}
		return oauthResponse;
	}

	public ResponseData requestIdToken(){
		this.serverUrlPrefix = GlobalConfig.getAuthUrl();
		Uri.Builder builder = new Uri.Builder();
		builder.appendQueryParameter("client_id", GlobalConfig.getClientId())
		.appendQueryParameter("client_secret", GlobalConfig.getSecret())
		.appendQueryParameter("mdt", GlobalConfig.defaultLocale);
		String data = builder.build().toString();
		String payload = data.substring(1); //removes the leading '?' of the query string.
		this.authorization = "";
		SSLContext context = null;
		context = initSSLContext();
		return sendRequest("POST", "", null, payload, "", context, false);
	}

	public ResponseData requestMobileDeviceToken(String idToken){
		this.serverUrlPrefix = GlobalConfig.getMdtUrl();
		String payload = "";
		// Unlike the other requests, this body is JSON, such as
		// {"kind":"mdt#login","app":...,"os":"google_android"}.
		JSONObject jsPayload = new JSONObject();
		try {
			jsPayload.put("kind", "mdt#login");
			jsPayload.put("app", GlobalConfig.getAltKey());
			jsPayload.put("os", "google_android");
			payload = jsPayload.toString();
		} catch (JSONException jex) {
			// payload stays empty
		}
		// This is the only method here that sends a non-empty authorization, built by prefixing
		// the given ID token with "Bearer ".
		this.authorization = "Bearer " + idToken;
		SSLContext context = null;
		context = initSSLContext();
		return sendRequest("POST", "", null, payload, "", context, false);
	}
	
	/**
	 * Exchanges an authorization code, with the redirect URI from GlobalConfig, using the
	 * authorization_code grant type.
	 */
	public ResponseData requestRefreshToken(String authCode){
		this.serverUrlPrefix = GlobalConfig.getTokenEndpoint();
		Uri.Builder builder = new Uri.Builder();
		builder.appendQueryParameter("code", authCode)
		.appendQueryParameter("client_id", GlobalConfig.getClientId())
		.appendQueryParameter("client_secret", GlobalConfig.getSecret())
		.appendQueryParameter("redirect_uri", GlobalConfig.getOauthRedirect())
		.appendQueryParameter("grant_type", "authorization_code");
		String data = builder.build().toString();
		String payload = data.substring(1); //removes the leading '?' of the query string.
		this.authorization = "";
		SSLContext context = null;
		context = initSSLContext();
		return sendRequest("POST", "", null, payload, "", context, false);
	}
	
}
