/*
 * Connects the game activity to Facebook, Google Play billing, a help module and Firebase.
 * initInterface stores the activity and starts each service. Static entry points post numbered
 * messages to one static Handler, which initHandler creates. That Handler then runs payments,
 * toasts and URL opening on its own thread. initHandler has to run before any static poster,
 * because the handler field starts null. Lifecycle callbacks pass pause and resume to
 * AppEventsLogger, and activity results to Facebook and Google Pay.
 */
package com.valvinor.texas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.valvinor.event.FacebookPkEvent;
import com.facebook.utils.FacebookInterfaces;
import com.facebook.utils.FacebookRequests;
import com.google.firebase.iid.FirebaseInstanceId;
import com.valvinor.texas.google.pay.ValvinorGooglePay;
import com.valvinor.texas.helper.ValvinorHelpImpl;
import com.valvinor.texas.iab.impl.ValvinorIabHelper;
import com.valvinor.texas.interfaces.ValvinorJSCallGooglePlayInterface;
import com.valvinor.texas.interfaces.ValvinorJSGetTokenInterface;
import com.valvinor.texas.interfaces.SDKInterface;
import com.valvinor.texas.sdk.ValvinorSdkOrderInterface;
import com.valvinor.texas.sdk.ValvinorThirdSdk;

import pocket.valvinor.texas.MyFirebaseInstanceIDService;

public class SdkInterfaceImpl implements SDKInterface,ValvinorJSCallGooglePlayInterface,ValvinorJSGetTokenInterface {
	/**
	 * These codes belong only to this class's Handler. Code 7 here is unrelated to code 7 in
	 * FacebookRequests, because each code is read by a different Handler.
	 */
	protected static final int HANDLER_GOOGLE_PLAY_FAIL = 8;
	protected static final int HANDLER_GOOGLE_PLAY_ORDER = 7;
	private static final int HANDLE_ALI_PAY = 1;
	private static final int HANDLER_GOOGLE_PAY_FROM_WEB=3;
	private static final int HANDLER_SHOW_TOAST=5;
	private static final int HANDLE_MLHW_OPEN_URL=6;
	private static final int HANDLER_OPEN_GIVEN_URL = 9;
	

	/**
	 * Static, so the Handler and callGoogleIAB can use the activity set in initInterface for
	 * toasts and resources.
	 */
	private static Activity texasActivity = null;
	private static Handler handler;
	public FacebookRequests fbRequests;
	
