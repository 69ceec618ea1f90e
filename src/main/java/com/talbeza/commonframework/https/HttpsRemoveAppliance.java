package com.talbeza.commonframework.https;

import android.content.Context;

import com.talbeza.commonframework.GlobalConfig;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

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
