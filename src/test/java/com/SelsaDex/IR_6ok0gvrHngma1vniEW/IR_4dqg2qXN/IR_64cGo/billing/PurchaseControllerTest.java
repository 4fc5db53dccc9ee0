/*
 * Robolectric tests that drive PurchaseController against the local billing service from
 * Launch.registerStore. They run through a RecordingEntry that records which request codes reach
 * the activity's own result handling. Each test starts from a controller that was created on the
 * entry, initialized and idled. Callback results are collected as strings of code, request code
 * and data. Report checks look for Entry log lines that start with a Strings.table token.
 */
package com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.IR_64cGo.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.LocalBillingService;
import com.app.core.callback.ResultCallback;
import com.app.sdk.Strings;
import com.game.sdk.app.Entry;
import com.game.sdk.app.Launch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseControllerTest {
	/**
	 * Records the request code instead of passing the result on to Activity, so tests can see
	 * which results the controller did not take.
	 */
	public static class RecordingEntry extends Entry {
		final List<Integer> dispatched = new ArrayList<>();

		@Override
		public void dispatchActivityResult(int request, int response, Intent data) {
			dispatched.add(request);
		}
	}

	private final List<String> results = new ArrayList<>();
	/**
	 * Each result becomes code/request/data; for example, failing request 7 with data bag gives
	 * 1/7/bag.
	 */
	private final ResultCallback callback = (code, request, data) -> results.add(code + "/" + request + "/" + data);
	private LocalBillingService store;
	private RecordingEntry entry;
	private PurchaseController controller;

	@Before
	public void setUp() {
		store = Launch.registerStore();
		entry = Robolectric.buildActivity(RecordingEntry.class).setup().get();
		controller = new PurchaseController();
		controller.onCreate(entry);
		controller.initializeAsync();
		idle();
	}

	private static void idle() {
		// Runs the main looper's queued tasks, where posted callbacks and reports are delivered.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void buy(int request, boolean unverified) {
		controller.startRequest("Coins", "Buy coins", "coins", callback, request, "bag", unverified);
		idle();
	}

	private boolean reported(int event) {
		// Matches a log line that starts with the given table entry followed by a space, as
		// Entry.report writes it.
		return ShadowLog.getLogsForTag("Entry").stream().anyMatch(log -> log.msg.startsWith(Strings.table[event] + " "));
	}

	@Test
	public void setupBindsTheStoreAndRegistersThePurchasesUpdatedReceiver() {
		assertFalse(shadowOf(entry.getApplication()).getBoundServiceConnections().isEmpty());
		assertTrue(shadowOf(entry.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.getIntentFilter().hasAction("com.android.vending.billing.PURCHASES_UPDATED")));
	}

	@Test
	public void unpaidPurchaseFailsWithRequestCodeAndData() {
		buy(7, false);
		assertEquals(List.of("1/7/bag"), results);
		// A sale the store refuses must report the event at table entry 44.
		assertTrue(reported(44));
	}

	@Test
	public void storeResultIsRoutedToIabHelperAndUnsignedSaleFails() {
		store.setSelling(true);
		buy(7, false);
		int request = shadowOf(entry).getLastIntentSenderRequest().requestCode;
		// A result with another request code must reach dispatchActivityResult, while the store's
		// result with the launched code is taken by the controller.
		shadowOf(entry).callOnActivityResult(request + 1, Activity.RESULT_OK, null);
		shadowOf(entry).callOnActivityResult(request, Activity.RESULT_OK, store.purchaseResult);
		idle();
		assertEquals(List.of(request + 1), entry.dispatched);
		// The store's purchase data carries no valid signature for the controller's key, so the
		// sale ends as failure 1.
		assertEquals(List.of("1/7/bag"), results);
	}

	@Test
	public void purchasePassingTheCheckIsConsumedOnceAndReported() throws Exception {
		store.setSelling(true);
		buy(7, false);
		String json = store.purchaseResult.getStringExtra("INAPP_PURCHASE_DATA");
		// The signature is null because the test calls the controller's listener directly,
		// skipping handleActivityResult's signature check.
		PurchaseInfo sold = new PurchaseInfo("coins", new JSONObject(json).getString("purchaseToken"), json, null);
		for (int i = 1; i <= 2; i++) {
			controller.purchaseFinishedListener.onPurchaseFinished(new IabResult(0, "ok"), sold);
			final int count = i;
			// Consuming runs on a worker thread, so each round waits until its result has arrived.
			Launch.await(() -> results.size() == count);
		}
		// The same purchase is delivered twice, and only the first is expected to succeed.
		assertEquals(List.of("0/7/bag", "1/7/bag"), results);
		assertTrue(reported(45));
	}

	@Test
	public void confirmDialogGivesSuccessOnPositiveAndFailureOnNegative() {
		// Passing unverified as true takes the confirm-dialog path instead of the store, and the
		// dialog's title and message come from the request.
		buy(7, true);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Coins", shadowOf(dialog).getTitle().toString());
		assertEquals("Buy coins", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		buy(8, true);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Positive gives success for request 7 and negative gives failure for request 8, both with
		// the request's data.
		assertEquals(List.of("0/7/bag", "1/8/bag"), results);
	}

	@Test
	public void verificationFailsWithoutAKeyInBothForms() throws Exception {
		assertTrue(controller.verifyPurchase("coins", 3, "bag", callback));
		Launch.await(() -> !results.isEmpty());
		// The second check passes "00" for both digests, which no 64-digit SHA-256 hex string can
		// equal.
		assertTrue(controller.verifyPurchase("coins", 4, "bag", callback, "00", "00"));
		Launch.await(() -> results.size() > 1);
		assertEquals(List.of("1/3/bag", "1/4/bag"), results);
		// Both checks are expected to fail, so nothing is marked verified.
		assertFalse(controller.isVerified());
	}

	@Test
	public void releaseStopsARunningCheckFromReporting() throws Exception {
		assertTrue(controller.verifyPurchase("coins", 3, "bag", callback));
		// release right after the check starts must keep its report from reaching the callback.
		controller.release();
		// The sleep lets the worker finish; the idle then runs any posted report, which must find
		// no callback.
		Thread.sleep(1000);
		idle();
		assertEquals(List.of(), results);
	}

	@Test
	public void purchaseBeforeSetupThrows() {
		// This helper never ran startSetup, so launchPurchaseFlow throws before it touches the
		// service.
		IabHelper helper = new IabHelper(entry, "");
		assertThrows(BillingException.class, () -> helper.launchPurchaseFlow(entry, "coins", 1, (result, info) -> { }));
	}
}
