/*
 * Runs the subscription screen. Each of four buttons is tied by index to a sku and starts
 * disabled, and the status shows the saved flag until the store answers. Setup of BillingHelper
 * finishes on a later main-thread turn. If it succeeds, one inventory query fills in titles and
 * prices, enables the listed buttons and sets the status from the store's purchases. A click
 * starts the subscription flow. onDestroy disposes the helper and nulls the field, and every
 * callback tests that field, so answers arriving afterwards do nothing.
 */
package com.calvofen.number.pixel.art.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.base.BaseActivity;
import com.calvofen.number.pixel.art.billing.BillingHelper;
import com.calvofen.number.pixel.art.billing.BillingStatus;
import com.calvofen.number.pixel.art.billing.Inventory;
import com.calvofen.number.pixel.art.billing.SkuDetails;
import com.calvofen.number.pixel.art.category.holder.SubscribeEvent;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * Subscription screen: the four subscriptions with the prices the store reports, whether the
 * player holds one, and buying one through the store. A purchase is recorded as MainActivity
 * records one (HAS_SUBSCRIBED and a SubscribeEvent), and the screen closes with RESULT_OK.
 */
public class BillingActivity extends BaseActivity {

    /**
     * SKUS, BUTTON_IDS and mButtons are parallel: index i of each belongs together, so SKUS and
     * BUTTON_IDS must keep the same length and order.
     */
    private static final String[] SKUS = {
            "com.colornumber.pixelart.pixelcolor.pixel.color.weekly",
            "com.colornumber.pixelart.pixelcolor.pixel.color.weekly2",
            "com.colornumber.pixelart.pixelcolor.pixel.color.monthly",
            "com.colornumber.pixelart.pixelcolor.pixel.color.yearly"
    };
    private static final int[] BUTTON_IDS = {
            R.id.btn_sub_weekly, R.id.btn_sub_weekly2, R.id.btn_sub_monthly, R.id.btn_sub_yearly
    };

    private BillingHelper billingHelper;
    private TextView mTvStatus;
    /**
     * Sized from SKUS so the three arrays stay aligned.
     */
    private final Button[] mButtons = new Button[SKUS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvStatus = findViewById(R.id.tv_billing_status);
        // Back finishes without setResult, so the caller gets the default cancelled result.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (int i = 0; i < SKUS.length; i++) {
            // Copied into a final local so each click listener captures its own sku rather than
            // the loop index.
            final String sku = SKUS[i];
            mButtons[i] = findViewById(BUTTON_IDS[i]);
            // Enabled once the store has listed the subscription.
            mButtons[i].setEnabled(false);
            mButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buy(sku);
                }
            });
        }
        // Shows the stored flag at once, so the status is filled even if the store never answers.
        showSubscribed(Prefs.getBoolean("HAS_SUBSCRIBED"));

        billingHelper = new BillingHelper(this, "asdjkasmnxclkvbg");
        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingStatus result) {
                // A null helper means onDestroy has already run. A failed setup leaves every
                // button disabled.
                if (result.isFailure() || billingHelper == null) return;
                try {
                    // Only subscription skus are passed (the item list is null). Details are
                    // requested so the buttons can show titles and prices.
                    billingHelper.queryInventoryWithSkus(true, null, Arrays.asList(SKUS), inventoryListener);
                } catch (BillingHelper.BillingException e) {
                    // Thrown when setup has not bound a service or another request is pending. It
                    // is only printed, and the buttons stay disabled.
                    e.printStackTrace();
                }
            }
        });
    }

    private final BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingStatus result, Inventory inventory) {
            if (result.isFailure() || billingHelper == null) return;
            boolean subscribed = false;
            for (int i = 0; i < SKUS.length; i++) {
                SkuDetails details = inventory.getDetails(SKUS[i]);
                // A sku the store does not list keeps its layout text and stays disabled.
                if (details != null) {
                    // The store's title and price fill the two arguments of the billing_item
                    // string.
                    mButtons[i].setText(getString(R.string.billing_item, details.getTitle(), details.getPrice()));
                    mButtons[i].setEnabled(true);
                }
                // True if any one of the four skus is owned. This sets only the status text and
                // does not write HAS_SUBSCRIBED.
                subscribed |= inventory.hasPurchase(SKUS[i]);
            }
            showSubscribed(subscribed);
        }
    };

    /**
     * Reached only from a button enabled by the inventory answer, so setup has finished. A click
     * while another request is pending throws BillingException, which is shown as a toast.
     */
    private void buy(String sku) {
        try {
            billingHelper.launchSubscriptionFlow(sku, new BillingHelper.PurchaseListener() {
                @Override
                public void onPurchaseFinished(BillingStatus result, String sku) {
                    // Ignores an answer that arrives after onDestroy.
                    if (billingHelper == null) return;
                    if (result.isFailure()) {
                        // Any non-zero response lands here, a cancel included; describe gives
                        // texts such as "Purchase not completed.".
                        Toast.makeText(BillingActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The flag is saved before the event is posted, so anything reading Prefs on
                    // the event already sees true.
                    Prefs.putBoolean("HAS_SUBSCRIBED", true);
                    EventBus.getDefault().post(new SubscribeEvent());
                    showSubscribed(true);
                    // RESULT_OK lets the launching screen tell a purchase from a plain close,
                    // which leaves the default cancelled result.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } catch (BillingHelper.BillingException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showSubscribed(boolean subscribed) {
        mTvStatus.setText(subscribed ? R.string.billing_subscribed : R.string.billing_not_subscribed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued answers; nulling the field is what the callbacks test.
        billingHelper.dispose();
        billingHelper = null;
    }

    @Override
    public int getLayoutId() {
        // The ids looked up in onCreate must exist in this layout.
        return R.layout.activity_billing;
    }
}
