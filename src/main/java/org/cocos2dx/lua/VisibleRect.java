/*
 * Static holder for two sizes. The screen size in pixels is read from the default display's
 * metrics by init or ChangeScreenSize. The display frame size is a separate value that callers
 * store through setDisplayFrame. All four values are 0 until their setter runs, and the getters
 * return the last stored values.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

public class VisibleRect 
{	
    static int screenWidth = 0;
    static int screenHeight = 0;
    
    static int displayFrameWidth = 0;
    static int displayFrameHeight = 0;
   
    public static void init(Activity context)  
    {  
        DisplayMetrics dm = new DisplayMetrics();  
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
    
    /**
     * Same as init but reads AppActivity.context. type is only logged and does not affect the
     * result.
     */
    public static void ChangeScreenSize(int type)
    {  
        DisplayMetrics dm = new DisplayMetrics();  
        AppActivity.context.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        Log.e("VisibleRect", "dm.widthPixels =" + dm.widthPixels);
        Log.e("VisibleRect", "dm.heightPixels =" + dm.heightPixels);
        Log.e("VisibleRect", "dm.type =" + type);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
    
    /**
     * Values are stored as given, without checks.
     */
    public static void setDisplayFrame(int width, int height)
    {
    	displayFrameWidth = width;
    	displayFrameHeight = height;
    }
    
    public static int getScreenWidth() 
    {
        return screenWidth;
    }

    public static int getScreenHeight()
    {
    	return screenHeight;
    }
    
    public static int getDisplayFrameHeight() 
    {
        return displayFrameHeight;
    }

    public static int getDisplayFrameWidth()
    {
    	return displayFrameWidth;
    }
}
