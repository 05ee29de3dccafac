/*
 * Robolectric tests for NotiActivity's WebView. One test opens the privacy page from the settings'
 * policy row and checks which asset is loaded. It also checks that the WebViewClient loads links
 * itself and that back steps through history before finishing. The other shows that an HTML extra
 * with a path leaving the assets loads nothing.
 */
package com.calvofen.number.pixel.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.activity.NotiActivity;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The privacy page: NotiActivity opened from the settings' policy row. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPageTest {

    @Test
    public void policyRowShowsPrivacyPageKeepsLinksInsideAndBackWalksHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The policy row can be clicked straight after setup, without switching to the settings
        // tab first.
        main.findViewById(R.id.sv_policy).performClick();
        // The page is built from the intent MainActivity started, so it receives that intent's
        // HTML extra.
        NotiActivity page = Robolectric.buildActivity(NotiActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        String privacy = "file:///android_asset/privacy.html";
        assertEquals(privacy, shadow.getLastLoadedUrl());

        String link = "https://example.org/terms";
        // The client returns true and loads the link in the same WebView, so links stay inside the
        // page.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadow.getLastLoadedUrl());

        // The WebView's own history after the two pages.
        shadow.pushEntryToHistory(privacy);
        shadow.pushEntryToHistory(link);
        // The first back calls goBack once and lands on the privacy page. With no history left,
        // the second back finishes the activity.
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(privacy, web.getUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pathLeavingTheAssetsIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotiActivity.class)
                .putExtra("HTML", "../shared_prefs/Prefs.xml");
        NotiActivity page = Robolectric.buildActivity(NotiActivity.class, intent).setup().get();
        // A path reaching out of the assets with ".." leads to no load at all.
        assertNull(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
