/*
 * Downloads a URL's body into a file, replacing any existing file, and names files after the URL's
 * last path segment.
 */
package com.game.common.net;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DownloadUtils
{
	public static String getFileName(String url)
	{
		return Uri.parse(url).getLastPathSegment();
	}

	public static void download(File file, String url) throws IOException
	{
		// Blocks while reading from the network; try-with-resources closes the stream even when
		// the copy fails.
		try (InputStream in = new URL(url).openStream())
		{
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
