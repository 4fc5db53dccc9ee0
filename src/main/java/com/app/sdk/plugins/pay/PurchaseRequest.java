/*
 * Mutable holder for one purchase request's texts, product id, request code, callback and caller
 * data.
 */
package com.app.sdk.plugins.pay;

import com.app.core.callback.ResultCallback;

public class PurchaseRequest {
	public Object data;
	public String title;
	public String message;
	public int requestCode;
	public ResultCallback callback;
	public String productId;
}
