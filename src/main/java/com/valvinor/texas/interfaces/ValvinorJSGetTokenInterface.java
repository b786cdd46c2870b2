package com.valvinor.texas.interfaces;

/**
 * Takes the page links that the web clients hand to the SDK side.
 */
public interface ValvinorJSGetTokenInterface {
	public void get_jsp_dataUrl(String url);
}
