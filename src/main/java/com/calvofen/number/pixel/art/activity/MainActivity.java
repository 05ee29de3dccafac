/*
 * Runs the main screen: a drawer, a bottom navigation that swaps fragments or a settings panel, a
 * coin counter, the daily sign-in dialog and the rewarded-ad flows. Billing setup runs
 * asynchronously and queries subscription inventory. The result goes into Prefs, and only
 * non-subscribers get a banner ad. A presenter loads categories and coins and answers through the
 * CategoryView callbacks, while EventBus events update coins and subscription state and start or
 * stop gift polling. MessageHandler runs a 5 s poll that swaps the coin counter for a wiggling
 * gift button while a rewarded ad is cached, and it also starts an ad after a hint popup. While a
 * dialog shows, a window-level EmptyView copy of the counter sits above it, and a StarFlyView
 * animates stars into whichever counter is attached.
 */
package com.calvofen.number.pixel.art.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.DensityUtils;
import com.calvofen.number.pixel.art.app.Logger;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.app.ScreenUtils;
import com.calvofen.number.pixel.art.app.WiggleAnimator;
import com.calvofen.number.pixel.art.base.BaseActivity;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.billing.BillingHelper;
import com.calvofen.number.pixel.art.common.BillingReceiver;
import com.calvofen.number.pixel.art.billing.BillingStatus;
import com.calvofen.number.pixel.art.billing.Inventory;
import com.calvofen.number.pixel.art.billing.SkuDetails;
import com.calvofen.number.pixel.art.category.Category;
import com.calvofen.number.pixel.art.category.holder.CoinUpdateEvent;
import com.calvofen.number.pixel.art.category.holder.RewardedAdEvent;
import com.calvofen.number.pixel.art.category.holder.SubscribeEvent;
import com.calvofen.number.pixel.art.fragment.AddImageFragment;
import com.calvofen.number.pixel.art.fragment.ColorNumberFragment;
import com.calvofen.number.pixel.art.fragment.GalleryFragment;
import com.calvofen.number.pixel.art.fragment.FullImageFragment;
import com.calvofen.number.pixel.art.manager.AdManager;
import com.calvofen.number.pixel.art.manager.MusicManager;
import com.calvofen.number.pixel.art.presenter.LaunchPresenter;
import com.calvofen.number.pixel.art.presenter.LaunchPresenterImpl;
import com.calvofen.number.pixel.art.view.CategoryView;
import com.calvofen.number.pixel.art.services.ColorNumberService;
import com.calvofen.number.pixel.art.services.NotificationService;
import com.calvofen.number.pixel.art.widgets.EmptyView;
import com.calvofen.number.pixel.art.widgets.GuideView;
import com.calvofen.number.pixel.art.widgets.SettingsView;
import com.calvofen.number.pixel.art.widgets.StarFlyView;
import com.calvofen.number.pixel.art.widgets.SwitchButton;
import com.calvofen.number.pixel.art.widgets.dialog.BgmDialog;
import com.calvofen.number.pixel.art.widgets.dialog.PopupDialog;
import com.calvofen.number.pixel.art.widgets.dialog.SignInDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.analytics.tracker.AnalyticsTracker;
import com.f.a.banner.BannerAdBase;
import com.f.a.banner.BannerAdListener;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.virgo.VirgoX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements BillingReceiver.BillingUpdateListener, CategoryView {

    /**
     * Each handled MSG_UPDATE queues the next one UPDATE_DURATION (5000 ms) later, so polling for
     * a cached rewarded ad continues until removeMessages(MSG_UPDATE) is called or the activity is
     * destroyed.
     */
    private static final int MSG_UPDATE = 0;
    /**
     * Queued CLOSE_DURATION after showCoinHint. Its handler closes the hint popup and starts the
     * ad, through showRewardedDialog when the message data's isFake is true and through
     * showRewardedAd otherwise.
     */
    private static final int MSG_FAKE_AD = 1;
    private static final int UPDATE_DURATION = 5000;
    /**
     * Milliseconds the coin hint popup stays up before MSG_FAKE_AD closes it and requests the ad.
     */
    private static final int CLOSE_DURATION = 4000;
    /**
     * Prefs keys for running gift-button counters: shown, clicked, ad shown, ad cancelled, ad
     * finished and coins granted. Each event reads its key, adds one and writes it back.
     */
    private static final String GIFT_COUNT = "GIFT_BUTTON_SHOW_COUNT";
    private static final String GIFT_REWARDED_COUNT = "GIFT_BUTTON_SHOW_REWARDED_COUNT";
    private static final String GIFT_CANCEL_COUNT = "GIFT_BUTTON_CANCEL_REWARDED_COUNT";
    private static final String GIFT_FINISH_COUNT = "GIFT_BUTTON_FINISH_REWARDED_COUNT";
    private static final String GIFT_CLICKED_COUNT = "GIFT_BUTTON_CLICK_REWARDED_COUNT";
    private static final String GIFT_COIN_COUNT = "GIFT_BUTTON_GET_COINS_SUCCESS_COUNT";
    @BindView(R.id.fl_ad_container)
    FrameLayout mFlAdContainer;
    @BindView(R.id.tv_gift_coin_count)
    TextView mTvGiftCoinCount;
    /**
     * Toolbar coin counter that also acts as the rewarded-ad button. Its loading flag blocks
     * repeat clicks, and it keeps the poll from swapping in the gift while an ad is pending.
     */
    @BindView(R.id.view_coin)
    EmptyView mCoinView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.drawer_menu)
    View mDrawerMenu;
    @BindView(R.id.bottom_navigation_view)
    BottomNavigationViewEx mNavigationView;
    @BindView(R.id.fl_fragment_container)
    FrameLayout mFlFragmentContainer;
    @BindView(R.id.ll_switch_container)
    LinearLayout mLlSwitchContainer;
    @BindView(R.id.iv_library_switch)
    ImageView mIvLibrarySwitch;
    /**
     * Gift button. The poll and the coin flight show either this or mCoinView, never both at once.
     */
    @BindView(R.id.iv_gift)
    View mIvGift;
    @BindView(R.id.iv_sign_in)
    ImageView mIvSignIn;
    @BindView(R.id.sv_highlightt)
    SettingsView mSvHighlight;
    @BindView(R.id.sv_enable_magnifierr)
    SettingsView mSvMagnifier;
    @BindView(R.id.sv_bgmm)
    SettingsView mSvBgm;
    @BindView(R.id.switch_button_library)
    SwitchButton mSwitchButton;
    @BindView(R.id.cl_root)
    View mClRoot;
    @BindView(R.id.tv_app_version)
    TextView mAppVersion;
    /**
     * Inflated by showImportGuide to point at bottom navigation item 2.
     */
    @BindView(R.id.viewstub_guide)
    ViewStub mViewStubGuide;
    private GuideView guideView;

    /**
     * Set from the inventory query or a SubscribeEvent and mirrored into Prefs HAS_SUBSCRIBED,
     * which onResume reads to decide whether to load the banner.
     */
    private boolean subscribed;
    /**
     * Window-level copy of the coin counter that showEmptyView places above a dialog. It counts as
     * attached when getParent() is non-null. Several methods branch on that to choose where coins
     * land and whether polling restarts. dismissEmptyView removes it and nulls the field, so the
     * next dialog builds a new one.
     */
    private EmptyView emptyView;
    /**
     * True from a rewarded-ad request until onAdShown or onRetryAd. onStop checks it to abandon a
     * request left running when the activity stops.
     */
    private boolean adPending;
    private ObjectAnimator giftAnimator;
    /**
     * Hint bubble from showCoinHint. MSG_FAKE_AD and onDestroy dismiss it.
     */
    private PopupDialog coinPopup;
    /**
     * Last list from showCategories, handed to FullImageFragment when that fragment is first
     * created.
     */
    private ArrayList<Category> categories;
    /**
     * Full-screen star animation overlay. It is created on demand and nulled once removed from the
     * window.
     */
    private StarFlyView coinStarView;
    /**
     * Created in onCreate on the main thread, so its messages run there. The poll and the delayed
     * ad start both go through it.
     */
    private MessageHandler uiHandler;


    /**
     * Package-visible so RewardCallback can pass sign-in rewards to it.
     */
    LaunchPresenter mainPresenter;
    private ColorNumberFragment libraryFragment;
    /**
     * Fragment now on screen. switchFragment hides it before showing the next one, and its tag
     * fills the where parameter of the ad events.
     */
    private Fragment currentFragment;
    private GalleryFragment galleryFragment;
    private AddImageFragment importFragment;
    private FullImageFragment fullImageFragment;
    /**
     * Its drawer indicator is turned off while FullImageFragment shows, and the toolbar navigation
     * click then returns to the library.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Registered only after billing setup succeeds, which is why onDestroy checks it for null.
     */
    private BillingReceiver billingReceiver;
    private BillingHelper billingClient;
    /**
     * True once setup succeeded. onDestroy disposes billingClient only in that case.
     */
    private boolean billingReady;
    /**
     * Price and title of the weekly2 SKU, filled by the inventory listener and pushed to the
     * library fragment when it is added.
     */
    public String subscriptionPrice;
    public String subscriptionTitle;

    /**
     * Order matters: the presenter and handler must exist before initDrawerAndFragments posts
     * loadCategories. com.zendezo.ads.AdManager.onCreate must run before AdManager.init and the first
     * rewarded-ad request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VirgoX.loadAndshow(this, "las_activity_main");
        mainPresenter = new LaunchPresenterImpl(this);
        uiHandler = new MessageHandler(this);

        // Setup finishes later in a callback. The receiver registration and the inventory query
        // happen there, not here.
        initBilling();
        initDrawerAndFragments();
        setupListeners();
        trackLaunch();
        mainPresenter.onLaunch(getIntent());
        // Register for events
        EventBus.getDefault().register(this);
        // ColorNumberService starts only on API 21 and above, while NotificationService starts on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startService(new Intent(this, ColorNumberService.class));
        }
        startService(new Intent(this,
                NotificationService.class));
        Logger.debug("before init");
        com.zendezo.ads.AdManager.onCreate(this);
        Logger.debug("after init");
        AdManager.getInstance().init();
        AdManager.getInstance().setRewardedListener();

        // Static views looked up by resource name. The bottom navigation toggles them to swap the
        // settings panel with the fragment container.
        settingsPanel = findViewById(ViewUtils.findViewId(this, "rll_containt_fragment"));
        fragmentContainer = findViewById(ViewUtils.findViewId(this, "fl_fragment_container"));

        AdMobBanner.initAd(this);
        // A true share_setting flag in the SETTING preferences file selects the fourth bottom
        // navigation item on launch.
        boolean isSetting = getSharedPreferences("SETTING", Context.MODE_PRIVATE        ).getBoolean("share_setting", false);

        if (isSetting){

            mNavigationView.setCurrentItem(3);
        }
    }

    /**
     * Sets up the drawer toggle, version label, initial library fragment, gift counter font and
     * wiggle animator. It then posts loadCategories to mCoinView, so the call runs on a later
     * main-loop pass, after onCreate has returned.
     */
    private void initDrawerAndFragments() {
        // init navigation drawer
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, 0, 0);
        drawerToggle.syncState();
        mDrawerLayout.addDrawerListener(drawerToggle);
        // init version
        try {
            // If the package info cannot be found, the failure is only printed and the version
            // label keeps its layout text.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            mAppVersion.setText("v" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // init navigation view
        mNavigationView.setItemIconTintList(null);
        // init fragment
        libraryFragment = ColorNumberFragment.newInstance();
        // Added with the Library tag, the same tag switchFragment computes, so later switches find
        // this fragment and show it instead of adding it again.
        currentFragment = libraryFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, currentFragment, "Library").commit();
        // init coin view
        Typeface pixelFont = Typeface.createFromAsset(getAssets(), "fonts/Pixel.ttf");
        mTvGiftCoinCount.setTypeface(pixelFont);
        // Shows the coins a rewarded ad grants, read from Prefs.
        mTvGiftCoinCount.setText("" + Prefs.getInt("REWARDED_AD_COIN_REWARD"));
        // init gift animation
        giftAnimator = WiggleAnimator.createWiggleAnimator(mIvGift);
        // Posting defers the presenter's category load until the view hierarchy is attached.
        mCoinView.post(new Runnable() {
            @Override
            public void run() {
                mainPresenter.loadCategories();
            }
        });
    }

    /**
     * Wires the toolbar navigation click, the bottom navigation, the three settings toggles and
     * the library switch. It is called once from onCreate, after the drawer and fragments exist.
     */
    private void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a full image shows, the navigation icon returns to the library instead of
                // opening the drawer.
                if (currentFragment instanceof FullImageFragment) {
                    showLibraryFragment();
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        mNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    // Each tab case first hides the settings panel if it is showing and restores
                    // the fragment container. It then creates its fragment lazily and switches to
                    // it. Both branches end in the same switchFragment call and title change.
                    case R.id.menu_gallery:

                        if (settingsPanel.getVisibility() == View.GONE) {
                            if (galleryFragment == null) {
                                galleryFragment = GalleryFragment.newInstance();
                            }
                            switchFragment(galleryFragment);
                            toolbar.setTitle(R.string.main_gallery);
                        } else {
                            settingsPanel.setVisibility(View.GONE);
                            fragmentContainer.setVisibility(View.VISIBLE);
                            if (galleryFragment == null) {
                                galleryFragment = GalleryFragment.newInstance();
                            }
                            switchFragment(galleryFragment);
                            toolbar.setTitle(R.string.main_gallery);
                        }
                        break;
                    case R.id.menu_import:

                        if (settingsPanel.getVisibility() == View.GONE) {
                            if (importFragment == null) {
                                importFragment = AddImageFragment.newInstance();
                            }
                            switchFragment(importFragment);
                            toolbar.setTitle(R.string.main_import);
                        } else {
                            settingsPanel.setVisibility(View.GONE);
                            fragmentContainer.setVisibility(View.VISIBLE);
                            if (importFragment == null) {
                                importFragment = AddImageFragment.newInstance();
                            }
                            switchFragment(importFragment);
                            toolbar.setTitle(R.string.main_import);
                        }
                        break;
                    case R.id.menu_library:

                        if (settingsPanel.getVisibility() == View.GONE) {
                            if (libraryFragment == null) {
                                libraryFragment = ColorNumberFragment.newInstance();
                            }
                            switchFragment(libraryFragment);
                            toolbar.setTitle(R.string.main_library);
                        } else {
                            settingsPanel.setVisibility(View.GONE);
                            fragmentContainer.setVisibility(View.VISIBLE);
                            if (libraryFragment == null) {
                                libraryFragment = ColorNumberFragment.newInstance();
                            }
                            switchFragment(libraryFragment);
                            toolbar.setTitle(R.string.main_library);
                        }
                        break;
                    // Settings is a panel, not a fragment. The container is hidden and
                    // currentFragment stays unchanged, so the next tab switch hides the fragment
                    // that was shown before settings.
                    case R.id.menu_setting:

                        fragmentContainer.setVisibility(View.GONE);
                        settingsPanel.setVisibility(View.VISIBLE);
                        toolbar.setTitle(R.string.title_menu_setting);
                        break;
                }
                // Returning true keeps the tapped item marked as selected.
                return true;
            }
        });
        // Each toggle writes its Prefs flag. onResume reads the flags back, defaulting highlight
        // to true and magnifier to false.
        mSvHighlight.setOnSettingsListener(new SettingsView.SettingChangeListener() {
            @Override
            public void onSettingChanged(View view, boolean enabled) {
                String label = "Highlight " + (enabled ? "enable" : "disable");
                Prefs.putBoolean("HIGHLIGHT_ACTIVE_SQUARES", enabled);
            }
        });
        mSvMagnifier.setOnSettingsListener(new SettingsView.SettingChangeListener() {
            @Override
            public void onSettingChanged(View view, boolean enabled) {
                String label = "Magnifier " + (enabled ? "enable" : "disable");
                Prefs.putBoolean("MAGNIFIER_ENABLE", enabled);
            }
        });
        // Besides saving the flag, the BGM toggle starts or stops music at once.
        mSvBgm.setOnSettingsListener(new SettingsView.SettingChangeListener() {
            @Override
            public void onSettingChanged(View view, boolean enabled) {
                String label = "BGM " + (enabled ? "enable" : "disable");
                if (enabled) {
                    MusicManager.getInstance().playMusic();
                } else {
                    MusicManager.getInstance().stopMusic();
                }
                Prefs.putBoolean("BGM_ENABLE", enabled);
            }
        });
        // leftAnim decides whether FullImageFragment is told it was shown or hidden. isLeft then
        // picks the expanded or collapsed icon of the matching pair.
        mSwitchButton.setOnSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public void onSwitched(boolean leftAnim, boolean isLeft, boolean byUser) {
                if (leftAnim) {
                    fullImageFragment.onFragmentShown();
                    mIvLibrarySwitch.setImageResource(isLeft ? R.mipmap.ic_show_all_expand : R.mipmap
                            .ic_show_all_collapsed);
                } else {
                    fullImageFragment.onFragmentHidden();
                    mIvLibrarySwitch.setImageResource(isLeft ? R.mipmap.ic_show_uncolored_expand : R.mipmap
                            .ic_show_uncolored_collapsed);
                }
            }

            // byUser chooses between the show-all and the show-uncolored expanded icons.
            @Override
            public void onLeftSelected(  boolean byUser, boolean isLeftAnim) {
                mIvLibrarySwitch.setImageResource(byUser ? R.mipmap.ic_show_all_expand : R.mipmap
                        .ic_show_uncolored_expand);
            }

            // byUser chooses between the show-all and the show-uncolored collapsed icons.
            @Override
            public void onRightSelected(  boolean byUser, boolean isLeftAnim) {
                mIvLibrarySwitch.setImageResource(byUser ? R.mipmap.ic_show_all_collapsed : R.mipmap
                        .ic_show_uncolored_collapsed);
            }
        });
    }

    /**
     * Static fields, assigned in each onCreate and read by the navigation listener to swap the
     * settings panel and the fragment container.
     */
    static RelativeLayout settingsPanel;
    static FrameLayout fragmentContainer;
    /**
     * Each lifecycle callback is forwarded to the ad SDK's static hooks on
     * com.zendezo.ads.AdManager.
     */
    @Override
    protected void onStart() {
        super.onStart();
        com.zendezo.ads.AdManager.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every return to the foreground, pictures are refreshed, non-subscribers get the
        // banner, and the three toggles resync to Prefs so changes made elsewhere appear.
        mainPresenter.refreshPictures();
        com.zendezo.ads.AdManager.onResume(this);
        if (!Prefs.getBoolean("HAS_SUBSCRIBED")) {
            // loadBannerAd adds nothing when the container already holds a banner, so repeated
            // resumes do not stack ads.
            loadBannerAd();
        }
        boolean enableHighlight = Prefs.getBoolean("HIGHLIGHT_ACTIVE_SQUARES", true);
        boolean enableMagnifier = Prefs.getBoolean("MAGNIFIER_ENABLE", false);
        boolean enableBgm = Prefs.getBoolean("BGM_ENABLE");
        mSvHighlight.setEnable(enableHighlight);
        mSvMagnifier.setEnable(enableMagnifier);
        mSvBgm.setEnable(enableBgm);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.zendezo.ads.AdManager.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.zendezo.ads.AdManager.onStop(this);
        // A rewarded-ad request still pending when the activity stops is abandoned. The flag is
        // cleared, and cancelAdWait drops the delayed ad start and clears both loading spinners.
        if (adPending) {
            adPending = false;
            Logger.debug("stop");
            cancelAdWait();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewUtils.release(this);
        mainPresenter.pauseMusic();
        com.zendezo.ads.AdManager.onDestroy(this);
        // Unregister for events
        EventBus.getDefault().unregister(this);
        // The receiver exists only if billing setup succeeded.
        if (billingReceiver != null)
            unregisterReceiver(billingReceiver);
        // Disposed only after setup completed. Nulling the field makes any later billing callback
        // see null and return early.
        if (billingClient != null && billingReady) {
            billingClient.dispose();
            billingClient = null;
        }
        if (coinPopup != null) {
            coinPopup.dismiss();
            coinPopup = null;
        }
        // Ends gift polling and drops a queued MSG_FAKE_AD, so neither runs after destroy.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    public void selectLibraryTab() {
        mNavigationView.setCurrentItem(0);
    }

    /**
     * Sets the analytics parameter keys, logs a launch event, initializes the tracker and lets the
     * presenter send stats. A NameNotFoundException from any of these is only printed.
     */
    private void trackLaunch() {
        try {
            AnalyticsTracker.setParamKeys(new String[]{"count"});
            AnalyticsTracker.logEvent("First Launch");
            AnalyticsTracker.init(this, "asdasdasd", "adaxcv");
            mainPresenter.sendStatsIfNeeded();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the billing helper and starts asynchronous setup. On success it marks billing ready,
     * registers a receiver for purchase updates and queries the four subscription SKUs. On failure
     * it only logs.
     */
    private void initBilling() {
        billingClient = new BillingHelper(this, "asdjkasmnxclkvbg");
        billingClient.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingStatus result) {
                Logger.debug("Setup 结束.");
                if (!result.isSuccess()) {
                    Logger.error("Setup失败:" + result);
                    return;
                }

                // have we been disposed of in the meantime? If so, quit.
                if (billingClient == null) return;
                billingReady = true;
                billingReceiver = new BillingReceiver(MainActivity.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(billingReceiver, broadcastFilter);

                Logger.debug("Setup 成功.查询商品");
                try {
                    List<String> additionalSkuList = new ArrayList<>();
                    // moreSkusOrNull stays empty, and the four subscription SKUs go in the second
                    // list passed to the query.
                    ArrayList<String> moreSkusOrNull = new ArrayList<>();
                    additionalSkuList.add("com.colornumber.pixelart.pixelcolor.pixel.color.weekly");
                    additionalSkuList.add("com.colornumber.pixelart.pixelcolor.pixel.color.weekly2");
                    additionalSkuList.add("com.colornumber.pixelart.pixelcolor.pixel.color.monthly");
                    additionalSkuList.add("com.colornumber.pixelart.pixelcolor.pixel.color.yearly");
                    billingClient.queryInventoryWithSkus(true, moreSkusOrNull, additionalSkuList, inventoryListener);
                } catch (BillingHelper.BillingException e) {
                    Logger.error("查询商品失败");
                }
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingStatus result, Inventory inventory) {
            Logger.debug("查询已购买商品结束");
            // A null helper means onDestroy already disposed it, so the result is dropped.
            if (billingClient == null) return;

            if (result.isFailure()) {
                Logger.error("查询已购买商品失败: " + result);
                return;
            }

            // Owning any one of the four SKUs counts as subscribed. The checks stop at the first
            // match, and owning none clears the flag.
            if (inventory.hasPurchase("com.colornumber.pixelart.pixelcolor.pixel.color.weekly")) {
                Logger.debug("订阅了一周");
                subscribed = true;
            } else if (inventory.hasPurchase("com.colornumber.pixelart.pixelcolor.pixel.color.monthly")) {
                Logger.debug("订阅了一个月");
                subscribed = true;
            } else if (inventory.hasPurchase("com.colornumber.pixelart.pixelcolor.pixel.color.yearly")) {
                Logger.debug("订阅了一年");
                subscribed = true;
            } else if (inventory.hasPurchase("com.colornumber.pixelart.pixelcolor.pixel.color.weekly2")) {
                Logger.debug("订阅了一周(促销)");
                subscribed = true;
            } else {
                Logger.debug("没有订阅");
                subscribed = false;
            }
            //查询价格
            SkuDetails purchase = inventory.getDetails("com.colornumber.pixelart.pixelcolor.pixel.color.weekly2");
            // Price and title come from the weekly2 SKU details. They reach the library fragment
            // only if it is added; otherwise they stay in the public fields.
            if (purchase != null) {
                subscriptionPrice = purchase.getPrice();
                subscriptionTitle = purchase.getTitle();
                if (libraryFragment.isAdded()) {
                    libraryFragment.setPromotionInfo(subscriptionPrice, subscriptionTitle);
                }
            }
            // Non-subscribers get a banner. Subscribers post a SubscribeEvent, which this
            // activity's own onSubscribeEvent handles while registered, hiding the banner and
            // setting the subscription prefs.
            Prefs.putBoolean("HAS_SUBSCRIBED", subscribed);
            if (!subscribed) {
                loadBannerAd();
            } else {
                EventBus.getDefault().post(new SubscribeEvent());
            }
        }
    };

    /**
     * Called by BillingReceiver when purchases change. It reruns the inventory query through the
     * same listener and only logs when the helper throws.
     */
    @Override
    public void onBillingBroadcast() {
        // billing says your inventory is now stale.
        Logger.debug("Received broadcast notification. Querying inventory.");
        try {
            billingClient.queryInventoryAsync(inventoryListener);
        } catch (BillingHelper.BillingException e) {
            Logger.error("Error querying inventory. Another async " +
                    "operation in progress.");
        }
    }


    /**
     * Keeps the list for a FullImageFragment created later and pushes it to an existing one.
     */
    @Override
    public void showCategories(final ArrayList<Category> categories, List<String> enabledList) {
        this.categories = categories;
        libraryFragment.setCategories(categories, enabledList);
        if (fullImageFragment != null) {
            fullImageFragment.updateCategories(categories);
        }
    }

    /**
     * ViewStub.inflate throws if called a second time on the same stub, so this must run at most
     * once per activity.
     */
    @Override
    public void showImportGuide() {
        mViewStubGuide.inflate();
        guideView = findViewById(R.id.view_guide);
        // Targeting waits for a post so the navigation item has its laid-out position.
        mNavigationView.post(new Runnable() {
            @Override
            public void run() {
                guideView.setView(mNavigationView.getBottomNavigationItemView(2));
                guideView.setVisibility(View.VISIBLE);
            }
        });
        // Any tap hides the guide. Only a tap inside the target also selects item 2.
        guideView.setOnGuideViewClickListener(new GuideView.OnTargetTapListener() {
            @Override
            public void onTargetTapped(boolean isInTarget) {
                guideView.setVisibility(View.GONE);
                if (isInTarget) {
                    mNavigationView.setCurrentItem(2);
                }
            }
        });
    }

    /**
     * Enabling from the dialog writes BGM_ENABLE, checks the settings toggle and starts music.
     * Cancelling changes nothing.
     */
    @Override
    public void showBgmDialog() {
        BgmDialog dialog = new BgmDialog(this);
        dialog.setListener(new BgmDialog.OnEnableListener() {
            @Override
            public void onEnable() {
                Prefs.putBoolean("BGM_ENABLE", true);
                mSvBgm.setEnable(true);
                MusicManager.getInstance().playMusic();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Shows the sign-in dialog that createSignInDialog built, with the coin overlay above it.
     */
    @Override
    public void showSignInDialog() {
        // Nothing happens before createSignInDialog has run. Showing it passes the Daily Dialog
        // label, which showRewardedDialog later uses to pick the counter a reward from this dialog
        // increments.
        if (signInDialog != null && !signInDialog.isShowing() && !isFinishing()) {
            signInDialog.show();
            showEmptyView(signInDialog, "Daily Dialog");
        }
    }

    /**
     * Built once and reused: an endless 3.5 s cycle over four keyframes. The first third (about
     * 1.17 s) spins 0 to 360 degrees and the rest holds, so the icon flips and then rests.
     * RewardCallback.onReward ends it.
     */
    @Override
    public void startSignInAnimation() {
        if (signInAnimator == null) {
            signInAnimator = ObjectAnimator.ofFloat(mIvSignIn, "rotationY", 0.0f, 360f, 360f, 360f);
            signInAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            signInAnimator.setDuration(500 * 7);
        }
        signInAnimator.start();
    }


/**
 * Package-visible so RewardCallback can stop the animation once a reward is claimed.
 */
ObjectAnimator signInAnimator;
    private SignInDialog signInDialog;

    /**
     * Builds the daily sign-in dialog on the streak's day (day, 0 to 6); claimed tells
     * whether today's reward was already claimed. A dialog still showing is kept.
     */
    @Override
    public void createSignInDialog(int day, boolean claimed) {
        if (signInDialog != null && signInDialog.isShowing()) {
            return;
        }
        Map<String, String> eventParams = new HashMap<>();
        // The event day is one-based: day 0 becomes Day1.
        eventParams.put("when", "Day" + (day + 1));
        signInDialog = new SignInDialog(this, day, claimed);
        // The three listeners each keep this activity. The cancel listener gets the COIN_VALUE
        // read now, and dismissal removes the coin overlay and cancels pending ads.
        signInDialog.setListener(new RewardCallback(this));
        signInDialog.setOnCancelListener(new CancelListener(this, Prefs.getInt("COIN_VALUE"), eventParams));
        signInDialog.setOnDismissListener(new DismissListener(this));
    }

    @Override
    public void showCoins(int coins) {
        mCoinView.setCoinCount(coins);
    }

    /**
     * startCount is the number of coins the star flight adds when it starts.
     */
    @Override
    public void showRewardCoins(int startCount ) {
        showCoinFlight(startCount);
    }

    /**
     * One handler for the coin, switch, sign-in and gift views and the drawer menu entries,
     * dispatched on view id.
     */
    @OnClick({R.id.view_coin, R.id.iv_library_switch, R.id.iv_sign_in, R.id.iv_gift,R.id.sv_store,
            R.id.sv_ratee, R.id.sv_feedback, R.id.sv_policy})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            // A device without a mail app makes startActivity throw, and the catch turns that into
            // a toast.
            case R.id.sv_feedback:
                try {
                    Uri uri = Uri.parse("mailto:feedback@mail.example");

                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);

                    it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.side_menu_feedback));

                    startActivity(it);

                } catch (Exception e) {

                    Toast.makeText(this, "Device not installed mailbox", Toast.LENGTH_SHORT).show();

                }
                break;

            // Marks the user as rated before opening the store page.
            case R.id.sv_ratee:
                Prefs.putBoolean("HAS_RATED", true);
                rateApp(getPackageName());
                break;
            case R.id.sv_policy:
                Intent intent = new Intent(this, NotiActivity.class);
                intent.putExtra("HTML", "privacy.html");
                startActivity(intent);
                break;
            case R.id.sv_store:
                Intent intent1 = new Intent(this, BillingActivity.class);
                startActivity(intent1);
                break;
            // The gift click acts only while a rewarded ad is cached; otherwise it is ignored. The
            // callback hides the gift and restores the coin view once the ad shows, counts each
            // outcome in Prefs, and asks the presenter for coins only in onRewardClosed.
            case R.id.iv_gift:
                if (AdManager.getInstance().isRewardedReady()) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("where", currentFragment.getTag());
                    // The date parameter is days since first launch plus one, so a difference of 2
                    // gives DAY3.
                    String date = "DAY" + (DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME"),
                            System.currentTimeMillis()) + 1);
                    eventParams.put("date", date);
                    Prefs.putInt(GIFT_CLICKED_COUNT, Prefs.getInt(GIFT_CLICKED_COUNT) + 1);
                    // coinValue is captured once, so every callback label uses the value from
                    // click time.
                    final int coinValue = Prefs.getInt("COIN_VALUE");
                    String label = "Gift Button" + coinValue + ":Click Rewarded";
                    if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                    }
                    if (DateUtils.isInstalledToday()) {
                    }
                    AdManager.getInstance().startAdRequest(new AdCallback() {
                        @Override
                        public void onAdShown() {
                            Prefs.putInt(GIFT_REWARDED_COUNT, Prefs.getInt(GIFT_REWARDED_COUNT) + 1);
                            String label = "Gift Button" + coinValue + ":Show Rewarded Ad";
                            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                            }
                            if (DateUtils.isInstalledToday()) {
                            }
                            mIvGift.setVisibility(View.GONE);
                            giftAnimator.end();
                            //显示金币动画
                            mCoinView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdDismissedWithoutReward() {
                            Prefs.putInt(GIFT_CANCEL_COUNT, Prefs.getInt(GIFT_CANCEL_COUNT) + 1);
                            String label = "Gift Button" + coinValue + ":Cancel Rewarded Ad";
                            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                            }
                            if (DateUtils.isInstalledToday()) {
                            }
                        }

                        @Override
                        public void onRewardEarned() {
                            Prefs.putInt(GIFT_FINISH_COUNT, Prefs.getInt(GIFT_FINISH_COUNT) + 1);
                            String label = "Gift Button" + coinValue + ":Finish Rewarded Ad";
                            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                            }
                            if (DateUtils.isInstalledToday()) {
                            }
                        }

                        @Override
                        public void onRewardClosed() {
                            Prefs.putInt(GIFT_COIN_COUNT, Prefs.getInt(GIFT_COIN_COUNT) + 1);
                            String label = "Gift Button" + coinValue + ":Get Coins success";
                            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                            }
                            if (DateUtils.isInstalledToday()) {
                            }
                            // Passes false, like showRewardedAd does, while the dialog path in
                            // showRewardedDialog passes true.
                            mainPresenter.onRewardedAd(false);
                        }
                    }, -1L, -1L, "Gift Button");
                }
                break;
            // Ignored while loading. The click sets loading and resets the library coin and unlock
            // buttons. The first two such clicks show a hint popup that starts the ad after
            // CLOSE_DURATION, and later clicks request the ad at once.
            case R.id.view_coin:

                if (!mCoinView.isLoading()) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("where", currentFragment.getTag());
                    String date = "DAY" + (DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME"),
                            System.currentTimeMillis()) + 1);
                    eventParams.put("date", date);
                    final int coinValue = Prefs.getInt("COIN_VALUE");
                    String label = "Video Button" + coinValue + ":Click Rewarded";
                    mCoinView.setLoading(true);
                    if (libraryFragment != null && libraryFragment.isAdded()) {
                        libraryFragment.resetCoinButton();
                        libraryFragment.resetUnlockButton();
                    }
                    // A stored hint count of 0 or 1 becomes 1 or 2 and shows the hint. From 2 on,
                    // the ad is requested directly.
                    int hint = Prefs.getInt("GET_COIN_BY_AD_HINT_COUNT");
                    if (hint < 2) {
                        hint += 1;
                        Prefs.putInt("GET_COIN_BY_AD_HINT_COUNT", hint);
                        showCoinHint(mCoinView, false, null);
                    } else {
                        showRewardedAd();
                    }
                }
                break;
            case R.id.iv_sign_in:
                String label = "Daily Button" + Prefs.getInt("COIN_VALUE") + ":Click";
                mainPresenter.refreshCoins();
                break;
            // Slides the switch to the opposite side. The switch listener then updates the icon
            // and the full image fragment.
            case R.id.iv_library_switch:
                if (mSwitchButton.isLeftChecked()) {
                    mSwitchButton.slideToRight(true, true);
                } else {
                    mSwitchButton.slideToLeft(true, true);
                }
                break;
        }
    }

    /**
     * Requests a rewarded ad for the coin button. adPending is set before the request and cleared
     * when the ad shows or a fallback runs. mCoinView's loading spinner is cleared on show,
     * failure, close or fallback, and only onRewardClosed grants coins through the presenter.
     */
    private void showRewardedAd() {
        final int coinValue = Prefs.getInt("COIN_VALUE");
        final HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("where", currentFragment.getTag());
        String date = "DAY" + (DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME"),
                System.currentTimeMillis()) + 1);
        eventParams.put("date", date);
        adPending = true;
        AdManager.getInstance().showWithCallback(new AdCallback() {
            @Override
            public void onAdShown() {
                String label = "Video Button" + coinValue + ":Show Rewarded Ad";
                adPending = false;

                    mCoinView.setLoading(false);

            }

            @Override
            public void onAdDismissedWithoutReward() {
                String label = "Video Button" + coinValue + ":Cancel Rewarded Ad";

            }

            @Override
            public void onRewardEarned() {
                String label = "Video Button" + coinValue + ":Finish Rewarded Ad";
            }

            @Override
            public void onRewardClosed() {
                String label = "Video Button" + coinValue + ":Get Coins success";
                mainPresenter.onRewardedAd(false);
            }

            // On failure the spinner is cleared and a toast asks the user to retry.
            @Override
            public void onAdFailed() {
                mCoinView.setLoading(false);
                Toast.makeText(MainActivity.this, R.string.get_coin_retry, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {

                    mCoinView.setLoading(false);

            }

            // The fallback clears loading and the pending flag without granting coins.
            @Override
            public void onRetryAd() {
                // 没有激励视频 看插屏
                String label = "Video Button" + coinValue + ":Show Inter Ad";

                    mCoinView.setLoading(false);
                adPending = false;
            }
        }, "Video Button");
    }

    /**
     * Shows a hint bubble above view and queues MSG_FAKE_AD, which after CLOSE_DURATION closes the
     * bubble and starts the ad. isFake picks the dialog path, and where travels in the message
     * data.
     */
    private void showCoinHint(final View view, boolean isFake, final String where) {
        // With no ad cached yet, the rewarded listener is set again before the wait.
        if (!AdManager.getInstance().isRewardedReady()) {
            AdManager.getInstance().setRewardedListener();
        }
        int[] screenLocation = new int[2];
        view.getLocationOnScreen(screenLocation);
        final int screenX = screenLocation[0];
        final int screenY = screenLocation[1];
        String content = getString(R.string.get_coin_hint, "" + Prefs.getInt("REWARDED_AD_COIN_REWARD"));
        coinPopup = new PopupDialog(MainActivity.this);
        coinPopup.setContent(content);
        int width = coinPopup.measureWidth();
        // The popup's center sits near the view's left edge, so half its width must fit between
        // that edge and an 8 dp right margin; otherwise the width shrinks to twice that room.
        // Example at 3x density: screen 1080, x 900, 8 dp = 24 leaves 156, so a 400 px popup
        // becomes 312.
        if (width / 2 > ScreenUtils.getScreenWidth() - screenX - DensityUtils.dpToPx(8)) {
            width = (ScreenUtils.getScreenWidth() - screenX - DensityUtils.dpToPx(8)) * 2;
        }

        coinPopup.setRootWidth(width);
        int height = coinPopup.measureHeight(width);
        coinPopup.show();
        Window window = coinPopup.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // x puts the popup's center 8 dp right of the view's left edge, and y puts its bottom at
        // the view's top.
        params.x = screenX - width / 2 + DensityUtils.dpToPx(8);
        params.y = screenY - height;
        window.setAttributes(params);
        Message message = uiHandler.obtainMessage(MSG_FAKE_AD);
        Bundle data = new Bundle();
        data.putBoolean("isFake", isFake);
        data.putString("where", where);
        message.setData(data);
        uiHandler.sendMessageDelayed(message, CLOSE_DURATION);
    }

    /**
     * Tries the market URI limited to the store app first, then the same page in a browser, and
     * shows a toast when neither resolves. Each intent is checked with queryIntentActivities
     * before startActivity, so an unresolvable intent is never started.
     */
    private void rateApp(final String packageName) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                + packageName));
        rateIntent.setPackage("com.android.vending");
        List<ResolveInfo> queryIntentActivities = getPackageManager().queryIntentActivities
                (rateIntent, PackageManager.GET_META_DATA);
        if (queryIntentActivities.size() > 0) {
            startActivity(rateIntent);
        } else {
            rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            queryIntentActivities = getPackageManager().queryIntentActivities
                    (rateIntent, PackageManager.GET_META_DATA);
            if (queryIntentActivities.size() > 0) {
                startActivity(rateIntent);
            } else {
                Toast.makeText(this, "Browser not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds a banner only when the container is empty, so calls from onResume and from the
     * inventory listener do not stack banners. On load it shows the container, fixes its height
     * after the next layout, and re-aims a visible guide at item 2. Exceptions are logged and
     * printed.
     */
    private void loadBannerAd() {
        if (mFlAdContainer.getChildCount() <= 0) {
            try {
                com.zendezo.ads.AdManager.showAdView("banner", mFlAdContainer, new BannerAdListener() {
                    @Override
                    public void onAdLoaded(BannerAdBase bannerAdBase) {
                        mFlAdContainer.setVisibility(View.VISIBLE);
                        int coinValue = Prefs.getInt("COIN_VALUE");
                        String label = "Value" + coinValue + ":Show Banner Ad";
                        if ((coinValue == 1)) {
                            int versionCode = Prefs.getInt("FIRST_INSTALLED_VERSION_CODE");
                            if (versionCode >= 19) {
                                label += " " + "1.3.15";
                            } else {
                                label += " " + "1.3.14";
                            }
                        }
                        // Posting lets the container lay out the banner first, and its measured
                        // height is then written into the layout params.
                        mFlAdContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.LayoutParams layoutParams = mFlAdContainer.getLayoutParams();
                                layoutParams.height = mFlAdContainer.getHeight();
                                mFlAdContainer.setLayoutParams(layoutParams);
                            }
                        });
                        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                            guideView.setView(mNavigationView.getBottomNavigationItemView(2));
                        }

                    }

                    @Override
                    public void onAdFailed(BannerAdBase bannerAdBase) {

                    }

                    @Override
                    public void onAdClicked(BannerAdBase bannerAdBase) {

                    }
                }, 1);
            } catch (Exception e) {
                Logger.exception(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Back closes the drawer first, then the guide, then the full image view, in that order. Only
     * after those may the ad SDK consume the press, and if it does not, the activity handles it
     * normally.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            try {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        } else if (currentFragment instanceof FullImageFragment) {
            showLibraryFragment();
        } else if (!com.zendezo.ads.AdManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The first call creates the fragment with the category list and position. Later calls reuse
     * it, scroll to the item and reset the switch: select left, then slide right, both with false
     * flags.
     */
    public void showFullImage(int category, int imageIndex) {
        if (fullImageFragment == null) {
            fullImageFragment = FullImageFragment.newInstance(categories, category, imageIndex);
        } else {
            fullImageFragment.scrollToItem(category, imageIndex);
            mSwitchButton.selectLeft(false);
            mSwitchButton.slideToRight(false, false);
        }
        switchFragment(fullImageFragment);
    }

    /**
     * Maps each fragment type to its FragmentManager tag, matching the Library tag from
     * initDrawerAndFragments. The current fragment is always hidden first. The full image view
     * then gets a grey, flat toolbar, the switch instead of the bottom bar and no drawer icon. Any
     * other fragment restores a white toolbar, 2 dp elevation, the bottom bar and the drawer icon.
     */
    private void switchFragment(Fragment targetFragment) {
        FragmentManager fm = getSupportFragmentManager();
        // to judge whether the fragment has been in FragmentManager
        String tag = "";
        if (targetFragment instanceof ColorNumberFragment) {
            tag = "Library";
        } else if (targetFragment instanceof GalleryFragment) {
            tag = "Gallery";
        } else if (targetFragment instanceof AddImageFragment) {
            tag = "Import";
        } else if (targetFragment instanceof FullImageFragment) {
            tag = "More";
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // Adding only when neither the instance nor its tag is known keeps a single fragment per
        // tag in the container.
        if (!targetFragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            transaction.hide(currentFragment).add(R.id.fl_fragment_container,
                    targetFragment, tag);
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        // The field changes before commit. Commit applies later, but the code that follows reads
        // only the field.
        currentFragment = targetFragment;
        transaction.commit();
        if (currentFragment instanceof FullImageFragment) {
            toolbar.setBackgroundColor(Color.parseColor("#ffe6e6e6"));
            drawerToggle.setDrawerIndicatorEnabled(false);
            mLlSwitchContainer.setVisibility(View.VISIBLE);
            mNavigationView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(0);
            }
        } else {
            toolbar.setBackgroundColor(Color.WHITE);
            drawerToggle.setDrawerIndicatorEnabled(true);
            mLlSwitchContainer.setVisibility(View.GONE);
            mNavigationView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(DensityUtils.dpToPx(2));
            }
        }
    }

    /**
     * Back and the toolbar icon call this to leave the full image view.
     */
    public void showLibraryFragment() {
        if (libraryFragment == null) {
            libraryFragment = ColorNumberFragment.newInstance();
        }
        switchFragment(libraryFragment);
    }

    public void resetSwitch() {
        mSwitchButton.slideToRight(true, false);
    }

    /**
     * Runs on the main thread for every SubscribeEvent, including the one the inventory listener
     * posts. It hides the banner and records the user as subscribed in Prefs, with non-paying time
     * reset to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeEvent(SubscribeEvent event) {
        mFlAdContainer.setVisibility(View.GONE);
        subscribed = true;
        Prefs.putBoolean("HAS_SUBSCRIBED", true);
        Prefs.putInt("USER_TYPE", 1);
        Prefs.putBoolean("HAS_SUBSCRIBED_BEFORE", true);
        Prefs.putLong("NON_PAYING_TIME", 0L);
    }

    /**
     * A change value of 1 is ignored. Any other value sets the counter to the event's coin total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinUpdateEvent(CoinUpdateEvent event) {
        int paintStatus = event.getChange();
        if (paintStatus != 1) {
            mCoinView.setCoinCount(event.getCoins());
        }
    }

    /**
     * Amount 0 stops the gift poll. Amount 1 starts it only when no coin overlay is attached, so
     * this event never starts polling under a dialog. Other amounts do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardedAdEvent(RewardedAdEvent event) {
        if (event.getAmount() == 0) {
            uiHandler.removeMessages(MSG_UPDATE);
        } else if ((event.getAmount() == 1)) {
            if ((emptyView == null) || (emptyView.getParent() == null)) {
                uiHandler.sendEmptyMessage(MSG_UPDATE);
            }
        }
    }

    /**
     * Replaces the toolbar counter with a window-level copy shown above dialog. It resets the
     * library buttons, cancels any ad wait, stops the poll and hides the coin, sign-in and gift
     * views. Clicking the copy runs the same hint-or-ad flow as the coin button, but through
     * showRewardedDialog with where, and it keeps the dialog from being dismissed meanwhile.
     */
    public void showEmptyView(final BaseDialog dialog, final String where) {
        if (libraryFragment != null && libraryFragment.isAdded()) {
            libraryFragment.resetCoinButton();
            libraryFragment.resetUnlockButton();
        }
        cancelAdWait();
        uiHandler.removeMessages(MSG_UPDATE);
        mCoinView.setVisibility(View.INVISIBLE);
        mIvSignIn.setVisibility(View.GONE);
        mIvGift.setVisibility(View.GONE);
        giftAnimator.end();
        // The click listener captures dialog and where from the call that builds the view.
        // dismissEmptyView nulls the field, so the next dialog gets a new listener.
        if (emptyView == null) {
            emptyView = new EmptyView(this);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!emptyView.isLoading()) {
                        int coinValue = Prefs.getInt("COIN_VALUE");
                        Map<String, String> eventParams = new HashMap<>();
                        eventParams.put("where", where);
                        String date = "DAY" + (DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME"),
                                System.currentTimeMillis()) + 1);
                        eventParams.put("date", date);
                        String label = "Video Button" +
                                coinValue + ":Click Rewarded";

                        label = where + coinValue + ":Video Button" + coinValue + ":Click Rewarded";
                        dialog.setDismissible(false);
                        AdManager.getInstance().cancelPending();
                        emptyView.setLoading(true);

                        int hint = Prefs.getInt("GET_COIN_BY_AD_HINT_COUNT");
                        if (hint < 2) {
                            hint += 1;
                            Prefs.putInt("GET_COIN_BY_AD_HINT_COUNT", hint);
                            showCoinHint(emptyView, true, where);
                        } else {
                            showRewardedDialog(where);
                        }
                    }
                }
            });
        }
        // Copies the current total so both counters match.
        emptyView.setCoinCount(mCoinView.getCoinCount());

        // Attaches only when not already attached and the dialog has a window and decor view.
        if ((emptyView.getParent() == null) && (dialog != null) && (dialog.getWindow() != null) && (dialog
                .getWindow().getDecorView() != null)) {

            final View decorView = dialog.getWindow().getDecorView();
            // Posting to the decor view waits until the dialog window has a position and size to
            // measure.
            decorView.post(new Runnable() {
                @Override
                public void run() {

                    WindowManager windowManager = getWindowManager();
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    // An application window that is not focusable, so the dialog keeps key input.
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams
                            .FLAG_NOT_FOCUSABLE;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    params.format = PixelFormat.RGBA_8888;
                    int[] getCoinLocation = new int[2];
                    mCoinView.getLocationOnScreen(getCoinLocation);
                    int[] popupLocation = new int[2];
                    decorView.getLocationOnScreen(popupLocation);
                    params.x = getCoinLocation[0];
                    Logger.debug("金币位置 x:" + getCoinLocation[0] + ",y:" + getCoinLocation[1]);
                    Logger.debug("弹窗位置 x:" + popupLocation[0] + ",y:" + popupLocation[1]);
                    Logger.debug("弹窗大小 width:" + decorView.getWidth() + ",height:" + decorView
                            .getHeight());
                    if (getCoinLocation[1] > popupLocation[1] + decorView.getHeight() - DensityUtils.dpToPx(20)) {
                        Logger.debug("不会被遮挡");
                        params.y = getCoinLocation[1];
                    } else {
                        Logger.debug("会被遮挡");
                        params.y = popupLocation[1] + decorView.getHeight() - DensityUtils.dpToPx(20);
                    }
                    // Checked again inside the post, because the view may have been attached or
                    // the activity may be finishing by now, and adding a view that already has a
                    // parent throws.
                    if ((emptyView.getParent() == null) && !MainActivity.this.isFinishing()) {
                        windowManager.addView(emptyView, params);
                    }

                }
            });
        }
    }

    /**
     * The rewarded-ad flow for the overlay. It mirrors showRewardedAd, but clears emptyView's
     * spinner instead of mCoinView's. When the reward closes, it counts the success in Prefs per
     * dialog, keyed by where, and calls the presenter with true.
     */
    private void showRewardedDialog(final String where) {
        final int coinValue = Prefs.getInt("COIN_VALUE");
        final Map<String, String> eventParams = new HashMap<>();
        eventParams.put("where", currentFragment.getTag());
        String date = "DAY" + (DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME"),
                System.currentTimeMillis()) + 1);
        eventParams.put("date", date);
        adPending = true;
        AdManager.getInstance().showWithCallback(new AdCallback() {
            @Override
            public void onAdShown() {
                String label = "Video Button" + coinValue + ":Show Rewarded Ad";
                adPending = false;
            }

            @Override
            public void onAdDismissedWithoutReward() {
                String label = "Video Button" + coinValue + ":Cancel Rewarded Ad";

            }

            @Override
            public void onRewardEarned() {
                String label = "Video Button" + coinValue + ":Finish Rewarded Ad";
            }

            @Override
            public void onRewardClosed() {
                int time = 0;
                String label = "Video Button" + coinValue + ":Get Coins success";
                // Only the three known where values are counted; any other leaves time at 0.
                // Example: a stored Daily Dialog count of 4 becomes 5 and is written back.
                switch (where) {
                    case "Daily Dialog":
                        time = Prefs.getInt("DAILY_DIALOG_GET_COIN_BY_REWARDED_AD_COUNT") + 1;
                        Prefs.putInt("DAILY_DIALOG_GET_COIN_BY_REWARDED_AD_COUNT", time);
                        break;
                    case "Unlock Dialog":
                        time = Prefs.getInt("UNLOCK_DIALOG_GET_COIN_BY_REWARDED_AD_COUNT") + 1;
                        Prefs.putInt("UNLOCK_DIALOG_GET_COIN_BY_REWARDED_AD_COUNT", time);
                        break;
                    case "Import Dialog":
                        time = Prefs.getInt("IMPORT_DIALOG_GET_COIN_BY_REWARDED_AD_COUNT") + 1;
                        Prefs.putInt("IMPORT_DIALOG_GET_COIN_BY_REWARDED_AD_COUNT", time);
                        break;
                }
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("count", "" + time);
                String labelClickBtn = where + coinValue + ":Video Button" + coinValue + ":Get Coins success";
                mainPresenter.onRewardedAd(true);
            }

            @Override
            public void onAdFailed() {
                emptyView.setLoading(false);
                Toast.makeText(MainActivity.this, R.string.get_coin_retry, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                emptyView.setLoading(false);
            }

            @Override
            public void onRetryAd() {
                // 没有激励视频 看插屏
                String label = "Video Button" + coinValue + ":Show Inter Ad";

                adPending = false;
            }

        }, "Video Button");
    }

    /**
     * Drops a queued delayed ad start, tells AdManager to drop pending requests and clears both
     * spinners. The gift poll is left running. Works with emptyView null.
     */
    public void cancelAdWait() {
        uiHandler.removeMessages(MSG_FAKE_AD);
        AdManager.getInstance().cancelPending();
        mCoinView.setLoading(false);
        if (emptyView != null) {
            emptyView.setLoading(false);
        }
    }

    /**
     * Acts only while the overlay is attached. It cancels the ad wait, removes the overlay and any
     * star flight, shows the sign-in button again and restarts the poll at once. The first poll
     * then brings back either the coin counter or the gift.
     */
    public void dismissEmptyView() {
        if ((emptyView != null) && (emptyView.getParent() != null)) {
            cancelAdWait();
            getWindowManager().removeView(emptyView);
            emptyView = null;
            removeCoinStarView();
            mIvSignIn.setVisibility(View.VISIBLE);
            uiHandler.sendEmptyMessage(MSG_UPDATE);
        }
    }

    /**
     * Flies five stars from a 50 dp square at screen center into the attached overlay if there is
     * one, otherwise into mCoinView. Coins are added when the flight starts. When it ends the star
     * view is removed and, with no overlay attached, the poll restarts after 2 s. A call made
     * while a flight is still in the window is ignored, and its coins are not added.
     */
    public void showCoinFlight(final int coins ) {
        if (coinStarView == null) {
            coinStarView = new StarFlyView(this);
            coinStarView.setOnGetCoinAnimListener(new StarFlyView.StarFlyListener() {
                @Override
                public void onFlyStart() {
                    if ((emptyView != null) && (emptyView.getParent() != null)) {
                        emptyView.addCoins(coins );
                    } else {
                        mCoinView.addCoins(coins );
                    }
                }

                @Override
                public void onFlyEnd() {
                    removeCoinStarView();
                    if ((emptyView == null) || (emptyView.getParent() == null)) {
                        uiHandler.sendEmptyMessageDelayed(MSG_UPDATE, 2000);
                    }
                }
            });
        }
        if (coinStarView.getParent() == null) {
            float imageSize = DensityUtils.dpToPx(50);
            // These are the top-left corner of a 50 dp square centered on screen. For example,
            // width 1080 at 3x gives 540 - 75 = 465.
            float centerX = ScreenUtils.getScreenWidth() / 2 - imageSize / 2;
            float centerY = ScreenUtils.getScreenHeight() / 2 - imageSize / 2;
            int coinX;
            int coinY;
            int coinWidth ;
            if ((emptyView != null) && (emptyView.getParent() != null)) {
                emptyView.setLoading(false);
                int[] coinLocation = emptyView.getStarLocation();
                coinX = coinLocation[0];
                coinY = coinLocation[1];
                coinWidth = emptyView.getStarWidth();
            } else {
                // Targeting the toolbar counter forces it visible and stops the poll, so the gift
                // cannot replace the counter mid-flight.
                mIvGift.setVisibility(View.GONE);
                giftAnimator.end();
                mCoinView.setVisibility(View.VISIBLE);
                mCoinView.setLoading(false);
                uiHandler.removeMessages(MSG_UPDATE);
                int[] coinLocation = mCoinView.getStarLocation();
                coinX = coinLocation[0];
                coinY = coinLocation[1];
                coinWidth = mCoinView.getStarWidth();
            }
            WindowManager windowManager = getWindowManager();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // Neither touchable nor focusable, so the full-screen overlay passes touches to the UI
            // beneath it.
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams
                    .FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.format = PixelFormat.RGBA_8888;
            windowManager.addView(coinStarView, params);
            coinStarView.setStarCount(5);
            coinStarView.flyStars(centerX, centerY, imageSize, coinX, coinY, coinWidth);
        }
    }

    /**
     * Nulling after removal makes the next flight build a new view whose listener carries that
     * flight's coin count.
     */
    public void removeCoinStarView() {
        if ((coinStarView != null) && (coinStarView.getParent() != null)) {
            getWindowManager().removeView(coinStarView);
            coinStarView = null;
        }
    }

    /**
     * Keeps the activity and reads and changes its views directly. onDestroy removes all its
     * messages.
     */
    private static class MessageHandler extends Handler {
        private MainActivity activity;

        public MessageHandler(MainActivity activity) {
            this.activity = activity;
        }

        
        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
                case MSG_UPDATE:
                    // With an ad cached, the gift replaces the coin view only when the gift is not
                    // already visible and no coin-button ad is loading, and each swap adds one to
                    // GIFT_COUNT. With no ad, the coin view returns and the wiggle stops.
                    if (AdManager.getInstance().isRewardedReady()) {
                        Logger.debug("Main: 有激励视频缓存");
                        if ((activity.mIvGift.getVisibility() != View.VISIBLE) && !(activity.mCoinView.isLoading())) {
                            //上报礼物盒显示次数
                            int time = Prefs.getInt(GIFT_COUNT);
                            time += 1;
                            Prefs.putInt(GIFT_COUNT, time);
                            final int coinValue = Prefs.getInt("COIN_VALUE");
                            final Map<String, String> eventParams = new HashMap<>();
                            eventParams.put("where", activity.currentFragment.getTag());
                            String date = "DAY" + (DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME"),
                                    System.currentTimeMillis()) + 1);
                            eventParams.put("date", date);
                            String label = "Gift Button" + coinValue + ":Show";
                            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                            }
                            if (DateUtils.isInstalledToday()) {
                            }
                            activity.mCoinView.setVisibility(View.INVISIBLE);
                            activity.mIvGift.setVisibility(View.VISIBLE);
                            activity.giftAnimator.start();
                        }
                    } else {
                        Logger.debug("Main: 没有激励视频缓存");
                        activity.mCoinView.setVisibility(View.VISIBLE);
                        activity.mIvGift.setVisibility(View.GONE);
                        activity.giftAnimator.end();
                    }
                    sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_DURATION);
                    break;
                case MSG_FAKE_AD:
                    // Closes the hint popup if it is still showing, then starts the ad the hint
                    // announced.
                    if (activity.coinPopup != null && activity.coinPopup.isShowing()) {
                        activity.coinPopup.dismiss();
                    }
                    Bundle data = msg.getData();
                    boolean isFake = data.getBoolean("isFake");
                    String where = data.getString("where");
                    if (isFake) {
                        activity.showRewardedDialog(where);
                    } else {
                        activity.showRewardedAd();
                    }

                    break;
            }
        }
    }
}
