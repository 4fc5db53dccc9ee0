// Stand-in for the store's billing service, reached in-process through the bind. It answers
// unpaid (USER_CANCELED) unless a test's own call makes it sell; what it sells is unsigned.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LocalBillingService extends IInAppBillingService.Stub {
	public static final int USER_CANCELED = 1;
	public static final int ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Set<String> sold = Collections.synchronizedSet(new HashSet<String>());
	private boolean selling;
	/** The result data the store's buy screen returns for the last sale. */
	public Intent purchaseResult;

	public LocalBillingService(Context context) {
		this.context = context;
	}

	public void setSelling(boolean selling) {
		this.selling = selling;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return 0;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		if (!selling) {
			answer.putInt("RESPONSE_CODE", USER_CANCELED);
			return answer;
		}
		String token = UUID.randomUUID().toString();
		sold.add(token);
		purchaseResult = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA",
				"{\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}");
		answer.putInt("RESPONSE_CODE", 0);
		// The buy intent only opens a bare view intent, not the store's purchase screen, so tests
		// read the sale's result from purchaseResult instead.
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return sold.remove(purchaseToken) ? 0 : ITEM_NOT_OWNED;
	}
}
