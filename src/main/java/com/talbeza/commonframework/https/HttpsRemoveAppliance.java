/*
 * Deletes an appliance by its ID through a REST endpoint chosen by the production flag and then
 * mapped through GlobalConfig.cloud. The caller's MDT token is passed on as the per-request
 * authorization argument.
 */
package com.talbeza.commonframework.https;

import android.content.Context;

import com.talbeza.commonframework.GlobalConfig;

import javax.net.ssl.SSLContext;

public class HttpsRemoveAppliance extends HttpsConnect {
	private Context context;
	
	public HttpsRemoveAppliance(Context context, boolean isProdDevice) {
		if (isProdDevice) {
			this.serverUrlPrefix = "secure.appliance-cloud.example/cbsrestendpoint";
		} else {
			this.serverUrlPrefix = "secure-qa.appliance-cloud.example/cbsrestendpoint";
		}		
		this.serverUrlPrefix = GlobalConfig.cloud(this.serverUrlPrefix);
		this.context = context;
		this.timeout = 10000;
	}
	
	@Override
	protected String createUserAgentHeader() {
		return "";
	}
	
	/**
	 * Unlike the order-server connector, the third argument is the caller's mdtToken, not null.
	 */
	private ResponseData sendRequest(String httpMethod, String nestUrl, String jsonObj, SSLContext context, String mdtToken) {
        return sendRequest(httpMethod, nestUrl, mdtToken, jsonObj, null, context, false);
    }
	
	public ResponseData deleteAppliance(String cbsId, String mdtToken) {
		// An ID of "123" targets "/v1/appliance/123" under the prefix.
		String url = "/v1/appliance/" + cbsId;
		String payload = "";
		return sendRequest("DELETE", url, payload, initSSLContext(), mdtToken);
	}
	
}
