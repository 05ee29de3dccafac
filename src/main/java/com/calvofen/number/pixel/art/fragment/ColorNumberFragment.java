/*
 * Runs the library screen: a RecyclerView of picture categories with a looping, auto-scrolling
 * banner pager added as its header. The banner pages offer a subscription, a dated event, a
 * rewarded-ad coin grant, one picture to unlock, photo import and a store link. The fragment is
 * the ItemActionView for an UnlockPresenterImpl: clicks and EventBus events go to the presenter,
 * which calls back into methods such as showUnlockPicture, refreshItem and openPicture. Rewarded
 * ads report through AdManager callbacks that move the coin and unlock buttons between progress,
 * failed and reset states. The shared adShowing flag lets stop, hide and page changes cancel an ad
 * that is still pending, and the billing and camera screens return through onActivityResult under
 * request codes 101 and 102.
 */
package com.calvofen.number.pixel.art.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.adapter.CategoryAdapter;
import com.calvofen.number.pixel.art.adapter.ViewListPagerAdapter;
import com.calvofen.number.pixel.art.activity.ActivityColorBoard;
import com.calvofen.number.pixel.art.activity.AdActivity;
import com.calvofen.number.pixel.art.activity.BillingActivity;
import com.calvofen.number.pixel.art.activity.CameraActivity;
import com.calvofen.number.pixel.art.activity.MainActivity;
import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.DensityUtils;
import com.calvofen.number.pixel.art.app.Logger;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.base.BaseFragment;
import com.calvofen.number.pixel.art.category.Category;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;
import com.calvofen.number.pixel.art.category.holder.CoinUpdateEvent;
import com.calvofen.number.pixel.art.category.holder.PromotionEvent;
import com.calvofen.number.pixel.art.category.holder.UnlockEvent;
import com.calvofen.number.pixel.art.glide.CoverTransformation;
import com.calvofen.number.pixel.art.glide.GlideHelper;
import com.calvofen.number.pixel.art.manager.AdManager;
import com.calvofen.number.pixel.art.manager.CoinManager;
import com.calvofen.number.pixel.art.presenter.GalleryActions;
import com.calvofen.number.pixel.art.presenter.UnlockPresenterImpl;
import com.calvofen.number.pixel.art.view.ItemActionView;
import com.calvofen.number.pixel.art.widgets.dialog.RewardDialog;
import com.calvofen.number.pixel.art.widgets.dialog.UnlockDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.UltraViewPagerAdapter;
import com.zendezo.AdSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps its inflated view in rootView when the view is recreated, so ButterKnife binding and all
 * setup run once per fragment instance. For subscribers, the fields of the subscribe and unlock
 * pages stay null, and the view helpers below check for that.
 */
public class ColorNumberFragment extends BaseFragment implements ItemActionView {

    /**
     * Bound by ButterKnife in onCreateView and null before that, so setupRecyclerView may only run
     * after the bind.
     */
    @BindView(R.id.rv_library)
    RecyclerView mRvLibrary;

    private View rootView;
    /**
     * Created with an empty list in setupRecyclerView, and setCategories later swaps in the real
     * data. setCategories therefore needs onCreateView to have run first.
     */
    private CategoryAdapter adapter;
    private List<Category> categories;
    /**
     * Picture offered on the unlock page, set by showUnlockPicture. It can arrive before the
     * page's widgets exist; setupPages then binds it once they are found.
     */
    private Data unlockData;
    private ImageView unlockImage;
    private ProgressBar unlockProgressBar;
    private LinearLayout unlockButton;
    private ImageView unlockStar;
    private TextView unlockCoinCost;
    private TextView unlockText;
    private View lock30Icon;
    private View lock60Icon;
    private View needMoreCoinView;
    private RelativeLayout coinButton;
    private ProgressBar coinProgressBar;
    private TextView receiveText;
    /**
     * Picture last chosen from a category row or from the unlock page. onActivityResult and the
     * unlock ad's reward callback read it after the user comes back.
     */
    private Data selectedData;

    /**
     * Package-visible so PageChangeListener can restart its auto-scroll after cancelling a pending
     * ad.
     */
    UltraViewPager viewPager;
    private UltraViewPagerAdapter ultraPagerAdapter;
    private View subscribeView;
    private View worldcupView;
    private View coinView;
    private View unlockView;
    private View importView;
    private View adView;
    private ViewListPagerAdapter pageAdapter;
    /**
     * Kept so that promotion text delivered before setupPages runs can still be written when the
     * subscribe page is built.
     */
    private String promotionPrice;
    private String promotionWeeks;
    private TextView promotionPriceView;
    /**
     * Banner pages in display order: subscribe and unlock only for non-subscribers, the event page
     * only inside its date window, and coin, import and ad always.
     */
    private List<View> pageViews;
    private UnlockDialog unlockDialog;
    private RewardDialog importDialog;
    /**
     * Created in onCreate with this fragment as its view; click handlers and EventBus handlers
     * forward to it.
     */
    GalleryActions presenter;


