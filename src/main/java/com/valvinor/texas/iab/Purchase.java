/*
 * Parses one signed purchase JSON and keeps the raw text and signature alongside the SKU and token
 * read from it.
 */
package com.valvinor.texas.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the purchase data that Google Play signed.
 */
public class Purchase {
	private String mOriginalJson;
	private String mSignature;
	private String mSku;
	private String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// getString throws JSONException when productId is absent, so the constructor fails and no
		// Purchase is made.
		mSku = o.getString("productId");
		// Takes "token" if present, otherwise "purchaseToken", otherwise the empty string.
		mToken = o.optString("token", o.optString("purchaseToken"));
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "Purchase: " + mOriginalJson;
	}
}
