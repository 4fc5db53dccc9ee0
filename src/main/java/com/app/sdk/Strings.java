/*
 * init fills a 50-entry table; before that, table is null and any lookup throws.
 */
package com.app.sdk;

/** The SDK's hidden string table: opaque tokens, filled by {@link #init()}. */
public final class Strings {
	public static String[] table;

	public static void init() {
		table = new String[50];
		for (int i = 0; i < table.length; ++i) {
			table[i] = "~" + i;
		}
	}
}
