/*
 * Launches the real Entry against the local store. It checks that onCreate registers an
 * IabBroadcastReceiver, builds the exit promo and accepts a verify call. It then checks that after
 * pause, stop and destroy the controller no longer starts a check.
 */
package com.game.sdk.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.IR_64cGo.billing.IabBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
	@Test
	public void launchSetsBillingAndPromoGoingAndDestroyReleasesThem() {
		Launch.registerStore();
		ActivityController<Entry> launched = Robolectric.buildActivity(Entry.class).setup();
		Entry entry = launched.get();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(shadowOf(entry.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.getBroadcastReceiver() instanceof IabBroadcastReceiver));
		assertNotNull(entry.exitPromoDialog);
		// A true return shows a check was started; after destroy, release is expected to make the
		// same call return false.
		assertTrue(entry.purchaseController.verifyPurchase("coins", 1, null, (code, request, data) -> { }));

		launched.pause().stop().destroy();
		assertFalse(entry.purchaseController.verifyPurchase("coins", 1, null, (code, request, data) -> { }));
	}
}
