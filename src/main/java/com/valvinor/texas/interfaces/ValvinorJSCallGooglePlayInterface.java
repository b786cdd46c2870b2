/*
 * One call that takes a SKU and extra data for a purchase.
 */
package com.valvinor.texas.interfaces;

public interface ValvinorJSCallGooglePlayInterface {
	public void callGoogleIAB(String sku, String extraData);
}
