/*
 * Keeps a purchase's product id, consume token, raw JSON and signature in package-private fields,
 * so only code in this package reads them.
 */
package com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.IR_64cGo.billing;

/** One purchase as the store returned it. */
public class PurchaseInfo {
	final String productId;
	final String token;
	final String json;
	final String signature;

	public PurchaseInfo(String productId, String token, String json, String signature) {
		this.productId = productId;
		this.token = token;
		this.json = json;
		this.signature = signature;
	}
}
