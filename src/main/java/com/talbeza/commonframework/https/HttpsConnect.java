/*
 * Base HTTPS client: a subclass supplies the host prefix, the timeout and the User-Agent, and
 * every request goes through sendRequest. sendRequest opens one HttpsURLConnection, applies the
 * SSL context and headers, writes a body only for POST, and folds the outcome into a ResponseData.
 * Non-2xx replies keep their error body, network and TLS failures become fixed status codes, and
 * some failures return null. The connection is held in an instance field for the length of one
 * call, so an instance must not run two requests at once.
 */
package com.talbeza.commonframework.https;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.systemUtility.Base64Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;

public abstract class HttpsConnect {
	private final String TAG = "HttpsConnect";

	public static boolean isValidHTTPCertificate;
	
	public static String rootCASubjectDN;

	private final String MDT_KEY = "mobiledevicetoken";
	
	private final String MDT_AUTHORIZATION = "Authorization";
	
	private final String USERAGENT_KEY = "User-Agent";
	
	private HttpsURLConnection urlConnection = null;
	
	protected String serverUrlPrefix;
	
	protected String protocolUrlPrefix = "https://";
	
	protected abstract String createUserAgentHeader();

	/**
	 * The platform's trust, for the clients that don't pin the cloud's certificate. The pinned
	 * clients override it.
	 */
	protected SSLContext initSSLContext() {
		// With the stand-in cloud set (connect.cloud.baseUrl), the pinned cloud client's context,
		// which then trusts the stand-in's certificate.
		if (GlobalConfig.getCloudBaseUrl() != null) {
			// Uses a throwaway HttpsCloudConnect with a null Context; only its User-Agent code
			// reads the context, and that code is not reached here.
			return new HttpsCloudConnect(null, serverUrlPrefix).initSSLContext();
		}
		SSLContext sc = null;
		// If getInstance fails, sc stays null; if only init fails, the context returned is
		// uninitialized.
		try {
		    sc = SSLContext.getInstance("TLS");
		    // Install the platform default trust managers
		    sc.init(null, null, new SecureRandom());
		} catch (Exception e) {
			// returns whatever context was obtained so far
		}
		return sc;
	}

	
	/**
	 * Joins the stream's lines and drops their line breaks, so "a\nb" reads back as "ab", and a
	 * null stream gives "". Bytes are decoded with the platform default charset.
	 */
	protected static String getStringFromInputStream(InputStream inputStream){
		BufferedReader bufferedReader = null;
		StringBuilder sb = new StringBuilder();
		if ( inputStream == null ) {
			return sb.toString();
		}
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line ;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			// keep what was read so far
		}finally{
			if ( bufferedReader != null ) {
				try{
					bufferedReader.close();
				}catch(IOException ioe){
					// do nothing
				}
			}
		}

