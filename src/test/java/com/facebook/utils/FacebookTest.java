/*
 * Robolectric tests that drive the Facebook request methods through the screens they start. Each
 * test answers a started activity-for-result with a result intent. It then checks what reached
 * Lua, read through lua() as lines such as "function 5 <- json" or "global name <- value", and
 * what the AppEventsLogger logged. Host.idle runs pending work between steps, so callbacks have
 * arrived before each assertion.
 */
package com.facebook.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.facebook.AccessToken;
import com.facebook.valvinor.event.FacebookPkEvent;
import com.valvinor.texas.SdkInterfaceImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.cocos2dx.lua.AppTestBase;
import org.cocos2dx.lua.Host;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class FacebookTest extends AppTestBase {
	/**
	 * Share JSON whose cb_params "77" comes back in the success line to Lua. The title "Win" is
	 * blanked in one test to show an empty title starts nothing.
	 */
	private static final String SHARE = "{\"contentURL\":\"http://example.com/g\",\"contentTitle\":\"Win\","
			+ "\"imageURL\":\"http://example.com/i.png\",\"contentDescription\":\"Big\",\"cb_params\":\"77\"}";

	/**
	 * Runs pending work, then takes the next activity started for a result, or null when none was
	 * started.
	 */
	private ShadowActivity.IntentForResult screen() {
		Host.idle();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * Delivers the result, then idles so the callback's Lua call is recorded before the caller
	 * asserts.
	 */
	private void answer(ShadowActivity.IntentForResult screen, int resultCode, Intent data) {
		shadowOf(activity).receiveResult(screen.intent, resultCode, data);
		Host.idle();
	}

	/**
	 * Answers the login screen with a token, user id, name and picture, as a successful sign-in.
	 */
	private void signIn(int func) {
		FacebookRequests.loginFB(func);
		answer(screen(), Activity.RESULT_OK, new Intent().putExtra("token", "tok").putExtra("user_id", "u1")
				.putExtra("name", "Ann").putExtra("picture", "http://example.com/ann.jpg"));
	}

	@Test
	public void loginAnswersTheProfileOrFailure() throws Exception {
		// Asking for friends before sign-in adds no Lua call, since lua().get(0) is expected to be
		// the login answer.
		FacebookInterfaces.shareInterface().loadFriends();
		Host.idle();
		signIn(5);
		// Drops the "function 5 <- " prefix to leave the JSON passed to Lua function 5.
		JSONObject me = new JSONObject(lua().get(0).substring("function 5 <- ".length()));
		assertEquals("1", me.getString("success"));
		assertEquals("u1", me.getString("openid"));
		assertEquals("Ann", me.getString("nickname"));
		// loginpf is a fixed "7" for Facebook, not a value taken from the result intent.
		assertEquals("7", me.getString("loginpf"));
		assertEquals("tok", me.getString("fb_tokey"));
		assertEquals("http://example.com/ann.jpg", me.getString("head_url"));

		// A cancel and an OK result with an "error" extra both answer success "0", at positions 1
		// and 2 after the first login.
		FacebookRequests.loginFB(6);
		answer(screen(), Activity.RESULT_CANCELED, null);
		FacebookRequests.loginFB(7);
		answer(screen(), Activity.RESULT_OK, new Intent().putExtra("error", "network"));
		assertEquals(Arrays.asList("function 6 <- {\"success\":\"0\"}", "function 7 <- {\"success\":\"0\"}"),
				lua().subList(1, 3));
	}

	@Test
	public void logoutClearsTheSignIn() {
		signIn(5);
		assertEquals("u1", FacebookInterfaces.FacebookUserid());
		// Logging out clears both the SDK's access token and the stored user id.
		FacebookRequests.logoutFacebook();
		Host.idle();
		assertNull(AccessToken.getCurrentAccessToken());
		assertNull(FacebookInterfaces.FacebookUserid());
		signIn(5);
		// SdkInterfaceImpl.logout also clears the access token after a new sign-in.
		SdkInterfaceImpl.logout();
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void sharedLinksReportTheirCallbackParams() throws Exception {
		FacebookRequests.shareLinks(SHARE, 3);
		ShadowActivity.IntentForResult share = screen();
		assertEquals("http://example.com/g", share.intent.getStringExtra("url"));
		answer(share, Activity.RESULT_OK, new Intent());
		assertEquals("global http_send_fbShare_ok <- 77", lua().get(0));

		// An empty title starts no share screen, so nothing reaches Lua.
		FacebookRequests.shareLinks(SHARE.replace("\"Win\"", "\"\""), 3);
		assertNull(screen());
		// The percent-encoded form reads Do:FBSHARE|url:...|text:|... Here the empty text starts
		// no screen, just as an empty title did.
		FacebookRequests.FB_WEB_SHARE("Do%3AFBSHARE%7Curl%3Aexample.com%2Fw%7Ctext%3A%7Cdesc%3AD%7Cicon%3Aexample.com%2Fi");
		assertNull(screen());

		FacebookRequests.FB_WEB_SHARE("Do%3AFBSHARE%7Curl%3Aexample.com%2Fw%7Ctext%3AT%7Cdesc%3AD%7Cicon%3Aexample.com%2Fi%7Ccb_params%3A88");
		share = screen();
		assertEquals("http://example.com/w", share.intent.getStringExtra("url"));
		// A cancelled share reports nothing, so only the later OK answer adds the line with 88.
		answer(share, Activity.RESULT_CANCELED, null);
		FacebookRequests.FB_WEB_SHARE("Do%3AFBSHARE%7Curl%3Aexample.com%2Fw%7Ctext%3AT%7Cdesc%3AD%7Cicon%3Aexample.com%2Fi%7Ccb_params%3A88");
		answer(screen(), Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList("global http_send_fbShare_ok <- 77", "global http_send_fbShare_ok <- 88"), lua());
	}

	@Test
	public void sharedPhotoIsSavedThenShared() throws Exception {
		// Serves the launcher icon over HTTP and passes that address as the photo to share.
		String image = serve("/photo.png", 200, Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png")));
		FacebookRequests.sharePhoto(SHARE, image, 3);
		final File saved = new File(Environment.getExternalStorageDirectory(), "share/send_image.jpg");
		// Polling is needed because the image is downloaded and saved off the test thread. The
		// share screen opens only after the file has content.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return saved.length() > 0;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivityForResult() != null;
			}
		});
		assertEquals("com.facebook.SHARE", screen().intent.getAction());
	}

	@Test
	public void gameRequestAnswersTheRecipientsAndRequestId() {
		FacebookRequests.sendInviteRequestWithParams("{\"id1\":\"a\",\"id2\":\"b\"}", 9, "Join", "Play with me");
		ShadowActivity.IntentForResult request = screen();
		ArrayList<String> to = request.intent.getStringArrayListExtra("to");
		// The values of the id keys become the "to" list of the request screen, in key order.
		assertEquals(Arrays.asList("a", "b"), to);
		answer(request, Activity.RESULT_OK, new Intent().putExtra("request_id", "r1").putStringArrayListExtra("to", to));
		// Success reports code 0, the recipients joined with ", ", and the request id from the
		// answer.
		assertEquals("function 9 <- {\"code\":0,\"friends_openid\":\"a, b\",\"request_id\":\"r1\"}", lua().get(0));

		FacebookRequests.sendInviteRequestWithParams("{\"id1\":\"a\"}", 10, "Join", "Play");
		answer(screen(), Activity.RESULT_CANCELED, null);
		// A cancel reports code 1 with empty recipients and an empty request id.
		assertEquals("function 10 <- {\"code\":1,\"friends_openid\":\"\",\"request_id\":\"\"}", lua().get(1));

		FacebookRequests.sendInviteRequestWithParams("{\"id2\":\"a\"}", 11, "Join", "Play");
		// A map whose only key is id2 starts no request screen.
		assertNull(screen());
	}

	@Test
	public void appEventsAreLoggedForMilestonesAndPurchases() {
		FacebookPkEvent.FaceBook_Event_Luanch();
		FacebookPkEvent.FaceBook_Event_NewPlayer();
		// Of these levels only 3, 5, 10 and 15 log an event, so 4 and 16 add nothing.
		for (int level : new int[] {3, 4, 5, 10, 15, 16}) {
			FacebookPkEvent.FaceBook_Event_PlayerLevel(level);
		}
		FacebookPkEvent.FaceBook_Event_LoginHall("ann", 1, 2);
		// Logs a purchase line starting with the amount 0.99, followed by the pay_chips_one event.
		FacebookPkEvent.shareInterface().payCreditsPeople("0.99", "_extraData", 1);
		assertEquals(Arrays.asList("event lanchApp", "event new_plyer", "event plyer_level_three",
				"event plyer_level_five", "event plyer_level_ten", "event plyer_level_fifteen", "event login_hall"),
				strip(log("AppEventsLogger").subList(0, 7)));
		assertTrue(log("AppEventsLogger").get(7).startsWith("purchase 0.99"));
		assertEquals("event pay_chips_one", strip(log("AppEventsLogger").subList(8, 9)).get(0));
	}

	/**
	 * Removes the app id suffix that each logged event carries, leaving "event name" for
	 * comparison.
	 */
	private static java.util.List<String> strip(java.util.List<String> lines) {
		java.util.List<String> events = new ArrayList<String>();
		for (String line : lines) {
			events.add(line.replace(" app YOUR_FACEBOOK_APP_ID", ""));
		}
		return events;
	}
}
