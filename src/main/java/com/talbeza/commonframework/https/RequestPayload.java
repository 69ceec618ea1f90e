/*
 * Plain mutable holder for a timeout, an MDT string and payload text, with no checks on the
 * values.
 */
package com.talbeza.commonframework.https;

public class RequestPayload {
	private int timeout;
	private String mdt;
	private String payloadData;
	
	public RequestPayload(int time, String inMdt, String inPayloadData) {
		timeout = time;
		mdt = inMdt;
		payloadData = inPayloadData;
	}
	
	public String getMdt() {
		return mdt;
	}
	
	public String getPayloadData() {
		return payloadData;
	}
	
	public int getTimeout() {
		return timeout;
	}
	
	public void setMdt(String mdt) {
		this.mdt = mdt;
	}

	public void setPayloadData(String payloadData) {
		this.payloadData = payloadData;
	}
	
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
