/*
 * Wraps a single IabHelper for in-app billing, shared through a lazily created singleton.
 * initHelper picks a public key from the app's CHANNEL_ID meta-data and starts setup. When setup
 * succeeds, it queries twelve chip and coin SKUs and batch-consumes every owned purchase.
 * startEnterPurchaseFlow launches a purchase whose result comes back through handleActivityResult
 * and is consumed on success. onQueryInventory_sku reports the first owned purchase to a caller
 * before consuming it. All paths share the context and mHelper fields, so initHelper has to run
 * before any other method.
 */
package com.valvinor.texas.iab.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valvinor.texas.iab.IGooglePlayPaymentCallback;
import com.valvinor.texas.iab.IGooglePlayPaymentQueCallBack;
import com.valvinor.texas.iab.IabHelper;
import com.valvinor.texas.iab.IabResult;
import com.valvinor.texas.iab.Inventory;
import com.valvinor.texas.iab.Purchase;

import java.util.ArrayList;
import java.util.List;

public class ValvinorIabHelper {
	/**
	 * Created on the first instance() call and returned unchanged afterward.
	 */
	private static ValvinorIabHelper _instance = null;
	/**
	 * Null until initHelper runs; isSetupDone reports false while it is null.
	 */
	private IabHelper mHelper;
	/**
	 * Read by getRSA for package meta-data and cast to Activity by startEnterPurchaseFlow, so an
	 * Activity has to be passed to initHelper.
	 */
	private Context context;

	public static ValvinorIabHelper instance() {
		if (_instance == null) {
			_instance = new ValvinorIabHelper();
		}
		return _instance;
	}

