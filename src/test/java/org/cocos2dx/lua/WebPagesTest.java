/*
 * Checks the app's web pages: the full-screen WebViewActivity started for a result, and the normal
 * and banner pages laid over the activity's own window. Tests call AppActivityHandler statics and
 * idle the main looper. They then drive the page's WebViewClient or WebChromeClient directly with
 * URLs whose Do parameter names an action. They read what reaches Lua through lua(), or what the
 * shadows record: toasts, sent SMS and started activities. Sizes are checked against a frame set
 * by VisibleRect.setDisplayFrame or against the screen qualifiers in @Config.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valvinor.texas.R;
import com.valvinor.texas.component.webview.WebViewActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class WebPagesTest extends AppTestBase {

	/**
	 * Idles first so that posted view changes land, then requires exactly one WebView in the
	 * window. A page still shown from an earlier call therefore fails the check, which is why
	 * pages are closed before another is shown.
	 */
	private WebView overlayPage() {
		Host.idle();
		List<WebView> found = find(activity.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>());
		assertEquals(1, found.size());
		return found.get(0);
	}

	@Test
	public void openWebPageShowsThePageWithProgressWhileLoading() {
		AppActivityHandler.open_web_page(0, "https://example.com/event", 1, 2);
		Host.idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The page is started for a result with request code 1010.
		assertEquals(1010, started.requestCode);
		assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());

		// Robolectric only records started activities, so the page activity is built here from the
		// recorded intent.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
		WebView view = (WebView) page.findViewById(R.id.webview);
		ProgressBar bar = (ProgressBar) page.findViewById(R.id.show_request_progress_bar);
		assertEquals("https://example.com/event", shadowOf(view).getLastLoadedUrl());
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, "https://example.com/event", null);
		// The progress bar shows while a page loads and is gone once it finishes.
		assertEquals(View.VISIBLE, bar.getVisibility());
		client.onPageFinished(view, "https://example.com/event");
		assertEquals(View.GONE, bar.getVisibility());
		client.shouldOverrideUrlLoading(view, "http://h/p?Do=ReturnToFirstPage");
		assertEquals("global go_to_first_page <- ", lua().get(0));
	}

	@Test
	public void normalPageIsLaidOutAndItsLinksReachLua() throws Exception {
		VisibleRect.setDisplayFrame(360, 640);
		// Against the 360 by 640 frame, x 36 is a tenth of the width and w 180 a half. The checks
		// expect the same fractions of VisibleRect.getScreenWidth(), as left padding and page
		// width.
		AppActivityHandler.showNormalWebView(1, "https://example.com/help", 11, 12, 0, 36, 64, 180, 320);
		WebView view = overlayPage();
		assertEquals("https://example.com/help", shadowOf(view).getLastLoadedUrl());
		assertEquals(VisibleRect.getScreenWidth() / 2, view.getLayoutParams().width);
		assertEquals(VisibleRect.getScreenWidth() / 10, ((View) view.getParent()).getPaddingLeft());
		// The activity itself is exposed to the page's JavaScript under the name "Client".
		assertSame(activity, shadowOf(view).getJavascriptInterface("Client"));

		WebViewClient client = shadowOf(view).getWebViewClient();
		client.shouldOverrideUrlLoading(view, "http://h/p?Do=BackToClient");
		// BackToClient logs nothing under the Cocos2dxLuaJavaBridge tag, yet it reaches Lua as
		// function 12, the first entry checked below.
		assertTrue(log("Cocos2dxLuaJavaBridge").isEmpty());
		client.shouldOverrideUrlLoading(view, "http://h/p?Do=ReturnToFirstPage");
		assertTrue(client.shouldOverrideUrlLoading(view, "http://h/p?Do=OpenActivityPage&Title=Sale"));
		client.shouldOverrideUrlLoading(view, "http://h/p?Do=OpenActivityCharge");
		List<String> lua = lua();
		assertEquals("function 12 <- ", lua.get(0));
		assertEquals("global go_to_first_page <- ", lua.get(1));
		// The prefix is stripped so the rest parses as the JSON sent to function 11, whose title
		// comes from the Title parameter.
		JSONObject page = new JSONObject(lua.get(2).substring("function 11 <- ".length()));
		assertEquals("Sale", page.getString("title"));
		assertEquals("global open_charge_dialog <- ", lua.get(3));

		// With Confirm=0 the message is still sent, and SMSText is URL-decoded, so BUY%205 becomes
		// "BUY 5".
		client.shouldOverrideUrlLoading(view, "http://h/p?Do=SendSMS&SMSTo=1234&SMSText=BUY%205&Confirm=0");
		Host.idle();
		assertEquals("BUY 5", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// Other links are consumed, and the page loads them itself.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://h/next"));
		assertEquals("http://h/next", shadowOf(view).getLastLoadedUrl());

		AppActivityHandler.setWebViewVisible(View.INVISIBLE);
		Host.idle();
		assertEquals(View.INVISIBLE, view.getVisibility());
		AppActivityHandler.closeNormalWebView();
		Host.idle();
		// Closing detaches the page from its container.
		assertNull(view.getParent());
	}

	@Test
	public void bannerPageLinksReachLuaAndGoBackAnswers() throws Exception {
		VisibleRect.setDisplayFrame(360, 640);
		// Id 30 receives the CFunc and OpenActivityPage links of the banner, as the checks below
		// show.
		AppActivity.setDoFuncCallBack(30);
		AppActivityHandler.showBannerWebView(9, "https://example.com/banner", 0, 22, 0, 0, 0, 360, 200);
		WebView view = overlayPage();
		WebViewClient client = shadowOf(view).getWebViewClient();

		client.shouldOverrideUrlLoading(view, "tel:12345");
		assertEquals(" 检测不到 Sim 卡", ShadowToast.getTextOfLatestToast());
		// On the banner, BackToClient reports the link as not handled.
		assertFalse(client.shouldOverrideUrlLoading(view, "http://h/p?Do=BackToClient"));
		client.shouldOverrideUrlLoading(view, "http://h/p?Do=CFunc&m=a%20b");
		client.shouldOverrideUrlLoading(view, "http://h/p?Do=OpenActivityPage&Title=T");
		client.shouldOverrideUrlLoading(view, "http://h/p?Do=evaluate");
		List<String> lua = lua();
		// The first two entries, both function 22, come from the tel: link and BackToClient.
		assertEquals("function 22 <- ", lua.get(0));
		assertEquals("function 22 <- ", lua.get(1));
		// CFunc hands over the whole link with %20 decoded to a space.
		assertEquals("function 30 <- http://h/p?Do=CFunc&m=a b", lua.get(2));
		assertEquals("function 22 <- ", lua.get(3));
		// OpenActivityPage calls id 22 and then id 30, with luaShowViewFunc=otherOpenWebActivyty
		// appended to the link.
		assertEquals("function 30 <- http://h/p?Do=OpenActivityPage&Title=T&luaShowViewFunc=otherOpenWebActivyty", lua.get(4));
		assertEquals("global open_evaluate_dialog <- ", lua.get(5));

		client.shouldOverrideUrlLoading(view, "http://h/p?Do=SendSMS&SMSTo=99&SMSText=GO&Confirm=1");
		assertEquals("99", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// This link uses Do: and | separators instead of a query string; after the idle it starts
		// a com.facebook.SHARE activity.
		assertTrue(client.shouldOverrideUrlLoading(view,
				"http://h/p?Do:FBSHARE|url:example.com/g|text:Win|desc:Big|icon:example.com/i.png|cb_params:77"));
		Host.idle();
		assertEquals("com.facebook.SHARE", shadowOf(activity).getNextStartedActivity().getAction());

		AppActivityHandler.goBack(40);
		// With no history, goBack answers 0.
		assertEquals("function 40 <- 0", lua().get(lua().size() - 1));
		shadowOf(view).pushEntryToHistory("https://example.com/banner");
		shadowOf(view).pushEntryToHistory("http://h/second");
		AppActivityHandler.goBack(41);
		// With two history entries the page can go back, so the answer is 1.
		assertEquals("function 41 <- 1", lua().get(lua().size() - 1));

		AppActivityHandler.closeBannerWebView();
		Host.idle();
		assertNull(view.getParent());
		AppActivityHandler.goBack(42);
		// Once the banner is closed, goBack answers 0 even though the page had history.
		assertEquals("function 42 <- 0", lua().get(lua().size() - 1));
	}

	@Test
	public void bannerFileChooserGetsThePickedFile() throws Exception {
		VisibleRect.setDisplayFrame(360, 640);
		AppActivityHandler.showBannerWebView(9, "https://example.com/upload", 0, 0, 0);
		WebView view = overlayPage();
		WebChromeClient chrome = shadowOf(view).getWebChromeClient();
		assertTrue(chrome.onShowFileChooser(view, null, new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[] {"image/*"}; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
		}));
		// The chooser is started for a result with request code 11111, which this call also takes
		// off the shadow's queue.
		assertEquals(11111, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		final Uri[] chosen = new Uri[1];
		Method legacy = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		// setAccessible lets the call through even when the client's class itself is not public.
		legacy.setAccessible(true);
		legacy.invoke(chrome, new ValueCallback<Uri>() {
			public void onReceiveValue(Uri value) {
				chosen[0] = value;
			}
		});
		// The 11111 request was already taken, so this is the request started by the one-argument
		// chooser.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Uri picked = Uri.parse("content://media/external/images/1");
		// The picked Uri goes back through the activity's result handling to the callback given to
		// openFileChooser.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, chosen[0]);
	}

	@Test
	@Config(qualifiers = "w720dp-h1280dp-mdpi")
	public void shortFormPagesAreLaidOutByPageType() {
		// Without layout arguments, the size comes from the page type. On this screen a normal
		// page is 591 by 749 with padding 65 left and 318 top.
		AppActivityHandler.showNormalWebView(1, "https://example.com/short", 11, 12, 0);
		WebView view = overlayPage();
		assertEquals("https://example.com/short", shadowOf(view).getLastLoadedUrl());
		assertEquals(591, view.getLayoutParams().width);
		assertEquals(749, view.getLayoutParams().height);
		assertEquals(65, ((View) view.getParent()).getPaddingLeft());
		assertEquals(318, ((View) view.getParent()).getPaddingTop());

		// The normal page is closed first, so that overlayPage finds only the banner.
		AppActivityHandler.closeNormalWebView();
		AppActivityHandler.showBannerWebView(9, "https://example.com/banner", 0, 0, 0);
		view = overlayPage();
		assertEquals(720, view.getLayoutParams().width);
		// A banner spans the full width and starts 98 pixels down, filling the rest of the height.
		assertEquals(1280 - 98, view.getLayoutParams().height);
		assertEquals(98, ((View) view.getParent()).getPaddingTop());
	}
}
