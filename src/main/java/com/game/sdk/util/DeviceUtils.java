/*
 * Checks whether a package is installed, whether external storage is mounted, and whether the
 * package named by Strings.VALUES[34] is present.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.game.sdk.Strings;

public class DeviceUtils
{
	public static boolean isPackageInstalled(Context context, String packageName)
	{
		try
		{
			// Flag 0 asks for no extra package data; only a missing package ends in false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public static boolean isStorageAvailable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean canOpenStore(Context context)
	{
		return isPackageInstalled(context, Strings.VALUES[34]);
	}
}
