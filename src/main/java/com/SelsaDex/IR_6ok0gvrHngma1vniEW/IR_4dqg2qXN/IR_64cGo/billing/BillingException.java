/*
 * Exception for billing errors that always carries an IabResult, built directly or from a response
 * code and message. The IabResult's message becomes the exception message, and an optional cause
 * is chained for stack traces.
 */
package com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.IR_64cGo.billing;

/**
 * Exception thrown when something went wrong with in-app billing. A
 * BillingException has an associated IabResult (an error). To get the result
 * that caused this exception to be thrown, call {@link #getResult()}.
 */
public class BillingException extends Exception {
	IabResult result;

	public BillingException(IabResult r) {
		this(r, null);
	}

	public BillingException(int response, String message) {
		this(new IabResult(response, message));
	}

	public BillingException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		result = r;
	}

	public BillingException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** Returns the result (error) that this exception signals. */
	public IabResult getResult() {
		return result;
	}
}
