package com.game.common.lifecycle;

/**
 * Gives up whatever an object holds, through one release call.
 */
public interface Releasable
{
	void release();
}
