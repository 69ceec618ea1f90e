package com.talbeza.commonframework.https;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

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
		this.authorization = inAccessToken;
		String url = "/v1/db/public/nest";
		String payload = "";
		return sendRequest("GET", url, null, payload, initSSLContext());
	}
	
	public ResponseData getNestFeatureList(String inAccessToken, String inModelNum) {
		this.authorization = inAccessToken;
		String url = "/v1/appliance/" + inModelNum + "/db/public/nest";
		String payload = "";
		return sendRequest("GET", url, null, payload, initSSLContext());
	}
	
	public ResponseData getNestFeatureText(String inFeatureName) {
		this.authorization = "";
		String url = "/v1/features/" + inFeatureName;
		String payload = "";
		return sendRequest("GET", url, null, payload, initSSLContext());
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
	
	public ResponseData sendRequest(String httpMethod, String nestUrl, String tempAuth, String jsonObj, SSLContext context) {
		return sendRequest(httpMethod, nestUrl, tempAuth, jsonObj, null, context, false);
	}
}