    public static ColorNumberFragment newInstance() {
        ColorNumberFragment fragment = new ColorNumberFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; newInstance
     * also attaches an empty arguments Bundle.
     */
    public ColorNumberFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before EventBus registration, so every subscriber method below
        // finds it non-null.
        presenter = new UnlockPresenterImpl(this);
        // Registration spans onCreate to onDestroy, so events also arrive while the fragment is
        // hidden or before its view exists. This is why the handlers null-check the views they
        // touch.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the first pass the cached view is returned as is, so setupRecyclerView and
        // setupItemClicks never run twice on the same adapter.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_library, null);
            ButterKnife.bind(this, rootView);
            setupRecyclerView();
            setupItemClicks();
        }
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();

        // adShowing is still true only when an ad was requested and neither onAdShown nor
        // onRetryAd has fired. The pending request is then cancelled, both buttons leave their
        // progress or failed state, and the 5000 ms auto-scroll that the click turned off resumes.
        if (adShowing) {
            adShowing = false;
            AdManager.getInstance().cancelPending();

            resetCoinButton();
            resetUnlockButton();
            viewPager.setAutoScroll(5000);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Does the same cleanup as onStop for when the fragment is hidden among siblings rather
        // than stopped. Becoming visible again (hidden false) changes nothing.
        if (hidden && adShowing) {
            adShowing = false;
            AdManager.getInstance().cancelPending();

            resetCoinButton();
            resetUnlockButton();

            viewPager.setAutoScroll(5000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; missing it would keep the bus delivering events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    private void setupRecyclerView() {
        // The empty view shows while the adapter list is empty, that is, until setCategories
        // supplies data.
        mRvLibrary.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CategoryAdapter(R.layout.item_catagory_list, new ArrayList<>());
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_library_empty, null);
        adapter.setEmptyView(emptyView);
        mRvLibrary.setAdapter(adapter);
        // Must come after the adapter exists, because setupPages adds the banner pager to it as a
        // header.
        setupPages();
    }

    private void setupPages() {
        pageViews = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Pixel font, used for the coin reward text and the unlock cost text below.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Pixel.ttf");

        // A REST_OF_PROMOTION_COUNT above zero shows the promotion group and background; zero or
        // less shows the normal ones. For example, a count of 2 shows the promotion group.
        // onPromotionEvent can swap them later.
        if (!Prefs.getBoolean("HAS_SUBSCRIBED")) {
            subscribeView = LayoutInflater.from(getContext()).inflate(R.layout.view_loop_subscribe, null);
            if (Prefs.getInt("REST_OF_PROMOTION_COUNT") > 0) {
                subscribeView.findViewById(R.id.group_promotion).setVisibility(View.VISIBLE);
                subscribeView.findViewById(R.id.iv_bg).setBackgroundResource(R.mipmap.bg_loop_subscribe_promotion);
            } else {
                subscribeView.findViewById(R.id.group_normal).setVisibility(View.VISIBLE);
                subscribeView.findViewById(R.id.iv_bg).setBackgroundResource(R.mipmap.bg_loop_subscribe);
            }
            promotionPriceView = subscribeView.findViewById(R.id.tv_promotion_price);
            // Both values must be non-empty; otherwise the text the layout defines stays. Values
            // that arrive later go through setPromotionInfo.
            if (!TextUtils.isEmpty(promotionPrice) && !TextUtils.isEmpty(promotionWeeks)) {
                String promotionString = getString(R.string.billing_weeks_promotion, promotionWeeks, promotionPrice);
                promotionPriceView.setText(promotionString);
            }
            subscribeView.setOnClickListener(clickListener);
            View buttonSubscribe = subscribeView.findViewById(R.id.btn_subscribe);
            View buttonSubscribePromotion = subscribeView.findViewById(R.id.btn_subscribe_promotion);
            buttonSubscribe.setOnClickListener(clickListener);
            buttonSubscribePromotion.setOnClickListener(clickListener);
            pageViews.add(subscribeView);
        }

        // World cup page is only shown from June 29 to July 30
        if ((calendar.get(Calendar.MONTH) == Calendar.JUNE && calendar.get(Calendar.DAY_OF_MONTH) >= 29) ||
                (calendar.get(Calendar.MONTH) == Calendar.JULY && calendar.get(Calendar.DAY_OF_MONTH) <= 30)) {
            // Calendar.getInstance uses the device's local date. June 28 fails both tests, June 29
            // passes the first and July 30 passes the second, while July 31 fails both.
            worldcupView = LayoutInflater.from(getContext()).inflate(R.layout.view_loop_worldcup, null);
            View buttonWorldCup = worldcupView.findViewById(R.id.btn_worldcup);
            worldcupView.setOnClickListener(clickListener);
            buttonWorldCup.setOnClickListener(clickListener);
            pageViews.add(worldcupView);
        }

        coinView = LayoutInflater.from(getContext()).inflate(R.layout.view_loop_coin, null);
        TextView coinText = coinView.findViewById(R.id.tv_coin);
        coinText.setTypeface(typeface);
        // Shows the same LOOP_COIN_REWARD value that the coin ad's onRewardClosed later adds to
        // the balance.
        coinText.setText("" + Prefs.getInt("LOOP_COIN_REWARD"));
        coinView.setOnClickListener(clickListener);
        // The button, progress bar and label are kept as fields so that showCoinProgress,
        // showCoinFailed and resetCoinButton can switch them later.
        coinButton = coinView.findViewById(R.id.rl_get_coin);
        coinProgressBar = coinView.findViewById(R.id.progress_bar);
        receiveText = coinView.findViewById(R.id.tv_receive);
        coinButton.setOnClickListener(clickListener);
        pageViews.add(coinView);

        // Non-subscribers only. For subscribers, unlockImage and the other unlock widgets stay
        // null, so bindUnlockData and the unlock state helpers do nothing.
        if (!Prefs.getBoolean("HAS_SUBSCRIBED")) {
            unlockView = LayoutInflater.from(getContext()).inflate(R.layout.view_loop_unlock, null);
            unlockImage = unlockView.findViewById(R.id.iv_unlock);
            unlockProgressBar = unlockView.findViewById(R.id.progress_bar);
            unlockButton = unlockView.findViewById(R.id.btn_unlock);
            unlockStar = unlockView.findViewById(R.id.iv_star);
            unlockCoinCost = unlockView.findViewById(R.id.tv_coin_cost);
            unlockCoinCost.setTypeface(typeface);
            unlockText = unlockView.findViewById(R.id.tv_unlock);
            View buttonRefresh = unlockView.findViewById(R.id.btn_refresh);

            lock30Icon = unlockView.findViewById(R.id.iv_lock_30);
            lock60Icon = unlockView.findViewById(R.id.iv_lock_60);
            needMoreCoinView = unlockView.findViewById(R.id.tv_need_more_coin);
            unlockImage.setOnClickListener(clickListener);
            unlockButton.setOnClickListener(clickListener);
            buttonRefresh.setOnClickListener(clickListener);
            // Unlock data may have come through showUnlockPicture before this page existed, so it
            // is bound as soon as the widgets are found.
            if (unlockData != null) {
                bindUnlockData(unlockData);
            }
            pageViews.add(unlockView);
        }

        // The import and ad pages are always added. With the coin page, the list therefore holds
        // at least three views.
        importView = LayoutInflater.from(getContext()).inflate(R.layout.view_loop_import, null);
        View buttonImport = importView.findViewById(R.id.btn_import);
        importView.setOnClickListener(clickListener);
        buttonImport.setOnClickListener(clickListener);
        pageViews.add(importView);

        adView = LayoutInflater.from(getContext()).inflate(R.layout.view_loop_ad, null);
        View buttonDownload = adView.findViewById(R.id.btn_download);
        adView.setOnClickListener(clickListener);
        buttonDownload.setOnClickListener(clickListener);
        pageViews.add(adView);

        // The plain list adapter is wrapped in UltraViewPagerAdapter, which the pager needs for
        // its looping.
        pageAdapter = new ViewListPagerAdapter(pageViews);
        ultraPagerAdapter = new UltraViewPagerAdapter(pageAdapter);
        // The pager is built in code rather than from a layout. It gets 6dp side margins and 5dp
        // top and bottom margins, converted to pixels by DensityUtils.
        viewPager = new UltraViewPager(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dpToPx(6f);
        params.rightMargin = DensityUtils.dpToPx(6f);
        params.topMargin = DensityUtils.dpToPx(5f);
        params.bottomMargin = DensityUtils.dpToPx(5f);
        viewPager.setLayoutParams(params);
        // Turning off clipping on the pager, and below on its parent, lets children draw beyond
        // their own bounds.
        viewPager.setClipToPadding(false);
        viewPager.setClipChildren(false);

        if (pageViews.size() > 1) {
            viewPager.setInfiniteLoop(true);
        }

        viewPager.setRatio(2.183006535f);
        // Scrolls every 5000 ms. Every place that resumes auto-scroll after an ad uses the same
        // interval.
        viewPager.setAutoScroll(5000);
        // initIndicator must come before getIndicator; the chained settings only take effect at
        // build().
        viewPager.initIndicator();

        viewPager.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusResId(R.mipmap.dot_selected)
                .setNormalResId(R.mipmap.dot_unselected)
                .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
                .setMargin(0, 0, 0, DensityUtils.dpToPx(10f))
                .build();

        viewPager.setAdapter(ultraPagerAdapter);
        // The listener cancels a pending ad whenever the user or auto-scroll moves to another
        // page.
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        viewPager.setCurrentItem(0);

        // The pager becomes the RecyclerView's first row, above the category list.
        adapter.addHeaderView(viewPager);

        // The parent is read only after addHeaderView, because before that the pager has no
        // parent. Its clipping is turned off as well, to match the pager.
        ViewGroup viewGroup = (ViewGroup) viewPager.getParent();
        viewGroup.setClipToPadding(false);
        viewGroup.setClipChildren(false);

    }


    private void setupItemClicks() {
        adapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, int categoryIndex, int position) {
                Log.d("showad", "log4");
                Logger.log("catagoryIndex:" + categoryIndex + " position:" + position);
                // The adapter parameter here shadows the field. categoryIndex picks a Category
                // from its data, and position picks an item inside that category.
                Category category = (Category) adapter.getData().get(categoryIndex);
                Data data = category.getItems().get(position);
                presenter.trackPictureOpened(data, "library");
                // Stored before any screen opens, because onActivityResult for request 101 needs
                // the same picture later.
                selectedData = data;
                // Locked item and not subscribed: opens BillingActivity with request 101, and
                // onActivityResult opens the board or the unlock offer afterwards. Every other case
                // opens the board at once.
                if (data.isUnlocked() && !Prefs.getBoolean("HAS_SUBSCRIBED")) {
                    Intent intent = new Intent(getContext(), BillingActivity.class);
                    startActivityForResult(intent, 101);
                } else {
                    // If the SDK start throws, the exception is only printed, so the picture still
                    // opens.
                    try {
                        AdSdk.getInstance().start(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    openPicture(data, "library");
                    if (!Prefs.getBoolean("HAS_SUBSCRIBED")) {
                    }
                }
            }

            @Override
            public void onMoreClick(int categoryIndex, int position) {
                // Full-image display belongs to the hosting activity, which must be a MainActivity
                // for this cast to work.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showFullImage(categoryIndex, position);
                }
            }
        });
    }

    @Override
    public void dismissImportDialog() {
        // Does nothing when no import dialog was built or it is already gone. The presenter calls
        // it once an import is settled.
        if (importDialog != null && importDialog.isShowing()) {
            importDialog.dismiss();
        }
    }

    @Override
    public void startCamera() {
        // Uses request code 102, the same as the import button, so both camera paths end in
        // presenter.importFile through onActivityResult.
        Intent intent = new Intent(getContext(), CameraActivity.class);
        startActivityForResult(intent, 102);
    }

    @Override
    public void dismissUnlockDialog() {
        if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }
    }

