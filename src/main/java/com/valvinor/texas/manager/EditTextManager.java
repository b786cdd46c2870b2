/*
 * Each public call is posted with runOnUiThread. Calls made from one non-UI thread are therefore
 * applied in the order they were made, and a field created by notifyShowEditText is already in the
 * map when a later call for the same tag runs. Only getTextContentByTag reads straight away on the
 * caller's thread.
 */
package com.valvinor.texas.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Text fields that Lua adds and reads by tag, one field per tag, in a container laid over the
 * game's view. The notify calls come from the game's thread and take effect on the UI thread; a
 * call for a tag that has no field does nothing.
 */
public class EditTextManager {
	private Activity activity;
	private LinearLayout container;
	/**
	 * A concurrent map, because the UI thread writes it while getTextContentByTag reads it from
	 * the caller's thread.
	 */
	private Map<Integer, EditText> fields = new ConcurrentHashMap<Integer, EditText>();

	private interface FieldAction {
		void apply(EditText edit);
	}

	public EditTextManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Must run before any notify call, since those use container without a null check.
	 */
	public void init() {
		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		activity.addContentView(container, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The tag is looked up when the Runnable runs on the UI thread, not when the call is made.
	 */
	private void onField(final int tag, final FieldAction action) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				EditText edit = fields.get(tag);
				if (edit != null) {
					action.apply(edit);
				}
			}
		});
	}

	public void notifyShowEditText(final int tag) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// A repeated show for an existing tag changes nothing. It does not make a hidden
				// field visible again.
				if (!fields.containsKey(tag)) {
					EditText edit = new EditText(activity);
					edit.setSingleLine();
					edit.setTag(tag);
					container.addView(edit);
					fields.put(tag, edit);
				}
			}
		});
	}

	public void notifyRemoveEditText(final int tag) {
		onField(tag, new FieldAction() {
			public void apply(EditText edit) {
				container.removeView(edit);
				// The view is removed first, then the map entry, so later calls with this tag find
				// nothing.
				fields.remove(tag);
			}
		});
	}

	public void notifyRemoveAll() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Clears every view in the container, which holds only the fields added here.
				container.removeAllViews();
				fields.clear();
			}
		});
	}

	public void notifySetVisible(int tag) {
		onField(tag, new FieldAction() {
			public void apply(EditText edit) {
				edit.setVisibility(View.VISIBLE);
			}
		});
	}

	public void notifySetInvisible(int tag) {
		onField(tag, new FieldAction() {
			public void apply(EditText edit) {
				edit.setVisibility(View.INVISIBLE);
			}
		});
	}

	public void notifySetContentByTag(int tag, final String content) {
		onField(tag, new FieldAction() {
			public void apply(EditText edit) {
				edit.setText(content);
			}
		});
	}

	public void notifySetHintContentByTag(int tag, final String hint) {
		onField(tag, new FieldAction() {
			public void apply(EditText edit) {
				edit.setHint(hint);
			}
		});
	}

	public void notifyClearTextContent(int tag) {
		// Clearing is just setting the empty string, so it also does nothing for an unknown tag.
		notifySetContentByTag(tag, "");
	}

	public void notifyRequestFocus(int tag) {
		onField(tag, new FieldAction() {
			public void apply(EditText edit) {
				edit.requestFocus();
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may
				// decline.
				imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	public String getTextContentByTag(int tag) {
		EditText edit = fields.get(tag);
		// Text set by a call still queued on the UI thread is not seen yet. An unknown tag gives
		// "".
		return edit == null ? "" : edit.getText().toString();
	}
}
