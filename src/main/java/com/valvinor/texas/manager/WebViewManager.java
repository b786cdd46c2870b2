/*
 * Creates, reloads, hides and tears down two overlay WebViews on an activity for the Lua game
 * layer: a normal view and a banner view. Each is held in static fields with its LinearLayout, so
 * at most one of each exists. A show call either reloads the existing view or builds a new one,
 * with a client that carries Lua callback handles and a centred progress bar. The banner also gets
 * a chrome client whose file-chooser callbacks wait in static fields until the activity forwards
 * its result to onActivityResult. goBack navigates the banner on the UI thread and reports the
 * outcome to Lua on the GL thread.
 */
package com.valvinor.texas.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valvinor.texas.R;
import com.valvinor.texas.component.webview.BannerWebClient;
import com.valvinor.texas.component.webview.TexasWebClient;
import com.valvinor.texas.component.webview.WebViewLayoutParamsFactory;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.vo.WebViewHandlerObject;

public class WebViewManager {

	
	/**
	 * layout and view are set and cleared together; the other methods test for a non-null layout
	 * to mean the normal view exists.
	 */
	private static LinearLayout layout = null;
	private static WebView view = null;
	private static LinearLayout bannerLayout = null;
	private static WebView bannerView = null;


	private static int closeBannerFunc = 0;
	private static int showBannerFunc = 0;

	private static int closeNormalFunc = 0;
	private static int showNormalFunc =0;

	public static int isGoBack=0;