    @Override
    public void refreshItem(int categoryIndex, int position) {
        // Redraws one picture in its category row, for example after the presenter marks it
        // unlocked.
        adapter.notifyCategoryItemChanged(categoryIndex, position);
    }

    @Override
    public void showUnlockPicture(Data data) {
        // Stored before binding, so the picture can still be bound in setupPages if the unlock
        // widgets don't exist yet.
        unlockData = data;
        bindUnlockData(unlockData);
    }

    @Override
    public void showToast(int messageResId) {
        Toast.makeText(getContext(), messageResId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openPicture(Data data, String fromWhere) {
        // Library picture on the board; openImportedPicture differs only in KEY_TYPE "import".
        Intent boardIntent = new Intent(getContext(), ActivityColorBoard.class);
        // KEY_FROM_WHERE is always "loop" here, whatever fromWhere the caller passes.
        boardIntent.putExtra("KEY_META", data);
        boardIntent.putExtra("KEY_TYPE", "library");
        boardIntent.putExtra("KEY_FROM_WHERE", "loop");
        startActivity(boardIntent);
    }

    @Override
    public void openImportedPicture(Data data) {
        Intent boardIntent = new Intent(getContext(), ActivityColorBoard.class);
        boardIntent.putExtra("KEY_META", data);
        boardIntent.putExtra("KEY_TYPE", "import");
        boardIntent.putExtra("KEY_FROM_WHERE", "loop");
        startActivity(boardIntent);
    }

    @Override
    public void showCoinFlight(int coins) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showCoinFlight(coins);
        }
    }

