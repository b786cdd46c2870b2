/*
 * Talks to Google Play's in-app billing v3 service over a bound service connection. startSetup
 * must run first: it stores the payment callback and fills mService once the service connects, and
 * every other call goes through mService. Inventory queries and consumes each run on a new thread
 * and post their listener call to the main looper through mHandler. A purchase takes two steps:
 * launchPurchaseFlow remembers the request code and listener, then the activity must pass its
 * result to handleActivityResult. That method verifies the signature and reports to the payment
 * callback before the listener.
 */
package com.valvinor.texas.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing v3 through Google Play's billing service. A purchase counts only when its
 * signature verifies against the public key given to the constructor. Listeners are called on
 * the UI thread.
 */
public class IabHelper {
	/**
	 * The non-negative codes match Google Play's billing response codes. The negative ones are
	 * made here for local failures, such as a bad response or a failed signature, so they never
	 * overlap Play's codes.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	/**
	 * Every billing call passes this type, so only one-time in-app items are handled and
	 * subscriptions never are.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/**
	 * Holds the application context from the constructor, so binding the service does not keep an
	 * activity alive.
	 */
	private Context mContext;
	private String mSignatureBase64;
	private boolean mDebugLog = false;
	private boolean mSetupDone = false;
	/**
	 * Names the running background operation, or "" when none runs. It is only logged and does not
	 * stop a second operation from starting.
	 */
	private String mAsyncOperation = "";
	/**
	 * Null until onServiceConnected runs and again after a disconnect. Every billing call below
	 * dereferences it.
	 */
	private IInAppBillingService mService;
	private IGooglePlayPaymentCallback mPaymentCallback;
	/**
	 * These two fields hold one purchase at a time. A second launchPurchaseFlow overwrites both
	 * before the first one's result arrives.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;
	/**
	 * Bound to the main looper, so results computed on worker threads reach listeners on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public IabHelper(Context ctx, String base64PublicKey) {
		// Taking the application context means the binding outlives the activity that built the
		// helper.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	public boolean isSetupDone() {
		return mSetupDone;
	}

	/**
	 * Binds Google Play's billing service and reports whether it supports in-app billing v3.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener, IGooglePlayPaymentCallback callback) {
		// Stored before binding, because failPurchase and handleActivityResult report every
		// purchase outcome through it.
		mPaymentCallback = callback;
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// asInterface returns null for a null binder. That case is reported below as
				// billing unavailable.
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					// Asks whether API version 3 supports in-app items for this package. Only a 0
					// answer counts as set up.
					int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
							: mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						// mSetupDone turns true only here, and onServiceDisconnected turns it back
						// to false.
						mSetupDone = true;
						result = new IabResult(response, "Setup successful.");
					} else {
						result = new IabResult(response, "In-app billing v3 is not supported.");
					}
				} catch (RemoteException e) {
					// A remote failure during the check is reported as a general error, not as
					// unavailable.
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Billing service failed: " + e);
				}
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect the billing calls have no service until the system reconnects
				// and onServiceConnected runs again.
				mService = null;
				mSetupDone = false;
			}
		};
		// The package is set because bindService rejects implicit intents on Android 5.0 and
		// later.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		boolean bound;
		try {
			// bindService returns false when no matching service exists. A SecurityException is
			// treated the same way.
			bound = mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		// On a failed bind the listener is called at once on the caller's thread. On success it is
		// called later from onServiceConnected.
		if (!bound) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Only logs when an operation overlaps another. The new name simply replaces the old one.
	 */
	private void flagStartAsync(String operation) {
		if (!mAsyncOperation.isEmpty()) {
			logDebug(operation + " starts while " + mAsyncOperation + " is in progress");
		}
		mAsyncOperation = operation;
		logDebug("Starting async operation: " + operation);
	}

