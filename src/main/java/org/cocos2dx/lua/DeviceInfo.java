/*
 * Static getters that report device, app and locale facts, each returning a String. Most read
 * AppActivity.context, so that field must be set before they are called; get_device_name and
 * get_system_version do not. Configuration values come from application metadata through
 * AppUtils.GetMetaData, with a hard-coded default used when the key is absent. Device identifiers
 * come from DeviceHelper and SimUtils, network details from WifiManager or NetworkInterface, and
 * build details from android.os.Build. Some getters build on others: get_app_version reads
 * get_app_id, get_extra_info calls get_app_version, and get_system_language calls
 * get_release_area.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.renmeto.device.AppUtils;
import org.renmeto.device.DeviceHelper;
import org.renmeto.device.SimUtils;

public class DeviceInfo {
	public static String get_device_identity(){
		return DeviceHelper.GetDeviceId(AppActivity.context);
	}
	public static String get_app_id(){
		// Only a null result falls back to the default, so an empty metadata value is returned as
		// is. get_cm_pay_type and get_backjack_type differ because they also replace an empty
		// string.
		String str = AppUtils.GetMetaData(AppActivity.context,"CHANNEL_ID" );
		if(str==null) str="9";
		return str;
	}
	public static String get_device_imei(){
		return DeviceHelper.GetImei(AppActivity.context);
	}
	public static String get_app_channel_name(){
		String str = AppUtils.GetMetaData(AppActivity.context,"CHANEL_NAME" );
		if(str==null) str="channel";
		return str;
	}
	public static String get_takingdta_is_open() {
		String str = AppUtils.GetMetaData(AppActivity.context,"TAKING_IS_OPEN" );
		if(str==null) str="1";
		return str;
	}
	public static String get_cm_pay_type() {
		String pay_type = AppUtils.GetMetaData(AppActivity.context,"CM_PAY_TYPE" );
		if(pay_type==null || pay_type.equals("")) pay_type="0";
		return pay_type;
	}
	public static String get_backjack_type() {
		String backjack_type = AppUtils.GetMetaData(AppActivity.context,"BACKJACK_TYPE" );
		if(backjack_type==null || backjack_type.equals("")) backjack_type="0";
		return backjack_type;
	}
	public static String get_app_version(){
		String version = "";
		// App id "330" returns the fixed string "460". Any other id returns the integer version
		// code, turned into a String by joining it to the empty prefix, so 57 becomes "57".
		if(get_app_id().equals("330")){
			return "460";
		}
		int iversion=AppUtils.GetAppVersion(AppActivity.context);
		return version+iversion;
	}
	public static String get_app_version_name(){
		return AppUtils.GetAppVersionName(AppActivity.context);
	}
	public static String get_device_name(){
		return DeviceHelper.GetDeviceName();
	}
	public static String get_system_version(){
		return android.os.Build.VERSION.RELEASE;
	}
	public static String get_ip_adress(){
		String ipAddress = "";
		WifiManager wifiManager = (WifiManager) AppActivity.context.getSystemService(Context.WIFI_SERVICE);
		if(wifiManager.isWifiEnabled()){
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ip = wifiInfo.getIpAddress();
			// Each byte is shifted down and masked with 0xff. On the top byte, the mask strips the
			// sign bits that the arithmetic >> copies in.
			ipAddress = ((ip & 0xff) + "." +
					((ip >> 8) & 0xff) + "." +
					((ip >> 16) & 0xff) + "." +
					(ip >> 24 & 0xff));
		}else{

			try {
				// Otherwise the first non-loopback address found in enumeration order is returned,
				// and it may be IPv6. If none exists, or enumeration throws SocketException, the
				// result stays "".
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							ipAddress = inetAddress.getHostAddress();
							Log.e("IPADRESS", ipAddress);
							return ipAddress;
						}
					}
				}
			} catch (SocketException ex) {
				Log.e("WifiPreference IpAddress", ex.toString());
			}

		}
		return ipAddress;
	}
	public static String get_IMSI(){
		String IMSI = "";
		TelephonyManager telManager = (TelephonyManager) AppActivity.context.getSystemService(Context.TELEPHONY_SERVICE);
		//SIM Card ID
		IMSI = telManager.getSubscriberId();
		Log.e("process","imsi=="+IMSI);
		// getSubscriberId can return null, for example with no SIM, so null is turned into "". The
		// value is logged before this check.
		if(IMSI==null) IMSI="";
		return IMSI;
	}
	public static String get_charge_type() {
		String str = AppUtils.GetMetaData(AppActivity.context,"CHARGE_TYPE" );
		if(str==null) str="1";
		return str;
	}
	public static String get_open_mall_type() {
		String str = AppUtils.GetMetaData(AppActivity.context,"OPEN_MALL_TYPE" );
		if(str==null) str="1";
		return str;
	}
	public static String get_call_back_url(){
		String str = AppUtils.GetMetaData(AppActivity.context,"CALL_BACK_URL" );
		if(str==null) str="";
		return str;
	}
	public static String get_release_area(){
		String str = AppUtils.GetMetaData(AppActivity.context,"RELEASE_AREA" );
		if(str==null) str="cn";
		return str;
	}
	public static String get_login_type() {
		String str = AppUtils.GetMetaData(AppActivity.context,"LOGIN_TYPE" );
		if(str==null) str="1";
		return str;
	}
	public static String get_login_pf () {
		String str = AppUtils.GetMetaData(AppActivity.context,"LOGIN_PF" );
		if(str==null) str="7";
		return str;
	}
	public static String get_extra_info(){
		String sdkVersion = android.os.Build.VERSION.SDK;
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		String phoneVersion = android.os.Build.VERSION.RELEASE;
		// Built from AppActivity.screenWidth and screenHeight, which must already be set.
		String resolution = AppActivity.screenWidth + "*" + AppActivity.screenHeight;
		// Fields are separated by "|". For example, brand Foo, model Bar, release 10, SDK 29,
		// version 57 and a 1080 by 1920 screen give "Foo Bar|10 29|57|1080*1920".
		String str = brand + " " + model + "|"
				+ phoneVersion + " " + sdkVersion + "|"
				+ get_app_version() + "|" + resolution;
		return str;
	}

	public static String get_carrier_type(){
		return SimUtils.CarrierType(AppActivity.context);
	}
	public static String get_country_iso(){
		return SimUtils.GetCountryIso(AppActivity.context);
	}
	public static String get_msin(){
		return SimUtils.GetSimOperator(AppActivity.context);
	}
	public static String  get_mac_address(){
		WifiManager wifi = (WifiManager) AppActivity.context.getSystemService(Context.WIFI_SERVICE);
		// Returns "no mac" when Wi-Fi is disabled. When Wi-Fi is on but the reported address is
		// null or empty, it returns "MacAddress is null", so the result is never null.
		String mac = "no mac";
		if(wifi.isWifiEnabled()){
			Log.e("process","get_mac_address");
			WifiInfo info = wifi.getConnectionInfo();
			mac = info.getMacAddress();
			if(info.getMacAddress()==null || info.getMacAddress().equals("")){
				mac = "MacAddress is null";
			}
		}
		return mac;
	}
	public static String get_packname(){
		String packname = AppActivity.context.getPackageName();
		Log.e("process","packnaem="+packname);
		// A null or empty package name falls back to a fixed name.
		if(packname==null || packname.equals("")) packname="com.example.cardgame";
		return packname;
	}

	public static String get_system_language(){
		String language = Locale.getDefault().getLanguage();
		Log.e("DEBUG", "language = " + language);
		String country = Locale.getDefault().getCountry();
		Log.e("DEBUG", "country = " + country);
		// A release area of "th" limits the result to "en" or "th": English devices get "en" and
		// every other language gets "th".
		if(get_release_area().equals("th")){
			if(language.equals("en")){
				return "en";
			}
			return "th";
		}else{
			// Chinese maps to "cn" only for country CN or cn. Any other or empty country, such as
			// TW or HK, gives "tw".
			if(language.equals("zh")){
				String  area = Locale.getDefault().getCountry();
				Log.e("DEBUG","country = " + area);
				if((!area.equals("CN")) && (!area.equals("cn"))){
					return "tw";
				}else{
					return "cn";
				}
			}else if(language.equals("th")){
				return "th";
			}else if(language.equals("ja")){
				return "jp";
			}else if(language.equals("in")||language.equals("id")){
				return "id";
			}else if(language.equals("ar")){
				return "ar";
			}else if(language.equals("tr")){
				return "tr";
			}else if(language.equals("vi")){
				// Vietnamese is reported as "vu".
				return "vu";
			}else if(language.equals("ru")){
				Log.e("DEBUG", "return RU ");
				return "ru";
			}else{
				// Any language not listed, including an empty one, defaults to "en".
				return "en";
			}
		}
	}
}
