/*
 * Bridges calls from Lua script code to Android UI work by turning most static calls into a
 * Message posted to one shared Handler. createHandler must run first: it stores the activity,
 * builds the EditTextManager and the Handler, and most public methods dereference these static
 * fields. The Handler's switch routes each message code to WebViewManager, ChatEditTextHelper,
 * ImagePickerHelper, EditTextDialog or the activity itself. Some methods skip the queue and call
 * their helper directly on the caller's thread. It also downloads an update package on a worker
 * thread, shows progress in a dialog, and opens the installer only when the package name and
 * signatures match the running app.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valvinor.texas.R;
import com.valvinor.texas.component.webview.WebViewActivity;
import com.valvinor.texas.manager.EditTextManager;
import com.valvinor.texas.manager.WebViewManager;
import com.valvinor.texas.utils.BeanUtils;
import com.valvinor.texas.utils.ChatEditTextHelper;
import com.valvinor.texas.utils.ImagePickerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lua.vo.ShowChatDataObject;
import org.cocos2dx.lua.vo.WebViewHandlerObject;

public class AppActivityHandler {
	/**
	 * Public so other code can post to the same queue; null until createHandler runs and again
	 * after destoryHandler, so every method that posts through it needs createHandler first.
	 */
	public static Handler handler = null;
	/**
	 * The activity given to createHandler; used for dialogs, intents, system services and file
	 * paths, and cast to AppActivity when the screen setting changes.
	 */
	private static Activity context = null;
	private static LinearLayout layout = null;
	private static EditText edit = null;
	private static EditTextManager editTextManager;
	
	
	/**
	 * Message.what codes dispatched by the switch in createHandler; the values only need to be
	 * distinct from one another, and negative numbers are allowed.
	 */
	private static final int HANDLER_SHOW_HTML          = 1;
	private static final int HANDLER_CLOSE_BANNER_WEB_VIEW   = -2;
	private static final int HANDLER_NORMAL_WEB_VIEW_VISIBLE   = 44;
	private static final int HANDLER_GO_BACK   = -10;
	private static final int HANDLER_HIDE_HTML          = -1;
	private static final int HANDLER_SHOW_BANNER_WEB_VIEW   = 2;
	private static final int HANDLER_PICK_IMG    = 3;
	private static final int HANDLER_CAPTURE = 4; // capture image
	private static final int HANDLER_SHOW_EDIT_TEXT = 30;
	private static final int HANDLER_HIDE_EDIT_TEXT = 31;
	private static final int HANDLER_REHEIGHT_EDIT_TEXT = 32;
	private static final int HANDLER_SET_ONLINE_NAME = 33;
	private static final int HANDLER_PLAY_VIBRATE = 5;
	private static final int HANDLER_INIT_EXTMANAGER = 43;
	private static final int HANDLER_DOWNLOAD_FILE = 45;
	private static final int HANDLER_MAKE_A_CALL = 50;
	private static final int HANDLER_ROTATE_SCENE = 51;
	private static final int HANDLER_NEW_SHOW_EDIT_TEXT = 52;
	
	private static final int HANDLER_OPEN_WEB_PAGE  = 112;  //打开网页
	private static final int HANDLER_GOBACK   = 113;

	/**
	 * Starts empty and is returned unchanged by get_push_client_id unless other code assigns this
	 * public field.
	 */
	public static String push_client_id = "";
	public static String get_app_goods_file()
	{
		return "channel_9_goods";
	}

	// 创建消息队列
	public static void createHandler(Activity cont) {
		// Context, manager and image helper are set up before the Handler exists, so any message
		// the Handler later processes finds them ready.
		context = cont;
		editTextManager = new EditTextManager(cont);
		ImagePickerHelper.init();
		// With no Looper argument, the Handler binds to the looper of the thread calling
		// createHandler, so that thread needs a looper and every case below runs on it.
		handler = new Handler() {
			@Override
			public void handleMessage (Message msg) {
				switch(msg.what)
				{
					case HANDLER_OPEN_WEB_PAGE: //打开一个全屏webview

						Log.e("HANDLER_OPEN_WEB_PAGE","HANDLER_OPEN_WEB_PAGE");
						// Only the url is read from the WebViewHandlerObject; it reaches
						// WebViewActivity under the extra key "URL", and request code 1010 lets
						// the activity's result callback recognise the reply.
						WebViewHandlerObject obj = (WebViewHandlerObject) msg.obj;
						String pageUrl = obj.url;
						Intent intent = new Intent(context, WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("URL", pageUrl);
						intent.putExtras(bundle);
						context.startActivityForResult(intent, 1010);

						break;
					case HANDLER_CAPTURE:
						// Passing null makes the helper use the static fields that capture_img or
						// pick_img stored before posting this message.
						ImagePickerHelper.capture(null);
						break;
					case HANDLER_PICK_IMG:
						ImagePickerHelper.pickImg(null);
						break;
					case HANDLER_PLAY_VIBRATE:
						// Vibrates for 500 milliseconds.
						Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);  
						vibrator.vibrate(500);
						break;
					case HANDLER_SHOW_HTML: //显示
						WebViewManager.showNormalWebView(context, (WebViewHandlerObject) msg.obj);
						break;
					case HANDLER_HIDE_HTML:///隐藏
						WebViewManager.removeNormalWebView();
						break;
					case HANDLER_SHOW_BANNER_WEB_VIEW: //显示banner
						WebViewManager.showBannerWebView(context, (WebViewHandlerObject)msg.obj);
						break;
					case HANDLER_CLOSE_BANNER_WEB_VIEW: //隐藏banner
						WebViewManager.removeBannerWebView();
						break;

					case HANDLER_SHOW_EDIT_TEXT:
						ChatEditTextHelper.showEditText(msg);
						break;
					case HANDLER_NEW_SHOW_EDIT_TEXT:
						// obj carries the hint text and arg1 the Lua callback id; a new dialog is
						// built on each request.
						String hint_txt = (String)msg.obj;
						int show_luafunc = msg.arg1;
						EditTextDialog dialog = new EditTextDialog(context, hint_txt, show_luafunc);
						dialog.show();
						break;

					case HANDLER_HIDE_EDIT_TEXT:
						ChatEditTextHelper.hideEditText(msg);
						break;
					case HANDLER_REHEIGHT_EDIT_TEXT:
						ChatEditTextHelper.reheightEditText();
						break;
					case HANDLER_SET_ONLINE_NAME:
						ChatEditTextHelper.setOnlineUserName(msg);
						break;
					case HANDLER_INIT_EXTMANAGER:
						editTextManager.init();
						break;
					case HANDLER_NORMAL_WEB_VIEW_VISIBLE:
						WebViewManager.setNormalWebViewVisible(msg.arg1);
						break;
					case HANDLER_ROTATE_SCENE:
					    // The cast means createHandler must receive an AppActivity, or this case
					    // throws ClassCastException.
					    String screen = (String)msg.obj;
						((AppActivity)context).setscreen(screen);
					break;
					case HANDLER_DOWNLOAD_FILE:
						String downloadurl = (String)msg.obj;
						downFile(downloadurl);
					break;
					case HANDLER_MAKE_A_CALL:
							Log.e("dev_trace", "iii");
							String number = (String)msg.obj;
							// An empty IMSI is read as no SIM card, so a toast is shown instead of
							// dialling.
							if(DeviceInfo.get_IMSI().equals(""))
							{
								Log.e("dev_trace", "iiaaaaai");
								Toast.makeText(context, " 检测不到 Sim 卡", Toast.LENGTH_LONG).show();
							}
							else
							{
								Log.e("dev_trace", "iiccccci");
								// ACTION_CALL places the call without a dialer confirmation and
								// needs the CALL_PHONE permission at run time.
								Intent callIntent = new Intent(Intent.ACTION_CALL);
								Uri data = Uri.parse("tel:" + number);
								callIntent.setData(data);
								context.startActivity(callIntent); 
							}
						break;
					case HANDLER_GOBACK:
						break;
				}
			}
		};
	}

	// 销毁消息队列
	public static void destoryHandler() {
		// After this, any method that posts through handler or uses editTextManager throws
		// NullPointerException until createHandler is called again.
		handler = null;
		context = null;
		editTextManager = null;
	}
	
	public static void open_web_page(int type, String url, int showLuaFunc,
			int closeLuaFunc){
		Message msg = new Message();
		msg.what = HANDLER_OPEN_WEB_PAGE;
		// Type and both callback ids are stored, but the HANDLER_OPEN_WEB_PAGE case forwards only
		// the url.
		WebViewHandlerObject obj = new WebViewHandlerObject();
		obj.webViewType = type;
		obj.url = url;
		obj.handleShowLuaFunc = showLuaFunc;
        obj.handleCloseLuaFunc = closeLuaFunc;

		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	public static void showNormalWebView(int webViewGroup, String url, int showFunc, int closeFunc, int isBack){
        Log.e("process", "showNormalWebView");
		Message msg = new Message();
		msg.what = HANDLER_SHOW_HTML;
		// Padding and size fields are not set here, so they keep the defaults of
		// WebViewHandlerObject.
		WebViewHandlerObject obj = new WebViewHandlerObject();
		obj.webViewType = webViewGroup;
		obj.url = url;
		obj.handleShowLuaFunc = showFunc;
		obj.handleCloseLuaFunc = closeFunc;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	public static void showNormalWebView(int webViewGroup, String url, int showFunc, int closeFunc, int isBack,int PaddX,int PaddY,int Width,int Height){
		Log.e("process", "showNormalWebView");
		Log.e("process","paddX="+PaddX);
		Log.e("process","paddY="+PaddY);
		Log.e("process","width="+Width);
		Log.e("process","height="+Height);
		Message msg = new Message();
		msg.what = HANDLER_SHOW_HTML;
		WebViewHandlerObject obj = new WebViewHandlerObject();
		obj.webViewType = webViewGroup;
		obj.url = url;
		obj.handleShowLuaFunc = showFunc;
		obj.handleCloseLuaFunc = closeFunc;
		obj.paddX = PaddX;
		obj.paddY = PaddY;
		obj.Width = Width;
		obj.Height = Height;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	public static void showBannerWebView (int webViewGroup, String url, int showFunc, int closeFunc, int isBack, int PaddX, int PaddY, int Width, int Height) {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_BANNER_WEB_VIEW;
		WebViewHandlerObject obj = new WebViewHandlerObject();
		obj.webViewType = 6;
		// isGoBack is written at once on the calling thread, before the queued message is handled.
		WebViewManager.isGoBack = isBack;
		Log.e("process", "isback=" + isBack);
		Log.e("process", "showBannerWebView");
		Log.e("process", "paddX=" + PaddX);
		Log.e("process", "paddY=" + PaddY);
		Log.e("process", "width=" + Width);
		Log.e("process", "height=" + Height);
		// Replaces the 6 assigned above, so this overload sends the caller's webViewGroup, whereas
		// the five-argument overload always sends 6.
		obj.webViewType = webViewGroup;
		obj.url = url;
		obj.handleShowLuaFunc = showFunc;
		obj.handleCloseLuaFunc = closeFunc;
		obj.paddX = PaddX;
		obj.paddY = PaddY;
		obj.Width = Width;
		obj.Height = Height;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Runs WebViewManager.goBack directly on the caller's thread rather than through the queue.
	 */
	public static void goBack( int goBackFunc){

		WebViewManager.goBack(goBackFunc);

	}
	
	public static void closeNormalWebView(){
		handler.sendEmptyMessage(HANDLER_HIDE_HTML);
	}
	public static void setWebViewVisible(float is_vis){
		Message msg = new Message();
		msg.what = HANDLER_NORMAL_WEB_VIEW_VISIBLE;
		// The cast truncates toward zero: 0.9 becomes 0 and 1.0 becomes 1.
		msg.arg1 = (int)is_vis;
		handler.sendMessage(msg);
	}
	
	public static void showBannerWebView(int webViewGroup, String url, int showFunc, int closeFunc ,int isBack){
		Message msg = new Message();
		msg.what = HANDLER_SHOW_BANNER_WEB_VIEW;
		WebViewHandlerObject obj = new WebViewHandlerObject();
		// webViewGroup is ignored here; the banner type is always 6, and padding and size keep
		// their defaults.
		obj.webViewType = 6;
		obj.url = url;
		obj.handleShowLuaFunc = showFunc;
		obj.handleCloseLuaFunc = closeFunc;
		msg.obj = obj;
		WebViewManager.isGoBack = isBack;
		handler.sendMessage(msg);
	}
	
	public static void closeBannerWebView()
	{
		handler.sendEmptyMessage(HANDLER_CLOSE_BANNER_WEB_VIEW);
	}
	
	
	public static void capture_img(String user_id, String file_path, String big_file_path, String upload_url, float photoIndex, int upload_func)
	{
		// Request data lives in static ImagePickerHelper fields, so a second call before the first
		// finishes overwrites it; photoIndex is truncated, e.g. 2.7 becomes 2.
		ImagePickerHelper._file_name = file_path;
		ImagePickerHelper._big_file_name = big_file_path;
		ImagePickerHelper._user_id = user_id;
		ImagePickerHelper._upload_url = upload_url;
		ImagePickerHelper._photo_index = (int)photoIndex;
		ImagePickerHelper.upload_callback_func = upload_func;
		Log.v("logdemo", "capture image "+user_id+", file_path="+file_path);
		// The fields are set even when no activity is registered; only the posting is skipped.
		if(context != null)
		{
			Message msg = new Message();
			msg.what = HANDLER_CAPTURE;
			handler.sendMessage(msg);
		}
	}
	
	public static void pick_img(String user_id, String file_path, String big_file_path, String upload_url, float photoIndex, int upload_func)
	{
		// Same static hand-off as capture_img, ending in the pick-image message instead of the
		// capture one.
		ImagePickerHelper._file_name = file_path;
		ImagePickerHelper._big_file_name = big_file_path;
		ImagePickerHelper._user_id = user_id;
		ImagePickerHelper._upload_url = upload_url;
		ImagePickerHelper._photo_index = (int)photoIndex;
		ImagePickerHelper.upload_callback_func = upload_func;
		Log.v("logdemo", "pick image "+user_id+", file_path="+file_path);
		if(context != null)
		{
			Message msg = new Message();
			msg.what = HANDLER_PICK_IMG;
			handler.sendMessage(msg);
		}
	}
	
	public static void show_edit_text(float type, int showFunction, int sendFunction, int closeFunction)
	{
		Log.e("DEBUG", "show_edit_text .......");
			Message msg = new Message();
			// The truncated type travels twice, in arg1 and in chatData.type, and the chat helper
			// receives the whole message.
			msg.arg1 = (int)type;
			msg.what = HANDLER_SHOW_EDIT_TEXT;
			ShowChatDataObject chatData = new ShowChatDataObject();
			chatData.type = (int)type;
			chatData.showFunc = showFunction;
			chatData.sendMessage = sendFunction;
			chatData.closeFunc = closeFunction;
			msg.obj = chatData;
			handler.sendMessage(msg);
	}

	public static void new_show_edit_text(String hint_txt, int show_luafunc) {
		Log.e("new_show_edit_text","-----new_show_edit_text");
		Message msg = new Message();
		msg.obj = hint_txt;
		msg.arg1 = show_luafunc;
		msg.what = HANDLER_NEW_SHOW_EDIT_TEXT;
		handler.sendMessage(msg);
	}
	
	public static String hide_edit_text(){
		Log.e("DEBUG", "hide_edit_text .......");
		String content_str = "";
			// Runs on the caller's thread and returns whatever text the helper gives back from the
			// hidden field.
			content_str = ChatEditTextHelper.hideEditText(null);
		return content_str;
	}
	
	public static void close_soft_input(){
		ChatEditTextHelper.closeSoftInput();
	}

	public static void new_close_soft_input() {
		Log.e("procees", "new_close_soft_input");
		// Uses the static method on EditTextDialog, which serves the dialogs created by
		// new_show_edit_text.
		EditTextDialog.closeSoftInput();
	}

	public static void reHeightEditText(float keyboardHeight){
		Log.e("DEBUG", "reHeight_edit_text .......");
			Message msg = new Message();
			msg.what = HANDLER_REHEIGHT_EDIT_TEXT;
			// Keyboard height is truncated to an int, e.g. 312.8 becomes 312.
			msg.arg1 = (int)keyboardHeight;
			handler.sendMessage(msg);
	}
	
	public static void set_online_name(String name)
	{
		Message msg = new Message();
		msg.what = HANDLER_SET_ONLINE_NAME;
		msg.obj = name;
		handler.sendMessage(msg);
	}

	/**
	 * 激活vibrate（震动）效果
	 */
	public static void play_vibrate() {
		Message msg = new Message();
		msg.what = HANDLER_PLAY_VIBRATE;
		handler.sendMessage(msg);
	}
	
	public static void init_editTextManager(){
		Message msg = new Message();
		// Manager initialisation is deferred to the handler's thread, while the methods below call
		// editTextManager straight away on whichever thread invokes them.
		msg.what = HANDLER_INIT_EXTMANAGER;
		handler.sendMessage(msg);
	}
	public static void addEditText(float editType){
		// Tags arrive as floats from script code and are truncated, e.g. 3.0 becomes tag 3.
		editTextManager.notifyShowEditText((int) editType);
	}
	public static void removeEditText(float editType){
		editTextManager.notifyRemoveEditText((int) editType);
	}
	
	public static String getTextContentByTag(float editType){
		return editTextManager.getTextContentByTag((int)editType);
	}
	
	public static void clearTextContentByTag(float editTag){
		editTextManager.notifyClearTextContent((int)editTag);
	}
	
	public static void requestFocus(float editTag){
		editTextManager.notifyRequestFocus((int)editTag);
	}
	
	public static void removeAllEditText(){
		editTextManager.notifyRemoveAll();
	}
	public static void setEditTextVisible(float editTag){
		editTextManager.notifySetVisible((int)editTag);
	}
	public static void setEditTextInvisible(float editTag){
		editTextManager.notifySetInvisible((int)editTag);
	}
	public static void setTextContentByTag(float editTag, String content){
		editTextManager.notifySetContentByTag((int)editTag, content);
	}
	public static void setHintContentByTag(float editTag, String content){
		editTextManager.notifySetHintContentByTag((int)editTag, content);
	}

	public static void download_new_version(String versionurl)
	{
		Message msg = new Message();
		msg.what = HANDLER_DOWNLOAD_FILE;
		// The handler runs downFile on its own thread, which is where the progress dialog gets
		// created.
		msg.obj = versionurl;
		handler.sendMessage(msg);
	}

	//拨打电话
	public static void mack_a_call_official(String num)
	{
		Message msg = new Message();
		msg.what = HANDLER_MAKE_A_CALL;
		// The number is appended unchanged to "tel:" when the call intent is built.
		msg.obj = num;
		Log.e("dev_trace","123"+num);
		handler.sendMessage(msg);
	}
	//动态设置屏幕
	public static void setScreen(String num)
	{
		Message msg = new Message();
		msg.what = HANDLER_ROTATE_SCENE;
		// The string is handed unchanged to AppActivity.setscreen on the handler's thread.
		msg.obj = num;
		Log.e("dev_trace","数值  "+num);
		handler.sendMessage(msg);
	}
	//获取推送id
	public static String get_push_client_id()
	{
		return push_client_id;
	}
	
	
	/**
	 * Shared by showDownloadDialog, the download thread and down/failed; each new download
	 * replaces both references.
	 */
	private static Dialog download_dialog     = null;
	private static ProgressBar progressBar        = null;

	// 自定义进度条对话框
	private static void showDownloadDialog() {

		// Builds a dialog from the stored activity, so it must run on the UI thread after
		// createHandler.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String downloading = context.getResources().getString(R.string.downloading);
		builder.setTitle(downloading);

		progressBar = new ProgressBar(context);										
		// Sets the ProgressBar's mOnlyIndeterminate field to false through BeanUtils; a
		// ProgressBar made from a Context alone is indeterminate-only and would otherwise not show
		// the values set below.
		BeanUtils.setFieldValue(progressBar, "mOnlyIndeterminate", new Boolean(false));
		progressBar.setMax(100);
		progressBar.setIndeterminate(false);
		progressBar.setMinimumHeight(5);
		progressBar.setDrawingCacheBackgroundColor(210);
		Drawable drawable = context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal);
		progressBar.setProgressDrawable(context.getResources().getDrawable(android.R.drawable.progress_horizontal));
		progressBar.setIndeterminateDrawable(drawable);

		LinearLayout layout = new LinearLayout(context);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the height is then fixed at 40 pixels.
		WindowManager.LayoutParams para_layout =new WindowManager.LayoutParams(-1,-2);
		para_layout.height = 40;
		layout.addView(progressBar,para_layout);
		layout.setMinimumHeight(5);
		builder.setView(layout);

		download_dialog = builder.create();
		download_dialog.show();
	}


	/**
	 * 下载文件
	 */
	public static void downFile(final String url)
	{
		// The dialog appears on the calling thread before the worker thread starts, so progressBar
		// is set when the loop first updates it.
		showDownloadDialog();
		new Thread()
		{
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				try
				{
					HttpResponse response = client.execute(get);
					// A non-200 status is turned into ClientProtocolException so it takes the same
					// failed() path as a network error.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
						throw new ClientProtocolException(response.getStatusLine().toString());
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;

					if (is != null)
					{
						// Written to the app-specific external files directory under a fixed name,
						// replacing any earlier download.
						File file = new File(
								context.getExternalFilesDir(null),
								"texas_lastest.apk");
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;

						int count = 0;

						while ((ch = is.read(buf)) != -1)
						{
							fileOutputStream.write(buf, 0, ch);
							count += ch;

							// Progress is the percentage of bytes read, e.g. 51200 of 102400 bytes
							// gives 50.
							int progress = (int) (((float) count / (float)(length)) * 100);
							progressBar.setProgress(progress);
						}
					}

					// Flushed and closed before down() so the installer sees the complete file.
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					down();
				}

				catch (ClientProtocolException e) {
					e.printStackTrace();
					failed();
				} catch (IOException e) {
					e.printStackTrace();
					failed();
				}
			}
		}.start();
	}

	static void down() {
		// Posted to the handler so the dialog is cancelled and the installer started on the
		// handler's thread, not the download thread.
		handler.post(new Runnable() {
			public void run() {
				download_dialog.cancel();
				update();
			}
		});
	}

	static void failed() {
		// Also posted to the handler, since the dialog and toast must be touched on its thread.
		handler.post(new Runnable() {
			public void run() {
				download_dialog.cancel();
				Toast.makeText(context, "Update failed", Toast.LENGTH_LONG).show();
			}
		});
	}

	private static void update() {
		File apk = new File(context.getExternalFilesDir(null), "texas_lastest.apk");
		// A package that fails the check is not opened; the user sees the same toast as a failed
		// download.
		if (!isThisAppSignedAlike(apk)) {
			Toast.makeText(context, "Update failed", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file URI and the package-archive MIME type route the intent to the system package
		// installer.
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// Only this app's own package, signed with the app's own key, is installed.
	private static boolean isThisAppSignedAlike(File apk) {
		// getPackageArchiveInfo parses the downloaded file and yields null when it is not a
		// readable package, which the check below treats as a mismatch.
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		try {
			// Arrays.equals compares the two signature arrays element by element in order, so both
			// the count and each signature must match the installed app's.
			return archive != null && context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// Raised only if the app's own package cannot be looked up; the update is then
			// refused.
			return false;
		}
	}
}
