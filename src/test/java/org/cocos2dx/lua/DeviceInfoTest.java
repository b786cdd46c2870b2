/*
 * Checks DeviceInfo getters against values set in Robolectric shadows. These cover device and SIM
 * identity, manifest meta-data and their defaults, the wifi address and MAC, and the language code
 * derived from the locale and release area. setMetaData swaps the app's meta-data bundle in the
 * shadow package manager, and later reads pick up the new values.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.InetAddress;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

public class DeviceInfoTest extends AppTestBase {

	/**
	 * Replaces the whole bundle, so any key not put here reads as absent and its getter falls back
	 * to its default, as get_takingdta_is_open does with 1.
	 */
	private void setMetaData(Bundle metaData) {
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = metaData;
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void identityFallsBackToTheImeiForTheSharedAndroidId() {
		// The ANDROID_ID key is written through Settings.System, and the identity reads it back.
		// With no device id set, get_device_imei answers noimei.
		Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", DeviceInfo.get_device_identity());
		assertEquals("noimei", DeviceInfo.get_device_imei());
		shadowOf(telephony()).setDeviceId("358240051111110");
		// For this ANDROID_ID value, the identity switches to the device id that was set just
		// before.
		Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("358240051111110", DeviceInfo.get_device_identity());
		assertEquals("358240051111110", DeviceInfo.get_device_imei());
		assertEquals(Build.VERSION.RELEASE, DeviceInfo.get_system_version());
		assertEquals(Build.DEVICE, DeviceInfo.get_device_name());
		// Extra info is brand and model, then release and SDK, then 1, then width*height, with the
		// groups joined by a vertical bar.
		assertEquals(Build.BRAND + " " + Build.MODEL + "|" + Build.VERSION.RELEASE + " " + Build.VERSION.SDK + "|1|"
				+ AppActivity.screenWidth + "*" + AppActivity.screenHeight, DeviceInfo.get_extra_info());
		assertEquals("pocket.valvinor.texas", DeviceInfo.get_packname());
		// With channel name channel and app id 9, the goods file name is channel_9_goods.
		assertEquals("channel_9_goods", AppActivityHandler.get_app_goods_file());
	}

	@Test
	public void manifestValuesOrTheirDefaults() {
		// These are the values with no meta-data keys set.
		assertEquals("9", DeviceInfo.get_app_id());
		assertEquals("channel", DeviceInfo.get_app_channel_name());
		assertEquals("0", DeviceInfo.get_cm_pay_type());
		assertEquals("cn", DeviceInfo.get_release_area());
		assertEquals("7", DeviceInfo.get_login_pf());
		assertEquals("", DeviceInfo.get_call_back_url());
		assertEquals("1", DeviceInfo.get_app_version());
		assertEquals("1.0", DeviceInfo.get_app_version_name());

		Bundle metaData = new Bundle();
		// CHANNEL_ID is stored as an int and read back as the string 330. An empty CM_PAY_TYPE
		// still gives 0, and with this bundle get_app_version answers 460 instead of 1.
		metaData.putInt("CHANNEL_ID", 330);
		metaData.putString("CHANEL_NAME", "google");
		metaData.putString("CM_PAY_TYPE", "");
		metaData.putString("BACKJACK_TYPE", "2");
		metaData.putString("LOGIN_TYPE", "3");
		setMetaData(metaData);
		assertEquals("330", DeviceInfo.get_app_id());
		assertEquals("google", DeviceInfo.get_app_channel_name());
		assertEquals("0", DeviceInfo.get_cm_pay_type());
		assertEquals("2", DeviceInfo.get_backjack_type());
		assertEquals("3", DeviceInfo.get_login_type());
		assertEquals("1", DeviceInfo.get_takingdta_is_open());
		assertEquals("460", DeviceInfo.get_app_version());
	}

	@Test
	public void ipAndMacComeFromWifiWhenItIsOn() throws Exception {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// With wifi off, the MAC is no mac, and the IP comes from somewhere other than loopback.
		wifi.setWifiEnabled(false);
		assertEquals("no mac", DeviceInfo.get_mac_address());
		assertTrue(!DeviceInfo.get_ip_adress().startsWith("127."));

		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The address is set as raw bytes and read back in dotted form. A null MAC gives the text
		// MacAddress is null.
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 1, 5}));
		shadowOf(info).setMacAddress("02:00:00:aa:bb:cc");
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals("192.168.1.5", DeviceInfo.get_ip_adress());
		assertEquals("02:00:00:aa:bb:cc", DeviceInfo.get_mac_address());
		shadowOf(info).setMacAddress(null);
		assertEquals("MacAddress is null", DeviceInfo.get_mac_address());
	}

	@Test
	public void simGettersReadTheSim() {
		// With no subscriber id set, the IMSI is an empty string.
		assertEquals("", DeviceInfo.get_IMSI());
		shadowOf(telephony()).setSubscriberId("460011234567890");
		shadowOf(telephony()).setSimOperatorName("China Unicom");
		shadowOf(telephony()).setSimCountryIso("cn");
		shadowOf(telephony()).setSimOperator("46001");
		assertEquals("460011234567890", DeviceInfo.get_IMSI());
		assertEquals("China Unicom", DeviceInfo.get_carrier_type());
		assertEquals("cn", DeviceInfo.get_country_iso());
		assertEquals("46001", DeviceInfo.get_msin());
	}

	@Test
	public void languageFollowsTheLocaleAndReleaseArea() {
		Locale saved = Locale.getDefault();
		try {
			// zh-TW gives tw, zh-CN cn, ja jp, in id, vi vu, and fr falls through to en.
			String[][] cases = {{"zh", "TW", "tw"}, {"zh", "CN", "cn"}, {"ja", "JP", "jp"}, {"in", "ID", "id"},
					{"vi", "VN", "vu"}, {"fr", "FR", "en"}};
			for (String[] c : cases) {
				Locale.setDefault(new Locale(c[0], c[1]));
				assertEquals(c[2], DeviceInfo.get_system_language());
			}
			// With RELEASE_AREA set to th, the French locale left by the loop now gives th, while
			// en_US still gives en.
			Bundle metaData = new Bundle();
			metaData.putString("RELEASE_AREA", "th");
			setMetaData(metaData);
			assertEquals("th", DeviceInfo.get_system_language());
			Locale.setDefault(Locale.US);
			assertEquals("en", DeviceInfo.get_system_language());
		} finally {
			// The default locale belongs to the whole JVM, so it is restored even when an
			// assertion fails.
			Locale.setDefault(saved);
		}
	}

	@Test
	public void pushClientIdIsTheTokenTheServiceGot() {
		assertEquals(FirebaseInstanceId.getInstance().getToken(), AppActivityHandler.get_push_client_id());
		// The token is expected to be 36 characters long.
		assertEquals(36, AppActivityHandler.get_push_client_id().length());
	}
}
