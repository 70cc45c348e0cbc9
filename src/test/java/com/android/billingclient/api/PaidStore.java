package com.android.billingclient.api;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-only: plays a paid user on the billing stand-in by putting an unacknowledged purchase of a
 * one-time product into its owned list. The app reads a purchase's token only to acknowledge it,
 * so tokensAcknowledged lists the purchases the app asked to acknowledge. clear() undoes both.
 */
public class PaidStore {
	public static final List<String> tokensAcknowledged = new ArrayList<>();

	public static void own(String productId, final String token) throws JSONException {
		BillingClient.OWNED_PURCHASES.get(BillingClient.ProductType.INAPP).add(new Purchase(
				"{\"productId\":\"" + productId + "\",\"purchaseState\":0,\"purchaseTime\":" + System.currentTimeMillis()
						+ ",\"purchaseToken\":\"" + token + "\",\"acknowledged\":false}", "") {
			@Override
			public String getPurchaseToken() {
				tokensAcknowledged.add(token);
				return super.getPurchaseToken();
			}
		});
	}

	public static void clear() {
		for (List<Purchase> purchases : BillingClient.OWNED_PURCHASES.values()) purchases.clear();
		tokensAcknowledged.clear();
	}
}
