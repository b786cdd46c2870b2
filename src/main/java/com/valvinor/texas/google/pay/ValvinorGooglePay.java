/*
 * Connects game purchases to Google Play in-app billing and reports the results back to Lua.
 * InitGooglePay must run first: it stores the activity and registers the purchase callback. A
 * typical purchase runs getIndex, then StoreHelperPay, pay_google_goods and StoreGooglePay, ending
 * in the helper's purchase flow. The callback then either tells Lua to close the pay limit or
 * saves the order, reports it and sends the data and signature to Lua on the GL thread. Purchase
 * activity results reach the helper through activityResultHandler.
 */
package com.valvinor.texas.google.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.facebook.valvinor.event.FacebookPkEvent;
import com.valvinor.texas.GooglePayInfo;
import com.valvinor.texas.R;
import com.valvinor.texas.helper.ValvinorHelpImpl;
import com.valvinor.texas.iab.IGooglePlayPaymentCallback;
import com.valvinor.texas.iab.impl.ValvinorIabHelper;

import java.security.SecureRandom;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Const;
import org.cocos2dx.lua.DeviceInfo;
import org.json.JSONObject;

public class ValvinorGooglePay {
    
    /**
     * Created lazily by getInstance; the class keeps all of its state on this one object.
     */
    private static ValvinorGooglePay instance = null;
    /**
     * Set by InitGooglePay and passed to StoreGooglePay, which uses its resources to show the
     * unsupported-payment toast.
     */
    private static Activity ValvinorContext         = null;    
    
    /**
     * One-based product number that getIndex stores and StoreHelperPay later reads, so getIndex
     * must run before StoreHelperPay.
     */
    private int PocketproductId;
    public String userId;
    /**
     * Holds the price from the most recent get_price call; the success callback reports it with
     * the user id.
     */
    public String ap_price;

    /**
     * Product number n selects skus[n - 1], so the list runs from the largest pack to the
     * smallest: 1 gives chip_6, 6 gives chip_1 and 7 gives coin_6.
     */
    private String[] skus = {
        "chip_6",
        "chip_5",
        "chip_4",
        "chip_3",
        "chip_2",
        "chip_1",
        "coin_6",
        "coin_5",
        "coin_4",
        "coin_3",
        "coin_2",
        "coin_1"       
    };

    private String[] prices = {
    	"99.99",
        "49.99",
        "19.99",
        "9.99",
        "2.99",
        "0.99",
        "99.99",
        "49.99",
        "19.99",
        "9.99",
        "2.99",
        "0.99"        
    };

    /**
     * Checks for null once without the lock and again inside it, so the lock is only taken while
     * the instance is still missing.
     */
    public static ValvinorGooglePay getInstance() { 
		if (instance == null) {
			synchronized (ValvinorGooglePay.class) {
				if (instance == null) {
					instance = new ValvinorGooglePay();
				}
			}
		}
		return instance;
	}

	public void InitGooglePay(Activity context)
	{   
	    ValvinorContext = context;
	    ValvinorIabHelper.instance().initHelper(context ,new IGooglePlayPaymentCallback() {
            @Override
            public void getPayData(String data, String sign) {
            	//判断校验失败 发送消息给lua回调
            	if(data.equals("error"))
            	{
            		Log.e("valvinor_google_pay", "pay Failed");
            		closeAndroidPayLimit();
            	}
            	else
            	{
            		//在这里要把order判断存储起来 在这里支付完成以后 才有order 重平卡的情况
            		ValvinorHelpImpl.getInstance().saveAndroidOrder(sign, data);

            		Log.e("valvinor_google_pay", "googlePaySuccessCallback--data="+data.toString());
        	        Log.e("valvinor_google_pay", "googlePaySuccessCallback--sign="+sign.toString());   

        	        // Integer.parseInt needs set_userId to have stored a numeric id, or a
        	        // NumberFormatException is thrown here.
        	        FacebookPkEvent.shareInterface().payCreditsPeople(ap_price, "_extraData", Integer.parseInt(userId));

        	        JSONObject json = new JSONObject(); 
            		try
            		{
            			json.put("data", data);
            			json.put("sign", sign);
            		}
            		catch(Exception e2)
            		{
            			Log.e(Const.LOGTAG, "" + e2.getMessage());
            		}	
            		
            		// Lua receives {"data":...,"sign":...}; the call is posted with runOnGLThread
            		// so the Lua bridge is called on the GL thread.
            		final String jsondata = json.toString();
            		
            		( (Cocos2dxActivity)AppActivity.context ).runOnGLThread(new Runnable() {
            			 
    					@Override
    					public void run() {			
							Log.e("valvinor_google_pay", "googlePaySuccessCallback--callLuaGlobalFunctionWithString=");
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("google_play_order_request",jsondata);
    					}
    				
            		});
    		        
            	}
            }}, true);  
	}
	
