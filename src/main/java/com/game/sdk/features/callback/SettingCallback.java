/*
 * Told when a named on/off setting changes its value.
 */
package com.game.sdk.features.callback;

public interface SettingCallback
{
	void onSettingChanged(String name, boolean value);
}
