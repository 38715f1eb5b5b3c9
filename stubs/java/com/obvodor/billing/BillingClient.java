/*
 * Stand-in for a store billing service (in-app purchase of a product by id). No store is here:
 * the default client answers every purchase as unpaid. Only test code may install another client.
 */
package com.obvodor.billing;

import android.app.Activity;

/**
 * Entry point of the billing service. Screens call BillingClient.current.purchase(...).
 */
public abstract class BillingClient {

	/**
	 * Receives the outcome of one purchase: paid with the store's purchase token, or unpaid
	 * with a null token.
	 */
	public interface PurchaseListener {
		void onPurchaseFinished(boolean paid, String purchaseToken);
	}

	/**
	 * The client in use. It answers unpaid unless a test sets a paying one.
	 */
	public static BillingClient current = new UnpaidBillingClient();

	public abstract void purchase(Activity activity, String productId, PurchaseListener listener);

	/**
	 * Default client: every purchase finishes unpaid, nothing is charged.
	 */
	public static class UnpaidBillingClient extends BillingClient {
		@Override
		public void purchase(Activity activity, String productId, PurchaseListener listener) {
			listener.onPurchaseFinished(false, null);
		}
	}
}
