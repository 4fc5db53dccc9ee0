/*
 * Opens asset files through a context kept by init; init must run first, and dir must end with a
 * separator because dir and name are joined as given.
 */
package com.app.common.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static InputStream open(String dir, String name) throws IOException {
		return context.getAssets().open(dir + name);
	}
}
