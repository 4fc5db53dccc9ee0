// Stand-in for the ad SDK's full-screen ad activity: shows only its close control.
package com.inmobi.ads.rendering;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class InMobiAdActivity extends Activity {
	/** Closes the ad. */
	interface AdCloser {
		void b();
	}

	boolean closedByUser;
	AdCloser k = new AdCloser() {
		@Override
		public void b() {
			finish();
		}
	};

	/** Marks the ad closed by the user. */
	static void p(InMobiAdActivity activity) {
		activity.closedByUser = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new CloseClickListener(this));
		setContentView(close);
	}
}
