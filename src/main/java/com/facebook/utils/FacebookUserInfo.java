/*
 * Plain holder for one Facebook user's id and display name.
 */
package com.facebook.utils;

public class FacebookUserInfo {
	public String fb_id;
	public String fb_name;
}
