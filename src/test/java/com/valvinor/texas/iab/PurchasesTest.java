/*
 * Tests the in-app billing path. Game-side order requests fetch an order id from a local HTTP
 * server, start the buy screen with request code 10001 and a payload built from uid and order id,
 * and report the outcome to Lua, which the tests read back from the bridge log. Other cases cover
 * the saved-order repair cycle in ValvinorHelpImpl, billing setup when the app starts, and how
 * IabHelper handles refused, unaccepted and unbindable billing results. Each test starts from a
 * freshly launched activity, so the saved repair order begins empty.
 */
package com.valvinor.texas.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valvinor.texas.SdkInterfaceImpl;
import com.valvinor.texas.helper.ValvinorHelpImpl;
import com.valvinor.texas.iab.impl.ValvinorIabHelper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.cocos2dx.lua.AppTestBase;
import org.cocos2dx.lua.Host;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class PurchasesTest extends AppTestBase {
	/** The app's own Google Play key (channel 311). */
	private static final String PLAY_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgblpvKkbPQqdIMlBcvmMMTouxmhPx+i6fBq8k+BnsFspriS9x7gB0kCsF2hMWqIWuqNqxytZo9A9GQf0YQj4es4/iJcgA3kwkWMJHEh9i9hSEOtRPwO5KYTq/iFBKjIYp4bdGVD39oVkbwh4izZ6cuKndaUXguEh9IuNJi55Jis4OYxOVZJWbvlm5ncwCpXf+JoBuHLZLspryKPgb46ixEF0rl9B1oLFy3vub5nCgrYhKMIqyBz1/Mv4rthXzyvvFHd1/QH2QHnXxlK0eKq0EKYIpZM83LAD9EzDyUslhRsj0ba/QO++xMSDrHkw56GCKFABKkKow1wba24q2btdYQIDAQAB";

	/**
	 * Runs the main looper until the app has started an activity for a result, then takes that
	 * request off the shadow's queue. The condition uses peek so that waiting does not consume the
	 * intent that is returned.
	 */
	private ShadowActivity.IntentForResult waitForBuyScreen() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivityForResult() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void orderThenPlayPurchaseThatIsCancelledReleasesThePayLimit() throws Exception {
		SdkInterfaceImpl.submitdata("ann", 7, 3);
		// The order endpoint answers 42, which reappears as orderid=42 in the purchase payload
		// below.
		String orders = serve("/order", 200, "42".getBytes());
		SdkInterfaceImpl.androidOrderHandler("", orders, "23", 199, "chips", 1, 7);
		ShadowActivity.IntentForResult buy = waitForBuyScreen();
		// 10001 is also the request code the IabHelper test passes to launchPurchaseFlow, and
		// handleActivityResult matches on it.
		assertEquals(10001, buy.requestCode);
		assertEquals("chip_4", buy.intent.getStringExtra("sku"));
		assertTrue(buy.intent.getStringExtra("developerPayload").startsWith("uid=7&orderid=42&nonce="));
		// Cancelling the buy screen must tell Lua to close the pay limit, the same bridge line
		// that an order id of 0 produces.
		shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
		assertEquals("global androidClosePayLimit <- 00", lua().get(0));
	}

	@Test
	public void orderIdZeroReleasesThePayLimitAtOnce() throws Exception {
		// With order id 0 no buy screen is started, and the pay limit is released without waiting
		// for any activity result.
		SdkInterfaceImpl.androidOrderHandler("", serve("/order", 200, "0".getBytes()), "21", 99, "chips", 1, 7);
		waitForLua("global androidClosePayLimit <- 00");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void pageScriptPurchaseStartsAfterThePendingOrderCheck() throws Exception {
		// The purchase is not started at once: the pending-order check runs first on the main
		// looper, so idling for a second lets the buy screen appear with the page's sku and
		// payload passed through unchanged.
		activity.callGoogleIAB("coin_2", "uid=7&orderid=9");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("coin_2", buy.intent.getStringExtra("sku"));
		assertEquals("uid=7&orderid=9", buy.intent.getStringExtra("developerPayload"));

		// After an unfinished order for the same product is saved, the next page-script purchase
		// stops at the check: no buy screen starts, and Lua gets OrderRepairCheckAndroid with
		// null.
		ValvinorHelpImpl.getInstance().saveAndroidOrder("sig", "{\"productId\":\"coin_2\"}");
		activity.callGoogleIAB("coin_2", "uid=7&orderid=10");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("global OrderRepairCheckAndroid <- null", lua().get(0));
	}

	@Test
	public void savedOrderIsResentClearedAndChecked() {
		// checkRepairOrder answers 0 when nothing is saved and 1 once saveAndroidOrder has stored
		// an order.
		assertEquals(0, ValvinorHelpImpl.getInstance().checkRepairOrder());
		ValvinorHelpImpl.getInstance().saveAndroidOrder("sig", "{\"productId\":\"chip_1\"}");
		// AndroidOrderRepair sends the saved order to Lua as JSON with data and sign keys, the
		// data kept as an escaped JSON string. The saved order stays in place afterwards, because
		// the check still answers 1 until ClearAndroidOrderRepair.
		SdkInterfaceImpl.AndroidOrderRepair();
		assertEquals("global google_play_order_request <- {\"data\":\"{\\\"productId\\\":\\\"chip_1\\\"}\",\"sign\":\"sig\"}",
				lua().get(0));
		assertEquals(1, ValvinorHelpImpl.getInstance().checkRepairOrder());
		SdkInterfaceImpl.ClearAndroidOrderRepair();
		SdkInterfaceImpl.AndroidOrderRepair();
		assertEquals(0, ValvinorHelpImpl.getInstance().checkRepairOrder());
		assertEquals(2, lua().size());
	}

	@Test
	public void startupSetsUpBillingAndQueriesOwnedPurchases() throws Exception {
		assertTrue(ValvinorIabHelper.instance().isSetupDone());
		// The activity is torn down and launched again with the log cleared, so the inventory
		// query's log line can only come from this second start.
		controller.pause().stop().destroy();
		org.robolectric.shadows.ShadowLog.clear();
		controller = Host.launch();
		activity = (org.cocos2dx.lua.AppActivity) controller.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return log("ValvinorIabHelper").contains("success to query inventory: 0");
			}
		});
	}

	@Test
	public void purchaseResultsThatAreNotPaidEndInError() throws Exception {
		final String[] paid = new String[1];
		IabHelper helper = new IabHelper(activity, PLAY_KEY);
		// With no purchase flow started, handleActivityResult returns false for request code 5.
		assertFalse(helper.handleActivityResult(5, Activity.RESULT_OK, new Intent()));
		// The setup listener ignores its result. Only the payment callback matters, and it records
		// whatever data getPayData receives.
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
			}
		}, new IGooglePlayPaymentCallback() {
			public void getPayData(String data, String sign) {
				paid[0] = data;
			}
		});
		// Idling lets the service binding and setup finish on the main looper before the purchase
		// flow is launched.
		Host.idle();
		IabHelper.OnIabPurchaseFinishedListener listener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase info) {
			}
		};
		helper.launchPurchaseFlow(activity, "chip_1", 10001, listener, "x");
		// RESPONSE_CODE 6 is not a paid purchase. The result is still handled and returns true,
		// but getPayData receives error.
		Intent refused = new Intent().putExtra("RESPONSE_CODE", 6);
		assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, refused));
		assertEquals("error", paid[0]);

		paid[0] = null;
		// Even with RESPONSE_CODE 0, purchase data and a signature string, getPayData receives
		// error again, so these extras alone do not make a purchase count as paid.
		Intent forged = new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"chip_1\",\"purchaseToken\":\"t\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
		assertTrue(helper.handleActivityResult(10001, Activity.RESULT_OK, forged));
		assertEquals("error", paid[0]);
	}

	@Test
	public void setupFailsWithoutTheBillingService() {
		// When the billing bind action is unbindable, startSetup cannot connect. After idling, the
		// listener holds a failure and isSetupDone stays false.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		final IabResult[] setup = new IabResult[1];
		IabHelper helper = new IabHelper(activity, "key");
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				setup[0] = result;
			}
		}, null);
		Host.idle();
		assertTrue(setup[0].isFailure());
		assertFalse(helper.isSetupDone());
	}
}
