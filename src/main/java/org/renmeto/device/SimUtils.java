package org.renmeto.device;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads the SIM card through TelephonyManager.
 */
public class SimUtils {
	/**
	 * The name of the carrier that issued the SIM.
	 */
	public static String CarrierType(Context context) {
		return telephony(context).getSimOperatorName();
	}

	public static String GetCountryIso(Context context) {
		return telephony(context).getSimCountryIso();
	}

	/**
	 * The SIM operator's MCC and MNC, e.g. "46001".
	 */
	public static String GetSimOperator(Context context) {
		return telephony(context).getSimOperator();
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
