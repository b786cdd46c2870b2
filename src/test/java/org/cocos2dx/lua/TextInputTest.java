/*
 * Drives the app's text-input paths through AppActivityHandler's static calls and checks what
 * reaches Lua, read back from lua() as lines such as "function 2 <- hello all". Calls that build
 * or change views are followed by Host.idle(), so work posted to the main looper runs before the
 * views are read. The chat-field tests find the EditText in the latest dialog's window. The
 * input-dialog test reaches its views by layout id, and the tagged-field test looks fields up by
 * tag in the activity's own window.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valvinor.texas.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TextInputTest extends AppTestBase {

	/**
	 * Takes the first EditText in the latest dialog's view tree, so a dialog must have just been
	 * shown; an empty search makes get(0) throw IndexOutOfBoundsException.
	 */
	private static EditText chatField() {
		return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0);
	}

	@Test
	public void chatFieldSendsClosesAndHides() {
		// Type 0 with ids 1, 2 and 3. Per the checks below, id 1 gets an empty call as the field
		// opens, 2 gets the text on Enter, 3 gets it on Back, and hiding releases all three.
		AppActivityHandler.show_edit_text(0, 1, 2, 3);
		Host.idle();
		EditText edit = chatField();
		assertTrue(edit.hasFocus());
		assertEquals(Arrays.asList("function 1 <- "), lua());

		edit.setText("hello all");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("function 2 <- hello all", lua().get(1));
		// After sending on Enter, the field is emptied for the next message.
		assertEquals("", edit.getText().toString());

		edit.setText("draft");
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("function 3 <- draft", lua().get(2));

		// After the idle the field holds exactly the name, so no earlier text remains ahead of it.
		AppActivityHandler.set_online_name("@bob ");
		Host.idle();
		assertEquals("@bob ", edit.getText().toString());
		// hide_edit_text answers with the field's current text.
		assertEquals("@bob ", AppActivityHandler.hide_edit_text());
		// Entries four to six, after the three function calls, are the releases of the ids 1, 2
		// and 3 in order.
		assertEquals(Arrays.asList("release 1", "release 2", "release 3"), lua().subList(3, 6));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void chatFieldOfAnotherTypeOnlyReportsClicks() {
		// Type 1 gives a field that cannot take focus; a click only calls id 4 with empty text,
		// and hiding answers "".
		AppActivityHandler.show_edit_text(1, 4, 5, 6);
		Host.idle();
		EditText edit = chatField();
		assertFalse(edit.isFocusable());
		edit.performClick();
		assertEquals(Arrays.asList("function 4 <- "), lua());
		assertEquals("", AppActivityHandler.hide_edit_text());
	}

	@Test
	public void inputDialogSendsWithTheButtonAndClosesOnATouchOutside() {
		// The dialog opens holding the given text.
		AppActivityHandler.new_show_edit_text("hi", 7);
		Host.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("hi", ((EditText) dialog.findViewById(R.id.editText1)).getText().toString());
		dialog.findViewById(R.id.button1).performClick();
		// The button sends the text with isclose "no" and dismisses the dialog.
		assertEquals("function 7 <- {\"msg\":\"hi\",\"isclose\":\"no\"}", lua().get(0));
		assertFalse(dialog.isShowing());

		AppActivityHandler.new_show_edit_text("", 8);
		Host.idle();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("typed");
		long now = SystemClock.uptimeMillis();
		// An ACTION_UP at (5, 5) counts as a touch outside; it sends the typed text with isclose
		// "yes".
		dialog.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("function 8 <- {\"msg\":\"typed\",\"isclose\":\"yes\"}", lua().get(1));

		AppActivityHandler.new_show_edit_text("", 9);
		Host.idle();
		AppActivityHandler.new_close_soft_input();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void taggedFieldsAreAddedSetReadAndRemoved() {
		// The manager is set up and idled before any field is added.
		AppActivityHandler.init_editTextManager();
		Host.idle();
		AppActivityHandler.addEditText(1);
		AppActivityHandler.addEditText(1);
		AppActivityHandler.addEditText(2);
		AppActivityHandler.setTextContentByTag(1, "alice");
		AppActivityHandler.setHintContentByTag(2, "password");
		Host.idle();
		View root = activity.getWindow().getDecorView();
		EditText name = (EditText) root.findViewWithTag(1);
		// Three adds with two distinct tags leave two children in the container, so the second add
		// of tag 1 adds no field.
		assertEquals(2, ((android.view.ViewGroup) name.getParent()).getChildCount());
		assertEquals("alice", AppActivityHandler.getTextContentByTag(1));
		assertEquals("password", ((EditText) root.findViewWithTag(2)).getHint().toString());

		AppActivityHandler.requestFocus(1);
		AppActivityHandler.setEditTextInvisible(2);
		Host.idle();
		assertTrue(name.hasFocus());
		assertEquals(View.INVISIBLE, root.findViewWithTag(2).getVisibility());
		AppActivityHandler.setEditTextVisible(2);
		AppActivityHandler.clearTextContentByTag(1);
		Host.idle();
		assertEquals(View.VISIBLE, root.findViewWithTag(2).getVisibility());
		assertEquals("", AppActivityHandler.getTextContentByTag(1));

		AppActivityHandler.removeEditText(1);
		Host.idle();
		assertEquals(null, root.findViewWithTag(1));
		// A removed tag reads as "" rather than null.
		assertEquals("", AppActivityHandler.getTextContentByTag(1));
		AppActivityHandler.removeAllEditText();
		Host.idle();
		assertEquals(null, root.findViewWithTag(2));
	}
}
