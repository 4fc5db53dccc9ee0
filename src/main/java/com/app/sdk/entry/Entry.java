/*
 * Base activity that lets SDK parts run code on the main thread, log events under the tag Entry
 * and subscribe to activity results. Every registered listener gets every result, in registration
 * order. The activity's own result handling runs only when dispatchActivityResult is called.
 */
package com.app.sdk.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** The SDK's host activity: runs work on the main thread, reports events and hands on activity results. */
public class Entry extends Activity {
	public interface ActivityResultListener {
		void onActivityResult(int request, int response, Intent data);
	}

	/**
	 * Bound to the main looper, so runnables posted from worker threads run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * LinkedHashSet keeps registration order and ignores a listener added twice.
	 */
	private final Set<ActivityResultListener> resultListeners = new LinkedHashSet<>();

	public void post(Runnable runnable) {
		handler.post(runnable);
	}

	public void report(String event, Object[] params) {
		Log.i("Entry", event + " " + Arrays.toString(params));
	}

	public void addActivityResultListener(ActivityResultListener listener) {
		resultListeners.add(listener);
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		for (ActivityResultListener listener : resultListeners) {
			listener.onActivityResult(request, response, data);
		}
	}

	/** Hands a result that no listener took to the activity itself. */
	public void dispatchActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
	}
}
