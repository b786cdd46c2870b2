/*
 * Performs one blocking HTTP GET on the given URL and returns the body text with its status code.
 * Any failure is caught here, printed as a stack trace and reported as status -1 rather than
 * thrown.
 */
package com.valvinor.texas.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetOrder {
	public static PHttpResponse httpGetOrderid(String payUrl) {
		HttpURLConnection urlConnection = null;
		InputStreamReader in = null;
		BufferedReader buffer = null;
		PHttpResponse response=new PHttpResponse();
		try {
			URL url = new URL(payUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			in = new InputStreamReader(urlConnection.getInputStream());
			buffer = new BufferedReader(in);
			String inputLine = null;
			StringBuffer strBuffer = new StringBuffer();
			// readLine drops line terminators, so body lines "a" and "b" arrive joined as "ab".
			while (((inputLine = buffer.readLine()) != null)) {
				strBuffer.append(inputLine);
			}
			String result = strBuffer.toString();
			int responseCode = urlConnection.getResponseCode();
			response.responseCode=responseCode;
			response.responseData=result;
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after the catch. A status of 400 or more also lands here, because
		// getInputStream throws before getResponseCode is read.
		response.responseCode=-1;
		return response;
	}
}
