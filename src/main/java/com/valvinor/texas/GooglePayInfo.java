/*
 * Holds the product SKU and extra data that callGoogleIAB hands to WebGooglePay.
 */
package com.valvinor.texas;

public class GooglePayInfo {
	public String sku ;
	public String extraData ;
}
