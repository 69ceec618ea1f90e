/*
 * Validates a model ID against a REST endpoint whose host is chosen by the production flag and
 * then mapped through GlobalConfig.cloud. The request goes through the inherited sendRequest with
 * a context from initSSLContext.
 */
package com.talbeza.commonframework.https;

import android.content.Context;

import com.talbeza.commonframework.GlobalConfig;

import javax.net.ssl.SSLContext;

public class HttpsOrderServerConnect extends HttpsConnect {
	private Context context;
	
	public HttpsOrderServerConnect(Context context, boolean isProdDevice) {
		if (isProdDevice) {
			this.serverUrlPrefix = "secure.appliance-cloud.example/cbsrestendpoint";
		} else {
			this.serverUrlPrefix = "secure-qa.appliance-cloud.example/cbsrestendpoint";
		}		
		// Whatever GlobalConfig.cloud returns replaces the host chosen above.
		this.serverUrlPrefix = GlobalConfig.cloud(this.serverUrlPrefix);
		this.context = context;
		this.timeout = 10000;
	}
	
	@Override
	protected String createUserAgentHeader() {
		return "";
	}
	
	/**
	 * Fixes the third argument to null, so no per-request authorization value is passed.
	 */
	private ResponseData sendRequest(String httpMethod, String nestUrl, String jsonObj, SSLContext context) {
        return sendRequest(httpMethod, nestUrl, null, jsonObj, null, context, false);
    }
	
	public ResponseData getModleLookup(String modelId) {
		// The model ID is appended unencoded, so "AB12" gives "/v1/modelvalidate/AB12".
		String url = "/v1/modelvalidate/" + modelId;
		String payload = "";
		return sendRequest("GET", url, payload, initSSLContext());
	}
	
}
