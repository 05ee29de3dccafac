/*
 * Robolectric tests that start from a fresh process and check ad behaviour end to end, mostly
 * through the helpers in CoinsTest. setUp resets the process and reads the per-ad coin reward that
 * the coin assertions compare against. Screen tests open AdActivity or MainActivity and click
 * pictures. The mediation tests call AdManager directly, count callbacks with Request, and replace
 * static fields through setStatic. The remote configuration test serves answers from a local HTTPS
 * server, points config.host at it, and rebuilds the ad stack with restartAds between checks.
 */
package com.calvofen.number.pixel.art;

import static com.calvofen.number.pixel.art.CoinsTest.app;
import static com.calvofen.number.pixel.art.CoinsTest.boardOpened;
import static com.calvofen.number.pixel.art.CoinsTest.clickPicture;
import static com.calvofen.number.pixel.art.CoinsTest.findPicture;
import static com.calvofen.number.pixel.art.CoinsTest.giveCoins;
import static com.calvofen.number.pixel.art.CoinsTest.idle;
import static com.calvofen.number.pixel.art.CoinsTest.latestDialog;
import static com.calvofen.number.pixel.art.CoinsTest.setStatic;
import static com.calvofen.number.pixel.art.CoinsTest.returnFromStore;
import static com.calvofen.number.pixel.art.CoinsTest.signedIn;
import static com.calvofen.number.pixel.art.CoinsTest.text;
import static com.calvofen.number.pixel.art.CoinsTest.startMain;
import static com.calvofen.number.pixel.art.CoinsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.calvofen.number.pixel.art.activity.AdActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.manager.AdManager;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.widgets.EmptyView;
import com.calvofen.number.pixel.art.widgets.dialog.FestivalDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.f.a.banner.BannerAdBase;
import com.f.a.reward.AdBase;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.synovan.ads.base.AdListener;
import com.synovan.ads.base.FullScreenAd;
import com.vungle.adapter.VungleAdapter;
import com.zendezo.AdSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The festival and World Cup list, the mediation behind every ad, banners, interstitials and the
 * remote ad configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    int reward;

    @Before
    public void setUp() throws Exception {
        CoinsTest.freshProcess();
        // Read only after freshProcess has run, so the value comes from the reset preferences the
        // app itself will use.
        reward = Prefs.getInt("REWARDED_AD_COIN_REWARD");
    }

    /** The picture list as the library's World Cup page opens it, over the main screen. */
    AdActivity openList(String page) throws Exception {
        // signedIn and startMain run first, so AdActivity is built over a running main screen.
        signedIn(0, 0);
        startMain();
        Intent intent = new Intent(app(), AdActivity.class);
        intent.putExtra("KEY_ASSET_NAME", "order_worldcup.json");
        intent.putExtra("KEY_PAGE_NAME", page);
        // setup() takes the activity through create, start and resume, and the 500 ms idle lets
        // the queued list work finish before any check.
        AdActivity festival = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        idle(500);
        return festival;
    }

    @Test
    public void worldCupPicturesOpenFreeThenTheDialogSellsThemForCoins() throws Exception {
        AdActivity festival = openList("worldcup");
        View root = festival.getWindow().getDecorView();
        RecyclerView grid = festival.findViewById(R.id.rv_festival);
        assertEquals(6, ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size());
        assertEquals(festival.getString(R.string.worldcup_title),
                ((TextView) festival.findViewById(R.id.tv_title)).getText().toString());

        clickPicture(root, "worldcup/ball");
        assertEquals("worldcup/ball", boardOpened(festival));
        // Two left after one open means the page starts with three free opens; the loop below uses
        // the other two.
        assertEquals(2, Prefs.getInt("WORLDCUP_PIC_FREE_COUNT"));
        assertTrue(PictureRepository.isUnlocked("worldcup/ball"));
        // Opened again, the unlocked picture brings the interstitial of scene 1.
        waitFor("an interstitial ready", () -> AdManager.getInstance().isInterstitialReady());
        findPicture(root, "worldcup/ball").performClick();
        assertTrue(AdManager.getInstance().isAdShowing());
        // sceneType is read from the SDK's AdManager class, which is a different class from the
        // app's AdManager of the same name.
        assertEquals(1, com.zendezo.ads.AdManager.sceneType);
        assertEquals("worldcup/ball", boardOpened(festival));
        // The other two of the three free opens.
        for (String free : Arrays.asList("animal/bird", "animal/fish")) {
            clickPicture(root, free);
            assertEquals(free, boardOpened(festival));
        }
        assertEquals(0, Prefs.getInt("WORLDCUP_PIC_FREE_COUNT"));

        // Gives exactly the price, so the purchase below should leave 0 coins.
        giveCoins(Prefs.getInt("FESTIVAL_COIN_COST"));
        clickPicture(root, "animal/cat");
        // With no free opens left, the click shows the offer instead of the board, so boardOpened
        // is null.
        assertNull(boardOpened(festival));
        Dialog offer = latestDialog();
        assertTrue(offer instanceof FestivalDialog && offer.isShowing());
        assertEquals("" + Prefs.getInt("FESTIVAL_COIN_COST"), text(offer, R.id.tv_coin_cost));
        // On this page btn_reward spends the coins: the balance drops to 0 and the dialog closes
        // before the picture opens.
        offer.findViewById(R.id.btn_reward).performClick();
        idle(500);
        assertEquals(0, CoinManager.getInstance().getCoins());
        assertFalse(offer.isShowing());
        assertEquals("animal/cat", boardOpened(festival));
        EmptyView coins = festival.findViewById(R.id.view_coin);
        assertEquals(0, coins.getCoinCount());

        // The header coin button gives coins for an ad.
        coins.performClick();
        // The 3000 ms idle covers the ad showing and closing. After it, both CoinManager and the
        // header view hold one ad's reward.
        idle(3000);
        assertEquals(reward, CoinManager.getInstance().getCoins());
        assertEquals(reward, coins.getCoinCount());
    }

    @Test
    public void festivalDialogOffersAnAdAndTheStoreWhoseSubscriberGetsThePicture() throws Exception {
        // Outside the World Cup page no open is free.
        AdActivity festival = openList("festival");
        View root = festival.getWindow().getDecorView();
        clickPicture(root, "animal/cat");
        Dialog offer = latestDialog();
        assertTrue(offer instanceof FestivalDialog);

        // One ad's coins fall short of the price.
        offer.findViewById(R.id.btn_reward).performClick();
        // Here the reward button starts an ad. After 3000 ms the balance is one reward, the
        // not-enough-coins toast is the latest toast, and no board opens.
        idle(3000);
        assertEquals(reward, CoinManager.getInstance().getCoins());
        assertEquals(festival.getString(R.string.unlock_dialog_not_enough_coin), ShadowToast.getTextOfLatestToast());
        assertNull(boardOpened(festival));

        offer.findViewById(R.id.tv_subscribe).performClick();
        // The test marks the subscription itself in Prefs before returning RESULT_OK from the
        // store; the pending picture then opens.
        Prefs.putBoolean("HAS_SUBSCRIBED", true);
        returnFromStore(festival, Activity.RESULT_OK);
        assertEquals("animal/cat", boardOpened(festival));

        // A subscriber sees no interstitial.
        waitFor("an interstitial ready", () -> AdManager.getInstance().isInterstitialReady());
        findPicture(root, "worldcup/ball").performClick();
        // The interstitial was ready just before this click, so a false result shows that the
        // subscription held the ad back, not a missing ad.
        assertFalse(AdManager.getInstance().isAdShowing());
        assertEquals("worldcup/ball", boardOpened(festival));
    }

    /** Counts the events of one ad request. */
    static class Request extends AdCallback {
        /**
         * fallback counts onRetryAd calls and granted counts onRewardClosed calls. The tests read
         * granted as the reward being handed out.
         */
        int shown, fallback, earned, granted, closed, failed;

        @Override public void onAdShown() { shown++; }
        @Override public void onRetryAd() { fallback++; }
        @Override public void onRewardEarned() { earned++; }
        @Override public void onRewardClosed() { granted++; }
        @Override public void onAdClosed() { closed++; }
        @Override public void onAdFailed() { failed++; }
    }

    @Test
    public void everyNetworkIsMediatedAndEachAdGrantsTheRewardOnce() throws Exception {
        AdManager ads = AdManager.getInstance();
        // The main screen's start: every ad of the configuration has an adapter.
        ads.init();
        // "count: 6" means six child ads made it into the priority group built for "inter".
        assertEquals("Priority Ad, count: 6", com.zendezo.ads.AdManager.getInterstitialAd("inter").getName());
        waitFor("interstitial loaded", ads::isInterstitialReady);

        // No rewarded ad comes in time: the interstitial stands in and still gives the reward.
        Request fallback = new Request();
        // 8000L is the limit the idles below probe: at 7000 ms nothing has run, and by 8500 ms the
        // fallback, the grant and the close have each happened once.
        ads.startAdRequest(fallback, 8000L, -1L, "Test");
        idle(7000);
        assertEquals(0, fallback.fallback + fallback.granted);
        idle(1500);
        assertEquals(1, fallback.fallback);
        assertEquals(1, fallback.granted);
        assertEquals(1, fallback.closed);

        ads.setRewardedListener();
        waitFor("rewarded loaded", ads::isRewardedReady);
        Request rewarded = new Request();
        ads.startAdRequest(rewarded, 8000L, -1L, "Test");
        // shown is already 1 before any idle, so a ready rewarded ad shows within startAdRequest
        // itself.
        assertEquals(1, rewarded.shown);
        idle(20000);
        // The list order is shown, fallback, earned, granted, closed, failed: each event happened
        // once except fallback and failed.
        assertEquals(Arrays.asList(1, 0, 1, 1, 1, 0), Arrays.asList(rewarded.shown, rewarded.fallback,
                rewarded.earned, rewarded.granted, rewarded.closed, rewarded.failed));
        // The first request's grant count is unchanged, so the second ad's events did not reach
        // the earlier callback.
        assertEquals(1, fallback.granted);
    }

    @Test
    public void aLoadedRewardedAdThatCannotShowEndsTheRequest() throws Exception {
        // A one-element array lets the anonymous AdBase store the listener it receives, so the
        // test can then act as the SDK.
        com.f.a.reward.AdListener[] sdk = new com.f.a.reward.AdListener[1];
        // Replaces the SDK's static rewardedAd before setRewardedListener runs, so the manager
        // attaches its listener to this object.
        setStatic(com.zendezo.ads.AdManager.class, "rewardedAd", new AdBase() {
            @Override public String getDescription() { return "no screen to show on"; }
            @Override public boolean show() { return false; }
            @Override public boolean tryLoad() { return true; }
            @Override public void setListener(com.f.a.reward.AdListener listener) { sdk[0] = listener; }
            @Override public String getId() { return "r"; }
        });
        AdManager ads = AdManager.getInstance();
        ads.setRewardedListener();
        Request request = new Request();
        ads.startAdRequest(request, 8000L, -1L, "Test");
        // The object reports that it has loaded, yet its show returns false.
        sdk[0].onAdLoaded(null);
        // The 9000 ms idle passes the 8000 ms limit. The request must end exactly once, either by
        // fallback or by failure.
        idle(9000);
        assertEquals(1, request.fallback + request.failed);
    }

    @Test
    public void interstitialsOftenShownMoveBack() throws Exception {
        // A priority group of two Google ads, a and b, with opt_level "id".
        FullScreenAd inter = com.zendezo.ads.AdManager.createInterstitialAd(new JSONObject(
                "{\"type\":\"priority\",\"opt_level\":\"id\",\"ad\":[{\"type\":\"google\",\"id\":\"a\"},{\"type\":\"google\",\"id\":\"b\"}]}"));
        List<String> shown = new ArrayList<>();
        inter.setListener(new AdListener() {
            @Override public void onAdLoaded(FullScreenAd ad) { }
            @Override public void onAdFailedToLoad(FullScreenAd ad) { }
            @Override public void onAdShown(FullScreenAd ad, String network, String id) { shown.add(id); }
            @Override public void onAdClicked(FullScreenAd ad) { }
            @Override public void onAdClosed(FullScreenAd ad) { }
        });
        // Shows are 100 ms apart. After a has been shown twice, the third show picks b.
        for (int i = 0; i < 3; i++) {
            idle(100);
            assertTrue(inter.show());
        }
        assertEquals(Arrays.asList("a", "a", "b"), shown);
    }

    @Test
    public void bannersFillBothSlotsButNotForASubscriber() throws Exception {
        signedIn(0, 0);
        MainActivity main = startMain().get();
        idle(1000);
        ViewGroup banner = main.findViewById(R.id.lnl_ads_banner);
        assertEquals(1, banner.getChildCount());
        // The bottom banner holds one AdView, and that AdView holds one child, the loaded ad.
        assertTrue(banner.getChildAt(0) instanceof AdView && ((ViewGroup) banner.getChildAt(0)).getChildCount() == 1);
        ViewGroup slot = main.findViewById(R.id.fl_ad_container);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(slot.getChildCount() > 0);

        // A group whose ads no adapter knows shows nothing and ends nothing.
        BannerAdBase empty = com.zendezo.ads.AdManager.createAdView(
                new JSONObject("{\"type\":\"priority\",\"ad\":[{\"type\":\"none\",\"id\":\"x\"}]}"));
        FrameLayout holder = new FrameLayout(main);
        empty.show(holder);
        assertEquals(0, holder.getChildCount());
        assertFalse(main.isFinishing());

        // A group ended before its ad reported ends that ad's refresh too: it loads nothing later.
        BannerAdBase ended = com.zendezo.ads.AdManager.createAdView(
                new JSONObject("{\"type\":\"priority\",\"ad\":[{\"type\":\"google\",\"id\":\"g\"}]}"));
        // A null listener means this group reports to no one.
        ended.setListener(null);
        ended.show(holder);
        // The group is destroyed right after show, before the 1000 ms idle in which its load would
        // report, so the AdView placed in holder stays empty.
        ended.onDestroy(main);
        idle(1000);
        assertEquals(0, ((ViewGroup) holder.getChildAt(0)).getChildCount());
        // One never shown ends too.
        com.zendezo.ads.AdManager.createAdView(
                new JSONObject("{\"type\":\"priority\",\"ad\":[{\"type\":\"google\",\"id\":\"g\"}]}")).onDestroy(main);
        // So does the Vungle rewarded ad: the next start builds a new one.
        VungleAdapter vungle = new VungleAdapter();
        JSONObject define = new JSONObject("{\"type\":\"vungle\",\"appid\":\"a\",\"place\":\"p\"}");
        AdBase rewarded = vungle.createRewardedAd(define);
        vungle.onActivityDestroyed(main);
        // After onActivityDestroyed, the same define builds a new rewarded instance.
        assertNotSame(rewarded, vungle.createRewardedAd(define));

        // Both the billing purchase and the preference are set before the new main screen starts;
        // with both in place neither slot gets a view.
        InAppBillingService.addPurchase("com.colornumber.pixelart.pixelcolor.pixel.color.weekly");
        Prefs.putBoolean("HAS_SUBSCRIBED", true);
        MainActivity subscribed = startMain().get();
        idle(1000);
        assertEquals(0, ((ViewGroup) subscribed.findViewById(R.id.lnl_ads_banner)).getChildCount());
        assertEquals(0, ((ViewGroup) subscribed.findViewById(R.id.fl_ad_container)).getChildCount());
    }

    /** A later process start: the ad SDK and its configuration client are built afresh. */
    static void restartAds() throws Exception {
        // Clearing the singleton field instance makes getInstance build a new AdManager, so init
        // runs again as it would at a process start.
        setStatic(AdManager.class, "instance", null);
        AdManager.getInstance().init(app());
    }

    @Test
    public void remoteConfigIsFetchedFromItsHostNoMoreOftenThanItsRulesAllow() throws Exception {
        // Synchronized because the server's handler runs on its own threads while the test reads
        // the list.
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        byte[] body = "stored as served".getBytes("UTF-8");
        // The one-element array lets the handler lambda serve a body that the test swaps later in
        // the test.
        byte[][] served = {body};
        // The host answers over TLS, with a certificate for 127.0.0.1 that this test makes and trusts.
        File p12 = new File(app().getCacheDir(), "loopback.p12");
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-keystore", p12.getPath(),
                "-storepass", "loopback").start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(p12), "loopback".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "loopback".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore serves as the server's key and as the client's trust store, so the
        // test's own certificate is accepted.
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // The previous default factory is saved here and restored in finally, so later tests keep
        // their TLS setup.
        SSLSocketFactory sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Port 0 lets the system choose a free port, which getAddress reads back for config.host.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // Sending the exact length makes the response fixed-length, and every path gets the
            // same answer.
            exchange.sendResponseHeaders(200, served[0].length);
            exchange.getResponseBody().write(served[0]);
            exchange.close();
        });
        server.start();
        System.setProperty("config.host", "127.0.0.1:" + server.getAddress().getPort());
        try {
            SharedPreferences logs = app().getSharedPreferences("cc_logs", 0);
            File stored = new File(app().getFilesDir(), "ccdata.db");
            signedIn(0, 0);
            MainActivity main = startMain().get();
            View root = main.getWindow().getDecorView();

            // Opening a picture starts the SDK; within a minute of the first launch it fetches nothing.
            clickPicture(root, "animal/cat");
            assertEquals("animal/cat", boardOpened(main));
            // The 300 ms sleep gives a background fetch time to arrive before the count is
            // checked.
            Thread.sleep(300);
            assertEquals(0, requests.size());

            // Sets fi 61 000 ms back, past the one-minute window. restartAds then lets the next
            // picture click start a new SDK.
            logs.edit().putLong("fi", System.currentTimeMillis() - 61000L).commit();
            restartAds();
            clickPicture(root, "animal/cat");
            // The wait ends when exactly one request has arrived and ccdata.db has the served
            // body's length.
            waitFor("config fetched", () -> requests.size() == 1 && stored.length() == body.length);
            int version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
            // The full path is checked: package name, versionCode and cv=1.2.2.
            assertEquals("/cgi-bin/android/useslog?id=" + app().getPackageName() + "&v=" + version + "&cv=1.2.2",
                    requests.get(0));
            assertArrayEquals(body, Files.readAllBytes(stored.toPath()));

            // Within four hours of the last check, neither this start nor the next fetches.
            clickPicture(root, "animal/cat");
            restartAds();
            // start is also called directly, so a second start after the restart is also checked
            // against the four-hour rule.
            AdSdk.getInstance().start(main);
            Thread.sleep(300);
            assertEquals(1, requests.size());

            // The next start after four hours fetches again; the stored answer it read leaves the
            // built-in ads working.
            logs.edit().putLong("lc", System.currentTimeMillis() - 4 * 3600 * 1000L - 1000L).commit();
            // Just before this call, lc was set 4 * 3600 * 1000 + 1000 = 14 401 000 ms back, one
            // second past four hours.
            restartAds();
            assertNotNull(com.zendezo.ads.AdManager.getAdView("banner"));
            // This answer, longer than one read, is a config (each byte 43 below its JSON) that the
            // next start merges.
            served[0] = ("{\"ad\":{\"inter\":{\"type\":\"priority\",\"ad\":[{\"type\":\"google\",\"id\":\""
                    + "x".repeat(5000) + "\"}]}}}").getBytes("UTF-8");
            // Lowers every byte by 43 in place, which keeps the length the same for the wait
            // below.
            for (int i = 0; i < served[0].length; i++) served[0][i] -= 43;
            AdSdk.getInstance().start(main);
            // The longer body must be stored whole: the stored length must equal the served
            // length.
            waitFor("config fetched again", () -> requests.size() == 2 && stored.length() == served[0].length);
            restartAds();
            // After the merge, "inter" holds the single ad from the served configuration instead
            // of six.
            assertEquals("Priority Ad, count: 1", com.zendezo.ads.AdManager.getInterstitialAd("inter").getName());
        } finally {
            // stop(0) shuts the server at once. The property and the socket factory are restored
            // even when an assertion has failed.
            server.stop(0);
            System.clearProperty("config.host");
            HttpsURLConnection.setDefaultSSLSocketFactory(sockets);
        }
    }
}
