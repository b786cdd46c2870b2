/*
 * Stand-in for Facebook's SDK set-up: it reads the app id (com.facebook.sdk.ApplicationId) and the
 * client token (com.facebook.sdk.ClientToken) from the manifest's meta-data.
 */
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookSdk {
	private static String sApplicationId;
	private static String sClientToken;

	public static void sdkInitialize(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			sApplicationId = metaData.getString("com.facebook.sdk.ApplicationId");
			sClientToken = metaData.getString("com.facebook.sdk.ClientToken");
		} catch (PackageManager.NameNotFoundException e) {
			throw new FacebookException("no package " + context.getPackageName());
		}
	}

	public static String getApplicationId() {
		return sApplicationId;
	}

	public static String getClientToken() {
		return sClientToken;
	}
}
