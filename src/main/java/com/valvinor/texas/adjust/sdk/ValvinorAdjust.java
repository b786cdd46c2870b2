/*
 * Declares private static references to three SharedPreferences stores and a UID string, and
 * defines no methods.
 */
package com.valvinor.texas.adjust.sdk;

import android.content.SharedPreferences;

public class ValvinorAdjust {
	
	private static SharedPreferences home_data;
	private static SharedPreferences today_data;
	private static SharedPreferences adjust_data;
	private static String UID;
}
