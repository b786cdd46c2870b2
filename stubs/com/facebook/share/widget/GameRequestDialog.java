/*
 * Stand-in for Facebook's game request dialog. Its screen answers the request id
 * ("request_id") and the recipients it was sent to ("to").
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Facebook's dialog, this has no static canShow or show, so a request goes out only through
 * an instance's show.
 */
public class GameRequestDialog extends DialogStandIn<GameRequestContent, GameRequestDialog.Result> {
	public static final int REQUEST_CODE = 7103;

	public static class Result {
		private final String mRequestId;
		private final List<String> mRecipients;

		Result(String requestId, List<String> recipients) {
			mRequestId = requestId;
			mRecipients = recipients;
		}

		public String getRequestId() {
			return mRequestId;
		}

		public List<String> getRequestRecipients() {
			return mRecipients;
		}
	}

	public GameRequestDialog(Activity activity) {
		super(activity, "com.facebook.GAME_REQUEST", REQUEST_CODE);
	}

	@Override
	void putContent(Intent intent, GameRequestContent content) {
		intent.putStringArrayListExtra("to", new ArrayList<String>(content.getRecipients()));
		intent.putExtra("message", content.getMessage());
		intent.putExtra("title", content.getTitle());
		intent.putExtra("data", content.getData());
	}

	public Result read(Intent data) {
		return new Result(data.getStringExtra("request_id"), data.getStringArrayListExtra("to"));
	}
}