	public void initHelper(Context ctx,IGooglePlayPaymentCallback callback,boolean isDebug) {
		Log.e("process", "initHelper");
		Log.i("info", "Call initHelper");
		// Has to be assigned before the next line, because getRSA reads the package manager
		// through this field.
		context = ctx;
		mHelper = new IabHelper(ctx, getRSA());
		mHelper.enableDebugLogging(isDebug);
		// With a null ctx, getRSA's null dereference is caught and the default key is used, the
		// helper is still built, and setup is skipped, so isSetupDone stays false and later
		// queries are refused.
		if(context==null){
			Log.e("process", "context is nil");
		}else{
			// Setup finishes asynchronously and the listener runs later; the caller's callback is
			// handed to IabHelper along with it.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.i("IaHelper Setup", "Setup Listener CallBack");
					if (result.isFailure()) {
						// 喔不！
						Log.i("IabHelper Setup", "Setup fail:"+result.getMessage());
					} else {
						// 成功，去弄庫存吧。
						Log.i("IabHelper Setup", "Setup success");
						// The twelve product IDs sent with the first inventory query after setup.
						List<String> skus = new ArrayList<String>();
						skus.add("chip_1");
						skus.add("chip_2");
						skus.add("chip_3");
						skus.add("chip_4");
						skus.add("chip_5");
						skus.add("chip_6");
						skus.add("coin_1");
						skus.add("coin_2");
						skus.add("coin_3");
						skus.add("coin_4");
						skus.add("coin_5");
						skus.add("coin_6");
						
						// Checked again inside the listener; if the helper does not report setup
						// as done, it only logs and queries nothing.
						if (!isSetupDone()) {
							Log.e("process", "initHelper FAIL");
						}else{
							// The results go to mQueryInventoryFinishedListener, which consumes
							// every owned purchase it finds.
							mHelper.queryInventoryAsync(false,skus,
									 mQueryInventoryFinishedListener);
						}
					}
				}
			},callback);
			Log.i("info", "Call initHelper end");
		}
	}
	
	/**
	 * Does nothing unless setup is done. On a successful query, passes the first owned purchase's
	 * JSON and signature to callBack, then consumes that purchase. Example: with three owned
	 * purchases only index 0 is reported and consumed, and with none callBack is never called.
	 */
	public void onQueryInventory_sku(final IGooglePlayPaymentQueCallBack callBack){
		if(isSetupDone()&&mHelper!=null){
			mHelper.flagEndAsync();
			mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				
				@Override
				public void onQueryInventoryFinished(IabResult result,
													 Inventory inventory) {
					// A failed query is dropped silently, so callBack receives nothing in that
					// case.
					if (!result.isFailure()) {
						Log.e("ValvinorIabHelper" ,"success to query inventory: " + result);
			        	List<Purchase> purchases = inventory.getAllPurchases();
						Log.e("ValvinorIabHelper" ,"success to query inventory: "+purchases.size());
						// Only the first owned purchase is reported and consumed
						for (int i=0;i<1;i++){
							if(purchases.size()>0){
								// callBack gets the data before the consume request starts, so it
								// still has the purchase if consumption later fails.
								callBack.getPayData(purchases.get(i).getOriginalJson(),purchases.get(i).getSignature());
								mHelper.consumeAsync(purchases.get(i),mConsumeFinishedListener);
							}
						}
			        }
					
				}
			});
		}
	}
	
	/**
	 * Handles the query started by initHelper: it logs each owned purchase and consumes the whole
	 * list in one batch call.
	 */
	IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (result.isFailure()) {
	        	Log.e("ValvinorIabHelper", "Failed to query inventory: " + result);
	            return;
	        }
			Log.e("ValvinorIabHelper" ,"success to query inventory: " + result);
	        List<Purchase> purchases = inventory.getAllPurchases();
			Log.e("ValvinorIabHelper" ,"success to query inventory: "+purchases.size());
			for (int i=0;i<purchases.size();i++){
				Log.e("ValvinorIabHelper "+i+"===", purchases.get(i).toString());
			}
			// Reached even when the list is empty; the outcome for each item arrives in
			// mConsumeMultiFinishedListener.
			mHelper.consumeAsync(purchases,mConsumeMultiFinishedListener);
		}
	};

	
	/**
	 * Request code 10001 tags this flow; the hosting Activity's results have to be forwarded
	 * through handleActivityResult for mPurchaseFinishedListener to be reached.
	 */
	public void startEnterPurchaseFlow(String sku, String extraData){
		Log.e("valvinor_google_pay", "startEnterPurchaseFlow");
		int request = 10001;
		// The cast needs the context given to initHelper to be an Activity; extraData is passed
		// along with the purchase request.
		mHelper.launchPurchaseFlow((Activity) context, sku, request,
				mPurchaseFinishedListener, extraData);
	}

	/**
	 * Delegates to the helper and only logs when it reports the result as handled; otherwise the
	 * caller can process the result itself.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.i("ValvinorIabHelper", "Pay compelet");
		}
	}
	
	
	/**
	 * A successful result with a non-null Purchase is consumed straight away; a failure or a null
	 * purchase is only logged.
	 */
	IabHelper.OnIabPurchaseFinishedListener  mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener () {
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			if (result.isFailure()) {
				Log.i("IabPurchaseFlow", "Fail");
			} else if (info == null){
				Log.i("IabPurchaseFlow", "Fail purchase is null");
			} else {
				mHelper.consumeAsync(info,mConsumeFinishedListener);
			}
		}
	};

	/**
	 * Shared by the single-purchase consume calls from the purchase flow and from
	 * onQueryInventory_sku; it only logs each outcome by SKU.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	    public void onConsumeFinished(Purchase purchase, IabResult result) {
	        if (result.isFailure()) {
	            // Handle error
					Log.i("IabHelper", "Consume "+purchase.getSku()+"Fail");
	        } else {
				Log.i("IabHelper", "Consume "+purchase.getSku()+"Success");
	        }
	    }
	};
	
	/**
	 * Pairs results with purchases by index. For 2 purchases and 2 results, results.get(1)
	 * describes purchases.get(1). When the list lengths differ, nothing is logged.
	 */
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
	    public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
	    	int purchasesLength = purchases.size();
	    	int resultsLength = results.size();
	    	if(purchasesLength==resultsLength){
	    		for(int i=0;i<purchasesLength;i++){
	    			if (results.get(i).isFailure()) {
	    				// Handle error
	    					Log.i("IabHelper", "Consume "+purchases.get(i).getSku()+"Fail");
	    			} else {
	    				Log.i("IabHelper", "Consume "+purchases.get(i).getSku()+"Success");
	    			}
	    		}
	    		
	    	}
	    }
	};

	public void endGooglePay() {
	}
	

	/**
	 * Returns false instead of throwing while mHelper is null, for example before initHelper.
	 */
	public boolean isSetupDone() {
		if (mHelper != null) {
			return mHelper.isSetupDone();
		}
		return false;
	}
	
	/**
	 * Chooses the public key passed to IabHelper from the CHANNEL_ID meta-data value. app_id stays
	 * "311" when that value is absent or the lookup throws.
	 */
	private String getRSA(){
		String app_id = "311";
		String rsaKey;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// When the manifest has no meta-data, ai.metaData is null; the exception this causes
			// is caught and the default app_id remains.
			Object value = ai.metaData.get("CHANNEL_ID");
			if (value != null) {
				// toString lets a numeric meta-data value, which Android stores as an Integer,
				// compare equal to the strings below.
				app_id = value.toString();
			}
		} catch (Exception e) {

		}

		Log.e("ValvinorIabHelper","app_id =="+app_id);
		// The match is on exact strings, so "0680" matches no branch and falls to the final else.
		if(app_id.equals("658")){
			rsaKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoWXCVb7G6Y5tGY0swZob+EsGj1wv1aXnMuqkCMsuArHKvBRdqY9ybXpBLkBDqfbshvU5hprYo2G9yWnsnJkhbUZqRkOxuOnBcXCdHaRj5POy4WVm2CpVQxBFgsDz1XIOUX+yhR4MyFlWDwFVIVxJNzfXt8WXerCXVH7msgKYCgwHedRkk8qHFV4xU1rV/a5agHuAboI8FOKDF4Ko1UJfECAUe9YF1joAIqIuUd5FWVEz/8sUyHVGOeDj8uYS3mjk5p3MpDFvlwjhJNdIpaNaDjKZNO2GeRWmOux4B5wzKntBkSvdv7FdLhwcWmvKju+aNzo/7/zY/DtBQqtMoDp27wIDAQAB";
		}else if(app_id.equals("680")){
			rsaKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAk8Um7Py6muanFMuj7krkw9vwS7AJdz0qOcp+oZlLw90RkZxLjCgkebZGKr5a7D6h90Ev/KGBnhGiCI9G7kee4it5HHX6Lq3y4zvLByDsaDUGvX96u0SEfPjpY6rDkEjjioiNdvD3NiR0IAP/cC0LxgLJpV/B94F7Pkpvwja2ODBsLV7UowSje9LLT8XUFsgfXOgcbdpmv9sMZZqz4AR1HWfGmOcccqMEHdizIhmc8boSjHmynlLRCxQZFDPpvtnzAqn/W342x1b/8bbNWLSFVuVuagbCDNc07mS9H5X/L533vLjRNz4Ok0aoAzexIC+IfjpanviUun54J5t8zGPywwIDAQAB";
		}else if(app_id.equals("311")){
			rsaKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgblpvKkbPQqdIMlBcvmMMTouxmhPx+i6fBq8k+BnsFspriS9x7gB0kCsF2hMWqIWuqNqxytZo9A9GQf0YQj4es4/iJcgA3kwkWMJHEh9i9hSEOtRPwO5KYTq/iFBKjIYp4bdGVD39oVkbwh4izZ6cuKndaUXguEh9IuNJi55Jis4OYxOVZJWbvlm5ncwCpXf+JoBuHLZLspryKPgb46ixEF0rl9B1oLFy3vub5nCgrYhKMIqyBz1/Mv4rthXzyvvFHd1/QH2QHnXxlK0eKq0EKYIpZM83LAD9EzDyUslhRsj0ba/QO++xMSDrHkw56GCKFABKkKow1wba24q2btdYQIDAQAB";
		}else if (app_id.equals("309")){
			rsaKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo1Gq/mZFmKw/jRXcPzbaWHln8xpRg8E0k7uaF87EpTUUJj/dfErRbaCXGudiDttH9QzR0AbTRCjrZX4c4/oUzQHNUPA74ehFeABRNT4X09P2ahXk8emtG9WBQKCllcuXDNqGPLwBK2tUaSrb6ZkR7RPVw/uIu18nsIgX9x19H/Gix6TaZVdoC8qm6PdZeS9eQaj44SiUhVfyMFXhQi3Xf2kXt+wzc1qJ8cu+/xXQrWl708pm0y4mDk5BVs54jtPq2wKYKrAp2HsSw7PSuDKg+U7b2Z1bdlH/u37e4Vzd36twrNGuSlfuwoXwGhVok+IlVymGTnq/F4VR+5EIbdMj0wIDAQAB";
		}else if(app_id.equals("673")){
			rsaKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA7R6ltXXoHgZ/5h9XrrHBPDcu2piw2ziqeRU+dW75xWJIFlliXR4yXZUZYC/1R93RnaGb8y5inZibsSbnH33iTAPMvgeiBB+Py2634gqzddvYwCqzzV6bMSdeTgqkzT6+lc/P1P+60QMJ1DaagtIJlqxodATHMboVnpX2nOJO8LZEzqa4LeGJOvBXkTn/U3C+hal8kOMlkG+Ruyqaf7liQEGrEfSOeFrHiJSTlbODM9+voH4Y81r9IlVxnBShGqS5FhbaoySvqlGPrdfLTWVQdOZ79kPD3YGP0W9bX7QlUtvc8KPvghFP6hK7FC0bbD/bd0aCG519GOxGnXtz3MZZLwIDAQAB";
		}else if(app_id.equals("330")){
			Log.e("ValvinorIabHelper","app_id 88888 =="+app_id);
			rsaKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAx8YyPhqun8IB2dhmBF8+n591umCWejmhd/e2naHeIVes55MYi7RGpQeyFPxQVFdyc6ivUdEFmwXrdSdOpd54ebqx1OS+8T752cGlkjvsRTNaWKoRadqFVCip03Ec0rB8bll1DQFqC4PRIBbhqlXCT3wa5DDJ/h5DWZ+G5/CnX7RCFeXuMQC85FOtdI8gkpPQewURwLcIAJfkkR6WEsLNaoZWEKz6+tdaP+SkC6nUGD4Uit2+LoatTILvvNoW+HffGfPr9ofzoC+5Hdp4NweAuWPZc0lxNx9W9kCED0rDJ+7YJaTx0Y19GLd9v2cAIXC6t0HZ0itQ+Q8quHhJiHkwYQIDAQAB";
		}else{
			// Any unlisted ID, such as "999", gets the same key string as the "311" branch.
			rsaKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgblpvKkbPQqdIMlBcvmMMTouxmhPx+i6fBq8k+BnsFspriS9x7gB0kCsF2hMWqIWuqNqxytZo9A9GQf0YQj4es4/iJcgA3kwkWMJHEh9i9hSEOtRPwO5KYTq/iFBKjIYp4bdGVD39oVkbwh4izZ6cuKndaUXguEh9IuNJi55Jis4OYxOVZJWbvlm5ncwCpXf+JoBuHLZLspryKPgb46ixEF0rl9B1oLFy3vub5nCgrYhKMIqyBz1/Mv4rthXzyvvFHd1/QH2QHnXxlK0eKq0EKYIpZM83LAD9EzDyUslhRsj0ba/QO++xMSDrHkw56GCKFABKkKow1wba24q2btdYQIDAQAB";
		}
		return rsaKey;
	}
	
	
}
