/*
 * Declares five static entry points whose bodies are empty, so calling any of them does nothing.
 */
package com.valvinor.texas.sdk;

public class LuaDataToJava {

	public static void LoginOkPhp(){
	}
	
	public static void LoginFail(){
	}
	
	public static void LoginHall(){
	}
	
	public static void PayGetChips(){
	}
	
	public static void SendRegisterData(){
	}
	
}
