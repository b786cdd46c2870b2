/*
 * Stand-in for Firebase's push service: there is no Firebase here. The token is one made for this
 * install of the app when it is first asked for.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
	private String mToken;

	public static FirebaseInstanceId getInstance() {
		return sInstance;
	}

	public synchronized String getToken() {
		if (mToken == null) {
			mToken = UUID.randomUUID().toString();
		}
		return mToken;
	}
}