		return sb.toString();
	}
	
	protected ResponseData sendRequest(String method, String path, String token, String data, String authorization, SSLContext sslSocketFactory, boolean isLegacy) {
		try {
			urlConnection = (HttpsURLConnection) (new URL(protocolUrlPrefix + serverUrlPrefix + path)).openConnection();
			
			// This JVM-wide property is set on every call and turns off connection reuse for all
			// later HTTP connections in the process, not just this one.
			System.setProperty("http.keepAlive", "false");
			
			if ( isLegacy ) {
				// The verifier only forwards to the default one, so legacy hostname checks match
				// the non-legacy ones.
				HostnameVerifier hostnameVerifier = new HostnameVerifier() {
    			    @Override
    			    public boolean verify(String hostname, SSLSession session) {
    			        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    			    }
    			};
    			urlConnection.setHostnameVerifier(hostnameVerifier);
			}

			if (sslSocketFactory != null)
				urlConnection.setSSLSocketFactory(sslSocketFactory.getSocketFactory());
			
			urlConnection.setRequestMethod(method);
			
			// A timeout of 0, the field's default, skips both setters and keeps the connection's
			// own defaults.
			if ( timeout > 0 ) {
				urlConnection.setConnectTimeout(timeout);
				urlConnection.setReadTimeout(timeout);
			}
			
			if (isLegacy) {
				if ( authorization != null && !authorization.isEmpty() ) {
					// Basic credentials are a fixed user name plus the authorization argument,
					// Base64-encoded.
					String userPassword = "battlecat:" + authorization;
					String encoding = Base64Utils.encode(userPassword.getBytes());
					urlConnection.setRequestProperty(MDT_AUTHORIZATION, "Basic " + encoding);
				}
			} else {
				if (token != null && !token.isEmpty())
					urlConnection.setRequestProperty(MDT_KEY, token);
				String userAgent = createUserAgentHeader();
				urlConnection.setRequestProperty(USERAGENT_KEY, userAgent);
		    }
			
			// set up authorization optional in the request header
			if ( !this.authorization.isEmpty() ) {
				// This is set after the Basic header, so a non-empty field replaces it.
				urlConnection.setRequestProperty(MDT_AUTHORIZATION, this.authorization);
			}

			// Only POST writes data; for GET and DELETE the data argument is ignored and may be
			// null.
			if ( method.equals("POST") ) {
				byte[] sendingData = data.getBytes();
				urlConnection.setDoOutput(true);
				// Content-Length is the byte count, not the string length, so multi-byte
				// characters still match the bytes written.
				urlConnection.setFixedLengthStreamingMode(sendingData.length);
				
				OutputStream outputStream = urlConnection.getOutputStream();
				
				outputStream.write(sendingData);
			}
			int status = urlConnection.getResponseCode();
			// Integer division gives the status class: 404/100 is 4, so the error body is read,
			// while 204/100 is 2 and continues.
			if ((status / 100) != 2) {
				InputStream errorStream = urlConnection.getErrorStream();
				String result = getStringFromInputStream(errorStream);
				return new ResponseData(status, result);
			} 
					
			InputStream inputStream = urlConnection.getInputStream();
			
			String result = getStringFromInputStream(inputStream);
			// Every 2xx status builds the same ResponseData.
			switch ( status ) {
			case HttpURLConnection.HTTP_OK:
				return new ResponseData(status, result);
			case HttpURLConnection.HTTP_NO_CONTENT:
				return new ResponseData(status, result);
			default: 
				return new ResponseData(status, result);
			}
		} catch (MalformedURLException e) {
			// These subclasses of IOException must be caught before it, so each maps to its own
			// code: 400 for a bad URL, 500 for an unknown host or a timeout.
			return new ResponseData(HttpURLConnection.HTTP_BAD_REQUEST, "");
		} catch (UnknownHostException e) {
			return new ResponseData(HttpURLConnection.HTTP_INTERNAL_ERROR, "");
		} catch (SocketTimeoutException e) {
			return new ResponseData(HttpURLConnection.HTTP_INTERNAL_ERROR, "");
		} catch (SSLHandshakeException e) {
			// A handshake failure whose message is exactly invalidCertificate maps to 1000, and
			// any other maps to 401.
			if ( e.getMessage().equals("invalidCertificate") ) {
				return new ResponseData(1000, "");
			} else {
				return new ResponseData(HttpURLConnection.HTTP_UNAUTHORIZED, "");
			}
		} catch (IOException e) {
			try {
				// Other I/O failures query the status again: 401 returns its error body, any other
				// status returns null, and a second failure returns 900.
				int responseCode=urlConnection.getResponseCode();
				if(responseCode==401) // allows the response body to be read
				{
					InputStream errorStream = urlConnection.getErrorStream();
					String result = getStringFromInputStream(errorStream);
					return new ResponseData(responseCode, result);
				}
				return null;

			} catch (IOException ioe) {
				ioe.printStackTrace();
				return new ResponseData(900, "");
			}
		} catch(Exception e) {
			return null; 
		} finally {
			// Runs on every path, so the connection is released and the field cleared before the
			// next call.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			urlConnection = null;
		}
	}

	/**
	 * Extra Authorization header value, where empty means none. Subclasses assign it and nothing
	 * here resets it.
	 */
	protected String authorization = "";
	
	/**
	 * Milliseconds used for both the connect and the read timeout.
	 */
	protected int timeout = 0;
}
