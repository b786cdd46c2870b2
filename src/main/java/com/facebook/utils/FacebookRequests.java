/*
 * Turns calls from elsewhere in the app into Facebook actions by posting numbered Message codes to
 * one static Handler, which forwards each code to the shared FacebookInterfaces instance.
 * prepare() must run before any static method, because mHandler starts null and is only assigned
 * there. Invite and friend-message titles and texts travel through static fields: they are written
 * just before the message is posted and read when the Handler processes it. sharePhoto downloads
 * an image on a worker thread and saves it as a JPEG under external storage before posting the
 * share code. FB_WEB_SHARE turns a web page's encoded share string into a JSON object and shares
 * it.
 */
package com.facebook.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookRequests {
	/**
	 * Static, so the static senders below reach the one Handler created by the most recent
	 * prepare() call.
	 */
	private static Handler mHandler = null;
	private Activity mActivity = null;
    /**
     * These four fields carry invite and friend-message text from the sender to the Handler,
     * because a Message here carries only one object and one int.
     */
    private static String _message;
    private static String _title;
    private static String _friendMessage;
    private static String _friendTitle;
	public FacebookRequests(Activity activity){
		mActivity = activity;
	}
	public void prepare(){
		FacebookInterfaces.shareInterface().initSDK(mActivity);
		// The no-argument Handler binds to the Looper of the thread that calls prepare(), so every
		// Facebook call below runs on that thread, whatever thread posted the message.
		mHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					Log.e("FaceBook", "login");
					FacebookInterfaces.shareInterface().login(msg.arg1);
					break;
				case 1:
					FacebookInterfaces.shareInterface().logOut();
					break;
				case 2:
					FacebookInterfaces.shareInterface().loadSelfInfo();
					break;
				case 3:
				    // Code 3 needs a non-null obj; shareLinks, sharePhoto and FB_WEB_SHARE all put
				    // the share string there.
				    String shareData = msg.obj.toString();
				    FacebookInterfaces.shareInterface().share(shareData,msg.arg1);
					break;
				case 4:
					Log.e("TAG", "invite");
					FacebookInterfaces.shareInterface().sendGameRequest(
							msg.obj.toString(),msg.arg1,_title,_message);
					break;
				case 7:
					FacebookInterfaces.shareInterface().sendmessage(
							msg.obj.toString(),msg.arg1,_friendTitle,_friendMessage);
					break;	
				}
			};
		};
	}
	/**
	 * func goes through unchanged as arg1 to FacebookInterfaces.login.
	 */
	public static void loginFB(int func) {
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = func;
		mHandler.sendMessage(msg);
	}

	public static void loadSelfInfo() {
		Message msg = new Message();
		msg.what = 2;
		mHandler.sendMessage(msg);
	}

	public static void shareLinks(String dataParam, int func) {
		Message msg = new Message();
		msg.obj = dataParam;
		msg.what = 3;
		msg.arg1 = func;
		mHandler.sendMessage(msg);
	}	

	/**
	 * Runs on a new thread, because Android does not allow network I/O on the main thread. The
	 * share message is posted only after the image is saved. dataParam is shared, not the file
	 * path.
	 */
	public static void sharePhoto(String dataParam, String imageurl, int func){
			new Thread()
			{
				public void run() {
					Log.e("shareLine", "fileFullPath== url");
					try {
						URL url = new URL(imageurl);
						HttpURLConnection conn = (HttpURLConnection)url.openConnection();
						// The 6000 ms limit applies only to opening the connection, not to reading
						// the body.
						conn.setConnectTimeout(6000);
						conn.setDoInput(true);
						conn.setUseCaches(false);
						InputStream is = conn.getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						// decodeStream returns null for data it cannot decode. In that case
						// nothing is saved or shared.
						if(bitmap != null)
						{
							SaveImage(bitmap, Environment.getExternalStorageDirectory().getPath() + "/share/");
							Message msg = new Message();
							msg.obj = dataParam;
							msg.what = 3;
							msg.arg1 = func;
								mHandler.sendMessage(msg);
						}

					} catch (Exception e) {
						// A failed download or save is only logged, and the caller gets no share
						// message.
						e.printStackTrace();
						Log.e("shareLine", "fileFullPath== printStackTrace="+e.toString());
					}
					Log.e("shareLine", "fileFullPath== url"); 
				};
			}.start();	
		
	}	

	/**
	 * filePath must end with '/', since the file name is appended directly.
	 */
	public static void SaveImage(Bitmap bitmap,String filePath){
		if(bitmap == null){
			Log.e("shareLine", "shareLine===bitmap null");	
		}
		// mkdir creates only the last folder, so the parent directory must already exist.
		File file = new File(filePath);
		  if (!file.exists())//判断文件夹是否存在
		  {
		   file.mkdir();//创建
		 }
		try {
			Log.e("shareLine", "shareLine==="+filePath+"send_image.jpg");	
			// The file name is fixed, so each call overwrites the previous send_image.jpg.
			FileOutputStream fos = new FileOutputStream(filePath+"send_image.jpg");
			// Quality 100 is the highest JPEG setting that compress accepts.
			bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Title and message are stored before posting, so they are in place when code 4 is handled.
	 */
	public static void sendInviteRequestWithParams(String invit_Info, int func,String title,String message) {
		_title = title;
		_message = message;
		Message msg = new Message();
		msg.what = 4;
		msg.obj = invit_Info;
		msg.arg1 = func;
		mHandler.sendMessage(msg);
	}
	private static void sendMessageToFriend(String invit_Info,  int func,String title,String message) {
		_friendTitle = title;
		_friendMessage = message;
		Message msg = new Message();
		msg.what = 7;
		msg.obj = invit_Info;
		msg.arg1 = func;
		mHandler.sendMessage(msg);
	}
	public static void postFeedWigthParams(String feedParams){
		Message msg = new Message();
		msg.what = 5;
		msg.obj = feedParams;
		mHandler.sendMessage(msg);
	}
	public static void authPublishPermission(){
		Message msg = new Message();
		msg.what = 6;
		mHandler.sendMessage(msg);
	}
	
	public static void logoutFacebook(){
		Message msg = new Message();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}
	private static String appLinkURL, previewImageUrl;
    /**
     * webUrl is URL-encoded text of '|'-separated "key:value" pairs. The result is shared through
     * code 3 with func 0.
     */
    public static void FB_WEB_SHARE(String webUrl)
    {
    	Log.e("process", "share_link_param---");
		String contentURL = "";
	    String contentTitle = "";
	    String imageURL = "";
	    String contentDescription = "";
	    JSONObject jsonInfo = null;
	    String decodedUrl = null;
	    String cb_params = "";
	    try {
			// Example: "Do%3AFBSHARE%7Curl%3Aexample.com%2Fa%7Ctext%3AHi" decodes to
			// "Do:FBSHARE|url:example.com/a|text:Hi".
			decodedUrl = URLDecoder.decode(webUrl, "UTF-8");
			 Log.e("process", "openWebCharge--url"+URLDecoder.decode(webUrl, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	  
	    // Parameters come as "key:value" pairs separated by '|'
	    String[] params = decodedUrl.split("\\|");
	    // Splitting that example on '|' gives "Do:FBSHARE", "url:example.com/a" and "text:Hi".
	    int len = params.length;

		for (int i = 0; i < len; i++) {
			Log.e("process", "vu----onResume--url=" + i + "==" + params[i]);
			 // A limit of 2 splits only at the first ':', so a value may contain ':'. "Do:FBSHARE"
			 // gives key "Do", which matches no field.
			 String[] par = params[i].split(":", 2);
			  if(par.length>1)
		        {
		           // Keys are tested with contains, not equals, so a key such as "icon_url" sets
		           // both contentURL and imageURL. When a key repeats, the later pair wins.
		           if(par[0].contains("url"))
		        	   contentURL = "http://"+par[1];
		           if(par[0].contains("desc"))
		        	   contentDescription = par[1];
		           
		           if(par[0].contains("icon"))
		        	   imageURL = "http://"+par[1];
		           if(par[0].contains("text"))
		        	   contentTitle = par[1];
		           if(par[0].contains("cb_params"))
		        	   cb_params = par[1];
		        }
		}
		Log.e("process", "contentURL=="+contentURL);
		Log.e("process", "contentDescription=="+contentDescription);
		Log.e("process", "imageURL=="+imageURL);
		Log.e("process", "contentTitle=="+contentTitle);
		Log.e("process", "cb_params=="+cb_params);
		try {
			// Keys absent from the input stay as empty strings in the JSON, for example
			// contentDescription in the example above.
			jsonInfo = new JSONObject();
			jsonInfo.put("contentURL",  contentURL);
			jsonInfo.put("contentTitle",  contentTitle);
			jsonInfo.put("imageURL", imageURL);
			jsonInfo.put("contentDescription",  contentDescription);
			jsonInfo.put("cb_params",  cb_params);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		// func 0 is fixed for web shares, and the JSON string goes out as code 3 through the same
		// Handler.
		shareLinks(jsonInfo.toString(), 0);
    }
}
