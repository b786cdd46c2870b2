/*
 * Callback contract that hands one owned purchase's raw JSON and its signature to the receiver.
 */
package com.valvinor.texas.iab;

public interface IGooglePlayPaymentQueCallBack {
	public void getPayData(String originalJson,String signature);
}
