/*
 * Sends one HTTP request over TLS to an appliance through a raw socket and hands the parsed
 * response to a registered listener. sendHttpsRequest takes host and port from the configured base
 * URL, maps the request type to a path and calls initCommunication. initCommunication connects,
 * wraps the socket in TLS with a trust manager that checks certificate subject fields, can compare
 * a salted SHA-256 of the pass phrase with a hash read from the certificate, and starts a
 * MessageReceiver thread. The receiver joins chunks until Content-Length body bytes have arrived,
 * then dispatches by the request type held in seperate. closeCommunication clears the shared
 * socket, stream and thread state, so the next connection starts fresh.
 */
package com.talbeza.commonframework.https;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.util.Base64;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.systemUtility.Base64Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Class to implement HTTPS Asynchronous socket
 */
@SuppressLint("NewApi")
public class HttpsAsyncSocket {

	/**
	 * TAG for logging
	 */
	private final String TAG = "[PGP] HttpsSSL";

	/**
	 * Each read on the receiver thread takes at most this many bytes, so a longer response arrives
	 * over several reads and parseHttpData joins them.
	 */
	private final int RECEIVE_BUFF_SIZE = 8192;

	/**
	 * Timeout value in milli second
	 */
	private final int TIME_OUT_VALUE = 6 * 2000;

	/**
	 * Compared case-insensitively with a SocketException message in initCommunication; only this
	 * message is rethrown, and other socket failures just yield false.
	 */
	private final String CONNECTION_REFUSE = "Connection refused";

	/**
	 * To handle SSL stuffs
	 */
	private SSLSocketFactory sslSocketFactory = null;
	/**
	 * secure socket to provide secure data communication
	 */
	private SSLSocket sslSocket = null;

	/**
	 * Connected first; the TLS socket is layered on it with autoClose true, so closing the TLS
	 * socket closes this one too.
	 */
	private Socket plainSocket = null;

	/**
	 * input stream from socket
	 */
	private DataInputStream input = null;
	/**
	 * output stream to send data to socket
	 */
	private DataOutputStream output = null;

	private String data = null;
	/**
	 * Overwritten only when infoValue is non-null, so a call without a pass phrase sends the value
	 * from an earlier call.
	 */
	private String authInfo = null;
	private String ipAddress = null;
	private String method = null;
	private String url = null;
	private int portNumber = 0;

	/**
	 * Reference object to receive messages
	 */
	private MessageReceiver messageReceiver = null;
	public StringBuilder fullMessage = null;

	/**
	 * Body size taken from the header chunk; it is reset to 0 together with totalReceivedLength
	 * after each dispatch.
	 */
	private int contentLength = 0;
	private int totalReceivedLength = 0;

	/**
	 * is receive process is running
	 */
	private boolean receiveThreadRunning = false;

	/**
	 * Set from initCommunication's result and cleared by closeCommunication; on EOF the receiver
	 * closes only while this is true.
	 */
	private boolean isSocketConnected = false;

	/**
	 * Timeout timer
	 */
	private CountDownTimer timeOutTimer = null;

	private boolean getMacAddressFlag = false;

	/**
	 * Created lazily without locking; the public constructor still allows separate instances with
	 * their own sockets.
	 */
	private static HttpsAsyncSocket instance = null;

	/**
	 * Prepended to the pass phrase before hashing in compareSecurityValue, and used as stored
	 * unless salValueDecoding replaces it.
	 */
	private static String SALT_VALUE = "9kbwaG0yhZSLANDz6KXpGoOMzAjgYSLrCkVnU656TBqHptMHBycwIew5RRvXXLx";

	public HttpsListener httpsListener = null;

	private String passPhrase = "";
	/**
	 * Filled by validateCertificate during the handshake with the 64 characters after the
	 * certificate's CN=.
	 */
	private String hashValue = "";
	/**
	 * Request type from the most recent sendHttpsRequest; it picks the path and, on the receiver
	 * thread, the callback.
	 */
	public String seperate;

	public HttpsAsyncSocket() {
	}

	public static HttpsAsyncSocket getInstance() {
		if (instance == null) {
			instance = new HttpsAsyncSocket();
		}

		return instance;
	}

