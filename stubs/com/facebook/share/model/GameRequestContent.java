/*
 * Stand-in for Facebook's game request content.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Only message, recipients, data and title can be set; unlike Facebook's class, its builder has no
 * object id, action type, filters or suggestions.
 */
public class GameRequestContent {
	private final String mMessage;
	private final List<String> mRecipients;
	private final String mData;
	private final String mTitle;

	private GameRequestContent(Builder builder) {
		mMessage = builder.mMessage;
		mRecipients = builder.mRecipients;
		mData = builder.mData;
		mTitle = builder.mTitle;
	}

	public String getMessage() {
		return mMessage;
	}

	public List<String> getRecipients() {
		return mRecipients;
	}

	public String getData() {
		return mData;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * No object is ever set on a request here.
	 */
	public String getObjectId() {
		return null;
	}

	public static class Builder {
		private String mMessage;
		private List<String> mRecipients = new ArrayList<String>();
		private String mData;
		private String mTitle;

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setRecipients(List<String> recipients) {
			mRecipients = recipients;
			return this;
		}

		public Builder setData(String data) {
			mData = data;
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
