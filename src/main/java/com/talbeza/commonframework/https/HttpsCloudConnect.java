/*
 * Wraps the app's cloud account, preference and appliance REST calls. Each public method builds a
 * path, an HTTP verb, an XML or JSON body and a device token, then passes them to the
 * five-argument sendRequest, which always takes the non-legacy branch of HttpsConnect.sendRequest.
 * Every call builds a fresh SSLContext through initSSLContext, using CustomSslClient with the
 * embedded certificate and CredentialInfo.pinHashes. Many calls send the token held in
 * GlobalConfig.defaultLocale, while login, registration and password-reset calls send none. The
 * hot-water schedule and time-zone calls copy GlobalConfig.legacyConfig into the inherited
 * authorization field, which stays set on this instance and goes out as the Authorization header
 * of every later request it makes.
 */
package com.talbeza.commonframework.https;

import android.content.Context;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.dataModel.UserInfo;
import com.talbeza.commonframework.security.CredentialInfo;
import com.talbeza.commonframework.security.CustomSslClient;
import com.talbeza.commonframework.systemUtility.MobileUtilities;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

public class HttpsCloudConnect extends HttpsConnect {
	private static final String TAG = "HttpsCloudConnect: ";

	private Context context;

	/**
	 * The 10000 ms value becomes both the connect and the read timeout in sendRequest. Only
	 * createUserAgentHeader reads context, so an instance built just for its SSL context, as
	 * HttpsConnect.initSSLContext does, can pass null.
	 */
	public HttpsCloudConnect(Context context, String serverUrlPrefix) {
		this.serverUrlPrefix = serverUrlPrefix;
		this.timeout = 10000;
		this.context = context;
	}
	
	/**
	 * Stores an appliance's display name as the preference appliance.<id>.name. The nickname is
	 * XML-escaped, but applianceId goes into the path and the attribute as given. For example, id
	 * 42 and "Tom & Jerry" give path /preference/appliance.42.name and element text Tom &amp;
	 * Jerry.
	 */
	public ResponseData changeNickName (String applianceId, String nickname) {
		String path = "/preference/appliance." + applianceId + ".name";
		String method = "POST";
		String body = "<preference name=\"appliance." + applianceId + ".name\">";
		body += StringUtils.escapeForXML(nickname) + "</preference>";
		String token = GlobalConfig.defaultLocale;
		return sendRequest(method, path, token, body, initSSLContext());
	}
	
	/**
	 * Sends no token header, and because this is a GET the empty body is never written.
	 */
	public ResponseData checkModelNumber (String modelNumber) {
		String path = "/modelvalidate/" + modelNumber;
		String method = "GET";
		String body = "";
		return sendRequest(method, path, null, body, initSSLContext());
	}

	
	/**
	 * Builds the User-Agent header for every non-legacy request: a product label, the app version,
	 * then /Android, the OS version, a slash, the manufacturer and the model, with the spaces and
	 * slashes exactly as concatenated here.
	 */
	@Override
	protected String createUserAgentHeader(){
		String userAgent = "Acme Home Mobile " + MobileUtilities.getAppVersion(context) 
				+ " /Android " + MobileUtilities.getOsVersion() + "/ " 
				+ MobileUtilities.getManufacturer() + " " + MobileUtilities.getModel();
		return userAgent;
	}
	
	/**
	 * Returns only the HTTP status of the DELETE and drops the response body.
	 */
	public int deleteAppliance (String applianceId) {
		String path = "/appliance/" + applianceId;
		String method = "DELETE";
		String body = "";
		String token = GlobalConfig.defaultLocale;
		return sendRequest(method, path, token, body, initSSLContext()).getStatus();
	}
	
	
	/**
	 * This route has no leading resource segment, so the URL is serverUrlPrefix +
	 * /<applianceId>/schedule/<scheduleId>. The null body lands in the token slot and null in the
	 * data slot, so no mobiledevicetoken header is sent and no body is written. The request
	 * carries only the Authorization header from the field set here.
	 */
	public ResponseData deleteHotWaterSchedule(String applianceId, String scheduleId) {
		String path = "/" + applianceId + "/schedule/" + scheduleId;
		String method = "DELETE";
		String body = null;
		authorization = GlobalConfig.legacyConfig;
		return sendRequest(method, path, body, null, initSSLContext());
	}
	
