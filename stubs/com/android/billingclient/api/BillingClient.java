// Stand-in for Play Billing's BillingClient: a local store that always connects, lists any
// product asked for with a fixed price (one-time product "$14.99"; subscription "$1.99" when its
// id names a month, else "$4.99"), owns nothing (purchase queries return an empty list) and ends
// every purchase flow as USER_CANCELED through the PurchasesUpdatedListener. Answers are posted
// to the main looper, as Play Billing calls its listeners on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    /**
     * Owned purchases by product type. Empty: nothing in the app or the stand-ins fills it; only
     * test code (in this package) may add a Purchase to play a paid user.
     */
    static final Map<String, List<Purchase>> OWNED_PURCHASES = new HashMap<>();

    static {
        OWNED_PURCHASES.put(ProductType.INAPP, new ArrayList<Purchase>());
        OWNED_PURCHASES.put(ProductType.SUBS, new ArrayList<Purchase>());
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored; the real builder keeps it and rejects a null one.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op here; in the real library, build() throws unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected. Call startConnection first.");
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Ready at once and always successful; the real client becomes ready only after the Play
        // service binds, and it can fail.
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final boolean connected = ready;
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(storeProduct(product.getProductId(), product.getProductType()));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connected) listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details);
                else listener.onProductDetailsResponse(disconnected(), new ArrayList<ProductDetails>());
            }
        });
    }

    /** The stand-in store's price list. */
    private static ProductDetails storeProduct(String productId, String productType) {
        if (ProductType.INAPP.equals(productType)) {
            return new ProductDetails(productId, productType, "$14.99", 14_990_000L, "USD");
        }
        if (productId.toLowerCase().contains("month")) {
            return new ProductDetails(productId, productType, "$1.99", 1_990_000L, "USD");
        }
        return new ProductDetails(productId, productType, "$4.99", 4_990_000L, "USD");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final boolean connected = ready;
        List<Purchase> owned = OWNED_PURCHASES.get(params.getProductType());
        final List<Purchase> purchases = owned == null ? new ArrayList<Purchase>() : new ArrayList<>(owned);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connected) listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
                else listener.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
            }
        });
    }

    /** No payment sheet exists here: the flow starts and ends as cancelled by the user. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        final boolean owned = isOwned(params.getProductDetailsParamsList().get(0).getProductDetails().getProductId());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (owned) {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            result(BillingResponseCode.USER_CANCELED, "User canceled the purchase flow."), null);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    private static boolean isOwned(String productId) {
        for (List<Purchase> purchases : OWNED_PURCHASES.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains(productId)) return true;
            }
        }
        return false;
    }

    /**
     * The token in params is never read; the real call acknowledges that purchase with Play.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final boolean connected = ready;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(connected ? result(BillingResponseCode.OK, "") : disconnected());
            }
        });
    }
}
