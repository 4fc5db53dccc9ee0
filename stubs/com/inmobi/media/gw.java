// Stand-in for the ad SDK's logger: writes every message to android.util.Log at error priority.
package com.inmobi.media;

import android.util.Log;

public final class gw {
	public static void a(byte level, String tag, String message) {
		Log.e(tag, message);
	}
}