	/**
	 * Reuses the existing view only when one exists and url is non-null; otherwise it builds a new
	 * WebView, layout and progress bar and adds them to the activity, so it must run on the UI
	 * thread.
	 */
	public static void showNormalWebView(Activity context,WebViewHandlerObject msg) {
		final String url = msg.url;
		if (layout != null && url != null) {
			Log.v("verber", "load " + url);
			// Stops any page still loading so the new url replaces it rather than competing with
			// it.
			view.stopLoading();
			view.loadUrl(url);
		} else {
			Log.v("versor", "load file " + url);
			view = new WebView(context);
			view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.getSettings().setJavaScriptEnabled(true);
			view.getSettings().setDomStorageEnabled(true);
			view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			view.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
			view.getSettings().setAllowFileAccess(true);
			view.getSettings().setAppCacheEnabled(true);
			// Exposes the activity object to page JavaScript under the name Client.
			view.addJavascriptInterface(context, "Client");
			TexasWebClient webClient= new TexasWebClient();
			// The client gets the Lua function handles so it can call back into Lua for the page;
			// the same handles are also kept in static fields.
			webClient.luaCloseViewFunc=msg.handleCloseLuaFunc;
			webClient.luaShowViewFunc=msg.handleShowLuaFunc;
			
			closeNormalFunc=msg.handleCloseLuaFunc;
			showNormalFunc = msg.handleShowLuaFunc;
			
			webClient.context = context;
			view.setWebViewClient(webClient);
			view.loadUrl(url);

			
			layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			Log.e("process", "msg type" + msg.webViewType);
			// Width and Height both 0 selects the factory's preset for webViewType, sized from the
			// screen; any non-zero value uses paddX, paddY, Width and Height directly, e.g. Width
			// 0 and Height 300 takes the explicit path.
			ViewGroup.LayoutParams pa=msg.Width==0&&msg.Height==0?WebViewLayoutParamsFactory.getWebViewLayoutParams(msg.webViewType,layout,AppActivity.screenWidth,AppActivity.screenHeight):WebViewLayoutParamsFactory.
					getNewWebViewLayoutParams(layout,msg.paddX,msg.paddY,msg.Width,msg.Height,
							AppActivity.screenWidth,AppActivity.screenHeight);
			
			// The layout goes into the activity's content first; the WebView is then added to it
			// with the computed params.
			context.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.addView(view,pa);

			//progressbar
	      ProgressBar  bar =new ProgressBar(context);
	      bar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progressbar));
			RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Offsets the content from half the computed size, e.g. params of 800 by 600 give left
			// padding 358 and top padding 215, placing the progress bar near the middle; right and
			// bottom padding are kept.
			view.setPadding(pa.width/2-42, pa.height/2-85, view.getPaddingRight(),view.getPaddingBottom());
			view.addView(bar,lp);
			webClient.progressBar =bar;
		}
	}

	
	/**
	 * Same reuse-or-build rule as the normal view, except that the reuse path does not stop
	 * loading first, the view also gets the file-chooser chrome client, and the Lua handles are
	 * not copied to static fields.
	 */
	public static void showBannerWebView(Activity context,final WebViewHandlerObject msg) {
		Log.e("BannerWebView", "showBannerWebView");
		final String url = msg.url;
		if (bannerLayout != null && url != null) {
			Log.v("verber", "load " + url);
			bannerView.loadUrl(url);
		} else {
			Log.v("versor", "load file " + url);
			bannerView = new WebView(context);
			bannerView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			bannerView.setBackgroundColor(Color.TRANSPARENT);
			bannerView.getSettings().setJavaScriptEnabled(true);
			bannerView.getSettings().setDomStorageEnabled(true);
			bannerView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			bannerView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
			bannerView.getSettings().setAllowFileAccess(true);
			bannerView.getSettings().setAppCacheEnabled(true);
			bannerView.addJavascriptInterface(context, "Client");
			BannerWebClient webClient= new BannerWebClient();
			webClient.luaCloseViewFunc=msg.handleCloseLuaFunc;
			webClient.luaShowViewFunc=msg.handleShowLuaFunc;
			webClient.context = context;
			bannerView.setWebViewClient(webClient);
			// Only the banner gets this chrome client, so only a banner page can open a file
			// picker; its callbacks pass through the static fields below.
			setWebChromeClient(bannerView,context);
			bannerView.loadUrl(url);

			
			bannerLayout = new LinearLayout(context);
			bannerLayout.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams pa=msg.Width==0&&msg.Height==0?WebViewLayoutParamsFactory.getWebViewLayoutParams(msg.webViewType,bannerLayout,AppActivity.screenWidth,AppActivity.screenHeight):WebViewLayoutParamsFactory.
					getNewWebViewLayoutParams(bannerLayout,msg.paddX,msg.paddY,msg.Width,msg.Height,
							AppActivity.screenWidth,AppActivity.screenHeight);
			
			context.addContentView(bannerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			bannerLayout.addView(bannerView,pa);

			  ProgressBar  bar =new ProgressBar(context);
			  bar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progressbar));
			  RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			  // Unlike the normal view, the bar gets 80-pixel margins and has its params set on
			  // itself before being added without params, and the top offset below is 95 instead
			  // of 85.
			  lp.setMargins(80, 80, 80, 80);
			  lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			  bar.setLayoutParams(lp);
			  bannerView.addView(bar);
			  bannerView.setPadding(pa.width/2-42, pa.height/2-95, bannerView.getPaddingRight(),bannerView.getPaddingBottom());
			 webClient.progressBar= bar;
		}
	}
	
	
	/**
	 * Request code for the single-Uri chooser; onActivityResult uses it to tell that result apart
	 * from REQUEST_SELECT_FILE.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * The pending callbacks are static, so only one chooser of each kind can be awaited at a time;
	 * each is answered once and then cleared.
	 */
	private static ValueCallback<Uri> mUploadMessage;
	static ValueCallback<Uri[]> uploadMessage=null;
	static int REQUEST_SELECT_FILE =11111;
	private static boolean flag = false;
	/**
	 * Installs the chrome client on the given view; a null view is only logged and nothing is
	 * installed.
	 */
	public static void setWebChromeClient(WebView mMainWebView ,final Activity activity) 
	{
		if (mMainWebView == null)
		{
			Log.e("versor", "setWebChromeClient==null");
		}
		if(mMainWebView != null)
		{
		Log.e("versor", "setWebChromeClient");
		mMainWebView.setWebChromeClient(new WebChromeClient()
		{
			// These openFileChooser forms are not overrides of the public WebChromeClient API; the
			// two- and three-argument forms forward here, ignoring acceptType and capture, so the
			// picker is always limited to image types.
			public void openFileChooser(ValueCallback<Uri> uploadMsg)
			{
				Log.e("versor", "setWebChromeClient--------");
				mUploadMessage = uploadMsg;
				Intent i = new Intent("android.intent.action.GET_CONTENT");
				i.addCategory("android.intent.category.OPENABLE");
				i.setType("image/*");
				// The pick result arrives in the activity's onActivityResult, which has to forward
				// it to this class's onActivityResult for mUploadMessage to be answered.
				activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			// For 3.0+ Devices
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
			{
				openFileChooser(uploadMsg);
				Log.e("versor", "setWebChromeClient 3.0");

			}

			// For Android 4.1
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
			{
				openFileChooser(uploadMsg);
				Log.e("versor", "setWebChromeClient 4.1");
			}
			@TargetApi(21)
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
				Log.e("versor", "setWebChromeClient 5.0 ");
				
				boolean isSuccess = false;
				// A chooser still awaiting a result is answered with null first, since WebView
				// expects each callback to receive exactly one value, and the new callback then
				// replaces it.
				if(uploadMessage != null){
                uploadMessage.onReceiveValue(null);
                uploadMessage=null;
            }
            
            // Always true on devices that call this method, since onShowFileChooser exists only
            // from API 21.
            if(Build.VERSION.SDK_INT>=21){
                uploadMessage = filePathCallback;
                // createIntent builds the picker intent from the page's accept types.
                Intent intent = fileChooserParams.createIntent();
                try {
                	activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
                    isSuccess = true;
                } catch (ActivityNotFoundException e) {
                	uploadMessage = null;
                    Toast.makeText(Cocos2dxHelper.getActivity().getApplicationContext(),"Cannot Open File Chooser",Toast.LENGTH_LONG).show();

                }
            }
            return isSuccess;
			}

		});
		}
	}
	
	/**
	 * Must receive the activity's results for both request codes; any other code passes through
	 * with no effect.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.e("process", "onActivityResult---data=="+data);
		
		  if(Build.VERSION.SDK_INT >= 21){
		    	
		    	if(requestCode == REQUEST_SELECT_FILE){
		    		if(uploadMessage != null){
		    			// parseResult turns the result code and intent into a Uri array, giving
		    			// null for a cancelled or failed pick, so the page receives no files.
		    			uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode,data));
			            uploadMessage=null;
		    		}
		    		
		    		
		    	}
		    }
		  if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) 
		  {

		  // A missing intent or any result other than OK is answered with null; both branches
		  // clear the callback so the next chooser starts fresh.
		  if (data == null || resultCode != Activity.RESULT_OK) 
		  {   mUploadMessage.onReceiveValue(null);
		
		   mUploadMessage = null;
		  }
		  else if (resultCode == Activity.RESULT_OK)
		  {
		      Uri result = data.getData();
		      mUploadMessage.onReceiveValue(result);
		      mUploadMessage = null;

		  }

		  }
		
	}
	

	


	public static void showFullScreenWebView(Context context, WebView view, LinearLayout layout,Message msg) {
		
		
	}

	/**
	 * Checks layout rather than view; because the two are set and cleared together, a non-null
	 * layout implies a live view.
	 */
	public static void setNormalWebViewVisible(int visibility) {
		
		if (layout != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Tears down in order: stop loading, drop child views such as the progress bar, clear the
	 * cache, detach the layout from its parent, then destroy the WebView once it is out of the
	 * hierarchy. Nulling both fields makes the next show call build a new view.
	 */
	public static void removeNormalWebView() {
		
		if (layout != null) {
			view.stopLoading();
			view.removeAllViews();
			view.clearCache(true);		
			layout.removeAllViews();
			((ViewGroup) layout.getParent()).removeView(layout);
			view.destroy();
			view = null;
			layout = null;
		}
	}
	
	
	
	/**
	 * Takes a Lua function handle and answers it once with a string: 1 when the banner went back a
	 * page, 0 when there is no banner or it has no history.
	 */
	public static void goBack(final int  callback){
		
		Log.e("process", "你好"+callback);
		Log.e("process", "你好"+(bannerView != null && bannerView.canGoBack()));
		if(bannerView !=null){
			// The WebView's history is read and changed on the UI thread, while the Lua bridge is
			// called on the GL thread, hence the hop between the two.
			AppActivity.context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again here because the banner may be removed between posting this
					// task and running it.
					if(bannerView != null && bannerView.canGoBack() ){
						bannerView.goBack();
						((AppActivity) AppActivity.context).runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Log.e("process", "gaback --callback");
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "1");
							}
						});
						
						
					}else{
						((AppActivity) AppActivity.context).runOnGLThread(new Runnable() {
							
							@Override
							public void run() {
								Log.e("process", "gaback --222callback");
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "0");
							}
						});
				        
			        
						
					}
				}
			});
			
			 
			
		}else{
			((AppActivity) AppActivity.context).runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					Log.e("process", "gaback9999 callback");
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "0");
				}
			});
		}
		
	}
	
	
	
	/**
	 * Same teardown order as removeNormalWebView, applied to the banner view and its layout.
	 */
	public static void removeBannerWebView() {
		if (bannerLayout != null) {
			bannerView.stopLoading();
			bannerView.removeAllViews();
			bannerView.clearCache(true);		
		    bannerLayout.removeAllViews();
			((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
			bannerView.destroy();
			bannerView = null;
			bannerLayout = null;
		}
	}
}
