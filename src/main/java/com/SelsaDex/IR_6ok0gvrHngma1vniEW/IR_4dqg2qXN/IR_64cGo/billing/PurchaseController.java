/*
 * Runs in-app purchases for the host through IabHelper, with a confirm-dialog path when purchasing
 * is disabled or marked unverified. initializeAsync must run first. It loads a properties asset,
 * builds the verifier and helper, and creates the single shared pendingPurchase. Each request
 * overwrites that one pendingPurchase, so only one request can be in flight at a time. A handler
 * chooses the path, and every outcome finishes in onSuccess, onFailure or onCancel, which pass 0,
 * 1 or 2 to the stored callback.
 */
package com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.IR_64cGo.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.app.common.util.AssetUtils;
import com.app.sdk.entry.Entry;
import com.app.sdk.plugins.pay.BasePurchaseController;
import com.app.sdk.plugins.pay.PurchaseRequest;
import com.app.sdk.plugins.pay.verify.PurchaseVerifier;
import com.app.sdk.plugins.pay.verify.VerifierListener;
import com.app.sdk.Strings;
import com.app.core.callback.ResultCallback;

import java.io.InputStream;
import java.util.Properties;

public class PurchaseController extends BasePurchaseController implements IabBroadcastReceiver.BroadcastListener {

	private Properties properties;
	private PurchaseVerifier purchaseVerifier;
	
	private Handler handler;
	private IabHelper iabHelper;
	private PurchaseRequest pendingPurchase;
	private IabBroadcastReceiver broadcastReceiver;

	private boolean receiverRegistered = false;
	
