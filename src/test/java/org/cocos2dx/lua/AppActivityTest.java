/*
 * Checks the Java side of the game bridge. This covers what launching sets in static fields, the
 * device actions AppActivityHandler posts to the main thread, URL opening and toasts, sharing
 * without an SDK, third-party login answers sent to Lua, and the ValvinorThirdSdk HTTP helpers.
 * Results are read from Robolectric shadows, from the bridge log through lua(), and from local
 * HTTP servers, with Host.idle running posted main-thread work before most checks.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.valvinor.texas.SdkInterfaceImpl;
import com.valvinor.texas.manager.SDKInterfaceManager;
import com.valvinor.texas.sdk.ValvinorSdkOrderInterface;
import com.valvinor.texas.sdk.ValvinorThirdSdk;
import com.valvinor.texas.sdk.share.ShareWechatNoSdk;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AppActivityTest extends AppTestBase {

	@Test
	public void startSetsUpTheJavaSideAndForwardsTheLifecycle() {
		// Launching stores the activity in static fields of AppActivity and ValvinorThirdSdk and
		// installs SdkInterfaceImpl as the SDK interface.
		assertSame(activity, AppActivity.context);
		assertTrue(AppActivity.screenWidth > 0 && AppActivity.screenHeight > 0);
		assertTrue(SDKInterfaceManager.getInterfaceImpl() instanceof SdkInterfaceImpl);
		assertSame(activity, ValvinorThirdSdk.ContextActivity);
		assertTrue(activity.getActivityViewHeight() > 0);
		// Pause and resume are forwarded to the event logger, which logs deactivate and then
		// activate, each with the package name.
		controller.pause();
		assertEquals("deactivate pocket.valvinor.texas", log("AppEventsLogger").get(0));
		controller.resume();
		assertEquals("activate pocket.valvinor.texas", log("AppEventsLogger").get(1));
	}

	@Test
	public void playVibrateVibratesHalfASecond() {
		// play_vibrate posts its work to the main thread. Idling runs it, which makes the device
		// vibrate for 500 ms.
		AppActivityHandler.play_vibrate();
		Host.idle();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void callOfficialCallsWithASimAndToastsWithout() {
		// With no subscriber id set, the call is refused with a toast and no activity is started.
		// Once an IMSI is set, the same request starts ACTION_CALL with a tel: uri.
		AppActivityHandler.mack_a_call_official("12345");
		Host.idle();
		assertEquals(" 检测不到 Sim 卡", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId("460011234567890");
		AppActivityHandler.mack_a_call_official("12345");
		Host.idle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12345", call.getDataString());
	}

	@Test
	public void setScreenSetsTheOrientationAndRereadsTheSizes() {
		// With landscape qualifiers, setScreen("0") requests orientation 0 and re-reads the sizes:
		// the width now exceeds the height, and VisibleRect reports the same width.
		RuntimeEnvironment.setQualifiers("+land");
		AppActivityHandler.setScreen("0");
		Host.idle();
		assertEquals(0, activity.getRequestedOrientation());
		assertTrue(AppActivity.screenWidth > AppActivity.screenHeight);
		assertEquals(AppActivity.screenWidth, VisibleRect.getScreenWidth());
	}

	@Test
	public void sdkCallsOpenPagesAndShowToasts() {
		SdkInterfaceImpl.open_Url("https://example.com/news");
		Host.idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/news", view.getDataString());

		// openUrl without an argument opens a fixed https page.
		SdkInterfaceImpl.openUrl();
		Host.idle();
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/"));

		// showToast shows the given text, although the 5 is not checked here. luaPressBack answers
		// the string false.
		SdkInterfaceImpl.showToast("hello", 5);
		Host.idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals("false", SdkInterfaceImpl.luaPressBack());
	}

	@Test
	public void shareWithoutSdkOpensAppsPagesAndShares() {
		// The share helpers start activities without any idling, so they run synchronously on the
		// calling thread.
		ShareWechatNoSdk.ShareWechatNoSdk_OpenWeb("weixin://dl/chat");
		assertEquals("weixin://dl/chat", shadowOf(activity).getNextStartedActivity().getDataString());

		// An empty class and package give a generic chooser that wraps an intent carrying the text
		// as EXTRA_TEXT.
		ShareWechatNoSdk.ShareWechatNoSdk_shareMsgText("", "Chat", "text", "title", "");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text", send.getStringExtra(Intent.EXTRA_TEXT));

		// For a named package that is not installed, the toast text is built from the label Chat,
		// and no activity starts.
		ShareWechatNoSdk.ShareWechatNoSdk_shareMsgText("ui.ShareImgUI", "Chat", "text", "title", "com.tencent.mm");
		assertEquals("请先安装Chat", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Opening an absent package starts nothing.
		ShareWechatNoSdk.ShareWechatNoSdk_OpenApp("com.example.absent");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void thirdSdkLoginAnswersReachLua() throws Exception {
		// Each login answer calls the Lua function whose id is the first argument. The tests parse
		// the JSON that follows "function N <- ".
		ValvinorThirdSdk.valvinor_sdk_login_success(7, "oid", "nick", "pf", "extra");
		ValvinorThirdSdk.valvinor_sdk_login_success_Ali(8, "oid", "nick", "pf", "42", null, "1");
		ValvinorThirdSdk.Valvinor_login_fail(9, "pf");
		assertEquals(3, lua().size());
		JSONObject ok = new JSONObject(lua().get(0).substring("function 7 <- ".length()));
		assertEquals("1", ok.getString("success"));
		assertEquals("oid", ok.getString("openid"));
		assertEquals("extra", ok.getString("extraData"));
		JSONObject ali = new JSONObject(lua().get(1).substring("function 8 <- ".length()));
		assertEquals("42", ali.getString("uid"));
		// In the Ali variant, a null avatar leaves the avatar key out of the JSON entirely.
		assertFalse(ali.has("avatar"));
		// A failed login sends only success 0 and loginpf.
		assertEquals("function 9 <- {\"success\":\"0\",\"loginpf\":\"pf\"}", lua().get(2));
	}

	/**
	 * Waits up to 10 seconds for the helper's answer and returns null if none arrives.
	 */
	private String answerOf(String kind, String url) throws Exception {
		return ask(kind, url).poll(10, TimeUnit.SECONDS);
	}

	/**
	 * Picks the helper by kind. The callback puts each answer into a queue, since answers arrive
	 * on another thread.
	 */
	private BlockingQueue<String> ask(String kind, String url) {
		final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
		ValvinorSdkOrderInterface callback = new ValvinorSdkOrderInterface() {
			public void HttpGetDataFinish(String data) {
				answers.add(data);
			}
		};
		if (kind.equals("order")) {
			ValvinorThirdSdk.ValvinorHttpRequestOrderid(url, callback);
		} else if (kind.equals("string")) {
			ValvinorThirdSdk.ValvinorHttpRequestString(url, callback);
		} else {
			ValvinorThirdSdk.ValvinorHttpRequestJson(url, callback);
		}
		return answers;
	}

	@Test
	public void thirdSdkHttpHelpersAnswerBodyOrErrorCode() throws Exception {
		// The order helper returns a positive id as sent and 0 as 0, and returns -1 for a negative
		// value, an empty body or HTTP 500. The string and json helpers return the body, or -1 on
		// failure.
		assertEquals("42", answerOf("order", serve("/order", 200, "42".getBytes())));
		assertEquals("0", answerOf("order", serve("/none", 200, "0".getBytes())));
		assertEquals("-1", answerOf("order", serve("/negative", 200, "-5".getBytes())));
		assertEquals("-1", answerOf("order", serve("/empty", 200, new byte[0])));
		String failing = serve("/fail", 500, "oops".getBytes());
		assertEquals("-1", answerOf("order", failing));
		assertEquals("{\"a\":1}", answerOf("string", serve("/json", 200, "{\"a\":1}".getBytes())));
		assertEquals("-1", answerOf("string", failing));
		assertEquals("{\"a\":1}", answerOf("json", serve("/json2", 200, "{\"a\":1}".getBytes())));
		assertEquals("-1", answerOf("json", failing));

		// The slow handler holds its reply until the latch is released. A second request made
		// meanwhile must still complete, and each callback must get the body from its own URL.
		final CountDownLatch release = new CountDownLatch(1);
		String slow = serve("/slow", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				exchange.sendResponseHeaders(200, 4);
				exchange.getResponseBody().write("slow".getBytes());
				exchange.close();
			}
		});
		BlockingQueue<String> first = ask("string", slow);
		BlockingQueue<String> second = ask("string", serve("/fast", 200, "fast".getBytes()));
		release.countDown();
		assertEquals("slow", first.poll(10, TimeUnit.SECONDS));
		assertEquals("fast", second.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void callPoketcTexasAndSmsBuyGoods() {
		// callPoketcTexas passes its string unchanged to Lua function 12.
		AppActivity.callPoketcTexas("page?Do=CFunc", 12);
		assertEquals("function 12 <- page?Do=CFunc", lua().get(0));
		// The SMS goes out through the default SmsManager with the given number and text, and no
		// idling is needed.
		AppActivity.send_message_buy_goods("1234", "BUY 5");
		SmsManager sms = SmsManager.getDefault();
		assertEquals("1234", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("BUY 5", shadowOf(sms).getLastSentTextMessageParams().getText());
	}
}
