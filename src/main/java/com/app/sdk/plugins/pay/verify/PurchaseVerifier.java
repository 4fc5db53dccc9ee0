/*
 * Runs the integrity check on a new thread and reports on the main thread through the host's post.
 * The running flag blocks a second check while one is in progress, ready keeps the last combined
 * result, and release clears the listener so pending reports are dropped. Expected digests come
 * from the call's arguments when given, otherwise from the properties under keys from
 * Strings.table.
 */
package com.app.sdk.plugins.pay.verify;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.sdk.Strings;
import com.app.sdk.entry.Entry;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * Checks that the installed game is untampered: the SHA-256 of its code file and of its first
 * signing certificate must equal the expected values.
 */
public class PurchaseVerifier {
	private final Entry host;
	private final Properties properties;
	/**
	 * volatile because the worker thread writes running and ready and reads listener, while the
	 * main thread calls verify, isReady and release.
	 */
	private volatile VerifierListener listener;
	private volatile boolean running;
	private volatile boolean ready;

	public PurchaseVerifier(Entry host, VerifierListener listener, Properties properties) {
		this.host = host;
		this.listener = listener;
		this.properties = properties;
	}

	/** Starts the check off the main thread; params may give the expected checksum and signature digests. */
	public boolean verify(final Object... params) {
		// Returns false without starting a thread when a check is running or there is no listener,
		// as after release.
		if (running || listener == null) {
			return false;
		}
		running = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				check(params);
			}
		}).start();
		return true;
	}

	private void check(Object[] params) {
		PackageInfo info;
		try {
			info = host.getPackageManager().getPackageInfo(host.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is reported as a cancel, and ready keeps its previous value.
			running = false;
			deliver(false, false, true);
			return;
		}
		byte[] code;
		try {
			code = Files.readAllBytes(Paths.get(host.getPackageCodePath()));
		} catch (Exception e) {
			// An unreadable code file leaves code null, which matches treats as a mismatch rather
			// than an error.
			code = null;
		}
		// Example: verify() with no arguments reads both digests from properties, while
		// verify("ab") takes the checksum from "ab" and the signature digest from properties.
		boolean checkSum = matches(code, expected(params, 0, 48));
		boolean sign = info.signatures != null && info.signatures.length > 0
				&& matches(info.signatures[0].toByteArray(), expected(params, 1, 49));
		// ready is set only when both digests match, and is written before running is cleared.
		ready = checkSum && sign;
		running = false;
		deliver(checkSum, sign, false);
	}

	private String expected(Object[] params, int param, int key) {
		return params.length > param ? String.valueOf(params[param]) : properties.getProperty(Strings.table[key]);
	}

	/**
	 * Builds the lower-case hex of the SHA-256 digest, two digits per byte (a byte of 10 gives
	 * "0a"), and compares it ignoring case, so expected values may be in either case.
	 */
	private static boolean matches(byte[] data, String expected) {
		if (data == null || expected == null) {
			return false;
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString().equalsIgnoreCase(expected);
		} catch (Exception e) {
			return false;
		}
	}

	// Reported on the main thread, so a release() made there before it stops the report.
	private void deliver(final boolean checkSum, final boolean sign, final boolean cancelled) {
		host.post(new Runnable() {

			@Override
			public void run() {
				VerifierListener l = listener;
				if (l == null) {
					return;
				} else if (cancelled) {
					l.onCancelled();
				} else {
					l.onVerified(checkSum, sign);
				}
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void release() {
		listener = null;
	}
}
