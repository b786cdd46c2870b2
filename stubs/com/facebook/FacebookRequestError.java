/*
 * Stand-in for the error of a Graph request.
 */
package com.facebook;

public class FacebookRequestError {
	private final String mMessage;

	FacebookRequestError(String message) {
		mMessage = message;
	}

	public String getErrorMessage() {
		return mMessage;
	}
}
