/*
 * Reads this package's entry in the PackageManager. A package that cannot be found is logged and
 * turned into null, 0 or "" instead of being thrown.
 */
package org.renmeto.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Reads this package's manifest: its meta-data and its version.
 */
public class AppUtils {
	/**
	 * Returns the meta-data value as a string, a number included, or null when the key is absent.
	 */
	public static String GetMetaData(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all, so both absent
			// cases return null.
			if (ai.metaData == null || ai.metaData.get(key) == null) {
				return null;
			}
			// toString turns a number into text, so a meta-data value of 5 comes back as "5".
			return ai.metaData.get(key).toString();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AppUtils", "no package " + context.getPackageName());
			return null;
		}
	}

	public static int GetAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A versionCode of 0 stands for a lookup that failed.
		return info == null ? 0 : info.versionCode;
	}

	public static String GetAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// An empty name stands for a lookup that failed.
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AppUtils", "no package " + context.getPackageName());
			return null;
		}
	}
}
