/*
 * Base of the Facebook dialog stand-ins: show starts the dialog's screen (action
 * com.facebook.<name>) for a result, with the content in its extras; the run answers it as the
 * user would, and CallbackManager hands the answer to the registered callback.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

abstract class DialogStandIn<CONTENT, RESULT> implements CallbackManager.ResultReader<RESULT> {
	private final Activity mActivity;
	private final String mAction;
	private final int mRequestCode;

	DialogStandIn(Activity activity, String action, int requestCode) {
		mActivity = activity;
		mAction = action;
		mRequestCode = requestCode;
	}

	abstract void putContent(Intent intent, CONTENT content);

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
		callbackManager.registerScreen(mRequestCode, callback, this);
	}

	public void show(CONTENT content) {
		Intent intent = new Intent(mAction);
		putContent(intent, content);
		mActivity.startActivityForResult(intent, mRequestCode);
	}
}
