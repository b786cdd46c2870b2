/*
 * Keeps static references to the SDK lifecycle implementation and the Lua-to-Java data
 * implementation. Each setter stores its argument only while that slot is empty and marks setup
 * done on every call. destory clears just the SDK slot, so a new one can then register.
 */
package com.valvinor.texas.manager;

import com.valvinor.texas.interfaces.SDKInterface;
import com.valvinor.texas.sdk.LuaDataToJava;

public class SDKInterfaceManager {
	
	private static SDKInterface sdkInterfaceImpl;
	private static LuaDataToJava luaToJavaInterfaceImpl;
	
	private static Boolean isSetup=false;
	public static void setInterfaceImpl(SDKInterface sdkInterface) {
		if (sdkInterfaceImpl == null)
			sdkInterfaceImpl = sdkInterface;
		isSetup=true;
	}
	public static void SetLuaToJavaInterFace(LuaDataToJava impl){
		if(luaToJavaInterfaceImpl== null){
			luaToJavaInterfaceImpl=impl;
		}
		isSetup=true;
	}

	public static SDKInterface getInterfaceImpl() {
		return sdkInterfaceImpl;
	}
	public static LuaDataToJava SDKLuaToJavaData(){
		return luaToJavaInterfaceImpl;
		
	}

	public static void destory() {
		sdkInterfaceImpl = null;
	}
	public static Boolean getSetup() {
		return isSetup;
	}

}
