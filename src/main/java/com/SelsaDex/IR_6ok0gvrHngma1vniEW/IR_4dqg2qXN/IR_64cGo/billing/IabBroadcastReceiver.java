/*
 * Passes each broadcast it receives straight to one listener and ignores the intent and its
 * extras, so the filter used at registration alone decides which events arrive.
 */
package com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.IR_64cGo.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands the store's PURCHASES_UPDATED broadcasts to its listener. */
public class IabBroadcastReceiver extends BroadcastReceiver {
	public interface BroadcastListener {
		void receivedBroadcast();
	}

	private final BroadcastListener listener;

	public IabBroadcastReceiver(BroadcastListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.receivedBroadcast();
	}
}
