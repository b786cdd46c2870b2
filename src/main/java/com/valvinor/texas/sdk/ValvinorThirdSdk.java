/*
 * Passes login results and HTTP replies back to game scripts. The login methods pack their
 * arguments into a JSON object and post its string to the Lua function whose handle they receive,
 * using Cocos2dxLuaJavaBridge on the GL thread of the stored activity. Each of the three request
 * methods starts a new thread that fetches the URL through HttpGetOrder.httpGetOrderid and reports
 * a string to the callback it was given, from that worker thread. The request methods differ only
 * in how the status and body map to that string.
 */
package com.valvinor.texas.sdk;

import android.app.Activity;
import android.util.Log;

import java.net.HttpURLConnection;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Const;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ValvinorInit must run before any login callback. Those callbacks cast ContextActivity to
 * AppActivity to reach the GL thread.
 */
public class ValvinorThirdSdk {
	public static Activity ContextActivity;
	/**
	 * Holds the latest callback. Each request's worker thread reports to the callback that its
	 * own call passed, so overlapping requests each get their own answer.
	 */
	public static ValvinorSdkOrderInterface sdkOrderidCallback;

	public static void ValvinorInit(Activity ctx) {
		ContextActivity = ctx;
	}

	public static void valvinor_sdk_login_success(final int luaLoginHandler // lua脚本中回调函数的id
			, final String openid, final String nickname, final String loginpf
			, final String extradata) {
		// success is the string "1", not a number. A null argument leaves its key out, because
		// JSONObject.put removes the key for a null value.
		JSONObject login_json = new JSONObject();
		try {
			login_json.put("success", "1");
			login_json.put("openid", openid);
			login_json.put("nickname", nickname);
			// openid and nickname go to the error log on every successful login.
			Log.e("ValvinorThirdSdk", "userid="+openid);
			Log.e("ValvinorThirdSdk", "nickname="+nickname);
			login_json.put("extraData", extradata);
			login_json.put("loginpf", loginpf);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 回调脚本
		final String jsonStr = login_json.toString();
		((AppActivity) ContextActivity).runOnGLThread(new Runnable()
		{
			public void run()
			{
				// Posted to the GL thread so the Lua handler runs there rather than on the
				// caller's thread. The string is built beforehand so the runnable captures only
				// finals.
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaLoginHandler, jsonStr);
			}
		});
	}
	
	/**
	 * Same flow as valvinor_sdk_login_success, but sends uid, isregister and an optional avatar in
	 * place of extraData.
	 */
	public static void valvinor_sdk_login_success_Ali(final int luaLoginHandler // lua脚本中回调函数的id
			, final String openid, final String nickname, final String loginpf
			,final String uid,final String avatar,final String isregister) {
		JSONObject login_json = new JSONObject();
		try {
			login_json.put("success", "1");
			login_json.put("openid", openid);
			login_json.put("nickname", nickname);
			Log.e("ValvinorThirdSdk", "userid="+openid);
			Log.e("ValvinorThirdSdk", "nickname="+nickname);
			login_json.put("uid", uid);
			login_json.put("loginpf", loginpf);
			login_json.put("isregister", isregister);
			if(avatar != null){
				login_json.put("avatar", avatar);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 回调脚本
		final String jsonStr = login_json.toString();
		((AppActivity) ContextActivity).runOnGLThread(new Runnable()
		{
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaLoginHandler, jsonStr);
			}
		});
	}
	
	//登录失败
	public static void Valvinor_login_fail(final int luaLoginHandler, String loginpf){
		final JSONObject json = new JSONObject();
		try
        { 
			// A failed login carries success "0" and the login platform only.
			json.put("success","0");
			json.put("loginpf", loginpf);
        }
        catch (Exception e)
        {
        	// Concatenating "" turns a null message into the text "null" before it is logged.
        	Log.e(Const.LOGTAG, e.getMessage()+"");
        }
        final String jstr=json.toString();
		((AppActivity) ContextActivity).runOnGLThread(new Runnable()
		{
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaLoginHandler, jstr);
			}
		});
	}
	/**
	 * On status 200 the body is read as an integer. "0" is reported as "0" and a positive value is
	 * passed on as the body text. A body that is no integer, a negative value or any other status
	 * reports "-1", and a throw reports "-6".
	 */
	public static void ValvinorHttpRequestOrderid(final String url, final ValvinorSdkOrderInterface callback) {
		sdkOrderidCallback = callback;
		Log.e("ValvinorThirdSdk", "ValvinorHttpRequestOrderidUrl===" + url);
		// A fresh thread per call; the callback runs on it, not on the UI or GL thread.
		Thread thread = new Thread() {
			public void run() {
				PHttpResponse response;
				try {
					response = HttpGetOrder.httpGetOrderid(url);
				} catch (Exception e) {
					callback.HttpGetDataFinish("-6");
					return;
				}
				try {
					// Parsing happens only when the status is 200, so the -1 failure code skips
					// it. Examples: "42" gives "42" and "007" passes on "007" unchanged. "-3"
					// gives "-1". "abc" or "3000000000" throw NumberFormatException and give "-1".
					if (response.responseCode == HttpURLConnection.HTTP_OK && Integer.parseInt(response.responseData)>=0) {
						// The body is parsed a second time to tell zero apart from a positive
						// value.
						if(Integer.parseInt(response.responseData) == 0){
							Log.e("ValvinorThirdSdk", "orderid=0");
							callback.HttpGetDataFinish("0");
						}else{
							callback.HttpGetDataFinish(response.responseData);
						}
					} else {
						callback.HttpGetDataFinish("-1");
					}
				} catch (NumberFormatException e) {
					callback.HttpGetDataFinish("-1");
				}
			}
		};
		thread.start();
	}

	/**
	 * Passes the raw body on for status 200. HttpGetOrder reports its own failures as -1, so
	 * network errors and other statuses both give "-1".
	 */
	public static void ValvinorHttpRequestString(final String url, final ValvinorSdkOrderInterface callback) {
		sdkOrderidCallback = callback;
		Log.e("ValvinorThirdSdk", "ValvinorHttpRequestStringUrl===" + url);
		Thread thread = new Thread() {
			public void run() {
				PHttpResponse response;
				try {
					response = HttpGetOrder.httpGetOrderid(url);
				} catch (Exception e) {
					callback.HttpGetDataFinish("-6");
					return;
				}
				// An empty body with status 200 reaches the callback as an empty string.
				if (response.responseCode == HttpURLConnection.HTTP_OK) {
					callback.HttpGetDataFinish(response.responseData);
				} else {
					callback.HttpGetDataFinish("-1");
				}
			}
		};
		thread.start();
	}

	
	
	/**
	 * Same as ValvinorHttpRequestString except that a throw reports "1" instead of "-6".
	 */
	public static void ValvinorHttpRequestJson(final String url, final ValvinorSdkOrderInterface callback) {
		sdkOrderidCallback = callback;
		Log.e("ValvinorThirdSdk", "ValvinorHttpRequestJsonUrl===" + url);
		Thread thread = new Thread() {
			public void run() {
				PHttpResponse response;
				try {
					response = HttpGetOrder.httpGetOrderid(url);
				} catch (Exception e) {
					callback.HttpGetDataFinish("1");
					return;
				}
				if (response.responseCode == HttpURLConnection.HTTP_OK) {
					callback.HttpGetDataFinish(response.responseData);
				} else {
					callback.HttpGetDataFinish("-1");
				}
			}
		};
		thread.start();
	}
		
	
	
	
}
