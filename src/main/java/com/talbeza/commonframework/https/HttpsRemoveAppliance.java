package com.talbeza.commonframework.https;

import android.content.Context;

import com.talbeza.commonframework.GlobalConfig;

import java.security.SecureRandom;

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
	
	private ResponseData sendRequest(String httpMethod, String nestUrl, String jsonObj, SSLContext context, String mdtToken) {
        return sendRequest(httpMethod, nestUrl, mdtToken, jsonObj, null, context, false);
    }
	
	public ResponseData deleteAppliance(String cbsId, String mdtToken) {
		String url = "/v1/appliance/" + cbsId;
		String payload = "";
		return sendRequest("DELETE", url, payload, initSSLContext(), mdtToken);
	}

    protected SSLContext initSSLContext() {
		// With the stand-in cloud set (connect.cloud.baseUrl), the pinned cloud client's context,
		// which then trusts the stand-in's certificate.
		if (GlobalConfig.getCloudBaseUrl() != null) {
			return new HttpsCloudConnect(null, serverUrlPrefix).initSSLContext();
		}
		SSLContext sc = null;
		try {
		    sc = SSLContext.getInstance("TLS");
		    // Install the platform default trust managers
		    sc.init(null, null, new SecureRandom());
		} catch (Exception e) {
			// returns whatever context was obtained so far
		}
		return sc;
    }
	
}