	/**
	 * Skips the sku table and the setup check, and passes the sku and extra data straight from the
	 * GooglePayInfo in message.obj.
	 */
	public void WebGooglePay(Message message)
	{
		GooglePayInfo googlepay = (GooglePayInfo)message.obj;
		ValvinorIabHelper.instance().startEnterPurchaseFlow(googlepay.sku,googlepay.extraData);
	}
	
	private void StoreGooglePay(Message message,Activity m_thisActivity) {
		
        Log.e("valvinor_google_pay", "StoreGooglePay");
		
		// pos[0] holds the extra data and pos[1] the one-based product number as text; "1" gives
		// skuIndex 0, which is chip_6.
		String[] pos = (String[])message.obj;
		Log.v(Const.LOGTAG, "productId=" + pos[0] + ", info=" + pos[1]);
		int skuIndex = Integer.parseInt(pos[1])-1;
		String extraData = pos[0];
	
		Log.e("valvinor_google_pay", "skuIndex=="+skuIndex);
		
		
		Log.i("valvinor_google_pay", "SkuIndex is " + skuIndex + "sku = " + skus[skuIndex]);
	    // The return value is ignored here; the call sets ap_price for the success callback.
	    get_price(skus[skuIndex]);
		
		Log.e("valvinor_google_pay", "goods_index == "+skuIndex);

		Log.e("valvinor_google_pay", "goods_index == "+skus[skuIndex]);

		Log.e("valvinor_google_pay", "goods_price== "+get_price(skus[skuIndex]));
		// If billing setup has not finished, Lua is told to close the pay limit and a toast is
		// shown instead of starting a purchase.
		if (!ValvinorIabHelper.instance().isSetupDone()) {
			Log.i("valvinor_google_pay", "is not ready");
			//androidClosePayLimit
			closeAndroidPayLimit();
			Toast.makeText(m_thisActivity, m_thisActivity.getResources().getString(R.string.unsupport_google_payment), Toast.LENGTH_LONG).show();
			return;
		}
		ValvinorIabHelper.instance().startEnterPurchaseFlow(skus[skuIndex],extraData);
	}
	
	public void StoreHelperPay(Message message)
	{
		Log.e("valvinor_google_pay", "StoreHelperPay");
		String orderid =message.obj.toString();
		// message.obj must be an integer string; zero or a negative number ends the attempt.
		if(Integer.parseInt(orderid)<= 0)
		{
			closeAndroidPayLimit();
		}
		else
		{
			// With userId "7" and orderid "42" this builds "uid=7&orderid=42", which goes on with
			// the product number stored by getIndex.
			String extraDataPay ="uid=" + userId + "&orderid=" + orderid;
			pay_google_goods(extraDataPay,PocketproductId);
		}
		
	}
    
	/**
	 * orderId is really the extra-data string. It gets a random nonce (which may be negative) and
	 * the app id appended. Example: "uid=7&orderid=42&nonce=-518&notificationId=<app id>".
	 */
	public void pay_google_goods(String orderId,int productId){
		Log.e("valvinor_google_pay", "pay_google_goods");
		Message msg = new Message();
		String[] pos = new String[2];
		pos[0] = orderId;
		pos[1] = ""+productId;		
        // A new nonce is drawn for each call, so two requests for the same order get different
        // extra data.
        SecureRandom SR = new SecureRandom ();
        Long nonces = SR.nextLong();
		             
		pos[0] += "&nonce=" + nonces;
		pos[0] += "&notificationId=" + DeviceInfo.get_app_id();
		
		msg.obj = pos;
		// Relies on ValvinorContext, so InitGooglePay must have run before this call.
		StoreGooglePay(msg,ValvinorContext);
	}

