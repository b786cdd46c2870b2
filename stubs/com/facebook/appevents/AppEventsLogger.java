/*
 * Stand-in for Facebook's app events: there is no Facebook here, so each activation,
 * deactivation, event and purchase is logged as one line, tag AppEventsLogger.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Every method only writes a log line; nothing is queued or sent to Facebook, as the real logger
 * does.
 */
public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";
	private final String mApplicationId;

	private AppEventsLogger(String applicationId) {
		mApplicationId = applicationId;
	}

	public static void activateApp(Context context) {
		Log.i(TAG, "activate " + context.getPackageName());
	}

	public static void activateApp(Application application, String applicationId) {
		Log.i(TAG, "activate " + application.getPackageName() + " app " + applicationId);
	}

	public static void deactivateApp(Context context) {
		Log.i(TAG, "deactivate " + context.getPackageName());
	}

	public static AppEventsLogger newLogger(Context context, String applicationId) {
		return new AppEventsLogger(applicationId);
	}

	public void logEvent(String eventName) {
		Log.i(TAG, "event " + eventName + " app " + mApplicationId);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Log.i(TAG, "purchase " + purchaseAmount + " " + currency.getCurrencyCode() + " app " + mApplicationId);
	}
}