	@SuppressLint("HandlerLeak")
	public void initHandler()
	{
		// Binds to the Looper of the thread calling initHandler, so all cases below run there.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLE_ALI_PAY:
					Log.e("process", "HANDLE_ALI_PAY");
					break;
				case HANDLER_GOOGLE_PAY_FROM_WEB:
					ValvinorGooglePay.getInstance().WebGooglePay(msg);
					break;
				// Shows the text in obj as a long toast. Nothing is shown when obj is null.
				case HANDLER_SHOW_TOAST:{
					if(null != msg.obj){
						String cont = msg.obj.toString();
						Toast toast =  Toast.makeText(texasActivity, cont, Toast.LENGTH_LONG);
						toast.show();

					}
					}
					break;
				case HANDLE_MLHW_OPEN_URL:
					ValvinorHelpImpl.getInstance().helper_openUrl();
					break;	
				// The obj is the order data returned by ValvinorHttpRequestOrderid in
				// androidOrderHandler.
				case HANDLER_GOOGLE_PLAY_ORDER:{
					Log.e("valvinor_google_pay", "HANDLER_GOOGLE_PLAY_ORDER");
					ValvinorGooglePay.getInstance().StoreHelperPay(msg);
					break;
				}
				case HANDLER_GOOGLE_PLAY_FAIL:{
					Toast.makeText(texasActivity, "Payment invalid",
							Toast.LENGTH_LONG).show();
					break;
				}
				case HANDLER_OPEN_GIVEN_URL:{
					 ValvinorHelpImpl.getInstance().helper_openGivenUrl(msg);
					break;
				}
				}
			}
		};
	}
	public static void logout()
	{
		Log.e("process", "logout");
		FacebookInterfaces.shareInterface().logOut();
	}

	/**
	 * Of the three arguments, only uid is stored, as a string user id for Google Pay. level is
	 * only logged.
	 */
	public static void submitdata(String name,int uid,int level)
	{
		 Log.e("process", "submitdata--level=="+level);
		 ValvinorGooglePay.getInstance().set_userId(String.valueOf(uid));
	}

	public static void androidOrderHandler(final String smsOrderUrl,final String commonOrderUrl, String productId, int pric,String desc, int chipType,int uid)
	{
		ValvinorGooglePay.getInstance().set_userId(String.valueOf(uid));
		// productId must be a decimal integer string, or parseInt throws NumberFormatException
		// before any order is requested.
		ValvinorGooglePay.getInstance().getIndex(Integer.parseInt(productId));
			
		Log.e("valvinor_google_pay", "androidOrderHandler");
		// Only commonOrderUrl is used for the request. Posting the callback's data as code 7 moves
		// the StoreHelperPay step onto the Handler's thread, whichever thread calls
		// HttpGetDataFinish.
		ValvinorThirdSdk.ValvinorHttpRequestOrderid(commonOrderUrl, new ValvinorSdkOrderInterface() {
			public void HttpGetDataFinish(String data) {

				Message msg = new Message();
				msg.obj = data;
				msg.what = HANDLER_GOOGLE_PLAY_ORDER;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Passes the url in obj so that helper_openGivenUrl receives the whole Message.
	 */
	public static void open_Url(String url) {
		Log.e("process", "open_Url");
		Message msg = new Message();
		msg.what = HANDLER_OPEN_GIVEN_URL;
		msg.obj = url;
		handler.sendMessage(msg);
	}

	public static void openUrl() {

		handler.sendEmptyMessage(HANDLE_MLHW_OPEN_URL);
	}

	/**
	 * Returns the text "false", not a boolean.
	 */
	public static String luaPressBack() {
		return "false";
	}

	@SuppressLint("NewApi")
	@Override
	public void initInterface(Activity context) {
		texasActivity = context;
		fbRequests = new FacebookRequests(context);
		// prepare creates the FacebookRequests Handler, so the static Facebook senders work only
		// after this line.
		fbRequests.prepare();
		ValvinorGooglePay.getInstance().InitGooglePay(texasActivity);
		ValvinorHelpImpl.getInstance().initValvinorHelpImpl(texasActivity);

		FacebookPkEvent.shareInterface().initSDKEvent(texasActivity, "YOUR_FACEBOOK_APP_ID");
		FacebookPkEvent.shareInterface().isDebug(true);
		/*
		* Firebase Messaging Service
		*/
		context.startService(new Intent(texasActivity, MyFirebaseInstanceIDService.class));
		// The token can be null if Firebase has not produced one yet. It is only logged.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.e("Firebase","refreshedToken=="+refreshedToken);
	}

	@Override
	public void onStart(Activity context) {

	}
	@Override
	public void onDestroy(Activity context) {
	}
	@Override
	public void onPause(Activity context) {
		// Paired with activateApp in onResume so that Facebook app events can measure session
		// time.
		AppEventsLogger.deactivateApp(context);
	}

	@Override
	public void onResume(Activity context) {
		AppEventsLogger.activateApp(context);
	}

	@Override
	public void onStop(Activity context) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onRestart(Activity context) {
	}

	public void onSNewIntent(Intent intent) {
	}

	@Override
	public boolean onPressBack() {
		return false;
	}

	@Override
	public void activityResultHandler(int requestCode, int resultCode, Intent data) {
		// Both receivers get every activity result.
		FacebookInterfaces.shareInterface().activityResultHandler(requestCode, resultCode, data);
		ValvinorGooglePay.getInstance().activityResultHandler(requestCode, resultCode, data);
	}

	@Override
	public void handleSDKCase(String type, final String url, WebView webView) {

	}

	/**
	 * Of the page links handed on by the web clients, only Do:FBSHARE has code here.
	 */
	@Override
	public void get_jsp_dataUrl(String url) {
		// Matches the marker anywhere in the url. The whole url is passed on, and FB_WEB_SHARE
		// pulls the key:value pairs out of it.
		if (url.contains("Do:FBSHARE")) {
			FacebookRequests.FB_WEB_SHARE(url);
		}
	}
	
	/**
	 * The duration goes into arg1, but the Handler always shows the toast with LENGTH_LONG.
	 */
	public static void showToast(String msg,int duration)
	{
		Message message = new Message(); 
		message.arg1 = duration;
		message.obj = msg;
		message.what = HANDLER_SHOW_TOAST;
		handler.sendMessage(message);
	}
	
	@Override
	public void callGoogleIAB(String sku,String extraData){
		Log.e("process", "callGoogleIAP");
		Log.e("process", "sku="+sku);
		Log.e("process", "extraData="+extraData);
		  // The price lookup runs for every call, before the repair check and the setup check.
		  ValvinorGooglePay.getInstance().get_price(sku);
		// When checkRepairOrder returns 1, nothing further happens and no purchase starts.
		if(ValvinorHelpImpl.getInstance().checkRepairOrder()!=1){
			  // If billing setup has not finished, the player sees a toast and no purchase message
			  // is posted.
			  if(!ValvinorIabHelper.instance().isSetupDone())
			  {
				  showToast(texasActivity.getResources().getString(R.string.unsupport_google_payment), 5);
				  return ;
			  }
			GooglePayInfo new_info  = new GooglePayInfo();
			new_info.sku = sku;
			new_info.extraData = extraData;
		    Message msg = new Message();
			msg.obj = new_info ;
			msg.what = HANDLER_GOOGLE_PAY_FROM_WEB;
			// The purchase starts after a 1000 ms delay, through code 3 and WebGooglePay on the
			// Handler's thread.
			handler.sendMessageDelayed(msg,1000);
		}
	}
	public static void AndroidOrderRepair(){
  		ValvinorHelpImpl.getInstance().AndroidOrderRepair();
	}

	public static void ClearAndroidOrderRepair(){
  		ValvinorHelpImpl.getInstance().ClearAndroidOrderRepair();
	}

}
