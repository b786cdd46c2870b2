/*
 * Stand-in for Facebook's access token. It also keeps the profile that the sign-in screen
 * answered with, which GraphRequest's "me" request reads.
 */
package com.facebook;

public class AccessToken {
	private static AccessToken sCurrent;
	private final String mToken;
	final String mUserId;
	final String mName;
	final String mPictureUrl;

	public AccessToken(String token, String userId, String name, String pictureUrl) {
		mToken = token;
		mUserId = userId;
		mName = name;
		mPictureUrl = pictureUrl;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		sCurrent = token;
	}

	public String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "{AccessToken token:" + mToken + " user:" + mUserId + "}";
	}
}
