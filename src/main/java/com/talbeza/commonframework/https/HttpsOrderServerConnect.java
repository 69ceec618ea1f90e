package com.talbeza.commonframework.https;

import android.content.Context;

import com.talbeza.commonframework.GlobalConfig;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpsOrderServerConnect extends HttpsConnect {
	private Context context;
	
	public HttpsOrderServerConnect(Context context, boolean isProdDevice) {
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
	
	private ResponseData sendRequest(String httpMethod, String nestUrl, String jsonObj, SSLContext context) {
        return sendRequest(httpMethod, nestUrl, null, jsonObj, null, context, false);
    }
	
	public ResponseData getModleLookup(String modelId) {
		String url = "/v1/modelvalidate/" + modelId;
		String payload = "";
		return sendRequest("GET", url, payload, initSSLContext());
	}

    protected SSLContext initSSLContext() {
        // Create a trust manager that does not validate certificate chains
		 TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
		        @Override
		        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
		            return null;
		        }
		        @Override
		        public void checkClientTrusted(X509Certificate[] certs, String authType) {
		        }  
		        @Override
		        public void checkServerTrusted(X509Certificate[] certs, String authType) {
		        }
		    }
		};

		// Install the all-trusting trust manager
		
		SSLContext sc = null;
		try {
		    sc = SSLContext.getInstance("TLS");
		    sc.init(null, trustAllCerts, new SecureRandom());
		} catch (Exception e) {
			// returns whatever context was obtained so far
		}
		return sc;
    }
	
}