	public String get_price(String sku){
        // Any sku not listed below is priced at "0.99".
        String  price = "0.99";

    	if(sku.equals("chip_1"))
    		price="0.99";
    	else if(sku.equals("chip_2"))
    		price="2.99";
    	else if(sku.equals("chip_3"))
    		price= "9.99";
    	else if(sku.equals("chip_4"))
    		price="19.99";
    	else if(sku.equals("chip_5"))
    		price="49.99"; 
    	else if(sku.equals("chip_6"))
    		price="99.99"; 
    	else if(sku.equals("coin_1"))
    		price="0.99";
    	else if(sku.equals("coin_2"))
    		price="2.99";
    	else if(sku.equals("coin_3"))
    		price= "9.99";
    	else if(sku.equals("coin_4"))
    		price="19.99";
    	else if(sku.equals("coin_5"))
    		price="49.99"; 
    	else if(sku.equals("coin_6"))
    		price="99.99"; 
    	
    	// Because of this side effect, every get_price call changes the price reported on the next
    	// success.
    	ap_price = price;
    	
    	return price;
    }    
    
    public void set_userId(String uid){
        userId = uid;
    }
    
    /**
     * Maps 21–26 to 1–6 (chips) and 31–36 to 7–12 (coins); 11–16 map to 11, 12, 9, 10, 11 and 12.
     * Any other gid is returned unchanged. For example, 24 gives 4, so StoreGooglePay uses
     * skuIndex 3, which is chip_3 at 9.99, while a gid above 12 or below 1 makes the later skus
     * lookup throw.
     */
    public int getIndex(int gid)
    {
    	Log.e("valvinor_google_pay", "gid=="+gid);
    	int mIndex = gid;
    	
    	if(gid == 21)
    	{
    		mIndex = 1;
    	}else if(gid == 22)
    	{
    		mIndex = 2;
    	}else if(gid == 23)
    	{
    		mIndex = 3;
    	}else if(gid == 24)
    	{
    		mIndex = 4;
    	}else if(gid == 25)
    	{
    		mIndex = 5;
    	}else if(gid == 26)
    	{
    		mIndex = 6;
    	}else if(gid == 31)
    	{
    		mIndex = 7;
    	}else if(gid == 32)
    	{
    		mIndex = 8;
    	}else if(gid == 33)
    	{
    		mIndex = 9;
    	}else if(gid == 34)
    	{
    		mIndex = 10;
    	}else if(gid == 35)
    	{
    		mIndex = 11;
    	}else if(gid == 36)
    	{
    		mIndex = 12;
    	}else if(gid == 16)
    	{
    		mIndex = 12;
    	}else if(gid == 15)
    	{
    		mIndex = 11;
    	}else if(gid == 14)
    	{
    		mIndex = 10;
    	}else if(gid == 13)
    	{
    		mIndex = 9;
    	}else if(gid == 12)
    	{
    		mIndex = 12;
    	}else if(gid == 11)
    	{
    		mIndex = 11;
    	}
    	Log.e("valvinor_google_pay", "mIndex=="+mIndex);
    	PocketproductId = mIndex;
    	return mIndex;
    }
    
	/**
	 * Only request code 10001 is forwarded to the helper, for both RESULT_OK and RESULT_CANCELED;
	 * other codes and results are ignored.
	 */
	public void activityResultHandler(int requestCode, int resultCode, Intent data) {
		Log.i("valvinor_google_pay","Call this...");
		if (resultCode == Activity.RESULT_OK) {
			Log.v(Const.LOGTAG, "onActivityResult");
			switch (requestCode) {
			case 10001:
				Log.i("valvinor_google_pay","IabPhrchaseFlow return RESULT_OK");
					ValvinorIabHelper.instance().handleActivityResult(requestCode, resultCode, data);
				break;
			}
		}else if(resultCode==Activity.RESULT_CANCELED){
			Log.i("valvinor_google_pay","Activity.RESULT_CANCELED");
			  if(requestCode==10001){
			    ValvinorIabHelper.instance().handleActivityResult(requestCode, resultCode, data);
			  }  
       }
	}		 	
	
	/**
	 * Posts to the GL thread so the Lua global androidClosePayLimit is called with "00" on the
	 * thread that runs Lua.
	 */
	public void closeAndroidPayLimit() {
		  ((Cocos2dxActivity)AppActivity.context).runOnGLThread(new Runnable() {				 
  			@Override
			  public void run() {			
  				Log.e("process", "androidClosePayLimit--androidClosePayLimit=");
  				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("androidClosePayLimit","00");
  			}
		  });
	}
}
