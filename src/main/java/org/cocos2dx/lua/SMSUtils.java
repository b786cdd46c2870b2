/*
 * Sends a text message through the default SmsManager and counts the sends.
 */
package org.cocos2dx.lua;

import android.app.PendingIntent;
import android.telephony.gsm.SmsManager;
import android.util.Log;

// 用来发送短信的
public class SMSUtils {
	/**
	 * Counts SendMessage calls for the log, not confirmed deliveries.
	 */
	private static int SendCount = 0;

	public static void SendMessage(String phoneNo, String msg,
			PendingIntent pendingIntent) {
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNo, null, msg, pendingIntent, null);
		SendCount++;
		Log.i("SMS", "Send message " + SendCount + " times");
	}
}
