/*
 * Collects device identity and environment details for an Android activity as strings: an
 * identifier, IMEI, model name, OS release, Wi-Fi MAC and network type. Each static method reads
 * system services or Build fields on its own, with no shared state and no required call order.
 */
package org.renmeto.device;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.URLEncoder;

public class DeviceHelper {
	public static String GetDeviceId(Activity activity)
	{
		String ANDROID_ID = android.provider.Settings.System.getString(
	            activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	    Log.e("ANDROID_ID", ANDROID_ID+" ");
	    // Known shared ANDROID_ID on some devices; fall back to IMEI, then MAC address
	    if ("9774d56d682e549c".equals(ANDROID_ID)) {
	    	String IMEI;
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // In the fallback, the telephony device ID is tried first, and the Wi-Fi MAC is used
            // only when that is null.
            IMEI = tm.getDeviceId();
	        if(IMEI == null) {
	        	WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
	            WifiInfo info = wifiManager .getConnectionInfo();
	            IMEI = info.getMacAddress();
	        }
	        return IMEI;
	    }
	    else{
	        return ANDROID_ID;
	    }
	}
	public static String GetImei(Activity activity)
	{
		TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		String result = telephonyManager.getDeviceId();
			// A null or empty IMEI becomes the marker "noimei", so this method never returns null.
			if ((result == null)||(result.isEmpty())){
			result="noimei";
			}
			Log.e("imei=", result);
			return result;
	}
	public static String GetDeviceName()
	{
		String partname=android.os.Build.MODEL;
		String unitname=android.os.Build.DEVICE;
		// The name is Build.DEVICE, or Build.MODEL if DEVICE is empty, or "Android" if both are
		// empty. For example, DEVICE "" and MODEL "Pixel 5" gives "Pixel+5" after encoding.
		if ("".equals(unitname))
		{
			if (!"".equals(partname))
			{
				unitname=partname;
			}
			else
			{
				unitname="Android";
			}
		}
		// If encoding throws, the unencoded name is returned.
		try {
			unitname = URLEncoder.encode(unitname, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unitname;
	}

	public static String GetSystemVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}



	public static String GetMacAddress(Activity activity)
	{
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Missing connection info yields "no mac" instead of null.
        return info != null ? info.getMacAddress() : "no mac";
	}

	public static String GetLocalIPAddress(Activity activity)
	{
		return "";
	}

	public static String Net_environment(Activity activity) //网络类型获取
	{
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		String Net_environment_flag="";
		// With no connectivity service, the result stays empty. Any active network that is not
		// Wi-Fi is reported as mobile.
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null) {
				Net_environment_flag="网络环境获取失败";
			}
			else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
				Net_environment_flag = "wifi"; //wifi
			} else {
				Net_environment_flag= "2g/3g/4g"; //2g/3g/4g
			}
		}
		return Net_environment_flag;
	}

	public static Boolean WifiIsEnabled(Activity activity) {
		return false;
	} 

}
