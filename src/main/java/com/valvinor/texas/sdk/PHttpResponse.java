package com.valvinor.texas.sdk;

/**
 * Status code and body of one GET made by HttpGetOrder.
 */
public class PHttpResponse {
	public int responseCode;
	public String responseData;
}