    /**
     * True from the moment a rewarded ad is requested until onAdShown or onRetryAd. While it is
     * true, onStop, onHiddenChanged and PageChangeListener cancel the request. It is
     * package-visible for that listener.
     */
    boolean adShowing;

    /**
     * One listener serves every banner page and button, dispatched by view id; paired case labels
     * let a page's container and its button share one action. mapEvent records a page name per
     * case.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, String> mapEvent = new HashMap<>();
            switch (v.getId()) {
                case R.id.cl_subscribe:
                case R.id.btn_subscribe: {
                    mapEvent.put("page", "subscribe");
                    Intent intent = new Intent(getContext(), BillingActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.btn_subscribe_promotion: {
                    mapEvent.put("page", "subscribe");
                    Intent intent = new Intent(getContext(), BillingActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.cl_worldcup:
                case R.id.btn_worldcup: {
                    mapEvent.put("page", "worldcup");
                    Intent intent = new Intent(getContext(), AdActivity.class);
                    intent.putExtra("KEY_ASSET_NAME", "order_worldcup.json");
                    intent.putExtra("KEY_PAGE_NAME", "worldcup");
                    startActivity(intent);
                    break;
                }
                case R.id.btn_unlock:
                case R.id.iv_unlock: {
                    // Before the presenter has offered a picture, taps on the unlock page do
                    // nothing.
                    if (unlockData != null) {
                        mapEvent.put("page", "unlock");
                        selectedData = unlockData;
                        presenter.trackPictureOpened(selectedData, "loop");
                        // Subscribers open the picture directly, with no coin check or ad.
                        if (Prefs.getBoolean("HAS_SUBSCRIBED")) {
                            openPicture(selectedData, "loop");
                        } else {

                            int coinValue = Prefs.getInt("COIN_VALUE");
                            Map<String, String> params = new HashMap<>();
                            // tryUnlock decides whether the balance covers the cost. When it
                            // returns false, a rewarded ad is offered instead. The flag prefixes
                            // the cost, for example a cost of 30 gives "30enough" or "30not".
                            if (presenter.tryUnlock(unlockData, "loop")) {
                                params.put("flag", unlockData.getProgress() + "enough");
                            } else {
                                params.put("flag", unlockData.getProgress() + "not");
                                // The order matters: the flag is set first so later cleanup can
                                // cancel the request, then the button shows progress, auto-scroll
                                // stops so the page stays put, and MainActivity's own ad wait is
                                // cancelled before this ad is requested.
                                adShowing = true;
                                showUnlockProgress();
                                viewPager.disableAutoScroll();
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).cancelAdWait();
                                }
                                AdManager.getInstance().showWithCallback(new AdCallback() {
                                    @Override
                                    public void onAdFailed() {
                                        // Shows the red failed state. adShowing stays true, so a
                                        // later stop, hide or page change still calls
                                        // resetUnlockButton.
                                        showUnlockFailed();
                                        viewPager.setAutoScroll(5000);
                                    }

                                    @Override
                                    public void onAdShown() {
                                        // Once the ad is on screen, the flag is cleared so the
                                        // onStop or page-change cleanup no longer cancels it.
                                        adShowing = false;
                                        String event = "Loop Buy" + coinValue + ":Show Rewarded Ad";
                                    }

                                    @Override
                                    public void onRewardEarned() {
                                        String event = "Loop Buy" + coinValue + ":Finish Rewarded Ad";
                                    }

                                    @Override
                                    public void onAdDismissedWithoutReward() {
                                        String event = "Loop Buy" + coinValue + ":Cancel Rewarded Ad";
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        // Runs whether or not a reward was earned, returning the
                                        // button to green and resuming scrolling.
                                        resetUnlockButton();
                                        viewPager.setAutoScroll(5000);
                                    }

                                    @Override
                                    public void onRetryAd() {
                                        adShowing = false;
                                        String event = "Loop Buy" + coinValue + ":Show Inter Ad";
                                    }

                                    @Override
                                    public void onRewardClosed() {
                                        String event = "Loop Buy" + coinValue + ":Get Coins success";
                                        int addedCoins = Prefs.getInt("REWARDED_AD_COIN_REWARD");
                                        // Passes the ad's REWARDED_AD_COIN_REWARD coins and the
                                        // picture's cost (its progress value) so the presenter can
                                        // complete the unlock. selectedData was set to unlockData
                                        // when the tap began.
                                        presenter.unlockLoopPicture(selectedData, addedCoins, selectedData.getProgress());
                                    }
                                }, "Click buy");
                                String event = "Loop Buy" + coinValue + ":Click Buy";
                            }
                        }
                    }
                    break;
                }
                case R.id.btn_download:
                case R.id.cl_ad: {
                    mapEvent.put("page", "ad");
                    openStore("com.sdxi.poo");
                    break;
                }
                case R.id.btn_refresh: {
                    mapEvent.put("page", "refresh");
                    String event = "Loop Buy" + Prefs.getInt("COIN_VALUE") + ":Refresh";
                    // Any ad still pending for the current picture is cancelled before the
                    // presenter picks another one.
                    AdManager.getInstance().cancelPending();
                    presenter.pickUnlockPicture();
                    break;
                }
                case R.id.cl_coin:
                case R.id.rl_get_coin: {
                    mapEvent.put("page", "coin");
                    int coinValue = Prefs.getInt("COIN_VALUE");
                    String event = "Loop Video" + coinValue + ":Click Rewarded";

                    // Same start sequence as the unlock ad: set the flag, show progress, stop
                    // auto-scroll, cancel MainActivity's ad wait.
                    adShowing = true;
                    showCoinProgress();
                    viewPager.disableAutoScroll();
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).cancelAdWait();
                    }
                    AdManager.getInstance().showWithCallback(new AdCallback() {
                        @Override
                        public void onAdFailed() {
                            // adShowing stays true after a failure, so leaving the page later
                            // resets the red button through resetCoinButton.
                            showCoinFailed();
                            viewPager.setAutoScroll(5000);
                        }

                        @Override
                        public void onAdShown() {
                            String event = "Loop Video" + coinValue + ":Show Rewarded Ad";
                            adShowing = false;
                        }

                        @Override
                        public void onRewardEarned() {
                            String event = "Loop Video" + coinValue + ":Finish Rewarded Ad";
                        }

                        @Override
                        public void onAdDismissedWithoutReward() {
                            String event = "Loop Video" + coinValue + ":Cancel Rewarded Ad";
                        }

                        @Override
                        public void onRetryAd() {
                            String event = "Loop Video" + coinValue + ":Show Inter Ad";
                            adShowing = false;
                        }

                        @Override
                        public void onAdClosed() {
                            resetCoinButton();
                            viewPager.setAutoScroll(5000);
                        }

                        @Override
                        public void onRewardClosed() {
                            String event = "Loop Video" + coinValue + ":Get Coins success";
                            int addedCoins = Prefs.getInt("LOOP_COIN_REWARD");
                            // Only this callback credits coins. A dismissal without a reward
                            // leaves the balance unchanged, and onAdClosed resets the button.
                            CoinManager.getInstance().addCoins(addedCoins);
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).showCoinFlight(addedCoins);
                            }
                        }
                    }, "Loop Video");
                    break;
                }
                case R.id.cl_import:
                case R.id.btn_import: {
                    mapEvent.put("page", "import");
                    // Context.getDir creates the private "import" directory if it is missing, so
                    // list() reads an existing directory.
                    File importDir = AppSessionManager.getApplication().getDir("import", Context.MODE_PRIVATE);
                    String[] files = importDir.list();
                    // Subscribers, and anyone with no imported files yet, go straight to the
                    // camera. Otherwise a RewardDialog charging IMPORT_COIN_COST coins is shown;
                    // for example, one saved import from a non-subscriber opens the dialog.
                    if (Prefs.getBoolean("HAS_SUBSCRIBED") || files.length == 0) {
                        Intent intent = new Intent(getContext(), CameraActivity.class);
                        startActivityForResult(intent, 102);
                    } else {
                        if (isImportDialogEnabled()) {
                            int coinValue = Prefs.getInt("COIN_VALUE");
                            importDialog = new RewardDialog(getContext(), 1, Prefs.getInt("IMPORT_COIN_COST"));
                            // The callbacks hold the fragment and the coin value read at click
                            // time. The dismiss listener is shared with the unlock dialog.
                            importDialog.setListener(new LibraryImportDialogCallback(ColorNumberFragment.this, coinValue));
                            importDialog.setOnDismissListener(new LibraryDialogDismissListener(ColorNumberFragment.this));
                            importDialog.setOnCancelListener(new LibraryImportCancelListener(ColorNumberFragment.this, coinValue));
                            importDialog.show();
                            if (getActivity() != null) {
                                MainActivity mainActivity = (MainActivity) getActivity();
                                // MainActivity is told which dialog is up, under the label "Import
                                // Dialog".
                                mainActivity.showEmptyView(importDialog, "Import Dialog");
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Stores the values for setupPages, and rewrites the text at once if the subscribe page
     * already exists.
     */
    public void setPromotionInfo(String promotionPrice, String promotionWeeks) {
        this.promotionPrice = promotionPrice;
        this.promotionWeeks = promotionWeeks;

        if (promotionPriceView != null) {
            String promotionString = getString(R.string.billing_weeks_promotion, this.promotionWeeks, this.promotionPrice);
            promotionPriceView.setText(promotionString);
        }
    }