	/**
	 * Runs on the worker thread, before the listener is posted, so the name is cleared by the time
	 * the listener runs.
	 */
	public void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = "";
	}

	/**
	 * Queries the owned in-app purchases. SKU details are not read, so querySkuDetails and
	 * moreSkus change nothing.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Runs on a new thread so the blocking getPurchases calls stay off the UI thread.
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				// Starts as success and is replaced only by the error paths below.
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					String continueToken = null;
					// Pages through owned items. For example, a first bundle with two purchases
					// and token "t" leads to a second call that passes "t". The loop ends when the
					// token is null or empty.
					do {
						Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
						int response = getResponseCode(owned);
						// A non-OK page ends paging, but purchases gathered from earlier pages
						// stay in the inventory.
						if (response != BILLING_RESPONSE_RESULT_OK) {
							result = new IabResult(response, "Error refreshing inventory.");
							break;
						}
						ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						// The data and signature lists are read as parallel lists, matched by
						// index.
						for (int i = 0; i < dataList.size(); i++) {
							// An item whose signature fails is only logged and left out, and the
							// query still reports success.
							if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
								inventory.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
							} else {
								Log.w(TAG, "Purchase signature verification failed: " + dataList.get(i));
							}
						}
						continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
					} while (!TextUtils.isEmpty(continueToken));
				} catch (Exception e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory: " + e);
				}
				flagEndAsync();
				// A final copy is needed because the posted Runnable captures it.
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		// Same query with SKU details off.
		queryInventoryAsync(false, null, listener);
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		flagStartAsync("consume");
		new Thread(new Runnable() {
			public void run() {
				final IabResult result = consume(purchase);
				flagEndAsync();
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	/**
	 * Consumes in list order on one thread. A failed consume does not stop the rest, and results
	 * line up index by index with purchases.
	 */
	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		flagStartAsync("consume");
		new Thread(new Runnable() {
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases) {
					results.add(consume(purchase));
				}
				flagEndAsync();
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeMultiFinished(purchases, results);
					}
				});
			}
		}).start();
	}

	/**
	 * Consuming by purchase token lets the same in-app SKU be bought again. Only a RemoteException
	 * is turned into a result here.
	 */
	private IabResult consume(Purchase purchase) {
		try {
			int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
			if (response == BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Successful consume of sku " + purchase.getSku());
			}
			return new IabResult(response, "Error consuming sku " + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error consuming sku " + purchase.getSku() + ": " + e);
		}
	}

	/**
	 * Starts Google Play's buy screen for a result; handleActivityResult takes that result.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		// Stored before any call that can fail, so failPurchase and handleActivityResult reach
		// this listener.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			// A refused buy intent is reported straight away through failPurchase, and no screen
			// opens.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				failPurchase(new IabResult(response, "Unable to buy item"));
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
			// The result returns to the activity's onActivityResult with requestCode, and the
			// activity must pass it on to handleActivityResult. The empty fill-in intent and zero
			// flags leave the pending intent unchanged.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (RemoteException | IntentSender.SendIntentException e) {
			failPurchase(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to launch the purchase flow: " + e));
		}
	}

	/**
	 * Takes the buy screen's result; returns false when requestCode is not the purchase's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false lets the caller hand the result to its other handlers.
		if (requestCode != mRequestCode) {
			return false;
		}
		// Any result code other than RESULT_OK, not only a cancel, is reported as a user cancel.
		if (resultCode != Activity.RESULT_OK) {
			failPurchase(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."));
			return true;
		}
		if (data == null) {
			failPurchase(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"));
			return true;
		}
		// An absent RESPONSE_CODE extra counts as OK, as getResponseCode defines.
		int response = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			failPurchase(new IabResult(response, "Problem purchasing item."));
			return true;
		}
		// A missing data or signature string fails the same way as a signature that does not
		// verify.
		if (purchaseData == null || dataSignature == null || !verifyPurchase(purchaseData, dataSignature)) {
			failPurchase(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."));
			return true;
		}
		Purchase purchase;
		// Parsing comes only after verification. Purchase throws when productId is missing, and
		// that is reported as a bad response.
		try {
			purchase = new Purchase(purchaseData, dataSignature);
		} catch (Exception e) {
			failPurchase(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."));
			return true;
		}
		// The payment callback gets the raw signed JSON and signature before the listener gets the
		// parsed Purchase.
		mPaymentCallback.getPayData(purchaseData, dataSignature);
		mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	/**
	 * Every failure reaches both parties: the callback gets "error" plus the message, and the
	 * listener gets the result with a null purchase.
	 */
	private void failPurchase(IabResult result) {
		Log.w(TAG, "Purchase failed: " + result);
		mPaymentCallback.getPayData("error", result.getMessage());
		mPurchaseListener.onIabPurchaseFinished(result, null);
	}

	/**
	 * The response code that a bundle carries; Google Play leaves it out when it is OK.
	 */
	private int getResponseCode(Bundle bundle) {
		// A null bundle or a missing code is read as OK. Casting to Number accepts both Integer
		// and Long values.
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		if (code == null) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		return ((Number) code).intValue();
	}

	/**
	 * True when signature is the SHA1withRSA signature of data under the public key.
	 */
	private boolean verifyPurchase(String data, String signature) {
		try {
			// The key is decoded again on every check, so nothing is cached between purchases.
			byte[] keyBytes = Base64.decode(mSignatureBase64, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			sig.update(data.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}
}
