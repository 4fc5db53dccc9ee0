// Stand-in for the ad SDK's logger: writes to android.util.Log.
package com.inmobi.media;

import android.util.Log;

public final class gw {
	public static void a(byte level, String tag, String message) {
		Log.println(level == 1 ? Log.ERROR : Log.DEBUG, tag, message);
	}
}
