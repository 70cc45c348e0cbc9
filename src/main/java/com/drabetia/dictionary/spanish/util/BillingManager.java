/*
 * Keeps one BillingClient per process behind a lazily built singleton. create builds and connects
 * the client and must run before the other methods, each of which returns without doing anything
 * while no client exists. destroy ends the connection and clears the client. Results come back
 * through the listeners given to create and to each call. For queryPurchases they come as one
 * Handler message that carries the one-time purchases and the subscriptions together.
 */
package com.drabetia.dictionary.spanish.util;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.drabetia.dictionary.spanish.SharedClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the app's Play Billing connection. create() opens a new connection, so the manager can be
 * used again after destroy().
 */
public class BillingManager {
	/**
	 * The singleton is built on the first getInstance call, and the Application passed then is the
	 * one used for every later client.
	 */
	private static BillingManager instance;

	private final Application application;
	/**
	 * The client is null before create and after destroy, and each other method checks it and
	 * returns early.
	 */
	private BillingClient billingClient;

	private BillingManager(Application application) {
		this.application = application;
	}

	public static synchronized BillingManager getInstance(Application application) {
		if (instance == null) {
			instance = new BillingManager(application);
		}
		return instance;
	}

	/**
	 * Builds a new client and connects it; stateListener hears how the setup ended and
	 * purchasesListener receives the results of purchase flows.
	 */
	public void create(BillingClientStateListener stateListener, PurchasesUpdatedListener purchasesListener) {
		// An existing client's connection is ended first so that two connections are not left
		// open. If ending it fails, the failure is logged and the new client is still built.
		if (billingClient != null) {
			try {
				billingClient.endConnection();
			} catch (Exception e) {
				SharedClass.appendLog(e);
			}
		}
		billingClient = BillingClient.newBuilder(application)
				.setListener(purchasesListener)
				.enablePendingPurchases()
				.build();
		// The connection is set up asynchronously, and stateListener hears when setup finishes or
		// the service disconnects.
		billingClient.startConnection(stateListener);
	}

	/**
	 * Looks up one product of the given type (BillingClient.ProductType).
	 */
	public void querySkuDetails(String productId, String productType, ProductDetailsResponseListener listener) {
		// Without a client, the listener is never called.
		if (billingClient == null) {
			return;
		}
		List<QueryProductDetailsParams.Product> productList = Collections.singletonList(
				QueryProductDetailsParams.Product.newBuilder()
						.setProductId(productId)
						.setProductType(productType)
						.build());
		QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
				.setProductList(productList)
				.build();
		billingClient.queryProductDetailsAsync(params, listener);
	}

	/**
	 * Queries the owned one-time products and subscriptions and sends them together to handler as
	 * one message whose obj is the List<Purchase>. If either query fails nothing is sent, so the
	 * caller keeps its current state.
	 */
	public void queryPurchases(final Handler handler) {
		if (billingClient == null) {
			return;
		}
		// The client is held in a local so that both queries of the chain use the same client,
		// even if create or destroy replaces the field in the meantime.
		final BillingClient client = billingClient;
		client.queryPurchasesAsync(
				QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
				new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> inappPurchases) {
						if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
							SharedClass.appendLog("queryPurchases inapp: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
							return;
						}
						// The results are copied into a new ArrayList so the subscription results
						// can be added to it.
						final List<Purchase> purchases = new ArrayList<Purchase>(inappPurchases);
						client.queryPurchasesAsync(
								QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
								new PurchasesResponseListener() {
									@Override
									public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> subsPurchases) {
										if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
											SharedClass.appendLog("queryPurchases subs: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
											return;
										}
										// The message carries the one-time purchases first, then
										// the subscriptions, and its what is 0.
										purchases.addAll(subsPurchases);
										if (handler != null) {
											Message msg = new Message();
											msg.obj = purchases;
											handler.sendMessage(msg);
										}
									}
								});
					}
				});
	}

	public void acknowledgePurchase(String purchaseToken) {
		if (billingClient == null) {
			return;
		}
		AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
				.setPurchaseToken(purchaseToken)
				.build();
		// The response is only logged, and a failed acknowledgement is not retried here.
		billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
			@Override
			public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
				SharedClass.appendLog("acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
			}
		});
	}

	public void launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams) {
		if (billingClient == null) {
			return;
		}
		// Only the launch result is logged here. The purchase outcome reaches the
		// purchasesListener given to create.
		BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
		SharedClass.appendLog("launchBillingFlow: " + result.getResponseCode() + " " + result.getDebugMessage());
	}

	/**
	 * Closes the connection. A later create() opens a new one.
	 */
	public void destroy() {
		if (billingClient != null) {
			try {
				billingClient.endConnection();
			} catch (Exception e) {
				SharedClass.appendLog(e);
			}
			// Clearing the field makes the other methods no-ops until create is called again.
			billingClient = null;
		}
	}
}
