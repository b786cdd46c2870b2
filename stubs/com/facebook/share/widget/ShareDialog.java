/*
 * Stand-in for Facebook's share dialog, as its web dialog: it shows link content only.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog extends DialogStandIn<ShareLinkContent, Sharer.Result> {
	public static final int REQUEST_CODE = 7102;

	public ShareDialog(Activity activity) {
		super(activity, "com.facebook.SHARE", REQUEST_CODE);
	}

	/**
	 * True only for link content; Facebook's dialog also accepts photo or video content when its
	 * app is installed.
	 */
	public static boolean canShow(Class<?> contentType) {
		return ShareLinkContent.class.equals(contentType);
	}

	@Override
	void putContent(Intent intent, ShareLinkContent content) {
		intent.putExtra("url", String.valueOf(content.getContentUrl()));
	}

	public Sharer.Result read(Intent data) {
		return new Sharer.Result();
	}
}
