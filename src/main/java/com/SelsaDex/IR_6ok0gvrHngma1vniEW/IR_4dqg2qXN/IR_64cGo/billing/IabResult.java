/*
 * Pairs a response code with a message for listeners; success means exactly 0, so any other code,
 * including the helper's negative ones, reads as a failure.
 */
package com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.IR_64cGo.billing;

/** The outcome of a billing operation: the store's response code (0 is success) and a message. */
public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
