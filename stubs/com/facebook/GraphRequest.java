/*
 * Stand-in for Facebook's Graph API; there is no Facebook server here. "me" answers the fields
 * asked for from the profile that the sign-in returned for the token, "me/friends" answers an
 * empty list, and every other path, or no token, answers an error. Answers come on the main
 * thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private final AccessToken mToken;
	private final String mPath;
	private final Callback mCallback;
	private Bundle mParameters;

	public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		mToken = token;
		mPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		mParameters = parameters == null ? new Bundle() : parameters;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
		return new GraphRequest(token, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getJSONObject(), response);
			}
		});
	}

	public static GraphRequest newMyFriendsRequest(AccessToken token, final GraphJSONArrayCallback callback) {
		return new GraphRequest(token, "me/friends", null, HttpMethod.GET, new Callback() {
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(response.getError() == null ? response.getJSONObject().optJSONArray("data") : null, response);
			}
		});
	}

	public void setParameters(Bundle parameters) {
		mParameters = parameters;
	}

	/**
	 * The answer is built at call time with no network request; only the callback is posted to the
	 * main looper. Facebook's SDK sends the request to Graph in the background.
	 */
	public void executeAsync() {
		final GraphResponse response = answer();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mCallback.onCompleted(response);
			}
		});
	}

	private GraphResponse answer() {
		if (mToken == null) {
			return new GraphResponse(null, new FacebookRequestError("An active access token must be used."));
		}
		try {
			if (mPath.equals("me/friends")) {
				return new GraphResponse(new JSONObject().put("data", new JSONArray()), null);
			}
			if (mPath.equals("me")) {
				JSONObject me = new JSONObject();
				// Fields other than id, name and picture are skipped here, where Graph answers a
				// field that does not exist with an error.
				for (String field : mParameters.getString("fields", "id,name").split(",")) {
					if (field.equals("id")) {
						me.put("id", mToken.mUserId);
					} else if (field.equals("name")) {
						me.put("name", mToken.mName);
					} else if (field.equals("picture")) {
						me.put("picture", new JSONObject().put("data", new JSONObject().put("url", mToken.mPictureUrl)));
					}
				}
				return new GraphResponse(me, null);
			}
		} catch (JSONException e) {
			return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
		}
		return new GraphResponse(null, new FacebookRequestError("Unknown path " + mPath));
	}
}
