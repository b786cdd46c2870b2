/*
 * The static fields hold this activity and the visible screen size, so static methods called from
 * Lua can reach them. onCreate builds the handlers and the SDK implementation and registers it
 * with SDKInterfaceManager. Every later lifecycle method and onActivityResult forwards to that
 * implementation. Registration must therefore finish in onCreate, before onStart and the rest can
 * run.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.valvinor.texas.SdkInterfaceImpl;
import com.valvinor.texas.interfaces.ValvinorJSCallGooglePlayInterface;
import com.valvinor.texas.manager.SDKInterfaceManager;
import com.valvinor.texas.manager.WebViewManager;
import com.valvinor.texas.sdk.ValvinorThirdSdk;
import com.valvinor.texas.sdk.share.ShareWechatNoSdk;
import com.valvinor.texas.utils.ImagePickerHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The activity that Android starts. It sets up the Java side that the Lua scripts call, and hands
 * the lifecycle and the activity results on to it.
 */
public class AppActivity extends Cocos2dxActivity {
	/**
	 * Written in onCreate and again by setscreen. Static callers see zeros and a null activity
	 * until onCreate has run.
	 */
	public static Activity context = null;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * The Lua function that gets the links of the banner page's Do=CFunc and Do=OpenActivityPage.
	 */
	public static int DoFuncCallBack = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because callPoketcTexas and other static entry points cast this field.
		context = this;
		VisibleRect.init(this);
		screenWidth = VisibleRect.getScreenWidth();
		screenHeight = VisibleRect.getScreenHeight();
		AppActivityHandler.createHandler(this);
		// initHandler and initInterface run before the object is registered, so callers of
		// getInterfaceImpl only see it initialised.
		SdkInterfaceImpl sdkInterface = new SdkInterfaceImpl();
		sdkInterface.initHandler();
		sdkInterface.initInterface(this);
		SDKInterfaceManager.setInterfaceImpl(sdkInterface);
		ValvinorThirdSdk.ValvinorInit(this);
		ShareWechatNoSdk.getInstance().initValvinorHelpImpl(this);
	}

	/**
	 * num is one of ActivityInfo's SCREEN_ORIENTATION values.
	 */
	public void setscreen(String num) {
		// Throws NumberFormatException for text that is not an integer, before the orientation
		// changes.
		int orientation = Integer.parseInt(num);
		setRequestedOrientation(orientation);
		// The cached width and height are re-read after the orientation changes, so they follow
		// the new orientation.
		VisibleRect.ChangeScreenSize(orientation);
		screenWidth = VisibleRect.getScreenWidth();
		screenHeight = VisibleRect.getScreenHeight();
	}

	public int getActivityViewHeight() {
		// mGLSurfaceView comes from Cocos2dxActivity, so this returns 0 before the view is laid
		// out.
		return mGLSurfaceView.getHeight();
	}

	public static void setDoFuncCallBack(int func) {
		// Holds the Lua function's handle as an int, and a new call replaces it.
		DoFuncCallBack = func;
	}

	public static void callPoketcTexas(final String url, final int func) {
		((Cocos2dxActivity) context).runOnGLThread(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(func, url);
			}
		});
	}

	public static void send_message_buy_goods(String to, String text) {
		SMSUtils.SendMessage(to, text, null);
	}

	/**
	 * Reached from the page's script, where WebViewManager adds this activity as "Client".
	 */
	@JavascriptInterface
	public void callGoogleIAB(String sku, String extraData) {
		((ValvinorJSCallGooglePlayInterface) SDKInterfaceManager.getInterfaceImpl()).callGoogleIAB(sku, extraData);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKInterfaceManager.getInterfaceImpl().onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKInterfaceManager.getInterfaceImpl().onRestart(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKInterfaceManager.getInterfaceImpl().onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKInterfaceManager.getInterfaceImpl().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKInterfaceManager.getInterfaceImpl().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKInterfaceManager.getInterfaceImpl().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The implementation gets onDestroy while the manager still holds it. The handler and
		// manager are torn down after that, in that order.
		SDKInterfaceManager.getInterfaceImpl().onDestroy(this);
		AppActivityHandler.destoryHandler();
		SDKInterfaceManager.destory();
	}

	@Override
	public void onBackPressed() {
		// The implementation returns true when it handled back itself. Only otherwise does the
		// activity take the default action.
		if (!SDKInterfaceManager.getInterfaceImpl().onPressBack()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches all three handlers in turn, so each one has to pick out its own
		// request codes.
		SDKInterfaceManager.getInterfaceImpl().activityResultHandler(requestCode, resultCode, data);
		ImagePickerHelper.onActivityResult(requestCode, resultCode, data);
		WebViewManager.onActivityResult(requestCode, resultCode, data);
	}
}