	public void onDestroy() {
		closeCommunication();
	}

	public void addListener(HttpsListener httpsListener) {
		this.httpsListener = httpsListener;
	}

	public void removeListener() {
		this.httpsListener = null;
	}

	/**
	 * Parses http data and save into member variables
	 */
	public class MessageReceiver extends Thread {

		/**
		 * A chunk containing "Content-Length:" starts a response. For "Content-Length: 5\r\n",
		 * startPoint + 16 skips the 15-character label and one space, giving 5. If the body
		 * "hello" arrived in the same chunk, 5 >= 5 and it dispatches. If only "he" arrived, a
		 * later chunk "llo" adds 3, making 5.
		 */
		private void parseHttpData(String receivedMessage) {
			if (receivedMessage != null) {
				int startPoint = receivedMessage.indexOf("Content-Length:");
				if (startPoint != -1) {
					int endPoint = receivedMessage.indexOf("\r\n", startPoint);

					// skip "Content-Length:" and the following space
					String length = receivedMessage.substring(startPoint + 16, endPoint);

					// Text after the label that is not a plain number throws here; run catches it,
					// closes the connection and reports code 901.
					contentLength = Integer.parseInt(length);

					// Spaces are removed before matching, so only a 200 status on an HTTP/1.0
					// status line reaches the no-body callbacks; any other empty response is
					// dropped silently.
					if (contentLength == 0 && receivedMessage.replaceAll(" ", "").indexOf("HTTP/1.0200OK") >= 0) {

						updateReceivedDataResultNoContents();
						return;

					} else if (contentLength == 0) {
						return;
					}

					int bodyStart = receivedMessage.indexOf("\r\n\r\n");
					String content = bodyStart == -1 ? "" : receivedMessage.substring(bodyStart + 4);
					fullMessage = new StringBuilder(receivedMessage);
					totalReceivedLength = content.getBytes().length;
				} else {
					// Chunks that arrive before any header chunk are discarded.
					if (fullMessage == null) {
						return;
					}
					fullMessage.append(receivedMessage);
					int length = receivedMessage.getBytes().length;
					totalReceivedLength += length;
				}
				// The comparison is >=, so extra trailing bytes still trigger dispatch.
				if (totalReceivedLength >= contentLength) {
					String message = fullMessage.toString();
					updateReceivedDataResult(message);
					contentLength = 0;
					totalReceivedLength = 0;
				}
			}
		}

		private void updateReceivedDataResult(String receivedMessage) {
			// Only the text between the first and second blank line becomes the response content.
			String[] array = receivedMessage.split("\r\n\r\n");

			String headerStatus = array[0];
			String headerContent = array[1];

			// Characters 9 to 11 of a status line such as "HTTP/1.1 200 OK" give "200".
			Integer statusCode = Integer.parseInt(headerStatus.substring(9, 12));
			HttpsResponse httpsResponse = new HttpsResponse(statusCode.toString(), headerContent);

			if (httpsListener != null) {
				if (statusCode == 200) {
					// Request types without a body callback, such as chooseNetwork, go to onError
					// even on a 200 status.
					switch (seperate) {
						case "currentVersion":
							httpsListener.onReceivedGetCurrentVersion(httpsResponse);
							break;
						case "networks":
							httpsListener.onReceivedNetworkList(httpsResponse);
							break;
						case "macid":
							httpsListener.onReceivedMacAddress(httpsResponse);
							break;
						default:
							httpsResponse.setRequestType(seperate);
							httpsListener.onError(httpsResponse);
							break;
					}
				} else {
					httpsResponse.setRequestType(seperate);
					httpsListener.onError(httpsResponse);
				}
			}
		}

		/**
		 * Only chooseNetwork and sendAPT have a callback here; other types produce nothing.
		 */
		private void updateReceivedDataResultNoContents() {
			if (seperate.equals("chooseNetwork")) {
				if (httpsListener != null) {
					HttpsResponse httpsResponse = new HttpsResponse("200", "");

					httpsListener.onSendNetworkInformation(httpsResponse);
				}
			} else if (seperate.equals("sendAPT")) {
				if (httpsListener != null) {
					HttpsResponse httpsResponse = new HttpsResponse("200", "");

					httpsListener.onSendApt(httpsResponse);
				}
			}
		}

