/*
 * Stand-in for Facebook's app invite dialog. It needs the Facebook app, which is not here, so
 * canShow is false.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends DialogStandIn<AppInviteContent, AppInviteDialog.Result> {
	public static final int REQUEST_CODE = 7104;

	public static class Result {
	}

	public AppInviteDialog(Activity activity) {
		super(activity, "com.facebook.APP_INVITE", REQUEST_CODE);
	}

	public static boolean canShow() {
		return false;
	}

	public static void show(Activity activity, AppInviteContent content) {
		new AppInviteDialog(activity).show(content);
	}

	@Override
	void putContent(Intent intent, AppInviteContent content) {
		intent.putExtra("applink_url", content.getApplinkUrl());
		intent.putExtra("preview_image_url", content.getPreviewImageUrl());
	}

	public Result read(Intent data) {
		return new Result();
	}
}
