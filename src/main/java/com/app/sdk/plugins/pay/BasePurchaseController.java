/*
 * Base for payment plug-ins. The host activity forwards its lifecycle through the empty hooks,
 * which subclasses may override, and the abstract methods cover setup, purchase requests,
 * verification and release. onCreate stores the host, so it must come before calls that use it.
 */
package com.app.sdk.plugins.pay;

import com.app.core.callback.ResultCallback;
import com.app.sdk.entry.Entry;

public abstract class BasePurchaseController {
	protected Entry host;
	protected boolean enabled = true;

	public void onCreate(Entry host) {
		this.host = host;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onStart() {
	}

	public void onSaveState(Entry entry) {
	}

	public abstract void initializeAsync();

	public abstract void startRequest(String title, String message, String propertyName, ResultCallback callback, int requestCode, Object data, boolean unverified);

	public abstract boolean isVerified();

	public abstract boolean verifyPurchase(String productId, int requestCode, Object paramBundle, ResultCallback callback, Object... params);

	public abstract boolean verifyPurchase(String productId, int requestCode, Object paramBundle, ResultCallback callback);

	public abstract void release();

	public abstract String getSku();
}