		/**
		 * The loop ends when closeCommunication clears the flag or a newer receiver replaces this
		 * one. Each read blocks for at most the 15000 ms socket timeout; a timeout lands in the
		 * catch, which closes the connection and reports code 901.
		 */
		public void run() {
			receiveThreadRunning = true;
			try {
				while (true) {

					if (receiveThreadRunning == false || messageReceiver != this) {
						break;
					}
					try {
						byte[] buff = new byte[RECEIVE_BUFF_SIZE];

						int receivedBytes = input.read(buff, 0, buff.length);

						if (receivedBytes == -1) { // EOF
							if (isSocketConnected && messageReceiver == this) {
								closeCommunication();
							}
							break;
						}

						// reset the timeout time count
						if (timeOutTimer != null) {
							timeOutTimer.cancel();
							timeOutTimer = null;
						}

						// final data to be parsed.
						byte[] getMsg = Arrays.copyOf(buff, receivedBytes);

						parseHttpData(new String(getMsg));

					} catch (Exception e) {
						// When another thread has closed the connection, the failing read is
						// expected, so the loop exits without an error callback.
						if (messageReceiver != this) {
							break;
						}
						closeCommunication();
						if (httpsListener != null) {
							httpsListener.onError(new HttpsResponse("901", "Receive Message Parsing Error: " + e));
						}
						break;
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns true once the connection is up and sending has been attempted; sendData itself
	 * swallows write failures. An unknown requestType keeps the url from the previous call.
	 */
	public boolean sendHttpsRequest(String httpMethod, String requestType, String infoValue, String jsonData) {
		setPassPhrase(infoValue);
		boolean status = false;
		try {
			String standIn = GlobalConfig.getApplianceBaseUrl();
			ipAddress = standIn == null ? "192.168.1.1" : java.net.URI.create(standIn).getHost();
			int givenPort = standIn == null ? -1 : java.net.URI.create(standIn).getPort();
			// A base URL without an explicit port yields -1, which maps to 443.
			portNumber = givenPort == -1 ? 443 : givenPort;
			seperate = requestType;

			if (seperate.equals("currentVersion")) {
				url = "/services/firmware/current";
			} else if (seperate.equals("networks")) {
				url = "/services/wifiCommissioning/networks";
			} else if (seperate.equals("macid")) {
				url = "/services/wifiCommissioning/info";
			} else if (seperate.equals("chooseNetwork")) {
				url = "/services/wifiCommissioning/networks";
			} else if (seperate.equals("sendAPT")) {
				url = "/services/wifiCommissioning/apt";
			}

			// Sockets and streams left from a previous request are reused, because
			// initCommunication only creates fields that are null.
			isSocketConnected = initCommunication();
			if (isSocketConnected) {
				method = httpMethod;
				if (infoValue != null) {
					// The fixed user name and infoValue are joined by a colon and Base64 encoded,
					// as Basic authentication requires.
					authInfo = "Basic " + Base64Utils.encode(("battlecat:" + infoValue).getBytes());
				}
				data = jsonData;
				sendData();
				status = true;
			} else {
				closeCommunication();
			}
		} catch (Exception e) {
			closeCommunication();
		}
		return status;
	}

	/**
	 * Itialize https communication
	 *
	 * @return isSucess
	 * @throws SocketException
	 */
	private boolean initCommunication() throws SocketException {
		boolean isSuccess = false;

		// Returns false without touching any socket when no host or port is known.
		if (ipAddress == null || portNumber <= 0) {
			return false;
		}

		try {
			if (plainSocket == null) {
				plainSocket = new Socket();

				InetSocketAddress sockAddr = new InetSocketAddress(ipAddress, portNumber);
				// A 10000 ms connect timeout; a refusal surfaces as a SocketException handled
				// below.
				plainSocket.connect(sockAddr, 10000);
			}
			if (sslSocketFactory == null) {
				sslSocketFactory = getCustomizedSocketFactory();
			}
			if (sslSocket == null) {
				// The handshake runs checkServerTrusted, which must set hashValue before the
				// comparison that follows.
				sslSocket = (SSLSocket) sslSocketFactory.createSocket(plainSocket, plainSocket.getInetAddress().getHostAddress(),
						plainSocket.getPort(), true);
				sslSocket.setSoTimeout(15000);
				sslSocket.startHandshake();

				// The hash is checked only when a pass phrase was given. A mismatch reports code
				// 900 and then throws; the generic catch closes again and returns false.
				if (!passPhrase.isEmpty()) {
					if (compareSecurityValue() == false) {
						closeCommunication();

						HttpsResponse httpsResponse = new HttpsResponse("900", "");
						httpsResponse.setRequestType(seperate);
						httpsListener.onError(httpsResponse);

						throw new Exception("wrong cert");
					}
				}
			}

			if (output == null) {
				output = new DataOutputStream(sslSocket.getOutputStream());
			}

			if (input == null) {
				input = new DataInputStream(sslSocket.getInputStream());
			}
			// Started only after both streams exist, because run reads from input at once.
			if (messageReceiver == null) {
				messageReceiver = new MessageReceiver();
				messageReceiver.start();
			}

			isSuccess = true;
		} catch (SocketException se) {
			// a refused connection is passed on to the caller
			if (CONNECTION_REFUSE.equalsIgnoreCase(se.getMessage())) {
				closeCommunication();
				// The rethrown refusal reaches sendHttpsRequest's catch, which closes and returns
				// false.
				throw se;
			}
			closeCommunication();
		} catch (Exception E) {
			closeCommunication();
		}

		return isSuccess;
	}

	/**
	 * The result of initCommunication is ignored, so callers cannot tell whether reconnecting
	 * worked.
	 */
	private void reInitCommunication() {
		closeCommunication();
		try {
			initCommunication();
		} catch (Exception e) {
		}
	}

	//Preparing security check area
	private void setPassPhrase(String key) {
		passPhrase = key;
	}

	private void salValueDecoding() {
		SALT_VALUE = new String(Base64.decode(SALT_VALUE, Base64.DEFAULT));
	}

	private boolean compareSecurityValue() throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// Matches when the hex SHA-256 of salt plus pass phrase equals the 64 characters taken
		// from the certificate CN.
		String resultValue = getSHA256(SALT_VALUE + passPhrase);
		return hashValue.equals(resultValue);
	}

	public String getSHA256(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		String toReturn = null;
		MessageDigest digest = null;

		digest = MessageDigest.getInstance("SHA-256");
		digest.reset();
		byte[] byteData = digest.digest(input.getBytes("UTF-8"));
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < byteData.length; i++) {
			// Adding 0x100 forces three hex digits, and dropping the first keeps two with a
			// leading zero: 0x0a becomes "10a" and then "0a". 32 bytes give 64 characters,
			// matching CNLENGTH.
			sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
		}
		toReturn = sb.toString();

		return toReturn;
	}

	private boolean validateCertificate(String cert) {
		boolean value = false;

		// Works on the subject DN string and takes fixed-width slices after the first "CN=", "OU="
		// and "O="; a slice running past the end becomes null and fails the check.
		int CNINDEX = cert.indexOf("CN=");
		int OUINDEX = cert.indexOf("OU=");
		int ONDEX = cert.indexOf("O=");

		if ((CNINDEX < 0) || (OUINDEX < 0) || (ONDEX < 0)) {
			return value;
		}

		CNINDEX += 3;
		int CNLENGTH = 64;
		OUINDEX += 3;
		int OULENGTH = 8;
		ONDEX += 2;
		int ONLENGTH = 2;

		String HASHVALUE;
		try {
			HASHVALUE = cert.substring(CNINDEX, CNINDEX + CNLENGTH);
		} catch (Exception e) {
			HASHVALUE = null;
		}

		String GEString;
		try {
			GEString = cert.substring(OUINDEX, OUINDEX + OULENGTH);
		} catch (Exception e) {
			GEString = null;
		}

		String BRILLIONString;
		try {
			BRILLIONString = cert.substring(ONDEX, ONDEX + ONLENGTH);
		} catch (Exception e) {
			BRILLIONString = null;
		}

		// Accepted only when both the OU and O slices equal fixed strings and the CN slice is
		// exactly 64 characters; only then is hashValue replaced.
		if (("Brillion".equals(GEString)) && ("GE".equals(BRILLIONString))
				&& (HASHVALUE != null) && (HASHVALUE.length() == CNLENGTH)) {
			hashValue = HASHVALUE;
			value = true;
		}

		return value;
	}

	/**
	 * Gets SSL Socket Factory
	 *
	 * @return socket factory using the certificate subject check
	 */
	private SSLSocketFactory getCustomizedSocketFactory() {
		X509TrustManager customTrustManager = new X509TrustManager() {
			@Override
			public void checkClientTrusted(
					java.security.cert.X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(
					java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
				boolean validated = false;

				// The chain passes as soon as any one certificate's subject passes
				// validateCertificate.
				for (int i = 0; i < chain.length; i++) {
					X509Certificate tempCert = chain[i];

					String sslCert = tempCert.getSubjectDN().toString();

					if (validateCertificate(sslCert)) {
						validated = true;
						break;
					}
				}

				// reject servers whose certificate subject does not match
				if (!validated) {
					throw new CertificateException("Server certificate not accepted");
				}
			}

			@Override
			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return null;
			}
		};

		TrustManager[] trustAllCerts = new TrustManager[]{customTrustManager};

		SSLContext sslContext = null;
		try {
			// The context has no key managers (null) and uses only the custom trust manager, so
			// the subject check replaces the platform's default trust decision.
			sslContext = SSLContext.getInstance("TLSv1");
			sslContext.init(null, trustAllCerts, new java.security.SecureRandom());

		} catch (Exception e) {
		}

		SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
		return sslSocketFactory;
	}


	private void sendData() {
		try {
			// The flag is set to true whether or not reconnecting worked; if output is still null,
			// nothing is sent.
			if (isSocketConnected == false) {
				reInitCommunication();

				isSocketConnected = true;
			}
			String message = getStroedHttpRequest().toString();
			if (output != null) {
				output.write(message.getBytes());
				output.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			closeCommunication();
		}
	}

	private StringBuffer getStroedHttpRequest() {
		StringBuffer request = new StringBuffer();
		// For example: "GET /services/firmware/current HTTP/1.1", then Authorization, Keep-Alive
		// and Content-Length set to data.length(), a blank line, the body and a trailing blank
		// line.
		request.append(method + " " + url + " HTTP/1.1" + "\r\n");
		request.append("Authorization: " + authInfo + "\r\n");
		request.append("Connection: Keep-Alive\r\n");
		request.append("Content-Length: " + data.length() + "\r\n");
		request.append("\r\n");
		request.append(data);
		request.append("\r\n\r\n");
		return request;
	}

	/**
	 * finally called when communication done
	 */
	public synchronized void closeCommunication() {

		// Flags are cleared and messageReceiver is nulled first, so the receiver sees it is no
		// longer current and exits quietly when its read fails. Streams and sockets are closed
		// next, and the factory is dropped, so the next connection builds a new SSL context.
		try {
			receiveThreadRunning = false;
			isSocketConnected = false;

			if (messageReceiver != null) {
				messageReceiver = null;
			}
			if (output != null) {
				output.close();
				output = null;
			}
			if (input != null) {
				input.close();
				input = null;
			}

			if (plainSocket != null) {
				plainSocket.close();
				plainSocket = null;
			}

			if (sslSocketFactory != null) {
				sslSocketFactory = null;
			}

			if (sslSocket != null) {
				sslSocket.close();
				sslSocket = null;
			}

			if (timeOutTimer != null) {
				timeOutTimer.cancel();
				timeOutTimer = null;
			}

			// The pause runs while this synchronized method still holds the lock, so other callers
			// of closeCommunication wait at least 300 ms.
			Thread.sleep(300);

		} catch (Exception E) {

		}

	}

}
