/*
 * Stand-in for Facebook's sign-in. logInWithReadPermissions starts the sign-in screen (action
 * com.facebook.LOGIN) for a result; the run answers it as the user would, with the extras
 * "token", "user_id", "name" and "picture", or "error", or a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final int REQUEST_CODE = 7101;
	private static final LoginManager sInstance = new LoginManager();

	public static LoginManager getInstance() {
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.registerScreen(REQUEST_CODE, callback, new CallbackManager.ResultReader<LoginResult>() {
			public LoginResult read(Intent data) {
				AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"),
						data.getStringExtra("name"), data.getStringExtra("picture"));
				AccessToken.setCurrentAccessToken(token);
				return new LoginResult(token);
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent("com.facebook.LOGIN");
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
