/*
 * Records app lifecycle, player progress and purchase events with Facebook App Events through one
 * shared instance and static entry points for game code. The debug flag only mirrors event names
 * to logcat and never changes what is logged.
 */
package com.facebook.valvinor.event;

import android.app.Activity;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Wraps AppEventsLogger. Every logging method uses logger, so initSDKEvent must run before any of
 * them or they throw NullPointerException.
 */
public class FacebookPkEvent {

	
	  /**
	   * Set through isDebug; it affects printLogEvent only.
	   */
	  private boolean is_open_log = false;
	public static FacebookPkEvent mInstance = null;
	public static FacebookPkEvent shareInterface() {
		if (mInstance == null) {
			mInstance = new FacebookPkEvent();
	    }
		return mInstance;
		
	}
	
	public void isDebug(boolean flags){
		is_open_log = flags;
	}
	
	private void printLogEvent(String stringName) {
		if (is_open_log)
			Log.e("FacebookPkEvent ", stringName);
	}
	private AppEventsLogger logger;
	public void initSDKEvent(Activity context, String FBid) {	
		AppEventsLogger.activateApp(context.getApplication(),FBid);
		 logger = AppEventsLogger.newLogger(context,FBid);
	}
	public void onResume() {
		printLogEvent("onResume");
		logger.logEvent("onResume");
	}

	public void onPause() {
		printLogEvent("onPause");
		logger.logEvent("onPause");
	}


	public void launchApp() {
		printLogEvent("lanchApp");
		logger.logEvent("lanchApp");
	}


	public void new_player() {
		printLogEvent("new_plyer");
		logger.logEvent("new_plyer");
	}

	/**
	 * Only levels 3, 5, 10 and 15 log an event; any other level, such as 4, is just printed.
	 */
	public void player_level(int level) {
		printLogEvent("plyer_level");
		 if(level==3){
			 logger.logEvent("plyer_level_three");
		 }else if(level ==5){
			 logger.logEvent("plyer_level_five");
		 }else if(level ==10){
			 logger.logEvent("plyer_level_ten");
		 }else if(level ==15){
			 logger.logEvent("plyer_level_fifteen");
		 }
	}

	public void login_hall() {
		printLogEvent("login_hall");
		logger.logEvent("login_hall");
	}
	
	
	public static void FaceBook_Event_NewPlayer(){
		FacebookPkEvent.shareInterface().new_player();
	}
	
	public static void FaceBook_Event_PlayerLevel(int level){
		FacebookPkEvent.shareInterface().player_level(level);
	}
	
	/**
	 * Only level is used: it logs login_hall and then the matching level milestone, if any.
	 */
	public static void FaceBook_Event_LoginHall(String userName,int uid,int level){
		FacebookPkEvent.shareInterface().login_hall();
		FaceBook_Event_PlayerLevel(level);
	}


	public static void FaceBook_Event_Luanch(){
		FacebookPkEvent.shareInterface().launchApp();
	}
	public void payment(float amount) {
		printLogEvent("payment"+amount);
		// Built from the float's shortest decimal text, so 0.99f is logged as exactly 0.99.
		BigDecimal bigAmount = new BigDecimal(Float.toString(amount));
		logger.logPurchase(bigAmount, Currency.getInstance("USD"));
	}
	/**
	 * The price is logged as a purchase first, then compared as exact text with the tier prices,
	 * so "0.990" logs a purchase but no pay_chips event.
	 */
	public void payCreditsPeople(String prices,String extraData,int userid) {
		printLogEvent("payCreditsPeople"+prices);

		// A non-numeric prices throws NumberFormatException here, before anything is logged.
		Double.valueOf(Double.parseDouble(prices));
		float payment_price =Float.parseFloat(prices);
		payment( payment_price);
		if(prices.equals("0.99")){
			printLogEvent("99_pay-------");
			logger.logEvent("pay_chips_one");
		}else if(prices.equals("2.99")){
			logger.logEvent("pay_chips_two");
		}else if(prices.equals("9.99")){
			logger.logEvent("pay_chips_three");
		}else if(prices.equals("19.99")){
			logger.logEvent("pay_chips_four");
		}else if(prices.equals("49.99")){
			logger.logEvent("pay_chips_five");
		}else if(prices.equals("99.99")){
			logger.logEvent("pay_chips_six");
		}
		
	}
	
}
