/*
 * Receives the verifier's outcome: two match flags, or a cancel.
 */
package com.app.sdk.plugins.pay.verify;

public interface VerifierListener {
	void onVerified(boolean checkSum, boolean sign);

	void onCancelled();
}
