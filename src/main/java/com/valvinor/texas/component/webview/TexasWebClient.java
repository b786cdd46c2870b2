/*
 * Intercepts "Do" commands in page navigation like BannerWebClient, but with a smaller set of
 * commands and a single result flag, isJumpPage, that decides whether the WebView is told the URL
 * was handled. Lua calls are posted to the GL thread through AppActivity.context rather than the
 * stored context, and progressBar changes are posted to the UI thread the same way. Unmatched
 * URLs, SMS and two payment commands end with an explicit loadUrl into the view. The page
 * callbacks toggle the progress indicators.
 */
package com.valvinor.texas.component.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valvinor.texas.interfaces.ValvinorJSGetTokenInterface;
import com.valvinor.texas.manager.SDKInterfaceManager;

import java.net.URLDecoder;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.DeviceInfo;
import org.json.JSONObject;

public class TexasWebClient extends WebViewClient {

    public ProgressBar progressBar = null;
    /**
     * Lua handle for opening an activity page. With 0, the command is still consumed but nothing
     * opens.
     */
    public  int luaShowViewFunc = 0;
    /**
     * Lua handle called with an empty string on BackToClient. 0 skips the call.
     */
    public int luaCloseViewFunc = 0;
    /**
     * Used only to check for a WebViewActivity and to build the SSL dialog. Thread posts go
     * through AppActivity.context.
     */
    public Activity context;
    // 拦截网页中的 Do 指令
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts false, so a null view and the close, first-page and charge commands let the
        // WebView load the URL itself.
        boolean isJumpPage = false;
        Log.v("WeiboWebViewClient", "url:" + url);
        // 检测传入view是否为空
        if (view != null) {
            // 页面关闭
            if (url.contains("Do=BackToClient")) {
                Log.v("WeiboWebViewClient", "close page");
                if (luaCloseViewFunc != 0) {
                    ((AppActivity) AppActivity.context).runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCloseViewFunc, "");
                        }
                    });
                }
            } else if (url.contains("Do=ReturnToFirstPage")) {
                ((AppActivity) AppActivity.context).runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("go_to_first_page", "");
                    }
                });
            } else if (url.contains("Do=OpenActivityPage")) {
                // 查看是否存在luaShowViewFunc回调
                Log.e("DEBUG", "open activity page");
                // Same {"title","url"} payload as in BannerWebClient, but with no registered
                // callback there is no fallback to AppActivity.
                String title = WebViewUtils.getParamValueFromUrl("Title",url,"&");

                JSONObject pageData = new JSONObject();
                try {
                    pageData.put("title",title);
                    pageData.put("url",url);
                } catch (Exception ex) {
                    Log.e("PokerJson", ex.getMessage());
                }
                if (luaShowViewFunc != 0) {
                    final String jsonStr =  pageData.toString();

                    ((AppActivity) AppActivity.context).runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaShowViewFunc, jsonStr);
                        }
                    });
                }
                isJumpPage = true;
            } else if (url.contains("Do=OpenActivityCharge")) {
                Log.e("DEBUG", "open activity charge");

                ((AppActivity) AppActivity.context).runOnGLThread(new Runnable()
                {
                    public void run()
                    {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("open_charge_dialog","");
                    }
                });
            }else if (url.contains("Do=showExpressCharge")) {
                // Express charge and share commands are only consumed. Nothing is forwarded to the
                // SDK here.
                isJumpPage = true;
            }else if(url.contains("Do:shareWechat") || url.contains("Do:shareFriends") ){
                isJumpPage = true;
            }
            else {
                // The SMS is sent on the UI thread with no confirmation prompt and no release-area
                // check.
                if (url.contains("Do=SendSMS")) {
                    final String smsTo = UrlHelper.getValueWith("SMSTo",url);
                    final String smsText = URLDecoder.decode(UrlHelper.getValueWith("SMSText",url));
                    final String Confirm = URLDecoder.decode(UrlHelper.getValueWith("Confirm",url));
                    Log.v("SMS", "SMSTO " + smsTo + "SMSText = "+smsText);
                    Log.e("process", "SMSTO " + smsTo + "SMSText = "+smsText);
                    AppActivity.context.runOnUiThread(new Runnable() {
                        public void run() {
                            AppActivity.send_message_buy_goods(smsTo, smsText);
                        }
                    });

                } else if (url.contains("Do=StartXsollaSDK")) {
                    Log.e("WeiboWebViewClient", "Do=StartXsollaSDK="+url);

                    Log.e("process", "SouhuPay--url"+url);
                    // Xsolla and Mocopay URLs are forwarded to the SDK token handler, then loaded
                    // like any other URL.
                    get_url_token(url);
                }else if (url.contains("Do=DoMocopay")) {
                    Log.e("WeiboWebViewClient", "Do=DoMocopay"+url);
                    Log.e("process", "SouhuPay--url"+url);
                    get_url_token(url);
                }
                // Every URL in this else branch, matched or not, shows progress, is loaded
                // explicitly into this view and is reported as handled.
                if (context instanceof WebViewActivity)
                    ((WebViewActivity)context).showProgress();
                view.loadUrl(url);
                isJumpPage = true;
            }
        }
        return isJumpPage;
    }
    // 错误提示
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Outside the "cn" release area a warning dialog is shown. In "cn" the request is
        // cancelled through the handler.
        if(!DeviceInfo.get_release_area().equals("cn"))
            new AlertDialog.Builder(context).setTitle("Safety Warning")
                    .setMessage("The website page you're trying to visit may be dangerous.")
                    .setPositiveButton("OK", null)
                    .show();
        else
            handler.cancel();
    }

    // 开始加载网页
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.v("WeiboWebViewClient", "onPageStarted url = " + url +
                "\nthreadid = " + Thread.currentThread().getId());
        // These checks only log. Unlike BannerWebClient, no charge dialog opens when the page
        // starts.
        if (!url.contains("Do=ReturnToFirstPage")) {
            if (url.contains("Do=OpenActivityPage")) {
                Log.e("DEBUG", "open activity page");
            } else if (url.contains("Do=OpenActivityCharge")) {
                Log.e("DEBUG", "open activity charge");
            }
        }
        if (context instanceof WebViewActivity)
            ((WebViewActivity)context).showProgress();

        // The visibility change is posted to the UI thread through AppActivity.context.
        if(progressBar!=null){
            AppActivity.context.runOnUiThread(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
        super.onPageStarted(view, url, favicon);

    }
    // 结束加载网页
    public void onPageFinished(WebView view, String url) {
        Log.v("WeiboWebViewClient", "onPageFinished url = " + url);
        if (context instanceof WebViewActivity)
            ((WebViewActivity)context).hideProgress();
        // Hidden the same way it was shown, by a post to the UI thread.
        if(progressBar!=null){
            AppActivity.context.runOnUiThread(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });

        }
        super.onPageFinished(view, url);
    }

    public void get_url_token(String url){
        // Forwards the URL to the registered SDK implementation, cast to
        // ValvinorJSGetTokenInterface.
        ValvinorJSGetTokenInterface call = (ValvinorJSGetTokenInterface)SDKInterfaceManager.getInterfaceImpl();
        call.get_jsp_dataUrl(url);
    }
}
