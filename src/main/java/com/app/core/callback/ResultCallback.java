/*
 * Returns a status code together with the caller's request code and data.
 */
package com.app.core.callback;

public interface ResultCallback {
	/** code: 0 success, 1 failure, 2 cancelled. */
	void onResult(int code, int requestCode, Object data);
}
