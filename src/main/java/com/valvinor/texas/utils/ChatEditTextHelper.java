/*
 * Shows a single-line chat input box in a transparent full-screen dialog over the Cocos2d-x game
 * view and passes its events to Lua. showEditText builds the dialog once, rebuilds the box on each
 * call, and stores three Lua function handles taken from the message. Key, click and focus events
 * on the box call those handles on the GL thread. hideEditText reads the text, tears the dialog
 * down on the UI thread and releases the handles, so the next show must bring new ones.
 * setOnlineUserName and closeSoftInput do nothing until a show has created the box.
 */
package com.valvinor.texas.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Const;
import org.cocos2dx.lua.vo.ShowChatDataObject;

/**
 * All state is static, so there is one input box per process, shared by every caller.
 */
public class ChatEditTextHelper {
	/**
	 * Recreated on every show. hideEditText leaves it set, so setOnlineUserName and closeSoftInput
	 * still act on the last box after a hide.
	 */
	private static EditText edit = null;
	/**
	 * Created on the first show and reused across shows until hideEditText's UI-thread task
	 * dismisses it and sets it back to null.
	 */
	private static FullScreenDialog dialog;
	/**
	 * Lua function handles, where 0 means none is held. showEditText replaces each one, and
	 * hideEditText releases and zeroes each one.
	 */
	private static int showFunc = 0;
	private static int sendFunc = 0;
	private static int closeFunc = 0;
	/**
	 * Root of the dialog content; null means the dialog content must be rebuilt. It is cleared in
	 * the same step as dialog.
	 */
	private static ScrollView sView = null;
	/**
	 * Builds views, so under Android's threading rule it must run on the UI thread. msg.obj must
	 * be a ShowChatDataObject, and msg.arg1 chooses whether the keyboard opens.
	 */
	public static void showEditText(Message msg) {
        
        // The dialog and sView are created only when absent, so repeated shows reuse one window
        // and only the box inside it is rebuilt.
        if(dialog == null) {
        	dialog =  new FullScreenDialog(AppActivity.context);
        	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        	dialog.show();
        }
        
		if(sView == null) {
			sView = new ScrollView(AppActivity.context);
			sView.setOnTouchListener(new View.OnTouchListener() {   
				@Override
	            public boolean onTouch(View v, MotionEvent event) { 
	               ((Cocos2dxActivity) AppActivity.context).mGLSurfaceView.dispatchTouchEvent(event);
	               return false;
	            }   
	        });  
			dialog.addContentView(sView, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		}
		else {
			Log.v("EDITVIEW", "show edittext");
		}
		
		// Each show discards the previous layout and box, so only the newest EditText is in the
		// view tree.
		sView.removeAllViews();
		
		LinearLayout layout = new LinearLayout(AppActivity.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		sView.addView(layout);
		
		ShowChatDataObject data = (ShowChatDataObject) msg.obj;

		// Handles from an earlier show are released here, as hideEditText releases them, so each
		// show must supply fresh ones.
		if(showFunc != 0) Cocos2dxLuaJavaBridge.releaseLuaFunction(showFunc);
		if(sendFunc != 0) Cocos2dxLuaJavaBridge.releaseLuaFunction(sendFunc);
		if(closeFunc != 0) Cocos2dxLuaJavaBridge.releaseLuaFunction(closeFunc);
		showFunc = data.showFunc;
		sendFunc = data.sendMessage;
		closeFunc = data.closeFunc;
        
        edit =  new EditText(AppActivity.context);
        edit.setSingleLine();
        edit.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        Log.v("guchuan", "iiiii" + data.type);
        // Type 0 makes the box focusable, so a tap focuses it and onFocusChange fires showFunc.
        // Any other type leaves it unfocusable, so a tap reaches only onClick, which also fires
        // showFunc.
        if(data.type == 0) {
        	Log.v("guchuan", "difangyi");
        	edit.setFocusable(true);
			edit.setFocusableInTouchMode(true);
        }
        else {
        	 Log.v("guchuan", "wocao");
        	 edit.setFocusable(false);
			 edit.setFocusableInTouchMode(false);
        }
		edit.setImeOptions(EditorInfo.IME_ACTION_SEND);
		
		// Only ACTION_UP counts, so each key press is handled once. Both handled keys return true,
		// so the default Back and Enter handling does not run.
		edit.setOnKeyListener(new View.OnKeyListener() {      
			public boolean onKey(View v, int keyCode, KeyEvent event) {      
				Log.e(Const.LOGTAG, "keycode = " + keyCode + ", event.getAction() = " + event.getAction());
				if(KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
					Log.e("DEBUG", "keyBack clicked");
					((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable() {
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(closeFunc, edit.getText().toString());
						}
					});
					return true;
				}
				// 这个简单的就是点击了send这个事件
				else if(KeyEvent.KEYCODE_ENTER == keyCode  && event.getAction() == KeyEvent.ACTION_UP) {
					Log.e(Const.LOGTAG, "enter press:"+keyCode);
					// send this text to cocos
					String text = edit.getText().toString();
					// After a send, touches on the scroll area are no longer forwarded to the game
					// view until hideEditText drops sView and a later show builds a new one.
					sView.setOnTouchListener(null);
					edit.setText("");
					((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable() {
						public void run() {
							Log.v(Const.LOGTAG, text);
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendFunc, text);
						}
					});
					return true;
				}
				return false;
			}      
		});
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable() {
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(showFunc, "");
					}
				});
			}
		});
		
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean isFocus) {
				if(isFocus) {
					Log.e("DEBUG", "on onFocusChange");
					DisplayMetrics dm = new DisplayMetrics();
					AppActivity.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
					int tscreenWidth = dm.widthPixels;     //得到宽度 
					int tscreenHeight = dm.heightPixels;
					Log.e("DEBUG", "tscreenWidth = " + tscreenWidth + " tscreenHeight = " + tscreenHeight);
					((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable() {
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(showFunc, "");
						}
					});
				}
				else {
					Log.v(Const.LOGTAG, "lose focus change");
				}
			}
			
		});
		int glheight = ((AppActivity)AppActivity.context).getActivityViewHeight();
        // Size scales with the screen. For a 1080-pixel-wide screen and a 1920-pixel GL view, the
        // box is (int)(1080*0.5312)=573 by (int)(1920*0.082)=157 pixels, with a left margin of
        // (int)(1080*0.1381)=149.
        LinearLayout.LayoutParams editTextParams= new LinearLayout.LayoutParams((int)(AppActivity.screenWidth*0.5312), (int)(glheight*0.082));    //高度随着手机分辨率变化
        Log.e("DEBUG", "currHeight = " + msg.arg1);
        editTextParams.leftMargin = (int) (AppActivity.screenWidth * 0.1381);
        int fieldWidthLimit = (int)(AppActivity.screenWidth * 0.1381) + (int)(AppActivity.screenWidth * 0.6481) - 210;
        // A height-to-width ratio below 1.6 centres the box at 44% of the view height, and any
        // other ratio at 52.3%; half the box height is subtracted to get the top edge. For a 1920
        // by 1080 screen with a 1920 view, the ratio is 1.78, giving (int)(1004.16 - 78) = 926.
        if((float)AppActivity.screenHeight / AppActivity.screenWidth < 1.6f) {
        	editTextParams.topMargin = (int)(glheight * 0.44) - (int)(glheight*0.082)/2;
        }
        else {
        	editTextParams.topMargin = (int)(glheight * 0.523 - (int)(glheight*0.082)/2);
        }
        
        layout.addView(edit, editTextParams);
		// An arg1 of 0 focuses the box and forces the soft keyboard open; any other value leaves
		// the keyboard closed.
		if(msg.arg1 == 0) {
			edit.requestFocus();
			InputMethodManager imm = (InputMethodManager) AppActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.SHOW_FORCED);
		}
	}
	/**
	 * Returns the box's text at the time of the call, or an empty string when no box or scroll
	 * view exists. The views are removed later on the UI thread, while the handles are released at
	 * once on the calling thread.
	 */
	public static String hideEditText(Message msg) {
		String text = "";
		if(edit != null) {
			if(sView != null) {
				text = edit.getText().toString();
				Log.v(Const.LOGTAG, "text = " + text);
				AppActivity.context.runOnUiThread(new Runnable() {
					public void run() {
						// Checked again inside the task because an earlier queued hide may already
						// have cleared sView. dialog is cleared in the same step, so the two stay
						// null together.
						if(sView != null) {
							sView.removeAllViews();
			                sView.clearFocus();
			                sView.setOnTouchListener(null);
			                dialog.hide();
			                dialog.dismiss();
			                dialog = null;
			                sView = null;
			        	}
					}
				});
				// Zeroing each handle after release stops showEditText from releasing it a second
				// time.
				if(showFunc != 0) {
					Cocos2dxLuaJavaBridge.releaseLuaFunction(showFunc);
					showFunc = 0;
				}
				if(sendFunc != 0) {
					Cocos2dxLuaJavaBridge.releaseLuaFunction(sendFunc);
					sendFunc = 0;
				}
				if(closeFunc != 0) {
					Cocos2dxLuaJavaBridge.releaseLuaFunction(closeFunc);
					closeFunc = 0;
				}
			}
		}
		
		return text;
	}
	
	/**
	 * Reads edit's layout params directly, so a box must have been shown first. It uses the screen
	 * height rather than the GL view height used by showEditText, and a ratio of exactly 1.6 takes
	 * the first branch here but the second branch there.
	 */
	public static void reheightEditText() {
	
		if((float)AppActivity.screenHeight / AppActivity.screenWidth <= 1.6f) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)edit.getLayoutParams();
			layoutParams.topMargin = (int)(AppActivity.screenHeight * 0.44) - (int)(AppActivity.screenHeight*0.082)/2;
			edit.setLayoutParams(layoutParams);
		}
		else {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)edit.getLayoutParams();
			layoutParams.topMargin = (int)(AppActivity.screenHeight * 0.523 - (int)(AppActivity.screenHeight*0.082)/2);
			edit.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * msg.obj must hold the String to put in the box. The cursor moves to the end of the text, the
	 * box takes focus and the keyboard is shown; nothing happens before the first show.
	 */
	public static void setOnlineUserName(Message msg) {
		String input_text = (String)msg.obj;
		if(edit != null) {
			edit.setText(input_text.toString());
		    Spannable text = edit.getText();
		    Selection.setSelection(text, text.length()); 
		    edit.requestFocus();
		    InputMethodManager imm = (InputMethodManager) AppActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
		}
		
	}
	/**
	 * Hides the keyboard tied to the box's window. Before the first show there is no box, so
	 * nothing is done.
	 */
	public static void closeSoftInput()
	{
        if(edit != null) {
        	InputMethodManager imm = (InputMethodManager)AppActivity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);   // 隐藏软键盘
        }
	}
}
