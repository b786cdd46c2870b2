package com.valvinor.texas.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

public interface SDKInterface {
	
	public void onNewIntent(Intent intent);

	public boolean onPressBack();

	public void onRestart(Activity activity);

	public void onStart(Activity activity);

	public void onResume(Activity activity);

	public void onPause(Activity activity);

	public void onStop(Activity activity);

	public void onDestroy(Activity activity);

	public void activityResultHandler(int requestCode, int resultCode, Intent data);
	public void initInterface(Activity activity);
	/**
	 * @param sdkCase which case will be handled, e.g. login or pay
	 * @param userInfo
	 * @param webView
	 */
	public void handleSDKCase(final String sdkCase, final String userInfo,WebView webView);


}
