/*
 * Calls endpoints under a caller-supplied prefix with GET and POST requests. Each method sets the
 * authorization field before sending, so the token applies to that request and to any later call
 * on the instance until it is reset.
 */
package com.talbeza.commonframework.https;

import javax.net.ssl.SSLContext;

public class HttpsThirdPartyConnect extends HttpsConnect {
	
	public HttpsThirdPartyConnect(String inServerUrlPrefix) {
		this.serverUrlPrefix = inServerUrlPrefix;
		this.timeout = 10000;
	}
	
	@Override
	protected String createUserAgentHeader() {
		return "";
	}
	
	public ResponseData getNestActivationStatus(String inAccessToken) {
		// The token is stored exactly as passed, with no scheme prefix added here.
		this.authorization = inAccessToken;
		String url = "/v1/db/public/nest";
		String payload = "";
		// The third argument is null, so only the authorization field carries the token.
		return sendRequest("GET", url, null, payload, initSSLContext());
	}
	
	public ResponseData getNestFeatureList(String inAccessToken, String inModelNum) {
		this.authorization = inAccessToken;
		// Model number and feature name are concatenated unencoded, e.g. "M1" gives
		// "/v1/appliance/M1/db/public/nest".
		String url = "/v1/appliance/" + inModelNum + "/db/public/nest";
		String payload = "";
		return sendRequest("GET", url, null, payload, initSSLContext());
	}
	
	public ResponseData getNestFeatureText(String inFeatureName) {
		// Cleared so that a token left over from an earlier call on this instance is not sent with
		// this request.
		this.authorization = "";
		String url = "/v1/features/" + inFeatureName;
		String payload = "";
		return sendRequest("GET", url, null, payload, initSSLContext());
	}
	
	public ResponseData postNestFeature(String inAccessToken, String inModelNum, String inFeatureName, String inPayload) {
		this.authorization = inAccessToken;
		String url = "/v1/appliance/" + inModelNum + "/db/public/nest/" + inFeatureName;
		return sendRequest("POST", url, null, inPayload, initSSLContext());
	}
	
	public ResponseData postNestStructure(String inAccessToken, String inModelNum, String inPayload) {
		this.authorization = inAccessToken;
		String url = "/v1/appliance/" + inModelNum + "/db/public/nest/structure";
		return sendRequest("POST", url, null, inPayload, initSSLContext());
	}
	
	/**
	 * Public five-argument overload that passes null as the fifth argument and false as the last.
	 */
	public ResponseData sendRequest(String httpMethod, String nestUrl, String tempAuth, String jsonObj, SSLContext context) {
		return sendRequest(httpMethod, nestUrl, tempAuth, jsonObj, null, context, false);
	}
}
