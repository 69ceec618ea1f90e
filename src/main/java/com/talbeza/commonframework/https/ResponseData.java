package com.talbeza.commonframework.https;

/**
 * What a request to a server gave back: the HTTP status (or an own code such as 900 or 1000) and
 * the body as text.
 */
public class ResponseData {
	private int status;
	private String data;

	public ResponseData(int inStatus, String inData) {
		status = inStatus;
		data = inData;
	}

	public int getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}
}
