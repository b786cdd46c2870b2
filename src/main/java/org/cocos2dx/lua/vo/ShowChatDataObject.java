package org.cocos2dx.lua.vo;

/**
 * The chat field's type and Lua functions, passed as msg.obj with HANDLER_SHOW_EDIT_TEXT.
 */
public class ShowChatDataObject {
	public int type;
	public int showFunc;
	public int sendMessage;
	public int closeFunc;
}
