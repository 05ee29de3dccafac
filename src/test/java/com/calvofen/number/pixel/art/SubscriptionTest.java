/*
 * Drives MainActivity and BillingActivity under Robolectric against InAppBillingService, whose
 * held purchases and approval flag live in static fields. The tests check what ends up in Prefs
 * (HAS_SUBSCRIBED, USER_TYPE), whether the ad banner holds a view and whether a picture tap opens
 * ActivityColorBoard. startMain sets up MainActivity and idles the main looper for three seconds.
 * openBilling turns the intent MainActivity started into a running BillingActivity. setUp must run
 * before each test, because purchases added by one test would otherwise still be held in the next.
 */
package com.calvofen.number.pixel.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.calvofen.number.pixel.art.activity.ActivityColorBoard;
import com.calvofen.number.pixel.art.activity.BillingActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.adapter.CategoryAdapter;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.category.Data;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The subscription through MainActivity's inventory queries and BillingActivity, against the
 * billing stand-in, which holds a purchase only when the test gives it one.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * Same prefix as the billing class's listing, so SKU + "monthly" and SKU + "weekly2" name
     * listed subscriptions.
     */
    private static final String SKU = "com.colornumber.pixelart.pixelcolor.pixel.color.";

    @Before
    public void setUp() {
        // Clears held purchases and sets approval back to false; both are static and outlive a
        // single test.
        InAppBillingService.reset();
        // The ad configuration fetch that a library tap starts stays on this machine.
        System.setProperty("config.host", "127.0.0.1:9");
    }

    @After
    public void tearDown() {
        // Removes the host property so later test classes in the same JVM don't inherit it.
        System.clearProperty("config.host");
    }

    @Test
    public void unpaidByDefault_storeRowListsPricesAndPurchaseIsDeclined() {
        MainActivity main = startMain().get();
        assertFalse(Prefs.getBoolean("HAS_SUBSCRIBED"));
        // $1.99 is the price the billing class lists for the weekly2 sku.
        assertEquals("Weekly VIP (offer) for only $1.99", text(main, R.id.tv_promotion_price));
        assertBannerShown(main, true);
        clickLockedPicture(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Passes when nothing was started or when something other than the color board was
        // started.
        assertTrue(next == null || !next.getComponent().getClassName().equals(ActivityColorBoard.class.getName()));

        main.findViewById(R.id.sv_store).performClick();
        BillingActivity billing = openBilling(main);
        assertEquals("You are not subscribed.", text(billing, R.id.tv_billing_status));
        // Each label joins the listing's title and price, for example {"Weekly VIP", "$2.99"}
        // gives "Weekly VIP $2.99".
        assertEquals("Weekly VIP $2.99", text(billing, R.id.btn_sub_weekly));
        assertEquals("Weekly VIP (offer) $1.99", text(billing, R.id.btn_sub_weekly2));
        assertEquals("Monthly VIP $7.99", text(billing, R.id.btn_sub_monthly));
        assertEquals("Yearly VIP $39.99", text(billing, R.id.btn_sub_yearly));

        billing.findViewById(R.id.btn_sub_weekly).performClick();
        ShadowLooper.idleMainLooper();
        // With approval false, buy returns RESULT_USER_CANCELED (1), and the test expects that
        // outcome as this toast, with the billing screen left open.
        assertEquals("Purchase not completed.", ShadowToast.getTextOfLatestToast());
        assertFalse(billing.isFinishing());
        assertFalse(Prefs.getBoolean("HAS_SUBSCRIBED"));
        assertBannerShown(main, true);
    }

    @Test
    public void subscribePagePurchaseSubscribesAndEndsTheBanner() {
        MainActivity main = startMain().get();
        main.findViewById(R.id.btn_subscribe).performClick();
        BillingActivity billing = openBilling(main);
        // Set after BillingActivity is open but before the tap; buy reads the flag only when it is
        // called.
        InAppBillingService.setPurchasesApproved(true);
        billing.findViewById(R.id.btn_sub_yearly).performClick();
        // The approved buy adds the sku to the held purchases and sends ACTION_PURCHASES_UPDATED;
        // idling the looper runs what that broadcast triggers.
        ShadowLooper.idleMainLooper();

        assertTrue(billing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(billing).getResultCode());
        assertTrue(Prefs.getBoolean("HAS_SUBSCRIBED"));
        assertEquals(1, Prefs.getInt("USER_TYPE"));
        // main was never recreated, so the banner must have been removed from the running
        // activity.
        assertBannerShown(main, false);
    }

    @Test
    public void heldPurchaseFoundAtStart_subscriberHasNoSubscribePageOrBannerAndOpensLockedPictures() {
        // The purchase is held before the first start; that activity is destroyed so that the
        // second start builds a fresh instance.
        InAppBillingService.addPurchase(SKU + "monthly");
        startMain().pause().stop().destroy();
        assertTrue(Prefs.getBoolean("HAS_SUBSCRIBED"));

        // The next start builds the library for a subscriber.
        MainActivity main = startMain().get();
        // Null because the subscriber's layout has no promotion price view at all.
        assertNull(main.findViewById(R.id.tv_promotion_price));
        assertBannerShown(main, false);
        clickLockedPicture(main);
        assertEquals(ActivityColorBoard.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeBroadcastQueriesAgain_lapsedSubscriptionIsDropped() {
        // A stored true flag with no held purchase is turned to false by the query at start.
        Prefs.putBoolean("HAS_SUBSCRIBED", true);
        MainActivity main = startMain().get();
        assertFalse(Prefs.getBoolean("HAS_SUBSCRIBED"));

        // addPurchase sends no broadcast, so the test sends the one buy would have sent.
        InAppBillingService.addPurchase(SKU + "weekly2");
        main.sendBroadcast(new Intent(InAppBillingService.ACTION_PURCHASES_UPDATED));
        ShadowLooper.idleMainLooper();
        assertTrue(Prefs.getBoolean("HAS_SUBSCRIBED"));
        assertBannerShown(main, false);
    }

    private static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Three seconds of looper time lets delayed work started during setup finish before the
        // test reads views or Prefs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return main;
    }

    private static BillingActivity openBilling(Activity from) {
        // Takes and removes the started intent; the assertion fails if MainActivity opened
        // anything else first.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        // Building from that same intent passes its extras on to BillingActivity.
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return billing;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertBannerShown(MainActivity main, boolean shown) {
        ViewGroup container = main.findViewById(R.id.fl_ad_container);
        // A visible container with no child counts as not shown.
        assertEquals(shown, container.getVisibility() == View.VISIBLE && container.getChildCount() > 0);
    }

    /** Taps the library's locked picture (animal/fish) in its category row. */
    private static void clickLockedPicture(MainActivity main) {
        View item = findLocked(main.findViewById(R.id.fl_fragment_container));
        assertNotEquals(null, item);
        item.performClick();
    }

    private static View findLocked(View view) {
        // A RecyclerView that uses CategoryAdapter is not treated as a picture row; it falls to
        // the ViewGroup branch and is searched through its children.
        if (view instanceof RecyclerView && !(((RecyclerView) view).getAdapter() instanceof CategoryAdapter)) {
            RecyclerView row = (RecyclerView) view;
            // Only children currently laid out are checked, so an item scrolled out of view is
            // never found.
            for (int i = 0; i < row.getChildCount(); i++) {
                int position = row.getChildAdapterPosition(row.getChildAt(i));
                // The item is read from the adapter's list at the child's adapter position, and
                // the first child whose isUnlocked() is true is returned.
                if (((Data) ((BaseQuickAdapter) row.getAdapter()).getData().get(position)).isUnlocked()) {
                    return row.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findLocked(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        // Reached for leaf views and for rows with no matching item, so the search goes on with
        // the next sibling.
        return null;
    }
}