	public PurchaseController() {
		// The Handler is bound to the Looper of the constructing thread. Both message kinds read
		// the pendingPurchase field rather than msg.obj.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					launchPurchaseFlow(pendingPurchase);
					break;
				case 2:
					showAlertDialog(pendingPurchase);
					break;
				}
				return false;
			}

		});
	}

	@Override
	public void onCreate(Entry host) {
		super.onCreate(host);
	}

	private void initialize() {
		// Must run before any Strings.table lookup below.
		Strings.init();
		properties = new Properties();			
		pendingPurchase = new PurchaseRequest();
		// If any step throws, the exception is only printed, and iabHelper or purchaseVerifier may
		// stay null.
		try {
			InputStream stream = AssetUtils.open("fg/", "btin26siP.cOv");
			properties.load(stream);
			stream.close();
			
			purchaseVerifier = new PurchaseVerifier(host, statusListener, properties);
			
			String publicKey = properties.getProperty(Strings.table[38]);					
			iabHelper = new IabHelper(host, publicKey);
			
			iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
				
				@Override
				public void onSetupFinished(IabResult result) {
					// Guards against release() having run before setup completed.
					if (iabHelper == null) {
						return;
					}
					broadcastReceiver = new IabBroadcastReceiver(PurchaseController.this);
					IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
					receiverRegistered = host.registerReceiver(broadcastReceiver, broadcastFilter) != null;
				}
			});		
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	IabHelper.PurchaseFinishedListener purchaseFinishedListener = new IabHelper.PurchaseFinishedListener() {

		@Override
		public void onPurchaseFinished(IabResult result, PurchaseInfo info) {
			// On success the purchase is not yet reported. queryPurchase confirms it, and
			// queryFinishedListener decides the outcome.
			if (result.isFailure()) {
				host.post(onFailure);
				host.report(Strings.table[44], new Object[] { result });
			} else {
				iabHelper.queryPurchase(info, queryFinishedListener);
			}
		}
	};

	IabHelper.QueryFinishedListener queryFinishedListener = new IabHelper.QueryFinishedListener() {

		@Override
		public void onQueryFinished(PurchaseInfo purchase, IabResult result) {
			if (iabHelper == null) {
				return;
			}
			if (result.isSuccess()) {
				host.post(onSuccess);
			} else {
				host.post(onFailure);
				host.report(Strings.table[44], new Object[] { result });
			}
		}
	};

	private Runnable onSuccess = new Runnable() {

		@Override
		public void run() {
			// Result code 0 means success, 1 failure and 2 cancel. requestCode and data come back
			// unchanged from the request.
			pendingPurchase.callback.onResult(0, pendingPurchase.requestCode, pendingPurchase.data);
			host.report(Strings.table[45], new Object[] { pendingPurchase.productId });
		}
	};

	private Runnable onFailure = new Runnable() {

		@Override
		public void run() {
			pendingPurchase.callback.onResult(1, pendingPurchase.requestCode, pendingPurchase.data);
		}
	};

	private Runnable onCancel = new Runnable() {

		@Override
		public void run() {
			pendingPurchase.callback.onResult(2, pendingPurchase.requestCode, pendingPurchase.data);
		}
	};

	private Entry.ActivityResultListener activityResultListener = new Entry.ActivityResultListener() {

		@Override
		public void onActivityResult(int request, int response, Intent data) {
			if (iabHelper == null) {
				return;
			}
			// Results that IabHelper does not consume are passed back to the host, so other
			// activity results still arrive.
			if (!iabHelper.handleActivityResult(request, response, data)) {
				host.dispatchActivityResult(request, response, data);
			}
		}
	};


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSaveState(Entry entry) {
		super.onSaveState(entry);
	}

	private VerifierListener statusListener = new VerifierListener() {

		@Override
		public void onVerified(boolean checkSum, boolean sign) {
			// Success requires both the checksum and the signature checks to pass. Either one
			// failing posts onFailure.
			if (checkSum && sign) {
				host.post(onSuccess);
				host.report(Strings.table[46], new Object[] { Strings.table[47] });
			} else {
				host.post(onFailure);
			}
		}

		@Override
		public void onCancelled() {
			host.post(onCancel);
		}
	};

	@Override
	public void initializeAsync() {
		// Defers initialize() through host.post instead of running it inline.
		host.post(new Runnable() {

			@Override
			public void run() {
				initialize();
			}
		});
	}

	@Override
	public void startRequest(String title, String message, String propertyName, ResultCallback callback, int requestCode, Object data, boolean unverified) {
		// If the property is missing, getProperty returns null and the dereference throws. The
		// exception is printed and dispatch still happens, using the previous productId.
		try {
			pendingPurchase.data = data;
			pendingPurchase.title = title;
			pendingPurchase.message = message;
			pendingPurchase.requestCode = requestCode;
			pendingPurchase.callback = callback;
			// Properties are read as ISO-8859-1; re-decode the product id as UTF-8
			pendingPurchase.productId = new String(properties.getProperty(propertyName).getBytes("ISO-8859-1"), "utf8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// `enabled` comes from the base class. When it is false or the request is unverified, the
		// confirm dialog is shown in place of the billing flow.
		if (unverified || !enabled) {
			Message m = handler.obtainMessage();
			m.what = 2;
			m.obj = pendingPurchase;
			handler.sendMessage(m);
		} else {
			Message m = handler.obtainMessage();
			m.what = 1;
			m.obj = pendingPurchase;
			handler.sendMessage(m);
		}
	}


	@Override
	public boolean isVerified() {
		// When billing is disabled, there is nothing to wait for, so this reports ready.
		if (!enabled) {
			return true;
		}
		return purchaseVerifier.isReady();
	}

	@Override
	public boolean verifyPurchase(String productId, int requestCode, Object paramBundle, ResultCallback callback, Object... params) {
		boolean success = false;
		try {
			pendingPurchase.data = paramBundle;
			pendingPurchase.productId = productId;
			pendingPurchase.requestCode = requestCode;
			pendingPurchase.callback = callback;

			// Disabled billing shows the confirm dialog with fixed texts and returns true at once.
			// Otherwise the return value is the verifier's, and the outcome arrives later through
			// statusListener.
			if (!enabled) {
				pendingPurchase.title = Strings.table[39];
				pendingPurchase.message = Strings.table[40];
				Message message = handler.obtainMessage();
				message.what = 2;
				message.obj = pendingPurchase;
				handler.sendMessage(message);
				return true;
			} else {
				return purchaseVerifier.verify(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	@Override
	public boolean verifyPurchase(String productId, int requestCode, Object paramBundle, ResultCallback callback) {
		boolean success = false;
		try {
			pendingPurchase.data = paramBundle;
			pendingPurchase.productId = productId;
			pendingPurchase.requestCode = requestCode;
			pendingPurchase.callback = callback;

			if (!enabled) {
				pendingPurchase.title = Strings.table[39];
				pendingPurchase.message = Strings.table[40];
				Message message = handler.obtainMessage();
				message.what = 2;
				message.obj = pendingPurchase;
				handler.sendMessage(message);
				return true;
			} else {
				// Same as the overload above, but calls verify() without extra arguments.
				return purchaseVerifier.verify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	private void showAlertDialog(PurchaseRequest purchaseRequest) {
		AlertDialog.Builder builder = new AlertDialog.Builder(host).setTitle(purchaseRequest.title).setMessage(purchaseRequest.message);			
		builder.setPositiveButton(Strings.table[41], new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				host.post(onSuccess);
			}
		});
		builder.setNegativeButton(Strings.table[42], new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				host.post(onFailure);
			}
		});
		Dialog dialog = builder.create();
		// The dialog cannot be dismissed, so the user must press a button. Positive gives result
		// 0, negative gives 1, and cancel (2) never happens here.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void launchPurchaseFlow(PurchaseRequest purchaseRequest) {
		try {
			// The listener is added before the launch so the billing activity's result, sent with
			// request code 10001, reaches iabHelper.
			host.addActivityResultListener(activityResultListener);
			iabHelper.launchPurchaseFlow(host, purchaseRequest.productId, 10001, purchaseFinishedListener);
			host.report(Strings.table[43], new Object[] { purchaseRequest.productId });
		} catch (Exception e) {
			// On a launch failure the callback gets result 1, and the exception text is shown in a
			// toast.
			host.post(onFailure);
			Toast.makeText(host, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void release() {
		// After this, listeners that still fire and check iabHelper return early. Any new request
		// needs initialize() to run again.
		pendingPurchase = null;
		if (properties != null) {
			properties.clear();
		}
		properties = null;		
		iabHelper = null;
		broadcastReceiver = null;
		handler = null;
		onSuccess = null;
		onFailure = null;
		activityResultListener = null;
		queryFinishedListener = null;
		purchaseFinishedListener = null;		
		if (purchaseVerifier != null) {
			purchaseVerifier.release();
			purchaseVerifier = null;
		}
		statusListener = null;		 		
	}

	@Override
	public void receivedBroadcast() {
	}

	@Override
	public String getSku() {
		// No SKU is tracked, so callers always receive null.
		return null;
	}
}
