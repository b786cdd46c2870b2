/*
 * Bridges Lua game code to the Facebook Android SDK for login, profile lookup, link sharing, app
 * invites and game requests, all through the one instance from shareInterface. initSDK must run
 * first, because it stores the activity and creates the CallbackManager that every dialog and
 * login callback registers on, and activityResultHandler must pass the activity's results to that
 * manager for those callbacks to fire. Login runs from login to the SDK callback, then
 * loadSelfInfo's Graph "me" request, then loginSuccess or loginFail, which hand a JSON string to
 * the Lua function saved in loginFunc. Share and invite report to a global Lua function, while
 * game requests report to a Lua function handle passed by the caller.
 */
package com.facebook.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.DeviceInfo;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookInterfaces {
	/**
	 * Created on the first shareInterface call; share's success callback reads cb_params back
	 * through it.
	 */
	private static FacebookInterfaces mInstance = null;
	
	/**
	 * Lua function handle from the most recent login call; loginFail and loginSuccess both reply
	 * to it.
	 */
	private int loginFunc=0;
	private CallbackManager callbackManager; 
	/**
	 * Set by initSDK; the callbacks cast it to Cocos2dxActivity, so it must be one.
	 */
	public static  Activity texActivity; 
	/**
	 * Set only when a profile response parses in loadSelfInfo, and read only by its null check
	 * there.
	 */
	private String id ;
	private ShareDialog shareDialog;
	private AppInviteDialog appInviteDialog;
	private GameRequestDialog requestDialog;
	/**
	 * Static so FacebookUserid can return it; written on the GL thread by loginSuccess and cleared
	 * by logOut.
	 */
	private static String userid;
	/**
	 * Set on login success; loadSelfInfo needs it non-null, loginSuccess sends its token string,
	 * and loadFriends prefers it to the SDK's current token.
	 */
	private AccessToken accessToken;
	/**
	 * Lua-supplied value taken from the share JSON and handed back to Lua when a share succeeds.
	 */
	private String cb_params ="";
	public static FacebookInterfaces shareInterface() {
	if (mInstance == null) {
			mInstance = new FacebookInterfaces();
		}
		return mInstance;
	}
		
	public String return_cb_params(){
		Log.e("process","cb_params === "+cb_params);
		return cb_params;
	}
	
	private void set_cb_params(String value){
		cb_params = value;
	}
	
	public FacebookInterfaces() {
	}

	/**
	 * The SDK is initialised with the application context rather than the activity; the dialogs
	 * are bound to the activity itself.
	 */
	public void initSDK(Activity context) {
		Log.e("process","initSDK");
		texActivity = context;
		FacebookSdk.sdkInitialize(texActivity.getApplicationContext());
		 callbackManager = CallbackManager.Factory.create();
		 shareDialog =new ShareDialog (context);
		 appInviteDialog = new AppInviteDialog(context);
		 Log.e("process","appid=="+FacebookSdk.getApplicationId());
		 Log.e("process","initSDK22=="+FacebookSdk.getClientToken());
	}

	/**
	 * A new login callback is registered on every call before the login starts, with read
	 * permissions public_profile and user_friends. If initSDK has not run, callbackManager is null
	 * and the method does nothing, so Lua gets no reply.
	 */
	public void login(final int func) {
		 loginFunc = func;
		if (callbackManager!=null) {
			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							// A missing token ends the flow here with no reply to Lua.
							if (loginResult.getAccessToken() == null
									|| loginResult.getAccessToken().equals(""))
								return;
							Log.e("process","onSuccess="+loginResult.getAccessToken());
							accessToken = loginResult.getAccessToken();		
							// Lua hears of success only after the profile request completes.
							loadSelfInfo();
						}

						@Override
						public void onCancel() {
							 Log.e("process","onCancel");
							loginFail();							
						}

						@Override
						public void onError(FacebookException exception) {
							Log.e("process","onError="+exception.toString());
							loginFail();
						}
					});
			String[] items = new String[] {"public_profile", "user_friends" };
			LoginManager.getInstance().logInWithReadPermissions(texActivity,
					Arrays.asList(items));
		}
		
	}
	
	/**
	 * Sends {"success":"0"} to loginFunc; the call is queued on the Cocos2d-x GL thread, where Lua
	 * runs, not made from the SDK callback's thread.
	 */
	private void loginFail()
	{		
		((Cocos2dxActivity) texActivity).runOnGLThread(new Runnable() {

			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("success", "0");
				} catch (Exception e) {
					Log.v("Error", e.getMessage());
					// If the JSON cannot be built, Lua is not called at all.
					return;
				}

				 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFunc, response.toString());
				
				
			}
		
		
		});
	
		
	}
	
	/**
	 * Unlike loginFail, a failed put still sends the partly built JSON, so Lua may get success "1"
	 * with some keys missing.
	 */
	private void loginSuccess(final FacebookUserInfo info ,final String pictureUrl)
	{		
		((Cocos2dxActivity) texActivity).runOnGLThread(new Runnable() {

			@Override
			public void run() {
				JSONObject response = new JSONObject();
				try {
					
					userid =info.fb_id;
					response.put("success", "1");
					response.put("openid", info.fb_id);
					response.put("nickname", info.fb_name);
					response.put("loginpf", DeviceInfo.get_login_pf());
					// accessToken is non-null here, since loadSelfInfo sends its request only when
					// it is set.
					response.put("fb_tokey", accessToken.getToken());
					response.put("head_url", pictureUrl);
				} catch (Exception e) {
					Log.v("Error", e.getMessage());					
				}

				 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFunc, response.toString());
				
				
			}
		
		
		});
	
		
	}

	
	public static String  FacebookUserid(){
		return userid;
	}
	
	/**
	 * Fetches the signed-in profile asynchronously; a null result shows a toast and reports
	 * failure, any other result reports success.
	 */
	public void loadSelfInfo() {
		Log.e("Facebook", "load selfinfo+accessToken");	
		if (accessToken != null) {
			GraphRequest request = GraphRequest.newMeRequest(accessToken,
					new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject object,
								GraphResponse response) {
							Log.e("process", "objectdata=" + object);
							Log.e("process", "objectdata111=" +response.getJSONObject());
							if (object == null) {
								Toast.makeText(AppActivity.context,
										"Login Fail", Toast.LENGTH_LONG).show();
								loginFail();
							} else {
									String url ="";
								FacebookUserInfo info = new FacebookUserInfo();
								// Parsing stops at the first missing key, yet loginSuccess still
								// runs, e.g. no picture leaves url as "" while id and name are
								// filled.
								try {
									info.fb_id = object.getString("id");
									id =object.getString("id");
									info.fb_name = object.getString("name");
									
									 Log.e("process","info.fb_id="+info.fb_id);
									    Log.e("process","info.fb_name="+info.fb_name);
									    // The picture URL sits under picture.data.url in the
									    // response.
									    Log.e("process","info.url="+object.getJSONObject("picture").getJSONObject("data").getString("url"));
									    url =object.getJSONObject("picture").getJSONObject("data").getString("url");
								} catch (JSONException e) {

									e.printStackTrace();

								}

								loginSuccess(info,url);
							}
						}
					});

			// The fields list names what the me request returns; without picture, the lookup above
			// would throw and url would stay "".
			Bundle parameters = new Bundle();
			parameters.putString("fields", "id,name,link,picture");
			request.setParameters(parameters);
			request.executeAsync();
		}
		// The dialog is built but never shown
		if(id ==null)
		{
		    AlertDialog.Builder orderdlg;
		   orderdlg = new AlertDialog.Builder(texActivity);
		   orderdlg.setTitle("point");
		   orderdlg.setMessage("Login fail ,Please check your network and login again");
		   orderdlg.setPositiveButton("OK", new DialogInterface.OnClickListener()
		   {
		        public void onClick(DialogInterface dialog, int which)
		        {
		           
		        }
		   });
		}
	}

	/**
	 * Results are only logged; nothing is sent back to Lua.
	 */
	public void loadFriends() {
		AccessToken token = accessToken;
		if (accessToken == null)
			token = AccessToken.getCurrentAccessToken();
		Log.e("Facebook", "token====" +token);
		GraphRequest request= GraphRequest.newMyFriendsRequest(token,new GraphRequest.GraphJSONArrayCallback() {

			@Override
			public void onCompleted(JSONArray objects, GraphResponse response) {
				FacebookRequestError error = response.getError();
				if (error != null)
					Log.i("Facebook",
							"load friends failed : " + error.getErrorMessage());
				Log.e("Facebook", "objects=000" +objects);
				if (objects == null)
					return;
				// Reads the second entry for logging only; with fewer than two friends this throws
				// and is caught.
				try {
					Log.e("Facebook", "objects1111=" +objects.getJSONObject(1).getString("picture"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		Log.e("Facebook", "request====" +request);
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,link,picture");
		request.setParameters(parameters);
		request.executeAsync();
	}
	
 /**
  * A missing key throws, and every later field stays "". The empty check then stops the share. A
  * missing cb_params is taken as "". Of the four fields, only contentURL goes into the dialog
  * content.
  */
 public void share(String jsonShareInfo, final int function){
	 String contentURL="";
	 String contentTitle="";
	 String imageURL ="";
	 String contentDescription="";
	 try
	 {
		 
	 JSONObject jsonInfo =new JSONObject(jsonShareInfo);
	 contentURL =jsonInfo.getString("contentURL");
	 
	 contentTitle =jsonInfo.getString("contentTitle");
	
	 imageURL =jsonInfo.getString("imageURL");
	 contentDescription =jsonInfo.getString("contentDescription");
	 // optString yields "" when cb_params is absent; it is stored on the shared instance so the
	 // success callback can return it.
	 shareInterface().set_cb_params(jsonInfo.optString("cb_params"));
	 Log.e("process","contentDescription="+contentDescription);
	  // getString throws when cb_params is absent, but every share field has already been read by
	  // then.
	  Log.e("process","jsonInfo.getString(\"cb_params\")="+jsonInfo.getString("cb_params"));
	}catch (JSONException e) {
		e.printStackTrace();
	}
	
	if(contentURL.equals("") || contentTitle.equals("") || imageURL.equals("") || contentDescription.equals("") )
		return;
	 
	 if(shareDialog ==null)
	    shareDialog = new ShareDialog(texActivity);
     // A new callback is registered on each share; only success reaches Lua, through the global
     // http_send_fbShare_ok with cb_params, while cancel and error are silent.
     shareDialog.registerCallback(
		    callbackManager,
		    new FacebookCallback<Sharer.Result>() {
		        @Override
		        public void onSuccess(Sharer.Result result) {
					((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
			
							Log.e("process","http_send_fbShare_ok==="+FacebookInterfaces.shareInterface().return_cb_params());
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("http_send_fbShare_ok",FacebookInterfaces.shareInterface().return_cb_params());
							
						}
					});
		        }

		        @Override
		        public void onCancel() {
		        }

		        @Override
		        public void onError(FacebookException error) {
		        }
		    });

             // When the dialog cannot show link content, the method returns without showing
             // anything or calling Lua.
             if (ShareDialog.canShow(ShareLinkContent.class)) {
		    ShareLinkContent linkContent = new ShareLinkContent.Builder()
		            .setContentUrl(Uri.parse(contentURL))		          
		            .build();		   
		    shareDialog.show(linkContent);  
		 }
	}
 
 
 /**
  * Needs contentURL and imageURL in the JSON; a missing or empty one stops the invite. Success
  * calls the global http_send_fbShare_ok with an empty string, and cancel or error is only logged.
  */
 public void invite(String jsondata,final int function){
	 if(appInviteDialog ==null)
	     appInviteDialog = new AppInviteDialog(texActivity);
	 
	 String contentURL="";
	 String imageURL ="";
	 try
	 {
		 
	 JSONObject jsonInfo =new JSONObject(jsondata);
	 contentURL =jsonInfo.getString("contentURL");
	 
	 imageURL =jsonInfo.getString("imageURL");
	}catch (JSONException e) {
		e.printStackTrace();
	}
	
	if(contentURL.equals("") ||  imageURL.equals(""))
		return;
	 
	 Log.e("TAG", "FacebookCallback");
	 FacebookCallback<AppInviteDialog.Result> appinviteCallback = new FacebookCallback<AppInviteDialog.Result>() {
		    @Override
		    public void onSuccess(AppInviteDialog.Result result) {
				((Cocos2dxActivity) AppActivity.context).runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{	
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("http_send_fbShare_ok","");
						
					}
				});
				
		    	
		    }

		    @Override
		    public void onCancel() {
		        Log.d("TAG", "Canceled");
		    	   }

		    @Override
		    public void onError(FacebookException error) {
		        Log.d("TAG", String.format("Error: %s", error.toString()));
		    }
		};
		
		appInviteDialog.registerCallback(callbackManager, appinviteCallback);
		AppInviteContent content = new AppInviteContent.Builder()
		    .setApplinkUrl(contentURL)		 
		     .setPreviewImageUrl(imageURL)
		    .build();		 
		if (AppInviteDialog.canShow()) {
		    AppInviteDialog.show(texActivity, content);
		}
		
 }
	 
	 
 /**
  * Logs the invitable friends list, then shows a game request to a single fixed recipient with a
  * fixed message.
  */
 private void getInvitableFriends(){
	 GraphRequest graphRequest = new GraphRequest (AccessToken.getCurrentAccessToken(), "/me/invitable_friends", null, HttpMethod.GET, new GraphRequest.Callback(){
		   @Override
		   public void onCompleted(GraphResponse response) {
		       // Any error or parse failure leaves only the absence of a log line.
		       if(response != null) {
		           FacebookRequestError error = response.getError();
		           if(error == null) {
		               try {
		                   JSONArray jsonArray = response.getJSONObject().optJSONArray("data");
		                   
		                   Log.e("process","JSONArray=="+jsonArray);
		               } catch (Throwable ignored) {}
		           }
		       }    
		    }
		}); 
		graphRequest.executeAsync();
	 
	 
	     requestDialog = new GameRequestDialog(texActivity);
	   
	    
	         requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

	           public void onSuccess(GameRequestDialog.Result result) {
	               Log.e("Facebook", "onSuccess" + result.getRequestId());
	               Log.e("Facebook", "onSuccess" + result.getRequestRecipients());
	           }

	           public void onCancel() {
	               Log.e("Facebook", "onCancel");
	           }

	           public void onError(FacebookException error) {
	               Log.e("Facebook", "error==" + error);
	           }

	       });
	         ArrayList<String> recipientsData = new ArrayList<String>();
	         recipientsData.add("AVk-_kEFoiqKM5AJCFBqc_8cpc6fo1Pf_0Mjkenrl-F5hEKUtzNR9WbzJ3Y6b2LPNiA597QEKIMgiqxaHOrge0KOZ8bZ_es5LxupaixO-h_jgA"); 
	  
	         GameRequestContent content = new GameRequestContent.Builder()
	                        .setMessage("take game test")
	                        .setRecipients(recipientsData)
	                        .build();
	         requestDialog.show(content);
	 }
   /**
    * Sends {"code", "friends_openid", "request_id"} to the given Lua function on the GL thread;
    * sendGameRequest uses code 0 for success, 1 for cancel and -1 for error.
    */
   public void sendFunccallBack(final int callback,final int code,final String ids,final String request_id){
	   ((Cocos2dxActivity) texActivity).runOnGLThread(new Runnable() {
     	 
			@Override
	        public void run() {
	               JSONObject response = new JSONObject();
	         try {
	               response.put("code", code);
	               response.put("friends_openid", ids);
	               response.put("request_id", request_id);
	           } catch (Exception e) {
	                    Log.v("Error", e.getMessage());
	           }
	        
	                Log.e("process","request_id==="+response.toString());
	                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, response.toString());

			   }
		    });
 }
       /**
        * Sends {"code"} to the given Lua function on the GL thread; sendmessage uses 0 for
        * success, 1 for cancel and 2 for error.
        */
       public void sendmessageFunccallBack(final int callback,final int code){
	    ((Cocos2dxActivity) texActivity).runOnGLThread(new Runnable() {
	     	 
			   @Override
	           public void run() {
	           JSONObject response = new JSONObject();
	           try {
	            response.put("code", code);
	            
	            } catch (Exception e) {
	             Log.v("Error", e.getMessage());
	           }
                Log.e("process","request_id==="+response.toString());
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, response.toString());
	           }
		    });
  }
		 
  /**
   * Sends a request to exactly one recipient. The result reaches Lua through
   * sendmessageFunccallBack.
   */
  public   void sendmessage(String recipients,final int func,String message,String title){
 	      
 	     
 	       
 	       // A new dialog replaces requestDialog on each call, with a new callback bound to this
 	       // call's func.
 	       requestDialog = new GameRequestDialog(texActivity);
 	       
 	       requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
 	           public void onSuccess(GameRequestDialog.Result result) {
 	               Log.e("Facebook", "onSuccess" + result.getRequestId());
 	               Log.e("Facebook", "onSuccess" + result.getRequestRecipients());
                    sendmessageFunccallBack(func,0);
 	               
 	           }

 	           public void onCancel() {
 	               Log.e("Facebook", "onCancel");
  	               sendmessageFunccallBack(func,1);

 	           }

 	           public void onError(FacebookException error) {
 	               Log.e("Facebook", "error==" + error);
  	               sendmessageFunccallBack(func,2);

 	           }

 	       });
 	         ArrayList<String> recipientsData = new ArrayList<String>();

 	         recipientsData.add(recipients);
 	        GameRequestContent content = new GameRequestContent.Builder()
 	                       .setMessage(message)
 	                       .setRecipients(recipientsData)
 	                       .build();
 	        requestDialog.show(content);
 
      }
  
  /**
   * recipients is a JSON object with keys id1 to idN, where N is its key count.
   * {"id1":"a","id2":"b"} gives recipients a and b, while {"id2":"b"} has one key, looks up id1,
   * throws and returns without calling Lua.
   */
  public  void  sendGameRequest(String recipients,final int func,String message,String title){
	  Log.e("Facebook", "recipients===" + recipients);
	  Log.e("Facebook", "message===" + message);
      final  ArrayList<String> recipientsData = new ArrayList<String>();
      JSONObject friendid ;
      try {
 			// Unparseable JSON returns with no Lua reply.
 			friendid  = new JSONObject(recipients);		
 		} catch (Throwable e) {
 			return;

 		}
       Log.e("Facebook", "friendid.length()===" + friendid.length());
       Log.e("Facebook", "friendid.length()===" + friendid);
      // Recipients are keyed "id1", "id2", ...; a missing key aborts the request
      for(int i =0;i <friendid.length();i++){
    	  try {
    		  Log.e("Facebook", "friendid===id"+i  +friendid.getString("id"+(i+1)));
    		  recipientsData.add(friendid.getString("id"+(i+1)));
   		} catch (Throwable e) {
   			  Log.e("Facebook", "Throwable" + e);
   			  return;
   		} 
      }
      // Sent as the request's data string; ""+data turns it into its JSON text.
      JSONObject data=  new JSONObject();

      try {
           data.put("action", "game_request");
           data.put("game_key", "xxxxx");
           data.put("data", "{}");
		} catch (Throwable e) {
			return;
		}
          
       requestDialog = new GameRequestDialog(texActivity);
       
       requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
           public void onSuccess(GameRequestDialog.Result result) {
               Log.e("Facebook", "onSuccess" + result.getRequestId());
               Log.e("Facebook", "onSuccess" + result.getRequestRecipients());
               // Strips the brackets from the list's text, so [a, b] becomes "a, b" for
               // friends_openid.
               String ids = result.getRequestRecipients().toString().replaceAll("\\]","").replaceAll("\\[","");
               sendFunccallBack(func,0,ids,result.getRequestId().toString());
           }

           public void onCancel() {
        	   
               Log.e("Facebook", "onCancel");
               sendFunccallBack(func,1,"","");
           }

           public void onError(FacebookException error) {
               Log.e("Facebook", "error==" + error.toString());
               sendFunccallBack(func,-1,"","");
           }

       });
        GameRequestContent content = new GameRequestContent.Builder()
                       .setMessage(message)
                       .setRecipients(recipientsData)
                       .setData(""+data)
                       .setTitle(title)
                       .build();
       content.getObjectId();
      
       requestDialog.show(content);

   }
  
  

/**
 * Must be called from the activity's onActivityResult; it throws NullPointerException if initSDK
 * never created callbackManager.
 */
public void activityResultHandler(int requestCode, int resultCode, Intent data) {
	    callbackManager.onActivityResult(requestCode, resultCode, data);
	 }
	
	
	
	
	/**
	 * Clears userid, so FacebookUserid returns null. accessToken is kept, so loadFriends still uses
	 * the old token.
	 */
	public void logOut() {
		userid = null;
		LoginManager.getInstance().logOut();
	}
}
