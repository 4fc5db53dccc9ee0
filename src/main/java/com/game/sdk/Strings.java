/*
 * The static block fills all 37 entries when the class loads, so no init call is needed.
 */
package com.game.sdk;

/** The game's hidden string table: opaque tokens, ready without a call. */
public final class Strings
{
	public static final String[] VALUES = new String[37];

	static
	{
		for (int i = 0; i < VALUES.length; ++i)
		{
			VALUES[i] = "~g" + i;
		}
	}
}
