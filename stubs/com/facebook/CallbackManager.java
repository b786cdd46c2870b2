/*
 * Stand-in for Facebook's callback manager. Each Facebook screen is started for a result and
 * registers here under its request code; onActivityResult hands the result to that screen's
 * callback: cancelled gives onCancel, an "error" extra gives onError, anything else onSuccess.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

public class CallbackManager {
	public interface ResultReader<RESULT> {
		RESULT read(Intent data);
	}

	private final SparseArray<Handler<?>> mHandlers = new SparseArray<Handler<?>>();

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private static class Handler<RESULT> {
		final FacebookCallback<RESULT> callback;
		final ResultReader<RESULT> reader;

		Handler(FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
			this.callback = callback;
			this.reader = reader;
		}

		void answer(int resultCode, Intent data) {
			if (resultCode == Activity.RESULT_CANCELED) {
				callback.onCancel();
			} else if (data == null || data.hasExtra("error")) {
				callback.onError(new FacebookException(data == null ? "no answer" : data.getStringExtra("error")));
			} else {
				callback.onSuccess(reader.read(data));
			}
		}
	}

	public <RESULT> void registerScreen(int requestCode, FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
		mHandlers.put(requestCode, new Handler<RESULT>(callback, reader));
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Handler<?> handler = mHandlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		handler.answer(resultCode, data);
		return true;
	}
}
