/*
 * Keeps the last completed purchase in the private "order" SharedPreferences under payToken and
 * payData so it can be resent to Lua. Reads treat the default "error" as "nothing stored".
 * checkRepairOrder and AndroidOrderRepair let Lua find and replay a saved order, and
 * ClearAndroidOrderRepair deletes it. The two URL helpers open a browser through the activity set
 * by initValvinorHelpImpl.
 */
package com.valvinor.texas.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Const;
import org.json.JSONObject;

public class ValvinorHelpImpl{
    
    private static ValvinorHelpImpl instance = null;
    /**
     * Only the URL helpers use this; the preference methods go through AppActivity.context.
     */
    private static Activity ValvinorContext         = null;    
    
	public static ValvinorHelpImpl getInstance() { 
		if (instance == null) {
			synchronized (ValvinorHelpImpl.class) {
				if (instance == null) {
					instance = new ValvinorHelpImpl();
				}
			}
		}
		return instance;
	}
	
	public void initValvinorHelpImpl(Activity context)
	{
		ValvinorContext = context;
	}
	
	/**
	 * Callers pass the purchase signature as token. commit writes synchronously, so the order is
	 * on disk before the method returns; the read-back afterwards only logs it.
	 */
	public void saveAndroidOrder(String token,String data) 
	{
		SharedPreferences orderRepair = AppActivity.context.getSharedPreferences("order",Context.MODE_PRIVATE);
	     
	    SharedPreferences.Editor editor = orderRepair.edit();
	    editor.putString("payToken", token);
	    editor.putString("payData",data);
	    editor.commit();
	    
	    String payToken = orderRepair.getString("payToken","error");
	    String payData = orderRepair.getString("payData","error");
	    		    
	    Log.e("ValvinorHelpImpl", "payToken111111=="+payToken);
	    Log.e("ValvinorHelpImpl", "payData=="+payData);
	}
	
	public void ClearAndroidOrderRepair() 
	{
		 SharedPreferences orderRepair = AppActivity.context.getSharedPreferences("order",Context.MODE_PRIVATE);
		 // After clear, checkRepairOrder returns 0 and AndroidOrderRepair sends nothing until the
		 // next saveAndroidOrder.
		 orderRepair.edit().clear().commit();

	     Log.e("ValvinorHelpImpl", "ClearAndroidOrderRepair");
	     String payToken = orderRepair.getString("payToken","error");
	     String payData = orderRepair.getString("payData","error");
	    		    
	    Log.e("ValvinorHelpImpl", "payToken111111=="+payToken);
	    Log.e("ValvinorHelpImpl", "payData=="+payData);
	}
	
	public void AndroidOrderRepair() 
	{
		final SharedPreferences orderRepair = AppActivity.context.getSharedPreferences("order",Context.MODE_PRIVATE);
	    
	    String payToken = orderRepair.getString("payToken","error");
	    String payData = orderRepair.getString("payData","error");
	    
	    Log.e("ValvinorHelpImpl", "payToken222222=="+payToken);
	    Log.e("ValvinorHelpImpl", "payData=="+payData);
	    // A stored token equal to "error" would look the same as an empty store and would not be
	    // replayed.
	    if(!payToken.equals("error"))
	    {
	    	JSONObject json = new JSONObject(); 
    		try
    		{
    			// Uses the same data/sign JSON shape as the live purchase callback, so Lua handles
    			// a replayed order the same way as a new one.
    			json.put("data", payData);
    			json.put("sign", payToken);
    		}
    		catch(Exception e2)
    		{
    			Log.e(Const.LOGTAG, "" + e2.getMessage());
    		}	
    		
    		final String jsondata = json.toString();
    		
    		( (Cocos2dxActivity)AppActivity.context ).runOnGLThread(new Runnable() {
    			 
					@Override
					public void run() {			
						Log.e("valvinor_google_pay", "googlePaySuccessCallback--AndroidOrderRepair=");
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("google_play_order_request",jsondata);
				}
			});
	    }
	}
	
	/**
	 * Checks payToken only. It returns 0 when none is stored; otherwise it asks Lua's
	 * OrderRepairCheckAndroid, with a null argument, to handle the saved order and returns 1.
	 */
	public int checkRepairOrder()
	{
		
	     Log.e("ValvinorHelpImpl", "checkRepairOrder");
	     final SharedPreferences orderRepair = AppActivity.context.getSharedPreferences("order",Context.MODE_PRIVATE);
	     String payToken = orderRepair.getString("payToken","error");
	     Log.e("ValvinorHelpImpl", "checkRepairOrder payToken== "+payToken);
	     
	     if(payToken.equals("error"))
	     {
	    	 return 0;
	     }
	     else
	     {
    		( (Cocos2dxActivity)AppActivity.context ).runOnGLThread(new Runnable() {
    			 
					@Override
					public void run() {			
						Log.e("valvinor_google_pay", "googlePaySuccessCallback--checkRepairOrder=");
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("OrderRepairCheckAndroid",null);
					}
				});    	   
	    	   
	    	 return 1;
	     }
	     
	}	
	
	public void helper_openGivenUrl(Message msg)
	{
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // msg.obj can be any object; its toString() is parsed as the URL, which is opened with an
        // ACTION_VIEW intent.
        Uri contentUrl = Uri.parse(msg.obj.toString());
        Log.e("HANDLER_OPEN_GIVEN_URL", "HANDLER_OPEN_GIVEN_URL url="+contentUrl);
        intent.setData(contentUrl);
        // ValvinorContext is null until initValvinorHelpImpl has run, so this throws if called
        // earlier.
        ValvinorContext.startActivity(intent);    		
	}
	
	public void helper_openUrl()
	{
		Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse("https://www.facebook.com/examplepage?ref=aymt_homepage_panel");
        Log.e("FBLike", "FBLike url="+contentUrl);
        intent.setData(contentUrl);
        // Like helper_openGivenUrl, this needs initValvinorHelpImpl to have set ValvinorContext
        // first.
        ValvinorContext.startActivity(intent);		
	}
}
