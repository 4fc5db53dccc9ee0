/*
 * Shared empty array for events that carry no parameters.
 */
package com.game.sdk.app;

public final class EventParams
{
	public static final Object[] DEFAULT = new Object[0];
}
