/*
 * Runs the game's Entry activity under Robolectric with a LocalBillingService registered for the
 * store's billing component, so the app's bind to that component is answered in-process.
 * registerStore must run before the activity is built, so that a bind made during setup finds the
 * service. The returned store and await let callers drive billing and wait for its effects. main
 * runs the class through JUnit and exits with 0 on success, 1 on failure.
 */
package com.game.sdk.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.LocalBillingService;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game under Robolectric, doing the device's part: the store's billing service for the bind. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	public static LocalBillingService registerStore() {
		Application app = RuntimeEnvironment.getApplication();
		LocalBillingService store = new LocalBillingService(app);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
		return store;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Returns without error even if the condition still fails after the last pass, so
			// callers must check the condition again themselves.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void start() {
		registerStore();
		Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Started " + entry.getLocalClassName() + ", resumed: " + !entry.isFinishing());
	}

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
	}
}
