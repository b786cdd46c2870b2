/*
 * A full-screen translucent dialog that edits one line of text for Lua code and returns the result
 * through a Lua callback. onCreate fills the field with the constructor text and forces the soft
 * keyboard open. Pressing Enter or the button sends the text with isclose "no". A touch released
 * on the dialog and not consumed by its views sends it with isclose "yes". Either path clears the
 * field, hides the keyboard and dismisses the dialog, while the callback itself runs later on the
 * GL thread.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valvinor.texas.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class EditTextDialog extends Dialog{
	/**
	 * Lua function handle passed to Cocos2dxLuaJavaBridge.callLuaFunctionWithString together with
	 * the JSON result.
	 */
	private int _callback;
	private String _text;
	/**
	 * Every constructor overwrites this, so closeSoftInput reaches only the latest dialog.
	 */
	private static EditTextDialog _EditTextDialog;
	/**
	 * Assigned in onCreate, so it stays null until a dialog is first shown.
	 */
	private static EditText _editText;
	private Button _button;
	
	public EditTextDialog(Context context,String text,int callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		_text = text;
		_callback = callback;
		_EditTextDialog = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);     
		setContentView(R.layout.input_view);
        
	    LinearLayout linearLayout = new LinearLayout (getContext ());
	    linearLayout.setOrientation (LinearLayout.VERTICAL);
	    
	    _editText = (EditText)findViewById(R.id.editText1);
	    int imeOptions = _editText.getImeOptions();
	    // IME_FLAG_NO_EXTRACT_UI stops the keyboard from taking over the screen with its own
	    // extract editor in landscape.
	    _editText.setImeOptions(imeOptions|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
	    _editText.setText(_text);
	    _editText.setFocusable(true);
	    _editText.setFocusableInTouchMode(true);
	    // _text must be non-null here. The cursor is placed after its last character.
	    _editText.setSelection(_text.length());
	    _editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(KeyEvent.KEYCODE_ENTER == keyCode){
					sendText();
				}
				// Returning false lets the key event keep its default handling.
				return false;
			}
		});
	    
	    _button = (Button)findViewById(R.id.button1);
	    _button.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View view) {
	    		sendText();
		 	}
		});
	    InputMethodManager imm=(InputMethodManager) AppActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void btnOnClick(View view) {
        _editText.setText("Click button");
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("EditText", "Touch dialog " + event.getAction());
		boolean ret = super.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_UP){
			sendTextAndClose();
		}
		return ret;
    }
	
	private void sendText(){
		// The text is captured before the field is cleared, because the runnable reads it later on
		// the GL thread.
		final String text = _editText.getText().toString();
		_editText.setText("");
		Log.e("EditText", "ret text " + text);
		((Cocos2dxActivity)AppActivity.context).runOnGLThread(new Runnable(){  
	        @Override  
	        public void run(){  
	        	JSONObject json = new JSONObject();
	        	try {
	        		json.put("msg", text);
	        		json.put("isclose", "no");
				} catch (Exception e) {
					Log.v("Error", e.getMessage());
				}  
	        	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_callback, json.toString());  
	        }  
	    });
		InputMethodManager imm=(InputMethodManager) AppActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
		dismiss();
	}
	private void sendTextAndClose(){
		final String text = _editText.getText().toString();
		_editText.setText("");
		Log.e("EditText", "ret text " + text);
		((Cocos2dxActivity)AppActivity.context).runOnGLThread(new Runnable(){  
	        @Override  
	        public void run(){
	        	JSONObject json = new JSONObject();
	        	try {
	        		json.put("msg", text);
	        		json.put("isclose", "yes");
				} catch (Exception e) {
					Log.v("Error", e.getMessage());
				}
	        	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_callback, json.toString());  
	        }  
	    });
		InputMethodManager imm=(InputMethodManager) AppActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
		dismiss();
	}
	
	/**
	 * Does nothing before the first onCreate. After that, it hides the keyboard and dismisses the
	 * latest dialog.
	 */
	public static void closeSoftInput(){  
		if(_editText!=null){
			Log.e("_editText", "_editText====");
		    InputMethodManager imm = (InputMethodManager) AppActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		    imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);  
		    _EditTextDialog.dismiss();
		}
	}
}