	/**
	 * Uses the same status-only pattern as deleteAppliance, applied to the preference key given by
	 * name.
	 */
	public int deleteSingleUserPreference(String name) {
		String path = "/preference/" + name;
		String method = "DELETE";
		String body = "";
		String token = GlobalConfig.defaultLocale;
		return sendRequest(method, path, token, body, initSSLContext()).getStatus();
	}
	
	public ResponseData getAccountDetail() {
		String path = "/details";
		String method = "GET";
		String body = "";
		String token = GlobalConfig.defaultLocale;
		return sendRequest(method, path, token, body, initSSLContext());
	}
	
	/**
	 * Takes the token as an argument instead of reading GlobalConfig, so it works with whatever
	 * token the caller holds.
	 */
	public ResponseData getAppliances(String token) {
		String path = "/appliance";
		String method = "GET";
		String body = "";
		return sendRequest(method, path, token, body, initSSLContext());
	}

	public ResponseData getChallengeQuestions() {
		String path = "/challengequestions";
		String method = "GET";
		String body = "";
		return sendRequest(method, path, null, body, initSSLContext());
	}
	
	/**
	 * The empty body also fills the token slot, so no mobiledevicetoken header goes out; the
	 * Authorization header comes from the field set just above.
	 */
	public ResponseData getHotWaterSchedule(String applianceId) {
		String path = "/" + applianceId + "/schedule";
		String method = "GET";
		String body = "";
		authorization = GlobalConfig.legacyConfig;
		return sendRequest(method, path, body, body, initSSLContext());
	}
	
	public ResponseData getListTimeZones() {
		String path = "";
		String method = "GET";
		String body = "";
		authorization = GlobalConfig.legacyConfig;
		return sendRequest(method, path, body, body, initSSLContext());
	}
	
	public ResponseData getMobileCredentials() {
		String path = "/mobilexmppcredentials";
		String method = "GET";
		String body = "";
		String token = GlobalConfig.defaultLocale;
		return sendRequest(method, path, token, body, initSSLContext());
	}
	
	public ResponseData getNotificationByProductLine(String productLine) {
		String path = "/notification/" + productLine;
		String method = "GET";
		String body = "";
		return sendRequest(method, path, null, body, initSSLContext());
	}
	
	public ResponseData getRegisterStatus(String registrationId) {
		String path = "/register/status/" + registrationId;
		String method = "GET";
		String body = "";
		return sendRequest(method, path, null, body, initSSLContext());
	}
	
	/**
	 * A null name fetches the whole preference set at /preference, while a name such as theme
	 * narrows it to /preference/theme.
	 */
	public ResponseData getUserPreference(String name) {
		String path = "/preference";
		String method = "GET";
		String body = "";
		String token = GlobalConfig.defaultLocale;
		
		if ( name != null )
			path += "/" + name;
		return sendRequest(method, path, token, body, initSSLContext());
	}
	
