/*
 * Robolectric tests that build the ad activity, click its close control, and expect the click to
 * flag a user close and finish the activity, while a throwing closer still flags the close but
 * gets logged under the InMobi tag.
 */
package com.inmobi.ads.rendering;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CloseClickListenerTest {
	private InMobiAdActivity clickClose(InMobiAdActivity.AdCloser closer) {
		InMobiAdActivity ad = Robolectric.buildActivity(InMobiAdActivity.class).setup().get();
		if (closer != null) {
			ad.k = closer;
		}
		((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		return ad;
	}

	@Test
	public void clickMarksTheAdClosedByTheUserAndClosesIt() {
		InMobiAdActivity ad = clickClose(null);
		assertTrue(ad.closedByUser);
		assertTrue(ad.isFinishing());
	}

	@Test
	public void errorWhileClosingIsLoggedNotThrown() {
		InMobiAdActivity ad = clickClose(() -> {
			throw new IllegalStateException("broken");
		});
		assertTrue(ad.closedByUser);
		// The throwing closer replaces the default one that calls finish(), so the activity stays
		// open.
		assertFalse(ad.isFinishing());
		assertFalse(ShadowLog.getLogsForTag("InMobi").isEmpty());
	}
}
