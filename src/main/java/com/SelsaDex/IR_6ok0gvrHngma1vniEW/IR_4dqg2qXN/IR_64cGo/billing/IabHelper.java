/*
 * Talks to the store's billing service through a bound AIDL interface. startSetup binds the
 * service and checks that billing is supported. launchPurchaseFlow asks for a buy intent and
 * starts it from an activity. handleActivityResult takes the returned data, checks its RSA
 * signature and parses it into a PurchaseInfo. queryPurchase consumes a purchase on a worker
 * thread. The service reference and setupDone are written by the connection callbacks and read by
 * the other calls, so startSetup must report success before a purchase can start. Only one
 * purchase is tracked at a time, through requestCode and purchaseListener, and
 * handleActivityResult clears them once it answers.
 */
package com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.IR_64cGo.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Client of the store's in-app billing service (API version 3). */
public class IabHelper {
	public interface SetupFinishedListener {
		void onSetupFinished(IabResult result);
	}

	public interface PurchaseFinishedListener {
		void onPurchaseFinished(IabResult result, PurchaseInfo info);
	}

	public interface QueryFinishedListener {
		void onQueryFinished(PurchaseInfo purchase, IabResult result);
	}

	/**
	 * Zero is the only code treated as success, here and by IabResult.isSuccess; the two negative
	 * codes are produced only by this helper's own checks.
	 */
	private static final int RESULT_OK = 0;
	private static final int RESULT_ERROR = 6;
	private static final int VERIFICATION_FAILED = -1003;
	private static final int SEND_INTENT_FAILED = -1004;
	private static final String TYPE = "inapp";

	private final Context context;
	private final String base64PublicKey;
	private IInAppBillingService service;
	private boolean setupDone;
	private int requestCode;
	private PurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		// Holding the application context keeps the service binding from keeping the creating
		// activity alive.
		this.context = context.getApplicationContext();
		this.base64PublicKey = base64PublicKey;
	}

	public void startSetup(final SetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the bind intent explicit, which newer Android versions require
		// for bindService.
		intent.setPackage("com.android.vending");
		context.bindService(intent, new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// Runs on the main thread once the bind completes; until then service stays null
				// and setupDone stays false.
				service = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					response = service.isBillingSupported(3, context.getPackageName(), TYPE);
				} catch (Exception e) {
					// Any remote failure counts as RESULT_ERROR, so setupDone is true only when
					// the service answers 0 for in-app items at version 3.
					response = RESULT_ERROR;
				}
				setupDone = response == RESULT_OK;
				listener.onSetupFinished(new IabResult(response, setupDone ? "Setup successful" : "Billing unavailable"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, launchPurchaseFlow throws until a later connection succeeds
				// again.
				setupDone = false;
				service = null;
			}
		}, Context.BIND_AUTO_CREATE);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener) throws BillingException {
		// Throws both when setup has not succeeded and when anything fails while starting the
		// flow; a non-zero buy response goes to the listener instead, and nothing is started.
		if (!setupDone) {
			throw new BillingException(RESULT_ERROR, "Billing is not set up");
		}
		try {
			Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, TYPE, "");
			int response = buy.getInt("RESPONSE_CODE");
			if (response != RESULT_OK) {
				listener.onPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
				return;
			}
			// The request code and listener are stored only after a successful buy response, so
			// handleActivityResult ignores results for flows that never launched.
			this.requestCode = requestCode;
			purchaseListener = listener;
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			// The empty fill-in intent and zero flags add nothing to the store's intent; the
			// store's answer comes back through the activity's onActivityResult with this request
			// code.
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			throw new BillingException(SEND_INTENT_FAILED, "Failed to start the purchase", e);
		}
	}

	/**
	 * Returns true when the result belongs to the pending purchase and its listener was answered;
	 * returns false so the caller can hand the result on elsewhere.
	 */
	public boolean handleActivityResult(int request, int result, Intent data) {
		if (request != requestCode || purchaseListener == null) {
			return false;
		}
		PurchaseFinishedListener listener = purchaseListener;
		// Clearing the listener before calling it means each purchase is answered once; a second
		// result with the same code returns false.
		purchaseListener = null;
		// A missing RESPONSE_CODE extra counts as success, so the outcome then rests on the
		// activity result and the purchase data; null data counts as an error.
		int response = data == null ? RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", RESULT_OK);
		String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (result != Activity.RESULT_OK || response != RESULT_OK || json == null) {
			// A failure that carries response 0, for example a cancelled activity with no error
			// code, is reported as 6, so IabResult.isFailure holds.
			listener.onPurchaseFinished(new IabResult(response == RESULT_OK ? RESULT_ERROR : response, "Purchase failed"), null);
		} else if (!verifySignature(json, signature)) {
			listener.onPurchaseFinished(new IabResult(VERIFICATION_FAILED, "Signature verification failed"), null);
		} else {
			try {
				JSONObject purchase = new JSONObject(json);
				listener.onPurchaseFinished(new IabResult(RESULT_OK, "Success"),
						new PurchaseInfo(purchase.getString("productId"), purchase.getString("purchaseToken"), json, signature));
			} catch (Exception e) {
				listener.onPurchaseFinished(new IabResult(RESULT_ERROR, "Bad purchase data"), null);
			}
		}
		return true;
	}

	/**
	 * Any exception while decoding the key or the signature, or while verifying, returns false, so
	 * malformed input fails the check instead of propagating.
	 */
	private boolean verifySignature(String json, String signature) {
		try {
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(spec));
			// The signature covers these exact UTF-8 bytes, so the raw JSON string is verified
			// before it is parsed.
			sig.update(json.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	/** Consumes the purchase with the store off the main thread. */
	public void queryPurchase(final PurchaseInfo purchase, final QueryFinishedListener listener) {
		// The listener runs on this new thread, not the main thread, so any UI work it does must
		// be posted; a remote exception becomes RESULT_ERROR.
		new Thread(new Runnable() {

			@Override
			public void run() {
				int response;
				try {
					response = service.consumePurchase(3, context.getPackageName(), purchase.token);
				} catch (Exception e) {
					response = RESULT_ERROR;
				}
				listener.onQueryFinished(purchase, new IabResult(response, response == RESULT_OK ? "Consumed" : "Consume failed"));
			}
		}).start();
	}
}
