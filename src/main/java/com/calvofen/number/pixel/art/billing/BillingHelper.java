/*
 * Wraps InAppBillingService behind listener callbacks. startSetup binds the service on a later
 * turn of the main thread and reports success. The query and purchase calls first pass startAsync,
 * which refuses them before setup has bound a service and while another request is pending. After
 * that check they post their work to the same handler. The sku list grows with each query and is
 * reused by later ones. dispose marks the helper dead, drops the service and removes every posted
 * task, so no listener runs after it.
 */
package com.calvofen.number.pixel.art.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Talks to the store's billing service: setup, inventory queries (what the player owns and the
 * store's details of the skus asked for) and the subscription purchase. Every answer is delivered
 * on the main thread, and only one request runs at a time.
 */
public class BillingHelper {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingStatus result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingStatus result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingStatus result, String sku);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    private final Context context;
    /**
     * Bound to the main looper, so posted work and listener calls run on the main thread in
     * posting order, whatever thread made the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the setup task runs, and again after dispose; startAsync turns that null into a
     * BillingException.
     */
    private InAppBillingService service;
    /**
     * Set by startAsync and cleared as the posted task starts, so a second request is refused only
     * while the first one is still queued.
     */
    private boolean asyncInProgress;
    /**
     * Once set it stays set; posted tasks test it before touching the service.
     */
    private boolean disposed;
    /** Every sku queried so far; queryInventoryAsync asks for them again. */
    private final List<String> skus = new ArrayList<>();

    /**
     * The store's answers here come from its service directly, so publicKey, the key the store
     * signs its answers with, is not needed to read them.
     */
    public BillingHelper(Context context, String publicKey) {
        // Holds the application context rather than the caller's, so an activity passed in is not
        // retained.
        this.context = context.getApplicationContext();
    }

    /**
     * Calls made right after startSetup still fail in startAsync until this task has run. If
     * dispose comes first, the listener is never called.
     */
    public void startSetup(final SetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) return;
                service = InAppBillingService.bind(context);
                listener.onSetupFinished(new BillingStatus(InAppBillingService.RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryWithSkus(final boolean querySkuDetails, List<String> moreItemSkus,
                                       List<String> moreSubsSkus, final InventoryListener listener)
            throws BillingException {
        // The busy and setup checks come before the skus are merged, so a refused query adds
        // nothing to the list.
        startAsync("queryInventory");
        // Item and subscription skus share one list, and null lists add nothing. Example: querying
        // [weekly], then [weekly, monthly], leaves [weekly, monthly].
        addSkus(moreItemSkus);
        addSkus(moreSubsSkus);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before the listener runs, so the listener may start another request from
                // inside its callback.
                asyncInProgress = false;
                if (disposed) return;
                Inventory inventory = new Inventory();
                // Purchases are read on every query. Details, when requested, cover the whole
                // accumulated list, not just this call's skus.
                for (String sku : service.getPurchases()) {
                    inventory.addPurchase(sku);
                }
                if (querySkuDetails) {
                    for (Map.Entry<String, String[]> entry : service.getSkuDetails(skus).entrySet()) {
                        // Index 0 of each value is the title and index 1 the price, matching
                        // SkuDetails' constructor order.
                        inventory.addDetails(new SkuDetails(entry.getKey(), entry.getValue()[0], entry.getValue()[1]));
                    }
                }
                // The query always reports RESULT_OK; only the inventory's contents vary.
                listener.onQueryInventoryFinished(new BillingStatus(InAppBillingService.RESULT_OK,
                        "Inventory refresh successful."), inventory);
            }
        });
    }

    public void queryInventoryAsync(InventoryListener listener) throws BillingException {
        // Re-queries every sku seen so far, with details, and adds none.
        queryInventoryWithSkus(true, null, null, listener);
    }

    /**
     * Asks the store to buy the subscription sku; the listener gets the store's answer.
     */
    public void launchSubscriptionFlow(final String sku, final PurchaseListener listener) throws BillingException {
        startAsync("launchPurchaseFlow");
        handler.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                if (disposed) return;
                // The service's response code decides the status, and describe supplies the
                // message a caller can show.
                int response = service.buy(sku);
                listener.onPurchaseFinished(new BillingStatus(response, describe(response)), sku);
            }
        });
    }

    public void dispose() {
        disposed = true;
        service = null;
        // Drops every pending setup, query and purchase task, so their listeners never run.
        // asyncInProgress is left as it was, but startAsync refuses a disposed helper anyway.
        handler.removeCallbacksAndMessages(null);
    }

    private void startAsync(String operation) throws BillingException {
        // A missing service is reported before a busy one, e.g. "Billing is not set up; cannot
        // launchPurchaseFlow.".
        if (service == null || disposed) {
            throw new BillingException("Billing is not set up; cannot " + operation + ".");
        }
        if (asyncInProgress) {
            throw new BillingException("Cannot " + operation + " because another async operation is in progress.");
        }
        // Set only after both checks pass, so a refused call leaves the flag unchanged.
        asyncInProgress = true;
    }

    private void addSkus(List<String> more) {
        if (more == null) return;
        for (String sku : more) {
            // The contains test keeps the list free of duplicates, at the cost of a linear scan
            // per sku.
            if (!skus.contains(sku)) {
                skus.add(sku);
            }
        }
    }

    private static String describe(int response) {
        // Any code not listed here gets the generic "Billing error.".
        switch (response) {
            case InAppBillingService.RESULT_OK:
                return "Purchase successful.";
            case InAppBillingService.RESULT_USER_CANCELED:
                return "Purchase not completed.";
            case InAppBillingService.RESULT_ITEM_UNAVAILABLE:
                return "Item unavailable.";
            case InAppBillingService.RESULT_ITEM_ALREADY_OWNED:
                return "Item already owned.";
            default:
                return "Billing error.";
        }
    }
}
