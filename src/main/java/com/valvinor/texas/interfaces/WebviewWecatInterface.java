/*
 * Contract for handling a named SDK case with user info for a WebView.
 */
package com.valvinor.texas.interfaces;

import android.webkit.WebView;

public interface WebviewWecatInterface {
	
	public void handleSDKCase(final String sdkCase, final String userInfo,WebView webView);


}
