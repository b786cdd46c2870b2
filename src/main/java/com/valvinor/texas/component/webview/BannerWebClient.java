/*
 * Routes in-page navigation of a banner WebView. shouldOverrideUrlLoading checks each URL for a
 * "Do" command by substring in a fixed order, so a URL holding two commands takes the first branch
 * listed. A matched command calls Lua through Cocos2dxLuaJavaBridge on the GL thread, using the
 * luaShowViewFunc and luaCloseViewFunc handles set by the owner, or hands the URL to the SDK
 * implementation via get_url_token, or passes it to AppActivity. URLs that match nothing are
 * loaded by the client itself unless WebViewManager.isGoBack is 1. The page callbacks show and
 * hide the hosting WebViewActivity's progress and the optional progressBar.
 */
package com.valvinor.texas.component.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valvinor.texas.interfaces.ValvinorJSGetTokenInterface;
import com.valvinor.texas.manager.SDKInterfaceManager;
import com.valvinor.texas.manager.WebViewManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.DeviceInfo;
import org.json.JSONObject;

public class BannerWebClient extends WebViewClient {
    /**
     * Optional spinner: made visible on page start and invisible on page finish, and skipped when
     * null.
     */
    public ProgressBar progressBar = null;
    /**
     * Lua function handle for opening an activity page. 0 means none is registered, and
     * OpenActivityPage then goes through AppActivity.callPoketcTexas instead.
     */
    public  int luaShowViewFunc = 0;
    /**
     * Lua function handle called with an empty string to close the banner. 0 turns off every close
     * call.
     */
    public int luaCloseViewFunc = 0;
    /**
     * Hosting activity. Most command branches cast it to AppActivity, so it must be one for those
     * branches to run.
     */
    public Activity context;
    // 拦截网页中的 Do 指令
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the URL was handled here and must not be loaded.
        // Returning false lets the WebView load it normally.
        Log.v("WeiboWebViewClient", "url:" + url);
        Log.e("lineshare_pocket","Do=LIneSHARE==="+url);
        // tel: links never reach the WebView. With no SIM (an empty IMSI) a toast is shown,
        // otherwise the dialer opens through an ACTION_VIEW intent, and either way the banner
        // closes when a view exists.
        if(url.startsWith("tel:"))
        {
            Log.e("process","call phone");
            String imsi = DeviceInfo.get_IMSI();
            if(imsi.equals("")){
                Toast.makeText(this.context," 检测不到 Sim 卡", Toast.LENGTH_LONG).show();
                if(view!=null)
                    close_lua_banner();
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                this.context.startActivity(intent);
                if(view!=null)
                    close_lua_banner();
            }
            return true;
        }
        // Close command: the Lua close callback runs on the GL thread if one is registered, and
        // returning false still lets the WebView load the URL.
        if (url.contains("Do=BackToClient")) {
            Log.e("WeiboWebViewClient", "close page luaCloseViewFunc == " + luaCloseViewFunc);
            if (luaCloseViewFunc != 0) {
                ((AppActivity) context).runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCloseViewFunc, "");
                    }
                });

            }
            return false;
        } else if(url.contains("Do:LINESHARE")){
            // The colon form "Do:LINESHARE" is distinct from the "Do=" commands. The URL is only
            // forwarded to the SDK token handler and is never loaded.
            Log.e("lineshare_pocket","Do=LIneSHARE==="+url);
            get_url_token(url);
            return true;

        }else if (url.contains("Do=ReturnToFirstPage")) {
            ((AppActivity) context).runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("go_to_first_page", "");
                }
            });

            // As with BackToClient, the WebView still loads the URL after the global Lua function
            // is queued.
            return false;
        } else if (url.contains("Do=OpenActivityPage")) {
            // 查看是否存在luaShowViewFunc回调
            Log.e("DEBUG", "open activity page");
            Log.e("DEBUG", "open activity page");
            // Builds {"title": ..., "url": ...} for the Lua show callback. A JSON failure is only
            // logged, so the payload keeps only the fields already put.
            String title = WebViewUtils.getParamValueFromUrl("Title",url,"&");

            JSONObject pageData = new JSONObject();
            try {
                pageData.put("title",title);
                pageData.put("url",url);
            } catch (Exception ex) {
                Log.e("PokerJson", ex.getMessage());
            }
            Log.e("DEBUG", "open activity page luaShowViewFunc == " + luaShowViewFunc);
            // With a registered show callback, Lua opens the page. Otherwise the URL-decoded link
            // goes to AppActivity.callPoketcTexas with a luaShowViewFunc=otherOpenWebActivyty
            // parameter appended.
            if (luaShowViewFunc != 0) {

                final String jsonStr =  pageData.toString();

                ((AppActivity) context).runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaShowViewFunc, jsonStr);
                    }
                });
            } else {
                // If decoding fails, decodedUrl stays empty, so callPoketcTexas receives only
                // "&luaShowViewFunc=otherOpenWebActivyty".
                String decodedUrl = "";
                try {
                    decodedUrl = URLDecoder.decode(url,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                AppActivity.callPoketcTexas(decodedUrl + "&luaShowViewFunc=otherOpenWebActivyty", AppActivity.DoFuncCallBack);
            }
            return true;

        } else if (url.contains("Do=OpenActivityCharge")) {
            ((AppActivity) context).runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("open_charge_dialog", "");
                }
            });

            // Returns true, so the charge URL is never loaded. onPageStarted also opens the charge
            // dialog when such a URL starts loading by another route.
            return true;
        }else if(url.contains("Do:shareWechat") || url.contains("Do:shareFriends") ){
            // Sharing is handed to the SDK implementation only once SDKInterfaceManager reports
            // setup. The URL is consumed either way.
            if(url.contains("Do:shareWechat")){
                if(SDKInterfaceManager.getSetup()==true) {
                    SDKInterfaceManager.getInterfaceImpl().handleSDKCase("Do:shareWechat", url, view);
                }
            }else{
                if(url.contains("Do:shareFriends") && SDKInterfaceManager.getSetup()==true){
                    SDKInterfaceManager.getInterfaceImpl().handleSDKCase("Do:shareFriends", url, view);
                }

            }
            return true;

        }
        else if (url.contains("Do=StartXsollaSDK")) {
            // The payment commands here and below share one pattern: forward the URL to the SDK
            // token handler, close the banner, and return false so the WebView also loads the URL.
            // With a null view they drop through to the generic handling at the end of the method.
            Log.e("WeiboWebViewClient", "Do=StartXsollaSDK="+url);

            Log.e("process", "StartXsollaSDK--url"+url);
            get_url_token(url);
            if(view!=null) {
                close_lua_banner();
                return false;
            }

        }else if (url.contains("Do=DoMocopay")) {
            Log.e("WeiboWebViewClient", "Do=DoMocopay"+url);
            Log.e("process", "SouhuPay--url"+url);
            get_url_token(url);
            if(view!=null) {
                close_lua_banner();
                return false;
            }
        }else if (url.contains("Do=DoMimopay")) {
            Log.e("WeiboWebViewClient", "Do=DoMimopay"+url);
            get_url_token(url);
            if(view!=null) {
                close_lua_banner();
                return false;
            }
        }else if (url.contains("Do=DoMOL")) {
            Log.e("WeiboWebViewClient", "Do=DoMOL:"+url);
            get_url_token(url);
            if(view!=null) {
                close_lua_banner();
                return false;
            }
        }else if (url.contains("Do=DoFortumo")) {
            Log.e("WeiboWebViewClient", "Do=DoFortumo" + url);
            get_url_token(url);
            if(view!=null) {
                close_lua_banner();
                return false;
            }
        }else if (url.contains("Do=SouhuPay")) {
            Log.e("WeiboWebViewClient", "Do=SouhuPay"+url);
            get_url_token(url);
            if(view!=null) {
                close_lua_banner();
                return false;
            }
        } else if (url.contains("Do=SendSMS")) {
            // SMSTo is read raw, while SMSText and Confirm are URL-decoded with the platform
            // default charset. This branch has no return, so afterwards the URL still goes through
            // the generic loading at the end.
            final AppActivity act = (AppActivity) context;
            final String smsTo = UrlHelper.getValueWith("SMSTo",url);
            final String smsText = URLDecoder.decode(UrlHelper.getValueWith("SMSText",url));
            final String Confirm = URLDecoder.decode(UrlHelper.getValueWith("Confirm",url));
            Log.v("SMS", "SMSTO " + smsTo + "SMSText = "+smsText);
            // Only the "th" release area asks first, and only when Confirm is "1". There, any
            // other Confirm value sends nothing, while other areas send at once without a prompt.
            if(DeviceInfo.get_release_area().equals("th")){
                act.runOnUiThread(new Runnable() {
                    public void run() {
                        if(Confirm.equals("1")) {
                            // The dialog is built on the UI thread against AppActivity.context,
                            // and its negative button only dismisses it.
                            new AlertDialog.Builder(AppActivity.context)
                                    .setTitle("ข้อระวัง")
                                    .setMessage("อนุญาติให้ส่งข้อความไหม")
                                    .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppActivity.send_message_buy_goods(smsTo, smsText);
                                        }
                                    })
                                    .setNegativeButton("ไม่", null)
                                    .show();
                        }
                    }
                });

            }else {
                AppActivity.send_message_buy_goods(smsTo, smsText);
            }
        } else if (url.contains("Do=DoMycard")) {
            Log.e("WeiboWebViewClient", "Do=DoMycard"+url);
            get_url_token(url);
            if(view!=null) {
                close_lua_banner();
                return false;
            }
        }else if(url.contains("Do=evaluate")){
            ((AppActivity) context).runOnGLThread(new Runnable()
            {
                public void run()
                {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("open_evaluate_dialog","");
                }
            });
            // Evaluate opens the Lua rating dialog, then, like the payment commands, closes the
            // banner and lets the WebView load the URL.
            if(view!=null) {
                close_lua_banner();
                return false;
            }
        }

        else if (url.contains("Do=HwmlPay")) {


            Log.e("WeiboWebViewClient", "Do=HwmlPay" + url);
            get_url_token(url);
            if(view!=null) {
                close_lua_banner();
                return false;
            }

        }else if (url.contains("Do:FBSHARE")) {
            // Facebook sharing uses the colon form and is consumed after the URL is forwarded to
            // the token handler.
            Log.e("WeiboWebViewClient", "Do=FBSHARE"+url);
            get_url_token(url);
            return true;

        }else if (url.contains("Do=CFunc")) {
            // Generic command: the whole decoded URL is passed to AppActivity.callPoketcTexas with
            // AppActivity.DoFuncCallBack, and the banner closes when a view exists.
            Log.e("WeiboWebViewClient", "Do=CFunc==== " + url);
            String decodedUrl = "";
            try {
                decodedUrl = URLDecoder.decode(url,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            AppActivity.callPoketcTexas(decodedUrl,AppActivity.DoFuncCallBack);

            if (view != null) {
                close_lua_banner();
                return false;
            }
        }
        // Reached by URLs with no matching command, by SendSMS, and by branches that return only
        // when the view is non-null.
        if (context instanceof WebViewActivity)
            ((WebViewActivity)context).showProgress();

        // While WebViewManager.isGoBack is 1, the WebView is left to load the URL itself.
        // Otherwise the URL is loaded explicitly into this view and reported as handled.
        if (WebViewManager.isGoBack == 1) {
            Log.e("WeiboWebViewClient", "WeiboWebViewClient isGoBack");
            return false;
        }
        view.loadUrl(url);
        return true;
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
        // Close and return-to-first-page URLs are skipped. Of the rest, only OpenActivityCharge
        // acts here, opening the charge dialog through AppActivity.context rather than this
        // client's context.
        if (!url.contains("Do=BackToClient") && (!url.contains("Do=ReturnToFirstPage"))) {
            if (url.contains("Do=OpenActivityPage")) {
                Log.e("DEBUG", "open activity page");
            } else if (url.contains("Do=OpenActivityCharge")) {
                Log.e("DEBUG", "open activity charge");

                ((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable()
                {
                    public void run()
                    {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("open_charge_dialog","");
                    }
                });
            }
        }
        if (context instanceof WebViewActivity)
            ((WebViewActivity)context).showProgress();

        if(progressBar!=null){
            progressBar.setVisibility(View.VISIBLE);
        }
        super.onPageStarted(view, url, favicon);

    }
    // 结束加载网页
    public void onPageFinished(WebView view, String url) {
        Log.v("WeiboWebViewClient", "onPageFinished url = " + url);
        // Mirrors onPageStarted by hiding both the activity's progress and the optional
        // progressBar.
        if (context instanceof WebViewActivity)
            ((WebViewActivity)context).hideProgress();
        if(progressBar!=null){
            progressBar.setVisibility(View.INVISIBLE);
        }
        super.onPageFinished(view, url);
    }

    public void close_lua_banner(){
        // Does nothing without a registered close handle. The Lua call is queued on the GL thread,
        // as every Lua call in this class is.
        if (luaCloseViewFunc != 0) {
            ((AppActivity) context).runOnGLThread(new Runnable() {
                public void run() {
                    Log.e("WeiboWebViewClient", "luaCloseViewFunc==" + luaCloseViewFunc);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCloseViewFunc, "");
                }
            });

        }
    }

    public void get_url_token(String url){
        // The registered SDK implementation is cast to ValvinorJSGetTokenInterface, so it must
        // implement that interface. A null implementation makes this a no-op.
        ValvinorJSGetTokenInterface call = (ValvinorJSGetTokenInterface)SDKInterfaceManager.getInterfaceImpl();
        if(call !=null) {
            call.get_jsp_dataUrl(url);
        }
    }
}
