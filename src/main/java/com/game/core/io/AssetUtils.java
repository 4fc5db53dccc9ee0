/*
 * Returns the absolute path of the device's shared external storage root.
 */
package com.game.core.io;

import android.os.Environment;

public class AssetUtils
{
	public static String getRootPath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