    /**
     * The presenter and the adapter receive the same list instance. adColumns is not read here.
     */
    public void setCategories(List<Category> categories, List<String> adColumns) {
        this.categories = categories;
        presenter.setCategories(this.categories);
        adapter.setNewData(this.categories);
    }

    public void bindUnlockData(Data unlockData) {
        // Needs an attached fragment and built unlock widgets. Otherwise it returns quietly, and
        // showUnlockPicture's stored data is bound by setupPages instead.
        if (getContext() != null && getActivity() != null && unlockImage != null) {
            // Resets the button first, so a red failed state from the previous picture's ad
            // doesn't carry over to the new picture.
            resetUnlockButton();
            CoverTransformation transformation = new CoverTransformation(getContext(), unlockData.getPicName(), "library");
            // Loads a "library:"-prefixed model through GlideHelper with disk and memory caching
            // off. CoverTransformation is therefore applied afresh on each bind.
            GlideHelper.getGlide(getContext())
                    .load("library:" + unlockData.getPicName())
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(transformation))
                    .into(unlockImage);
            // The picture's progress value is its coin cost. For example, progress 30 with 20
            // coins shows "30", the 30 lock icon, no 60 icon, and the need-more-coins hint.
            int cost = unlockData.getProgress();
            unlockCoinCost.setText("" + cost);
            lock30Icon.setVisibility(unlockData.getProgress() == 30 ? View.VISIBLE : View.GONE);
            lock60Icon.setVisibility(unlockData.getProgress() == 60 ? View.VISIBLE : View.GONE);
            needMoreCoinView.setVisibility(CoinManager.getInstance().getCoins() < cost ? View.VISIBLE : View.GONE);
        }
    }

    private void showCoinProgress() {
        // Coin page widgets exist once setupPages has run. The check only stops calls that come
        // before it.
        if (coinButton != null && coinProgressBar != null) {
            coinButton.setVisibility(View.INVISIBLE);
            coinProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void showCoinFailed() {
        if (coinButton != null && coinProgressBar != null) {
            coinButton.setVisibility(View.VISIBLE);
            coinProgressBar.setVisibility(View.INVISIBLE);
            coinButton.setBackgroundResource(R.drawable.bg_loop_btn_red);
            // The failed label reuses the import dialog's failure string.
            receiveText.setText(R.string.import_dialog_btn_sub_text2_failed);
        }
    }

    /**
     * Public so PageChangeListener can call it. Besides restoring green and the receive label, it
     * re-applies 20dp horizontal padding and keeps the current top and bottom padding.
     */
    public void resetCoinButton() {
        if (coinButton != null && coinProgressBar != null) {
            coinButton.setVisibility(View.VISIBLE);
            coinProgressBar.setVisibility(View.INVISIBLE);
            coinButton.setBackgroundResource(R.drawable.bg_loop_btn_green);
            receiveText.setText(R.string.get_coin_dialog_receive);
            coinButton.setPadding(DensityUtils.dpToPx(20f), coinButton.getPaddingTop(), DensityUtils.dpToPx(20f), coinButton.getPaddingBottom());
        }
    }

    private void showUnlockProgress() {
        // Hides the button but keeps its space (INVISIBLE), so the progress bar takes its place
        // without a layout jump.
        if (unlockButton != null && unlockProgressBar != null) {
            unlockButton.setVisibility(View.INVISIBLE);
            unlockProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void showUnlockFailed() {
        // In the failed state the star and cost are hidden, so only the failure text shows on the
        // red button.
        if (unlockButton != null && unlockProgressBar != null) {
            unlockButton.setVisibility(View.VISIBLE);
            unlockButton.setBackgroundResource(R.drawable.bg_loop_btn_red);
            unlockStar.setVisibility(View.GONE);
            unlockCoinCost.setVisibility(View.GONE);
            unlockText.setText(R.string.import_dialog_btn_sub_text2_failed);
            unlockProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Public so PageChangeListener can call it. It undoes both showUnlockProgress and
     * showUnlockFailed, bringing back the star, the cost and the buy label.
     */
    public void resetUnlockButton() {
        if (unlockButton != null && unlockProgressBar != null) {
            unlockButton.setVisibility(View.VISIBLE);
            unlockButton.setBackgroundResource(R.drawable.bg_loop_btn_green);
            unlockStar.setVisibility(View.VISIBLE);
            unlockCoinCost.setVisibility(View.VISIBLE);
            unlockText.setText(R.string.loop_unlock_button_buy);
            unlockProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void openStore(String appPackage) {
        // First tries a market: link limited to the Play Store package, checking with
        // queryIntentActivities that something can handle it before starting.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        intent.setPackage("com.android.vending");
        PackageManager manager = getContext().getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
        if (infos.size() > 0) {
            startActivity(intent);
        } else {
            //here we don't have google market available on device
            //open URL
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage));
            manager = getContext().getPackageManager();
            infos = manager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            // Falls back to the web listing in any handler; if none resolves either, only a toast
            // appears.
            if (infos.size() > 0) {
                startActivity(intent);
            } else {
                Toast.makeText(getContext(), "Browser not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing screen's resultCode is not read; subscription status is read again instead.
        // A user who subscribed gets the picture, anyone else gets the unlock dialog.
        if (requestCode == 101) {
            if (selectedData != null) {
                if (Prefs.getBoolean("HAS_SUBSCRIBED")) {
                    openPicture(selectedData, "library");
                } else {
                    showUnlockDialog(selectedData);
                    if (getActivity() != null) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.showEmptyView(unlockDialog, "Unlock Dialog");
                    }
                }
            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null) {
            String picName = data.getStringExtra("KEY_PICNAME");
            presenter.importFile(picName);
        }
    }

    private void showUnlockDialog(Data data) {
        int coinValue = Prefs.getInt("COIN_VALUE");
        String event = "Unlock Dialog" + coinValue + ":Show";
        // The dialog is kept in a field so dismissUnlockDialog can close it when the presenter
        // finishes.
        unlockDialog = new UnlockDialog(getContext(), data);
        unlockDialog.setListener(new LibraryUnlockDialogCallback(this, coinValue, data));
        unlockDialog.setOnDismissListener(new LibraryDialogDismissListener(this));
        // The cancel and dismiss listeners are separate objects; the dismiss listener is the same
        // class the import dialog uses.
        unlockDialog.setOnCancelListener(new LibraryUnlockCancelListener(this, coinValue));
        unlockDialog.show();
    }

    // Always enabled; only builds the dialog event text
    private boolean isImportDialogEnabled() {
        int coinValue = Prefs.getInt("COIN_VALUE");
        String firstImportCoin = Prefs.getInt("IMPORT_COIN_COST") + "";
        String event = "Import Dialog" + coinValue + ":Show";
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColoredEvent(ColoredEvent event) {
        // Delivered on the main thread and passed on unchanged; the presenter decides what a
        // coloring event changes.
        presenter.onEventReceived(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPromotionEvent(PromotionEvent event) {
        // subscribeView exists only once setupPages has run for a non-subscriber.
        if (subscribeView == null) {
            return;
        }
        // Enabled swaps in the promotion group and background, and fills the price text from
        // MainActivity's subscriptionTitle and subscriptionPrice when both are non-empty.
        if (event.isEnabled()) {
            subscribeView.findViewById(R.id.group_normal).setVisibility(View.GONE);
            subscribeView.findViewById(R.id.group_promotion).setVisibility(View.VISIBLE);
            subscribeView.findViewById(R.id.iv_bg).setBackgroundResource(R.mipmap.bg_loop_subscribe_promotion);

            MainActivity activity = (MainActivity) getActivity();
            if (activity != null && !TextUtils.isEmpty(activity.subscriptionPrice) && !TextUtils.isEmpty(activity.subscriptionTitle)) {
                String promotionString = getString(R.string.billing_weeks_promotion, activity.subscriptionTitle, activity.subscriptionPrice);
                promotionPriceView.setText(promotionString);
            }

        } else {
            subscribeView.findViewById(R.id.group_normal).setVisibility(View.VISIBLE);
            subscribeView.findViewById(R.id.group_promotion).setVisibility(View.GONE);
            subscribeView.findViewById(R.id.iv_bg).setBackgroundResource(R.mipmap.bg_loop_subscribe);
        }

        // Refreshes the pager so the swapped groups and background are redrawn.
        viewPager.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnlockEvent(UnlockEvent event) {
        // The presenter receives the unlocked picture, and can then refresh its row through
        // refreshItem.
        presenter.onPictureUnlocked(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinUpdateEvent(CoinUpdateEvent event) {
        // Keeps the hint in line with the balance, using the same rule as bindUnlockData: for
        // example, 25 coins against a cost of 30 shows it, and 30 hides it.
        int coins = event.getCoins();
        if (unlockData != null && needMoreCoinView != null) {
            if (coins >= unlockData.getProgress()) {
                needMoreCoinView.setVisibility(View.GONE);
            } else {
                needMoreCoinView.setVisibility(View.VISIBLE);
            }
        }
    }
}
