/*
 * Computes where an embedded web view sits and how large it is for a given page kind, scaling
 * fixed values from a 320x480 design grid to the real screen. getWebViewLayoutParams picks a
 * per-page method by numeric type. Each method shifts the passed LinearLayout's left and top
 * padding as a side effect and returns width and height LayoutParams for the view inside it.
 * Branches that scale by screen size add to the layout's existing padding, so repeated calls on
 * one layout keep growing the offset. Fixed-pixel branches overwrite left and top instead.
 */
package com.valvinor.texas.component.webview;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.cocos2dx.lua.VisibleRect;

public class WebViewLayoutParamsFactory {
    /**
     * Logs the inputs, then dispatches on pageType; only 1 to 6 and 9 to 12 have their own method,
     * while 0, 13 and any other value (such as 7 or 8) all get the Ali help layout.
     */
    public static ViewGroup.LayoutParams getWebViewLayoutParams(
    		int pageType,LinearLayout _layout,int screenWidth,int screenHeight) {
        Log.e("process","screenHeight=="+screenHeight);
        Log.e("process","screenWidth=="+screenWidth);
        Log.e("process","pageType=="+pageType);
        switch (pageType) {
            case 3:
                  return getSystemWebViewLayoutParams(_layout,screenWidth,screenHeight);
            case 1:
                  return getHelpWebViewLayoutParams(_layout,screenWidth,screenHeight);
            case 2:
                  return getVipWebViewLayoutParams(_layout,screenWidth,screenHeight);
            case 4:
                  return getActivityWebViewLayoutParams(_layout,screenWidth,screenHeight);
            case 5:
                  return getVersionAlertWebViewLayoutParams(_layout,screenWidth,screenHeight);
            case 6:
                  return getFullPageWebViewLayoutParams(_layout,screenWidth,screenHeight);
            case 9:
                  return getBannerWebViewLayoutParams(_layout,screenWidth,screenHeight);
            case 10:
                  return getAliHelpWebViewLayoutParams(_layout,screenWidth,screenHeight);
            case 11:
                  return getAliVipWebViewLayoutParams(_layout,screenWidth,screenHeight);
            case 12:
                  return getAliVipIntroWebViewLayoutParams(_layout,screenWidth,screenHeight);
            case 13:
                  return getAliHelpWebViewLayoutParams(_layout,screenWidth,screenHeight);
            case 0:
            default:
                  return getAliHelpWebViewLayoutParams(_layout,screenWidth,screenHeight);
        }
    }

/**
 * Scales caller-given design values by the ratio of VisibleRect screen size to display frame size,
 * multiplying before dividing so integer truncation happens once; for example a 1080 screen width
 * over a 720 frame width turns padleft 30 into 45. The padding is added to the layout's current
 * padding, and a zero frame dimension would throw ArithmeticException from the integer division.
 */
public static ViewGroup.LayoutParams getNewWebViewLayoutParams(LinearLayout _layout,int padleft,int padtop,int width,int height,int screenWidth,int screenHeight){

    Log.e("process","screenHeight=="+VisibleRect.getScreenHeight());
    Log.e("process","screenWidth=="+VisibleRect.getScreenWidth());
    Log.e("process","VisibleRect.getDisplayFrameHeight()"+VisibleRect.getDisplayFrameHeight());
    Log.e("process","VisibleRect.getDisplayFrameWidth()"+VisibleRect.getDisplayFrameWidth());
    // scale design-space values to the actual screen size
    _layout.setPadding(_layout.getPaddingLeft()+VisibleRect.getScreenWidth()*padleft/VisibleRect.getDisplayFrameWidth()
            ,_layout.getPaddingTop()+VisibleRect.getScreenHeight()*padtop/VisibleRect.getDisplayFrameHeight()
            ,_layout.getPaddingRight(),_layout.getPaddingBottom());
    // Width and height use the same ratios as the padding, so a design width of 600 becomes 900 on
    // that 1080 over 720 screen.
    ViewGroup.LayoutParams pa= new ViewGroup.LayoutParams(
            VisibleRect.getScreenWidth()*width/VisibleRect.getDisplayFrameWidth()
            ,VisibleRect.getScreenHeight()*height/VisibleRect.getDisplayFrameHeight());
    return pa;
}
    /**
     * Three tiers by screenHeight. Below 500 the design pixels are used as they are (left 29, top
     * 90, size 262x327). From 500 upward the values are scaled by width/320 and height/480, and a
     * constant is added to the top and taken from the height. For a 540x960 screen, left grows by
     * 540*29/320 = 48, top by 960*90/480+40 = 220, width is 540*261/320 = 440 and height is 648-80
     * = 568.
     */
    public static ViewGroup.LayoutParams getHelpWebViewLayoutParams(LinearLayout _layout,int screenWidth,int screenHeight){
        ViewGroup.LayoutParams pa;
        if (screenHeight < 500) {
            _layout.setPadding(29,90
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(320-29-29,327);
        } else if (screenHeight < 1000) {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*29/320
                    ,_layout.getPaddingTop()+screenHeight*90/480+40
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-29-30)/320,screenHeight*324/480-80);
        } else {
            // For a 1080x1920 screen this gives left +97, top +360+78 = 438, width 1080*263/320 =
            // 887 and height 1296-115 = 1181.
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*29/320
                    ,_layout.getPaddingTop()+screenHeight*90/480+78
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-29-28)/320,screenHeight*324/480-115);
        }
        Log.e("process","1====="+pa.width);
        Log.e("process","1====="+pa.height);
        return pa;
    }

    /**
     * wclear is the integer screen-width multiple of 320 (3 at width 1080, 0 below 320), and twice
     * it is added to the right padding in every tier, including the fixed one. x = 115 is the
     * design top offset. For a 540x960 screen, top grows by 115*960/480+40 = 270, width is
     * 540*262/320 = 442 and height is 648-130 = 518.
     */
    public static ViewGroup.LayoutParams getVipWebViewLayoutParams(LinearLayout _layout,int screenWidth,int screenHeight){
        ViewGroup.LayoutParams pa;
        final int x=115;
        int wclear=screenWidth/320;
        int hclear=screenHeight/480;
        if (screenHeight < 500) {
            _layout.setPadding(29,x
                    ,_layout.getPaddingRight()+wclear*2,_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(320-29-29,327);
        } else if (screenHeight < 1000) {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*29/320
                    ,_layout.getPaddingTop()+x*screenHeight/480+40
                    ,_layout.getPaddingRight()+wclear*2,_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-29-29)/320,screenHeight*324/480-80-50);
        } else {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*29/320
                    ,_layout.getPaddingTop()+x*screenHeight/480+90
                    ,_layout.getPaddingRight()+wclear*2,_layout.getPaddingBottom());
            // The tallest tier uses a pure 248/480 ratio with no constant, so a 1920 height gives
            // 992.
            pa = new ViewGroup.LayoutParams(screenWidth*(320-29-27)/320,screenHeight*248/480);
        }
        Log.e("process","2====="+pa.width);
        Log.e("process","2====="+pa.height);
        return pa;
    }

    /**
     * Same shape as the help layout, but with a design top offset of 75 and a +60 top constant in
     * the tallest tier. At 960 height the top grows by 150+40 = 190.
     */
    public static ViewGroup.LayoutParams getSystemWebViewLayoutParams(LinearLayout _layout,int screenWidth,int screenHeight){
        ViewGroup.LayoutParams pa;
        if (screenHeight < 500) {
            _layout.setPadding(29
                    ,75
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(320-29-29,327);
        } else if (screenHeight < 1000) {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*29/320
                    ,_layout.getPaddingTop()+screenHeight*75/480+40
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-29-30)/320,screenHeight*324/480-80);
        } else {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*29/320
                    ,_layout.getPaddingTop()+screenHeight*75/480+60
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-29-28)/320,screenHeight*324/480-115);
        }
        Log.e("process","3====="+pa.width);
        Log.e("process","3====="+pa.height);
        return pa;
    }

    /**
     * Like the system layout, but with a top offset of 70 and a taller design height of 344 (347
     * fixed below 500). At 960 height the view is 960*344/480-80 = 608 tall.
     */
    public static ViewGroup.LayoutParams getActivityWebViewLayoutParams(LinearLayout _layout,int screenWidth,int screenHeight){
        ViewGroup.LayoutParams pa;
        if (screenHeight < 500) {
            _layout.setPadding(29
                    ,70
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(320-29-29,347);
        } else if (screenHeight < 1000) {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*29/320
                    ,_layout.getPaddingTop()+screenHeight*70/480+40
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-29-30)/320,screenHeight*344/480-80);
        } else {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*29/320
                    ,_layout.getPaddingTop()+screenHeight*70/480+60
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-29-28)/320,screenHeight*344/480-115);
        }
        Log.e("process","4====="+pa.width);
        Log.e("process","4====="+pa.height);
        return pa;
    }

    /**
     * A shorter box placed lower: top offset 105 (110 fixed below 500) and design height 230 (237
     * fixed). At 960 height the top grows by 210+40 = 250 and the height is 460-80 = 380.
     */
    public static ViewGroup.LayoutParams getVersionAlertWebViewLayoutParams(LinearLayout _layout,int screenWidth,int screenHeight){
        ViewGroup.LayoutParams pa;
        if (screenHeight < 500) {
            _layout.setPadding(29
                    ,110
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(320-29-29,237);
        } else if (screenHeight < 1000) {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*29/320
                    ,_layout.getPaddingTop()+screenHeight*105/480+40
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-29-30)/320,screenHeight*230/480-80);
        } else {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*29/320
                    ,_layout.getPaddingTop()+screenHeight*105/480+60
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-29-28)/320,screenHeight*230/480-115);
        }
        Log.e("process","5====="+pa.width);
        Log.e("process","5====="+pa.height);
        return pa;
    }

    /**
     * All three tiers compute the same thing. Left padding is kept, top padding grows by 37/480 of
     * the screen height, and the view takes the full width and the remaining height. At 1920
     * height that is a 148 offset and a 1772 tall view. Unlike the dialog layouts, even the small
     * tier adds to the padding here.
     */
    public static ViewGroup.LayoutParams getFullPageWebViewLayoutParams(LinearLayout _layout,int screenWidth,int screenHeight){
        ViewGroup.LayoutParams pa;
        if (screenHeight < 500) {
            _layout.setPadding(_layout.getPaddingLeft()
                    ,_layout.getPaddingTop()+screenHeight*37/480
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth,screenHeight-screenHeight*37/480);
        } else if (screenHeight < 1000) {
            _layout.setPadding(_layout.getPaddingLeft()
                    ,_layout.getPaddingTop()+screenHeight*37/480
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth,screenHeight-screenHeight*37/480);
        } else {
            _layout.setPadding(_layout.getPaddingLeft()
                    ,_layout.getPaddingTop()+screenHeight*37/480
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth,screenHeight-screenHeight*37/480);
        }
        Log.e("process","6====="+pa.width);
        Log.e("process","6====="+pa.height);
        return pa;
    }

    /**
     * Computes exactly as the full-page layout does. The trailing logs read the padding after it
     * has already been updated.
     */
    public static ViewGroup.LayoutParams getBannerWebViewLayoutParams(LinearLayout _layout,int screenWidth,int screenHeight){
        ViewGroup.LayoutParams pa;
        if (screenHeight < 500) {
            _layout.setPadding(_layout.getPaddingLeft()
                    ,_layout.getPaddingTop()+screenHeight*37/480
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth,screenHeight-screenHeight*37/480);
        } else if (screenHeight < 1000) {
            _layout.setPadding(_layout.getPaddingLeft()
                    ,_layout.getPaddingTop()+screenHeight*37/480
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth,screenHeight-screenHeight*37/480);
        } else {
            _layout.setPadding(_layout.getPaddingLeft()
                    ,_layout.getPaddingTop()+screenHeight*37/480
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth,screenHeight-screenHeight*37/480);
        }
        Log.e("process","7====="+"_layout.getPaddingLeft()"+_layout.getPaddingLeft());
        Log.e("process","7====="+"_layout.getPaddingTop() + 37 * screenHeight / 480="+(_layout.getPaddingTop() + screenHeight*37/480));
        Log.e("process","7====="+"_layout.getPaddingTop()"+_layout.getPaddingTop());
        Log.e("process","7====="+pa.width);
        Log.e("process","7====="+pa.height);
        return pa;
    }


    /**
     * Serves types 0, 10, 13 and every unmatched type. From 500 upward all tiers are identical:
     * left grows by width/20, top by height/4, width is 288/320 of the screen and height is
     * 250/480. For 1080x1920 that is left +54, top +480 and a 972x1000 view. Below 500 fixed
     * values are set (left 29, top 120, 288x250).
     */
    public static ViewGroup.LayoutParams getAliHelpWebViewLayoutParams(LinearLayout _layout,int screenWidth,int screenHeight){
        ViewGroup.LayoutParams pa;
        Log.v("DEBUG", "131313hide_edit_text ......." + screenHeight);
        if (screenHeight < 500) {
            Log.e("WebView", "screenHeight < 1000 = " + screenHeight);
            _layout.setPadding(29
                    ,120
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(320-16-16,250);
        } else if (screenHeight < 1000) {
            Log.e("WebView", "screenHeight < 1000 = " + screenHeight);
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*16/320
                    ,_layout.getPaddingTop()+screenHeight*120/480
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-16-16)/320,screenHeight*250/480);
        } else if (screenHeight < 2000) {
            Log.e("WebView", "screenHeight < 2000 height = " + screenHeight);
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*16/320
                    ,_layout.getPaddingTop()+screenHeight*120/480
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-16-16)/320,screenHeight*250/480);
        }else {
            Log.e("WebView", "screenHeight >= 2000 = " + screenHeight);
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*16/320
                    ,_layout.getPaddingTop()+screenHeight*120/480
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-16-16)/320,screenHeight*250/480);
        }
        Log.e("process","8====="+pa.width);
        Log.e("process","8====="+pa.height);
        return pa;
    }


    /**
     * The top offset is 144/480 (0.3 of the height) and the height is 245/480. The 500 to 999 tier
     * uses a 287/320 width, while taller tiers use 288/320. For 540x960: left +27, top +288, width
     * 540*287/320 = 484, height 490. Below 500 the values are fixed at left 16, top 144 and
     * 287x327.
     */
    public static ViewGroup.LayoutParams getAliVipWebViewLayoutParams(LinearLayout _layout,int screenWidth,int screenHeight){
        ViewGroup.LayoutParams pa;

        if (screenHeight < 500) {
            _layout.setPadding(16
                    ,144
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(320-16-17,480-144-9);
        } else if (screenHeight < 1000) {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*16/320
                    ,_layout.getPaddingTop()+screenHeight*144/480
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-17-16)/320,screenHeight*245/480);
        } else if (screenHeight < 2000) {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*16/320
                    ,_layout.getPaddingTop()+screenHeight*144/480
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-16-16)/320,screenHeight*245/480);
        }else {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*16/320
                    ,_layout.getPaddingTop()+screenHeight*144/480
                    ,_layout.getPaddingRight(),_layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-16-16)/320,screenHeight*245/480);
        }
        Log.e("process","99====="+pa.width);
        Log.e("process","99====="+pa.height);
        return pa;
    }

    /**
     * The top offset is 99/480 and the height is 290/480. The 500 to 999 tier is one design pixel
     * narrower (287/320) than the taller tiers (288/320). For 1080x1920: left +54, top +396, and a
     * 972x1160 view. Below 500 the values are fixed at left 29, top 99 and 287x290.
     */
    public static ViewGroup.LayoutParams getAliVipIntroWebViewLayoutParams(LinearLayout _layout,int screenWidth,int screenHeight){
        ViewGroup.LayoutParams pa;
        if (screenHeight < 500) {
            _layout.setPadding(29,
                    99,
                    _layout.getPaddingRight(),
                    _layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(320-16-17,290);
        } else if (screenHeight < 1000) {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*16/320,
                    _layout.getPaddingTop()+screenHeight*99/480,
                    _layout.getPaddingRight(),
                    _layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-16-17)/320,screenHeight*290/480);

        } else if (screenHeight < 2000) {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*16/320,
                    _layout.getPaddingTop()+screenHeight*99/480,
                    _layout.getPaddingRight(),
                    _layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-16-16)/320,screenHeight*290/480);
        } else {
            _layout.setPadding(_layout.getPaddingLeft()+screenWidth*16/320,
                    _layout.getPaddingTop()+screenHeight*99/480,
                    _layout.getPaddingRight(),
                    _layout.getPaddingBottom());
            pa = new ViewGroup.LayoutParams(screenWidth*(320-16-16)/320,screenHeight*290/480);
        }

        Log.e("process","10====="+pa.width);
        Log.e("process","10====="+pa.height);
        return pa;
    }
}
