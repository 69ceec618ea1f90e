/*
 * Holds a response as a status-code string together with either one data string or a list of
 * strings, plus a request type that only the setter fills.
 */
package com.talbeza.commonframework.https;

import java.util.ArrayList;

public class HttpsResponse {
	private String statusCode = "";
	private String data = "";
	private ArrayList<String>dataList = null;
	private String requestType = "";
	
	
	/**
	 * Sets only data; dataList stays null.
	 */
	public HttpsResponse(String inStatusCode, String inData) {
		statusCode = inStatusCode;
		data = inData;
		
	}
	
	
	/**
	 * Sets only dataList; data stays "".
	 */
	public HttpsResponse(String inStatusCode, ArrayList<String> inDataList) {
		statusCode = inStatusCode;
		dataList = inDataList;
		
	}
	
	public String getData() {
		return data;
	}
	
	public ArrayList<String> getDataList() {
		return dataList;
	}
	
	public String getRequestType() {
		return requestType;
	}
	
	public String getStatusCode() {
		return statusCode;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public void setDataList(ArrayList<String> dataList) {
		this.dataList = dataList;
	}
	
	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
	
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
}