	/**
	 * Overrides the base class's platform-default context, and is rebuilt on every request. On any
	 * of the three checked exceptions it prints the stack trace and returns null, and sendRequest
	 * then keeps the connection's default socket factory.
	 */
	protected SSLContext initSSLContext () {
		String trusted_certificate = "-----BEGIN CERTIFICATE-----\n" + 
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

		String[] pinHashes = CredentialInfo.pinHashes;
		try {
			CustomSslClient sslClient = new CustomSslClient(trusted_certificate, pinHashes);
		
			return sslClient.createSslContext();
			
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Uses one endpoint with two verbs: true POSTs the push token, wrapped in XML with a space on
	 * each side, to /details, and false DELETEs /details. Either way only the status comes back.
	 */
	public int operatePushToken(final String token, boolean isPostRequest) {
		int status = 0;
		if ( isPostRequest ){
			String path = "/details";
			String method = "POST";
			String body = "<pushtokenrequest> <pushtoken> " + token + " </pushtoken> </pushtokenrequest>";
			String myToken = GlobalConfig.defaultLocale;
			status = sendRequest(method, path, myToken, body, initSSLContext()).getStatus();
		} else {
			String path = "/details";
			String method = "DELETE";
			String body = "";
			String myToken = GlobalConfig.defaultLocale;
			status = sendRequest(method, path, myToken, body, initSSLContext()).getStatus();
		}
		return status;
	}
	
	/**
	 * Sends a full account-detail update at level 2. Text fields are XML-escaped, the middle name
	 * is always a single space, and both challenge-question IDs are appended as given. Only the
	 * status is returned.
	 */
	public int postAccountDetail(UserInfo userInfo) {
		String path = "/details";
		String method = "POST";
		String body = "<accountdetails><level>2</level>";
		body += "<password>" + StringUtils.escapeForXML(userInfo.getPassword()) + "</password>";
		body += "<firstname>" + StringUtils.escapeForXML(userInfo.getFristName()) + "</firstname>";
		body += "<middlename> </middlename>";
		body += "<lastname>" + StringUtils.escapeForXML(userInfo.getLastName()) + "</lastname>";
		body += "<address>" + StringUtils.escapeForXML(userInfo.getAddress()) + "</address>";
		body += "<address2>" + StringUtils.escapeForXML(userInfo.getAddress2()) + "</address2>";
		body += "<city>" + StringUtils.escapeForXML(userInfo.getCity()) + "</city>";
		body += "<state>" + StringUtils.escapeForXML(userInfo.getState()) + "</state>";
		body += "<zip>" + StringUtils.escapeForXML(userInfo.getZip()) + "</zip>";
		body += "<country>" + StringUtils.escapeForXML(userInfo.getCountry()) + "</country>";
		body += "<phone>" + StringUtils.escapeForXML(userInfo.getPhone()) + "</phone>";
		body += "<challengequestionid1>" + userInfo.getChallengeQuestion1() + "</challengequestionid1>";
		body += "<challengeanswer1>" + StringUtils.escapeForXML(userInfo.getAnswer1()) + "</challengeanswer1>";
		body += "<challengequestionid2>" + userInfo.getChallengeQuestion2() + "</challengequestionid2>";
		body += "<challengeanswer2>" + StringUtils.escapeForXML(userInfo.getAnswer2()) + "</challengeanswer2></accountdetails>";
		String token = GlobalConfig.defaultLocale;
		return sendRequest(method, path, token, body, initSSLContext()).getStatus();
	}

	
	/**
	 * Sent with no device token, so the email and both passwords in the body are the only
	 * credentials.
	 */
	public ResponseData postChangePassword(String email, String oldPassword, String newPassword) {
		String path = "/changepassword";
		String method = "POST";
		String body = "<changepasswordrequest><email>" + StringUtils.escapeForXML(email) + "</email>";
		body += "<oldpassword>" + StringUtils.escapeForXML(oldPassword) + "</oldpassword>";
		body += "<newpassword>" + StringUtils.escapeForXML(newPassword) + "</newpassword></changepasswordrequest>";
		return sendRequest(method, path, null, body, initSSLContext());
	}

	/**
	 * Sends no token. The body fixes the OS as google_android and names the app by
	 * GlobalConfig.getAltKey(), which is appended without escaping.
	 */
	public ResponseData postLoginInfo(String email, String password, boolean isUpdate) {
		String path = "/login";
		String method = "POST";
		String body = "<loginrequest><email>" + StringUtils.escapeForXML(email) + "</email>";
		body += "<password>" + StringUtils.escapeForXML(password) + "</password>";
		body += "<os>google_android</os>";
		body += "<app>" + GlobalConfig.getAltKey() + "</app>";
		body += "</loginrequest>";
		ResponseData data = sendRequest(method, path, null, body, initSSLContext());
		return data;
	}
	
	/**
	 * Clears GlobalConfig.legacyConfig before the request, so later hot-water and time-zone calls
	 * copy an empty value. An authorization field already set on an instance keeps its value.
	 */
	public ResponseData postLogout() {
		String path = "/logout";
		String method = "POST";
		GlobalConfig.legacyConfig = "";
		return sendRequest(method, path, GlobalConfig.defaultLocale, "", initSSLContext());
	}
	
	/**
	 * POSTs an empty string, which sendRequest's fixed-length mode sends with a Content-Length of
	 * zero.
	 */
	public ResponseData postProvisioningToken() {
		String path = "/applianceprovisioningtoken";
		String method = "POST";
		return sendRequest(method, path, GlobalConfig.defaultLocale, "", initSSLContext());
	}

	/**
	 * Differs from operatePushToken(true) in three ways: it posts to /pushtoken, it returns the
	 * whole response, and its XML has no spaces around the token.
	 */
	public ResponseData postPushToken(final String token) {
		String path = "/pushtoken";
		String method = "POST";
		String body = "<pushtokenrequest><pushtoken>" + token + "</pushtoken></pushtokenrequest>";
		return sendRequest(method, path, GlobalConfig.defaultLocale, body, initSSLContext());
	}
	
	/**
	 * Wraps userInfo.toXmlString(true) in registerrequest, with no token; updateProfile passes
	 * false to the same serializer.
	 */
	public ResponseData postRegister(UserInfo userInfo) {
		String path = "/register";
		String method = "POST";
		String body = "<registerrequest>";
		body += userInfo.toXmlString(true);
		body += "</registerrequest>";
		return sendRequest(method, path, null, body, initSSLContext());
	}
	
	public int postResendemailconfirmation(String email, String password) {
		String path = "/resendemailconfirmation";
		String method = "POST";
		String body = "<resendemailconfirmation><email>" + StringUtils.escapeForXML(email) + "</email>";
		body += "<password>" + StringUtils.escapeForXML(password) + "</password></resendemailconfirmation>";
		return sendRequest(method, path, null, body, initSSLContext()).getStatus();
	}
	
	public ResponseData postResetPassword(String email) {
		String path = "/resetpassword";
		String method = "POST";
		String body = "<resetpasswordrequest><email>" + StringUtils.escapeForXML(email) + "</email></resetpasswordrequest>";
		return sendRequest(method, path, null, body, initSSLContext());
	}

	/**
	 * questionIndex goes into challengeid as a plain number, and only the status is returned.
	 */
	public int postResetPasswordAnswer(String email, int questionIndex, String answer) {
		String path = "/resetanswer";
		String method = "POST";
		String body = "<resetanswerrequest><email>" + StringUtils.escapeForXML(email) + "</email>";
		body += "<challengeid>" + questionIndex + "</challengeid>";
		body += "<answer>" + StringUtils.escapeForXML(answer) + "</answer></resetanswerrequest>";
		return sendRequest(method, path, null, body, initSSLContext()).getStatus();
	}
	
	/**
	 * The name goes into both the path and the attribute, and the value into the element text, all
	 * without the escaping that changeNickName applies.
	 */
	public int postSingleUserPreference (String name, String value) {
		String path = "/preference/" + name;
		String method = "POST";
		String body = "<preference name=\"" + name + "\">";
		body += value + "</preference>";
		String token = GlobalConfig.defaultLocale;
		return sendRequest(method, path, token, body, initSSLContext()).getStatus();
	}
	
	/**
	 * Posts the schedule as the JSON text from data.toString(). The empty token means no
	 * mobiledevicetoken header, so the Authorization field is the only credential.
	 */
	public ResponseData sendHotWaterSchedule(String applianceId, JSONObject data) {
		String path = "/" + applianceId + "/schedule";
		String method = "POST";
		String body = data.toString();
		authorization = GlobalConfig.legacyConfig;
		return sendRequest(method, path, "", body, initSSLContext());
	}
	
	/**
	 * Every call in this class goes through here with a null authorization argument and isLegacy
	 * false. So the token and User-Agent headers are set, and the Basic-auth branch never runs.
	 */
	protected ResponseData sendRequest(String method, String path, String token, String data, SSLContext sslSocketFactory) {
		return sendRequest(method, path, token, data, null, sslSocketFactory, false);
	}
	
	public ResponseData updateProfile (UserInfo userInfo) {
		String path = "/details";
		String method = "POST";
		String body = "<accountdetails>";
		body += userInfo.toXmlString(false);
		body += "</accountdetails>";
		String token = GlobalConfig.defaultLocale;
		return sendRequest(method, path, token, body, initSSLContext());
	}

	/**
	 * Overload that sends the caller's token instead of the one held in GlobalConfig.
	 */
	public ResponseData getMobileCredentials (String token) {
		String path = "/mobilexmppcredentials";
		String method = "GET";
		String body = "";
		return sendRequest(method, path, token, body, initSSLContext());
	}
}
