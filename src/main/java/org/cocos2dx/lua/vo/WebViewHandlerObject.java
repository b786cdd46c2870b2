package org.cocos2dx.lua.vo;

/**
 * One web page request from Lua, passed as msg.obj to AppActivityHandler's handler.
 */
public class WebViewHandlerObject {
	public int webViewType;
	public String url;
	public int handleShowLuaFunc;
	public int handleCloseLuaFunc;
	public int paddX;
	public int paddY;
	public int Width;
	public int Height;
}
