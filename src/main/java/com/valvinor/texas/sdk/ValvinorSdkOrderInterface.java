/*
 * Callback that receives the data string when a GET finishes.
 */
package com.valvinor.texas.sdk;

public interface ValvinorSdkOrderInterface {
	public void HttpGetDataFinish(String data);
}
