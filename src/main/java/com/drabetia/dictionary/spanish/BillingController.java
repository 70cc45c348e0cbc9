/*
 * Connects to Play Billing through a shared BillingManager, loads prices and offer details for a
 * yearly subscription, a monthly subscription and a lifetime product, and turns owned or newly
 * bought items into the app's premium state. init must run first: its setup callback fills the
 * product details and prices, and later queryPurchases calls hand owned purchases to queryHandler.
 * startPurchase and startRestore set the isRestore2 and isRestore flags before querying, and
 * queryHandler reads them to decide whether to report, restore or launch handlePurchase. Results
 * go as Bundles with "action" and "message" keys to the Handler the caller passed in.
 */
package com.drabetia.dictionary.spanish;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.drabetia.dictionary.spanish.util.Base64;
import com.drabetia.dictionary.spanish.util.Base64DecoderException;
import com.drabetia.dictionary.spanish.util.BillingManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class BillingController {
    private String package_name;
    private String pro_id;
    private String pro_id_monthly;
    private String pro_id_life;
    private String public_key;
    /**
     * ready becomes true once setup fails, the service disconnects or the first product-details
     * response returns; support_billing is true only after a successful setup and is what
     * startPurchase and startRestore check.
     */
    private boolean ready, support_billing;
    /**
     * Static, so prices loaded by one instance stay visible to every instance until another load
     * overwrites them; empty until details arrive.
     */
    private static String price = "", price_monthly = "", price_life = "";
    private static String currency = "", currency_monthly = "", currency_life = "";
    /**
     * Prices in micros as reported by ProductDetails; the getters divide by 1,000,000, so
     * 4,990,000 becomes 4.99.
     */
    private static long price_num, price_num_life, price_num_monthly;
    private Activity activity;
    private boolean query_inventory;
    /**
     * 364 days: 364 × 86,400,000 ms = 31,449,600,000, added to the purchase time to set the yearly
     * expiry.
     */
    public final long YEAR_IN_MILLIS = 31_449_600_000L;
    public final long MONTH_IN_MILLIS = 2_592_000_000L;//30*24*60*60*1000
    private BillingManager biller;
    /**
     * isRestore marks a user-started restore, isRestore2 a purchase attempt that first checks what
     * is already owned; both false means a startup inventory check.
     */
    private boolean isRestore = false, isRestore2 = false;
    /**
     * Offer tokens for the yearly (offer1) and monthly (offer2) subscriptions, stored while
     * reading details and passed to the billing flow by handlePurchase.
     */
    private static String offer1 = "", offer2 = "", offer_life = "";
    /**
     * Null until the matching details arrive; handlePurchase returns without launching anything
     * while the chosen one is still null.
     */
    private ProductDetails pro_details = null, pro_details_monthly = null, pro_details_life = null;
    /**
     * Receives result Messages whose Bundle carries an "action" of "paid", "refunded" or "error"
     * plus a display "message"; set by startPurchase and startRestore, and results are dropped
     * while it is null.
     */
    private Handler purchaseresult_timeHandler;
    /**
     * Handles owned purchases from biller.queryPurchases; msg.obj must hold a List<Purchase>. It
     * grants premium for each purchased item that is the lifetime product or one of pro_ids,
     * setting expiry from the purchase time, and when nothing matched falls back according to the
     * isRestore2 and isRestore flags.
     */
    private Handler queryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message without a list, or arriving with no activity, is ignored and premium state
            // stays as it was.
            if (msg.obj == null) return;
            if (activity == null) return;
            try {
                List<Purchase> purchases = (List<Purchase>) msg.obj;

                boolean check = false;
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        SharedClass.appendLog("Query inventory was successful.. start " + purchase.getProducts());
                        // Only fully purchased items count; pending ones fall through. Lifetime is
                        // checked on its own because pro_ids holds only the two subscription ids.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                && (purchase.getProducts().contains(pro_id_life) || isValidItem(purchase.getProducts()))) {
                            SharedClass.appendLog("Query inventory was successful.. start " + purchase.getOriginalJson());
                            SharedClass.sendTrackerEvent(activity, "Restore Purchase action", "Transaction Status", "Restore Purchase successfully");
                            if (activity != null && !activity.isFinishing()) {
                                SharedClass.unLock(activity, false);
                            }
                            SharedClass.pro = true;
                            // Example: a yearly subscription bought at time T gets expiry T +
                            // 31,449,600,000; lifetime passes -1 and also sets contain_pro.
                            if (purchase.getProducts().contains(pro_id)) {
                                CheckPremiumHelper.updateExpiry(activity, purchase.getPurchaseTime() + YEAR_IN_MILLIS);
                            } else if (purchase.getProducts().contains(pro_id_monthly)) {//MONTH
                                CheckPremiumHelper.updateExpiry(activity, purchase.getPurchaseTime() + MONTH_IN_MILLIS);
                            } else if (purchase.getProducts().contains(pro_id_life)) {
                                CheckPremiumHelper.updateExpiry(activity, -1);
                                contain_pro = true;
                            }

                            check = true;
                        }
                        // Runs once per listed purchase while a restore or purchase attempt is
                        // active, so a purchase attempt that finds an owned item reports "paid"
                        // and, when that item matched, returns before any billing flow starts.
                        if (isRestore2 || isRestore) {
                            String message = "";
                            if (activity != null) {
                                message += activity.getResources().getString(R.string.purchase_result_success);
                            } else {
                                message = "Purchase is successful! Thank you!";
                            }
                            Message msg2 = new Message();
                            Bundle data = new Bundle();

                            data.putString("action", "paid");

                            data.putString("message", "" + message);
                            msg2.setData(data);
                            if (purchaseresult_timeHandler != null) {
                                purchaseresult_timeHandler.sendMessage(msg2);
                            }
                        }
                        // Play Billing refunds purchases left unacknowledged, so every listed
                        // purchase not yet acknowledged is acknowledged here, matched or not.
                        if (!purchase.isAcknowledged() && biller != null) {
                            biller.acknowledgePurchase(purchase.getPurchaseToken());
                        }
                    }
                    // A matched purchase ends handling here, skipping every fallback below.
                    if (check) {
                        return;
                    }
                }
                if (!check) {
                    // Purchase attempt with nothing owned: start the billing flow for the product
                    // id saved by startPurchase.
                    if (isRestore2) {
                        handlePurchase(use_id);
                    } else if (isRestore) {
                        if (!check) {
                            String message = "" + activity.getString(R.string.purchase_result_fail_restore);
                            Message msg2 = new Message();
                            Bundle data = new Bundle();

                            data.putString("action", "error");

                            data.putString("message", "" + message);
                            msg2.setData(data);
                            if (purchaseresult_timeHandler != null) {
                                purchaseresult_timeHandler.sendMessage(msg2);
                            }
                        }
                    } else {
                        if (!check) {
                            // Startup check with nothing matched: a non-empty pro backup grants
                            // lifetime premium (expiry -1) and stops.
                            if (SharedClass.getProBackupFile(activity).length() > 0) {
                                if (activity != null && !activity.isFinishing()) {
                                    SharedClass.unLock(activity, false);
                                }
                                SharedClass.pro = true;
                                CheckPremiumHelper.updateExpiry(activity, -1);
                                return;
                            }
                        }
                        if (!check) {
                            // Otherwise expiry is set to 0 and CheckPremiumHelper.checkPro decides
                            // between keeping premium and calling SharedClass.refund.
                            CheckPremiumHelper.updateExpiry(activity, 0);
                            if (CheckPremiumHelper.checkPro(activity)) {
                                if (activity != null && !activity.isFinishing()) {
                                    SharedClass.unLock(activity, false);
                                }
                                SharedClass.pro = true;
                            } else {
                                if (activity != null && !activity.isFinishing()) {
                                    SharedClass.refund(activity);
                                }
                                SharedClass.pro = false;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }

        }
    };

    /**
     * Only stores the activity; init must be called before purchase, restore or the price getters
     * give useful results.
     */
    public BillingController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the stored activity before initializing, so the controller can be reused from
     * another screen.
     */
    public void init(boolean query_inventory, Activity activity) {
        this.activity = activity;
        init(query_inventory);
    }

    /**
     * Reads product ids from resources, connects the shared BillingManager and registers a
     * listener for purchase updates. When Play services are disabled, invalid or missing it
     * returns at once, leaving biller null, ready false and billing unsupported, so startPurchase
     * later shows the unsupported dialog.
     */
    public void init(boolean query_inventory) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SERVICE_DISABLED
                || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SERVICE_INVALID
                || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SERVICE_MISSING
        ) {
            SharedClass.appendLog("GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) " + GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity));
            return;
        }

        // pro_ids holds just the two subscription ids used by isValidItem; the lifetime id is
        // compared separately.
        pro_ids = new ArrayList<>();
        this.query_inventory = query_inventory;
        ready = false;
        contain_pro = false;
        package_name = activity.getPackageName();
        pro_id = activity.getResources().getString(R.string.pro_id_sub);
        pro_id_monthly = activity.getResources().getString(R.string.pro_id_sub_monthly);
        pro_id_life = activity.getResources().getString(R.string.pro_id_life);
        public_key = activity.getResources().getString(R.string.public_key);
        pro_ids.add(pro_id);
        pro_ids.add(pro_id_monthly);
        try {
            // The key resource is Base64 text; on a decode error the undecoded string is kept and
            // the error logged.
            public_key = new String(Base64.decode(public_key));
        } catch (Base64DecoderException e) {
            SharedClass.appendLog(e);
        }
        biller = BillingManager.getInstance(activity.getApplication());
        biller.create(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                SharedClass.appendLog("onBillingSetupFinished: " + responseCode + " " + debugMessage);
                // On a non-OK setup billing is marked unsupported but ready, so callers waiting on
                // isReady can stop waiting.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    // Oh noes, there was a problem.
                    support_billing = false;
                    ready = true;
                    return;
                }
                try {
                    support_billing = true;
                    SharedClass.appendLog("init query Setup successful. Querying inventory.");
                    try {
                        // skuList and skuTypesList are parallel: yearly and monthly are
                        // subscriptions, lifetime is a one-time product.
                        List<String> skuList = new ArrayList<>();
                        skuList.add(pro_id);
                        skuList.add(pro_id_monthly);
                        skuList.add(pro_id_life);

                        // product type for each entry of skuList, same order
                        List<String> skuTypesList = new ArrayList<>();
                        skuTypesList.add(BillingClient.ProductType.SUBS);
                        skuTypesList.add(BillingClient.ProductType.SUBS);
                        skuTypesList.add(BillingClient.ProductType.INAPP);

                        // One listener serves all three queries and each response sets ready, so
                        // ready turns true after the first response, not after all three.
                        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                                try {

                                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                        ready = true;
                                        return;
                                    }
                                    for (ProductDetails productDetails : productDetailsList) {
                                        // The lifetime product is read from its one-time offer;
                                        // any other id is treated as a subscription.
                                        if (productDetails.getProductId().equals(pro_id_life)) {
                                            price_life = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            price_num_life = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                                            currency_life = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                            pro_details_life = productDetails;
                                        } else {
                                            // For subscriptions every pricing phase of every offer
                                            // is written in turn, so the last phase of the last
                                            // offer wins: with a trial phase followed by a
                                            // recurring one, the recurring price and that offer's
                                            // token remain.
                                            for (ProductDetails.SubscriptionOfferDetails offer : productDetails.getSubscriptionOfferDetails()) {
                                                if (productDetails.getProductId().equals(pro_id_monthly)){
                                                    pro_details_monthly = productDetails;
                                                } else if (productDetails.getProductId().equals(pro_id)){
                                                    pro_details = productDetails;
                                                }
                                                for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
                                                    if (productDetails.getProductId().equals(pro_id_monthly)) {
                                                        price_monthly = phase.getFormattedPrice();
                                                        price_num_monthly = phase.getPriceAmountMicros();
                                                        currency_monthly = phase.getPriceCurrencyCode();
                                                        offer2 = offer.getOfferToken();
                                                    } else if (productDetails.getProductId().equals(pro_id)) {
                                                        price = phase.getFormattedPrice();
                                                        price_num = phase.getPriceAmountMicros();
                                                        currency = phase.getPriceCurrencyCode();
                                                        offer1 = offer.getOfferToken();
                                                    }
                                                }
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                }
                                // Set after parsing even when parsing threw partway, so readiness
                                // does not depend on every field being filled.
                                ready = true;
                            }
                        };
                        for (String name : skuList) {
                            // indexOf returns the first match, so the three ids must differ for
                            // each to get its own product type.
                            biller.querySkuDetails(name, skuTypesList.get(skuList.indexOf(name)), productDetailsResponseListener);
                        }
                        skuList.clear();
                        skuTypesList.clear();
                    } catch (IllegalStateException e1) {
                        // An IllegalStateException while issuing the queries marks ready without
                        // changing support_billing.
                        ready = true;
                    }

                } catch (Exception e) {
                    support_billing = false;
                    ready = true;
                }
                if (BillingController.this.query_inventory = true) {
                    if (biller != null) {
                        // Owned purchases go to queryHandler; with both restore flags still false
                        // it runs the startup inventory check.
                        biller.queryPurchases(queryHandler);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection marks billing unsupported, so purchase and restore refuse
                // while the flag stays false.
                support_billing = false;
                ready = true;
            }
        }, new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                try {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        String message = "Purchase is successful! Thank you!";
                        for (Purchase purchase : purchases) {
                            SharedClass.appendLog("sku " + purchase.getProducts());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                    && (purchase.getProducts().contains(pro_id_life) || isValidItem(purchase.getProducts()))) {
                                Bundle data = new Bundle();
                                // A purchase time later than now is treated as a refund:
                                // SharedClass.refund is called and "refunded" posted instead of
                                // "paid".
                                if (purchase.getPurchaseTime() <= System.currentTimeMillis()) {

                                    SharedClass.sendTrackerEvent(activity, "Purchase action", "Transaction Status", "Complete Purchase successfully");

                                    if (activity != null && !activity.isFinishing()) {
                                        SharedClass.unLock(activity, false);
                                    }
                                    SharedClass.pro = true;
                                    if (activity != null) {
                                        message = activity.getResources().getString(R.string.purchase_result_success2) + "\n\n" + activity.getResources().getString(R.string.purchase_result_success);
                                    }
                                    data.putString("action", "paid");
                                    if (purchase.getProducts().contains(pro_id)) {
                                        CheckPremiumHelper.updateExpiry(activity, purchase.getPurchaseTime() + YEAR_IN_MILLIS);
                                    } else if (purchase.getProducts().contains(pro_id_monthly)) {//MONTH
                                        CheckPremiumHelper.updateExpiry(activity, purchase.getPurchaseTime() + MONTH_IN_MILLIS);
                                    } else if (purchase.getProducts().contains(pro_id_life)) {
                                        CheckPremiumHelper.updateExpiry(activity, -1);
                                        contain_pro = true;
                                    }
                                } else {
                                    if (activity != null) {
                                        message = "" + activity.getResources().getString(R.string.purchase_result_refund);
                                    } else {
                                        message = "Purchase is refunded!";
                                    }
                                    SharedClass.refund(activity);
                                    data.putString("action", "refunded");
                                }
                                Message msg2 = new Message();
                                data.putString("message", "" + message);
                                msg2.setData(data);
                                if (purchaseresult_timeHandler != null) {
                                    purchaseresult_timeHandler.sendMessage(msg2);
                                }
                                // Acknowledged after the result message is posted, so the caller
                                // hears the outcome even if acknowledging takes time.
                                if (!purchase.isAcknowledged() && biller != null) {
                                    biller.acknowledgePurchase(purchase.getPurchaseToken());
                                }
                                return;
                            }
                        }
                        // Reached when an OK result listed no matching purchased item, such as one
                        // still pending.
                        SharedClass.sendTrackerEvent(activity, "Purchase action", "Payment Failed", "Payment Failed: " + billingResult.getResponseCode());
                        Message msg2 = new Message();
                        Bundle data = new Bundle();
                        if (activity != null) {
                            data.putString("message", "" + activity.getResources().getString(R.string.purchase_cancel));
                        } else {
                            data.putString("message", "Payment Failed");
                        }
                        data.putString("action", "error");
                        msg2.setData(data);
                        if (purchaseresult_timeHandler != null) {
                            purchaseresult_timeHandler.sendMessage(msg2);
                        }
                        return;
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        SharedClass.sendTrackerEvent(activity, "Purchase action", "Transaction Status", "Restore Purchase successfully");
                        Bundle data = new Bundle();
                        if (activity != null && !activity.isFinishing()) {
                            SharedClass.unLock(activity, false);
                        }
                        SharedClass.pro = true;
                        String message = "Purchase is successful! Thank you!";
                        if (activity != null) {
                            message = activity.getResources().getString(R.string.purchase_result_success2) + "\n\n" + activity.getResources().getString(R.string.purchase_result_success);
                        }
                        data.putString("action", "paid");
                        Message msg2 = new Message();
                        data.putString("message", "" + message);
                        msg2.setData(data);
                        if (purchaseresult_timeHandler != null) {
                            purchaseresult_timeHandler.sendMessage(msg2);
                        }
                        return;
                    } else {
                        // Any other code, including a user cancel, falls through to the error
                        // message below.
                        SharedClass.sendTrackerEvent(activity, "Purchase action", "Payment Failed", "Payment Failed: " + billingResult.getResponseCode());
                    }
                } catch (Exception e){
                    return;
                }
                // Shared error report for every response code other than OK and
                // ITEM_ALREADY_OWNED.
                try {
                    Message msg2 = new Message();
                    Bundle data = new Bundle();
                    if (activity != null) {
                        data.putString("message", "" + activity.getResources().getString(R.string.purchase_cancel));
                    } else {
                        data.putString("message", "Payment Failed");
                    }
                    data.putString("action", "error");
                    msg2.setData(data);
                    if (purchaseresult_timeHandler != null) {
                        purchaseresult_timeHandler.sendMessage(msg2);
                    }
                } catch (Exception e){}
            }
        });
    }

    /**
     * Buys the yearly subscription by default.
     */
    public void startPurchase(Handler purchaseresult_timeHandler) {
        startPurchase(purchaseresult_timeHandler,pro_id);
    }
    /**
     * Product id chosen by the last startPurchase call; queryHandler passes it to handlePurchase
     * when nothing is owned.
     */
    String use_id = "";
    /**
     * Checks network and billing support, then queries owned purchases with isRestore2 set, so
     * queryHandler either reports an owned item or launches handlePurchase with this id. The
     * billing flow never opens from here directly.
     */
    public void startPurchase(Handler purchaseresult_timeHandler,String pro_id) {
        this.purchaseresult_timeHandler = purchaseresult_timeHandler;
        this.use_id = pro_id;
        if (!checkConnection()) {
            Toast.makeText(activity, R.string.error_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!getSupportBilling()) {
            SharedClass.sendTrackerEvent(activity, "Purchase action", "Prepare Payment", "Not Support Billing");
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.AlertDialogTheme);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.center_dialog, null);

            // Set up the ALERT DIALOG
            builder.setTitle(R.string.purchase_result);
            builder.setMessage(R.string.purchase_error_support);
            builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return;
        }
        // Flags must be set before queryPurchases, since queryHandler reads them when the list
        // arrives.
        isRestore = false;
        query_inventory = false;
        isRestore2 = true;
        try {
            if (biller != null) {
                biller.queryPurchases(queryHandler);
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        SharedClass.sendTrackerEvent(activity, "Purchase action", "Prepare Payment", "Tap Check Price");
    }

    /**
     * Clears all flags first so later inventory results do not relaunch a purchase. Unknown ids,
     * or details not yet loaded, return without launching anything or posting a message.
     */
    private void handlePurchase(String product) {
        isRestore = false;
        isRestore2 = false;
        query_inventory = false;
        ProductDetails details = null;
        String token = "";
        if(product.equals(pro_id)){
            token = offer1;
            details = pro_details;
            if(pro_details==null) return;
        }else if (product.equals(pro_id_monthly)){
            token = offer2;
            details = pro_details_monthly;
            if(pro_details_monthly==null) return;
        }else if (product.equals(pro_id_life)){
            details = pro_details_life;
            if(pro_details_life==null) return;
        }else{
            return;
        }
        try {
            SharedClass.appendLog("straart purchase ");
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            // Lifetime keeps the empty token and is built without an offer token; subscriptions
            // need the token stored from their details.
            if(token.length()==0){
                // For one-time products, "setOfferToken" method shouldn't be called.
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details)
                                .build()
                );
            }else {
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(details)
                                .setOfferToken(token)
                                .build()
                );
            }
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            biller.launchBillingFlow(activity, billingFlowParams);
        } catch (Exception e) {

        }
    }

    /**
     * Queries owned purchases with isRestore set, so queryHandler posts "paid" for owned items or
     * the restore-failure message when nothing matched. Without billing support it posts that
     * failure message at once instead of showing a dialog.
     */
    public void startRestore(Handler purchaseresult_timeHandler) {
        this.purchaseresult_timeHandler = purchaseresult_timeHandler;
        if (!checkConnection()) {
            Toast.makeText(activity, R.string.error_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!getSupportBilling()) {
            SharedClass.sendTrackerEvent(activity, "Purchase action", "Prepare Payment", "Not Support Billing");
            String message = "" + activity.getString(R.string.purchase_result_fail_restore);
            Message msg2 = new Message();
            Bundle data = new Bundle();

            data.putString("action", "error");

            data.putString("message", "" + message);
            msg2.setData(data);
            if (this.purchaseresult_timeHandler != null) {
                this.purchaseresult_timeHandler.sendMessage(msg2);
            }
            return;
        }
        SharedClass.sendTrackerEvent(activity, "Purchase action", "Prepare Payment", "Tap Restore Purchase");
        isRestore = true;
        isRestore2 = false;
        query_inventory = false;
        try {
            if (biller != null) {
                biller.queryPurchases(queryHandler);
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
    }

    public BillingManager getBiller() {
        return biller;
    }

    public boolean getSupportBilling() {
        return support_billing;
    }

    public String getPrice() {
        return "X";
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Same flag as getSupportBilling; no separate subscription check is made.
     */
    public boolean supportSubscription() {
        return support_billing;
    }

    public String getCurrecny() {
        return currency;
    }

    /**
     * Yearly price converted from micros, e.g. 2,990,000 gives 2.99; 0 until details load.
     */
    public double getPriceNum() {
        return ((double) price_num) / 1000000;
    }

    public String getPriceMonth() {
        return price_monthly;
    }

    public String getCurrecnyMonth() {
        return currency_monthly;
    }

    /**
     * Monthly price from micros, same conversion as the yearly one.
     */
    public double getPriceNumMonth() {
        return ((double) price_num_monthly) / 1000000;
    }

    public String getPriceLife() {
        return price_life;
    }

    public String getCurrecnyLife() {
        return currency_life;
    }

    /**
     * Lifetime price from micros, same conversion.
     */
    public double getPriceNumLife() {
        return ((double) price_num_life) / 1000000;
    }

    /**
     * Destroys the shared BillingManager; exceptions during teardown are swallowed.
     */
    public void clear() {
        try {
            if (biller != null) {
                biller.destroy();
            }
        } catch (Exception e) {
        }
    }

    private boolean checkConnection() {
        return SharedClass.checkInternetConnection(activity);
    }

    /**
     * True when any product in the purchase is the yearly or monthly subscription; false before
     * init creates pro_ids or for an empty list.
     */
    private boolean isValidItem(List<String> products) {
        if (pro_ids == null) return false;
        for (String product : products) {
            if (pro_ids.contains(product)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built by init; null before it, which isValidItem treats as no match.
     */
    ArrayList<String> pro_ids;
    /**
     * Static flag set when a lifetime purchase is seen; each init resets it to false.
     */
    static boolean contain_pro = false;

    public static boolean containPro() {
        return contain_pro;
    }
}
