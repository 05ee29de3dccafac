/*
 * Shows a grid of pictures for one festival page and decides on each tap whether to open the
 * picture in ActivityColorBoard or offer it through a FestivalDialog. A LibraryPresenter loads the
 * items and calls back through the DataListView methods such as showItems, showCoins and
 * refreshItem, while this activity handles taps, ads and extra windows. Coins are earned through
 * rewarded ads from AdManager. While the dialog is open, a copy of the header coin counter floats
 * above it in its own window, and reward animations play in a separate full-screen overlay.
 * Colouring progress arrives as EventBus ColoredEvent posts, which are passed to the presenter.
 */
package com.calvofen.number.pixel.art.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zendezo.AdSdk;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.adapter.PixelMapAdapter;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.DensityUtils;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.app.ScreenUtils;
import com.calvofen.number.pixel.art.base.BaseActivity;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;
import com.calvofen.number.pixel.art.manager.AdManager;
import com.calvofen.number.pixel.art.presenter.LibraryContract;
import com.calvofen.number.pixel.art.presenter.LibraryPresenter;
import com.calvofen.number.pixel.art.view.DataListView;
import com.calvofen.number.pixel.art.widgets.EmptyView;
import com.calvofen.number.pixel.art.widgets.StarFlyView;
import com.calvofen.number.pixel.art.widgets.dialog.FestivalDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdActivity extends BaseActivity implements DataListView {

    @BindView(R.id.rv_festival)
    RecyclerView mRvFestival;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.view_coin)
    EmptyView mCoinView;

    /**
     * The same list that is handed to the adapter in showItems.
     */
    private List<Data>  festivals;
    private LibraryContract presenter;
    private PixelMapAdapter festivalAdapter;

    private FestivalDialog festivalDialog;
    private EmptyView floatingCoinView;
    private StarFlyView starAnimView;

    /**
     * The last tapped item, kept so onActivityResult can open it after the billing screen returns.
     */
    private Data    selectedData;
    /**
     * Read from the launching intent. fromWhere also selects the world-cup branch in the tap
     * handler and is forwarded to the colouring screen.
     */
    private String  assetName;
    private String  fromWhere;
    /**
     * True from a header coin click until the rewarded ad is shown or replaced by an interstitial;
     * onStop uses it to cancel an ad still pending when the screen goes away.
     */
    private boolean waitingRewarded;

    /**
     * Twenty drawables, passed both to the adapter and, indexed by list position, to
     * FestivalDialog.
     */
    private final int[] numberImages = {
            R.mipmap.number_1, R.mipmap.number_2, R.mipmap.number_3, R.mipmap.number_4,
            R.mipmap.number_5, R.mipmap.number_6, R.mipmap.number_7, R.mipmap.number_8,
            R.mipmap.number_9, R.mipmap.number_10, R.mipmap.number_11, R.mipmap.number_12,
            R.mipmap.number_13, R.mipmap.number_14, R.mipmap.number_15, R.mipmap.number_16,
            R.mipmap.number_17, R.mipmap.number_18, R.mipmap.number_19, R.mipmap.number_20
    };



    /**
     * Order matters here. The adapter must exist before setupItemClick attaches its listener, and
     * both must exist before the presenter's loadLibrary, so items sent back through showItems
     * find an adapter ready. The EventBus registration is paired with unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras may be absent, which leaves assetName and fromWhere null.
        Intent intent = getIntent();
        if (intent != null) {
            assetName = intent.getStringExtra("KEY_ASSET_NAME");
            fromWhere = intent.getStringExtra("KEY_PAGE_NAME");
        }
        EventBus.getDefault().register(this);
        setupRecycler();
        setupItemClick();
        presenter = new LibraryPresenter(this);
        presenter.loadLibrary(assetName, fromWhere);
    }

    /**
     * Only an ad started from the header coin is cancelled here. Both coin counters leave their
     * loading state, so they accept clicks again when the screen returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (waitingRewarded) {
            waitingRewarded = false;
            AdManager.getInstance().cancelPending();
            mCoinView.setLoading(false);
            if (floatingCoinView != null) floatingCoinView.setLoading(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    /**
     * Uses three columns on large screens and two otherwise. The adapter starts with no data, so
     * the inflated empty view shows until showItems supplies the items.
     */
    private void setupRecycler() {
        if (ScreenUtils.isLargeScreen())
            mRvFestival.setLayoutManager(new GridLayoutManager(this, 3));
        else
            mRvFestival.setLayoutManager(new GridLayoutManager(this, 2));

        festivalAdapter = new PixelMapAdapter(null, numberImages);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_library_empty, null);
        festivalAdapter.setEmptyView(emptyView);
        mRvFestival.setAdapter(festivalAdapter);
    }

    /**
     * A tapped picture opens directly when its isUnlocked() returns false or the player has
     * subscribed. Otherwise, a world-cup page spends one of its free opens, and any other page
     * shows the festival dialog.
     */
    private void setupItemClick() {
        festivalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                presenter.trackPictureOpened(position);
                Data data = (Data) adapter.getData().get(position);
                selectedData = data;

                if (!data.isUnlocked() || Prefs.getBoolean("HAS_SUBSCRIBED")) {
                    try {
                        // Exceptions from the SDK start are printed and swallowed, so the picture
                        // still opens.
                        AdSdk.getInstance().start(AdActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showItem(data);
                    // Subscribers skip the interstitial.
                    if (!Prefs.getBoolean("HAS_SUBSCRIBED")) {
                        AdManager.getInstance().showInterstitial(1);
                    }
                } else if (fromWhere.equals("worldcup")) {
                    // The counter defaults to 3. The first tap on such a picture stores 2 and
                    // unlocks it, and once the counter reaches 0 the dialog is shown instead.
                    int freeCount = Prefs.getInt("WORLDCUP_PIC_FREE_COUNT", 3);
                    if (freeCount > 0) {
                        Prefs.putInt("WORLDCUP_PIC_FREE_COUNT", freeCount - 1);
                        unlockPicture(selectedData);
                    } else {
                        showFestivalDialog(data, position);
                        // The floating coin is attached to the dialog just created; hideLoading
                        // then resets any ad request left over from an earlier coin click.
                        showFloatingCoin(festivalDialog);
                        hideLoading();
                    }
                } else {
                    // A locked picture of another festival page is offered straight away.
                    showFestivalDialog(data, position);
                    showFloatingCoin(festivalDialog);
                    hideLoading();
                }
            }
        });
    }

    /**
     * Data must be storable as an intent extra; the colouring screen receives it together with the
     * type "library" and the page origin.
     */
    @Override
    public void showItem(Data data) {
        Intent intent = new Intent(this, ActivityColorBoard.class);
        intent.putExtra("KEY_META", data);
        intent.putExtra("KEY_TYPE", "library");
        intent.putExtra("KEY_FROM_WHERE", fromWhere);
        startActivity(intent);
    }

    @Override
    public void dismissFestivalDialog() {
        dismissDialog(festivalDialog);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCoins(int coins) {
        mCoinView.setCoinCount(coins);
    }

    /**
     * Coin rewards are shown through the star animation, which adds the coins to whichever counter
     * is visible.
     */
    @Override
    public void showRewardCoins(int coins) {
        playCoinAnimAt(coins);
    }

    @Override
    public void showTitle(int resId) {
        mTvTitle.setText(resId);
    }

    @Override
    public void showItems(List<Data> items) {
        festivals = items;
        festivalAdapter.setNewData(this.festivals);
    }

    @Override
    public void refreshItem(int position) {
        festivalAdapter.notifyItemChanged(position);
    }

    /**
     * A header coin click is ignored while the coin is already loading. Otherwise it marks a
     * rewarded ad as pending, shows loading and requests the ad. Loading ends when the ad fails,
     * is shown, or is replaced by an interstitial (onRetryAd). Coins are claimed through the
     * presenter only when the reward ad is closed, with false marking the header coin as the
     * source.
     */
    @OnClick({R.id.iv_back, R.id.view_coin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.view_coin:
                if (!mCoinView.isLoading()) {
                    waitingRewarded = true;
                    mCoinView.setLoading(true);
                    final int coinValue = Prefs.getInt("COIN_VALUE");
                    final HashMap<String, String> params = new HashMap<>();
                    params.put("where", "Festival");
                    long daysBetween = DateUtils.daysBetween(
                            Prefs.getLong("FIRST_LAUNCH_TIME"), System.currentTimeMillis());
                    params.put("date", "DAY" + (daysBetween + 1L));
                    String tag = "Video Button" + coinValue + ":" + "Click Rewarded";
                    AdManager.getInstance().showWithCallback(new AdCallback() {
                        @Override
                        public void onAdFailed() {
                            mCoinView.setLoading(false);
                        }

                        @Override
                        public void onAdShown() {
                            String showTag = "Video Button" + coinValue + ":" + "Show Rewarded Ad";
                            waitingRewarded = false;
                            mCoinView.setLoading(false);
                        }

                        @Override
                        public void onRetryAd() {
                            String interTag = "Video Button" + coinValue + ":" + "Show Inter Ad";
                            waitingRewarded = false;
                            mCoinView.setLoading(false);
                        }

                        @Override
                        public void onAdDismissedWithoutReward() {
                            String cancelTag = "Video Button" + coinValue + ":" + "Cancel Rewarded Ad";
                        }

                        @Override
                        public void onRewardEarned() {
                            String finishTag = "Video Button" + coinValue + ":" + "Finish Rewarded Ad";
                        }

                        @Override
                        public void onRewardClosed() {
                            String coinTag = "Video Button" + coinValue + ":" + "Get Coins success";
                            presenter.claimRewardCoins(false);
                        }
                    }, "Video Button");
                }
                break;
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the presenter may update the
     * adapter from here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColoredEvent(ColoredEvent event) {
        presenter.onDataChanged(event);
    }

    /**
     * Request code 100 is the one used to start the billing screen. The stored picture opens only
     * if the subscription flag is now set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && selectedData != null && Prefs.getBoolean("HAS_SUBSCRIBED")) {
            showItem(selectedData);
        }
    }

    /**
     * imageIndex is the tapped list position and indexes numberImages, so it must be below 20. The
     * promotion part of the dialog shows only while REST_OF_PROMOTION_COUNT is positive. The new
     * dialog replaces any earlier one in festivalDialog, so dismissFestivalDialog and the ad
     * callbacks act on the latest.
     */
    private void showFestivalDialog(Data data, int imageIndex) {
        boolean showPromotion = Prefs.getInt("REST_OF_PROMOTION_COUNT") > 0;
        final int coinValue = Prefs.getInt("COIN_VALUE");
        festivalDialog = new FestivalDialog(this, numberImages[imageIndex], showPromotion);
        festivalDialog.setListener(new BaseDialog.DialogCallback() {
            String title = coinValue + ":";

            @Override
            public void onSubscribeClick() {
                String subTag = "Festival Dialog" + title + "Click Subscribe";
                Intent intent = new Intent(AdActivity.this, BillingActivity.class);
                // onActivityResult opens the picture once the player has subscribed.
                startActivityForResult(intent, 100);
            }

            // Spending coins through unlockWithCoins is tried first. When it returns false, the
            // dialog switches to loading and a rewarded ad is requested. Closing the reward
            // unlocks the picture with the REWARDED_AD_COIN_REWARD amount and the item's progress.
            @Override
            public void onBuyClick() {
                String buyTag = "" + data.getProgress();
                if (presenter.unlockWithCoins(data)) {
                    buyTag = buyTag + "enough";
                } else {
                    buyTag = buyTag + "not";
                    festivalDialog.setLoading(true);
                    AdManager.getInstance().showWithCallback(new AdCallback() {
                        @Override
                        public void onAdFailed() {
                            // A failed ad switches the dialog to its load-failed display.
                            festivalDialog.showLoadFailed();
                        }

                        @Override
                        public void onAdShown() {
                            festivalDialog.setLoading(false);
                        }

                        @Override
                        public void onRewardClosed() {
                            int rewardCoins = Prefs.getInt("REWARDED_AD_COIN_REWARD");
                            presenter.unlockWithReward(data, rewardCoins, data.getProgress());
                        }
                    }, "Click buy");
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("flag", buyTag);
                String finalTag = "Festival Dialog" + title + "Click buy";
            }
        });
        // Any dismissal, whether by button or by cancel, drops a pending ad and takes away the
        // floating coin window.
        festivalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AdManager.getInstance().cancelPending();
                removeFloatingCoin();
            }
        });
        festivalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                String cancelTag = "Festival Dialog" + coinValue + ":" + "Cancel";
            }
        });
        festivalDialog.show();
        String showTag = "Festival Dialog" + coinValue + ":" + "Show";
    }

    /**
     * Calls setUnlocked(false), which the tap handler treats as openable, so later taps on this
     * item open it directly. On the world-cup page it also counts the unlock. It then opens the
     * picture and reports it to the presenter.
     */
    private void unlockPicture(Data data) {
        data.setUnlocked(false);
        if (fromWhere.equals("worldcup")) {
            int unlockCount = Prefs.getInt("WORLDCUP_PIC_UNLOCK_COUNT") + 1;
            Prefs.putInt("WORLDCUP_PIC_UNLOCK_COUNT", unlockCount);
        }
        showItem(data);
        presenter.onPictureUnlocked(data);
    }

    /**
     * Creates the floating coin once and reuses it until removeFloatingCoin clears it. Its click
     * requests a rewarded ad like the header coin does, but claims coins with true and counts each
     * reward in FESTIVAL_DIALOG_GET_COIN_BY_REWARDED_AD_COUNT.
     */
    private void showFloatingCoin(Dialog dialog) {
        mCoinView.setVisibility(View.GONE);
        if (floatingCoinView == null) {
            floatingCoinView = new EmptyView(this);
            floatingCoinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!floatingCoinView.isLoading()) {
                        final int coinValue = Prefs.getInt("COIN_VALUE");
                        final HashMap<String, String> params = new HashMap<>();
                        params.put("where", "Festival Dialog");
                        long daysBetween = DateUtils.daysBetween(
                                Prefs.getLong("FIRST_LAUNCH_TIME"), System.currentTimeMillis());
                        params.put("date", "DAY" + (daysBetween + 1L));
                        String title = "Video Button" + coinValue + ":";
                        String tag = title + "Click Rewarded";
                        String finalTag = "Festival Dialog" + coinValue + ":" + title + "Click Rewarded";
                        floatingCoinView.setLoading(true);
                        AdManager.getInstance().showWithCallback(new AdCallback() {
                            @Override
                            public void onAdFailed() {
                                floatingCoinView.setLoading(false);
                            }

                            @Override
                            public void onAdShown() {
                                String showTag = "Video Button" + coinValue + ":" + "Show Rewarded Ad";
                                floatingCoinView.setLoading(false);
                            }

                            @Override
                            public void onRetryAd() {
                                String interTag = "Video Button" + coinValue + ":" + "Show Inter Ad";
                                floatingCoinView.setLoading(false);
                            }

                            @Override
                            public void onAdDismissedWithoutReward() {
                                String cancelTag = "Video Button" + coinValue + ":" + "Cancell Rewarded Ad";
                            }

                            @Override
                            public void onRewardEarned() {
                                String finishTag = "Video Button" + coinValue + ":" + "Finish Rewarded Ad";
                            }

                            @Override
                            public void onRewardClosed() {
                                String coinTag = "Video Button" + coinValue + ":" + "Get Coins success";
                                int dialogCount = Prefs.getInt("FESTIVAL_DIALOG_GET_COIN_BY_REWARDED_AD_COUNT") + 1;
                                Prefs.putInt("FESTIVAL_DIALOG_GET_COIN_BY_REWARDED_AD_COUNT", dialogCount);
                                HashMap<String, String> countParams = new HashMap<>();
                                countParams.put("count", "" + dialogCount);
                                String countTag = "Festival Dialog" + coinValue + ":" + "Video Button" + coinValue + ":" + "Get Coins success";
                                presenter.claimRewardCoins(true);
                            }
                        }, "Video Button");
                    }
                }
            });
        }
        // The count is copied on every call, including when the view is already showing and the
        // method returns below.
        floatingCoinView.setCoinCount(mCoinView.getCoinCount());
        // Returns without adding the view when it is already in a window or when the dialog has no
        // window to anchor to.
        if (floatingCoinView.getParent() != null || dialog == null || dialog.getWindow() == null || dialog.getWindow().getDecorView() == null)
            return;
        final View dialogDecorView = dialog.getWindow().getDecorView();
        // Posted to the dialog's decor view so its position and height are read after the freshly
        // shown dialog has been attached, not at the moment show() returns.
        dialogDecorView.post(new Runnable() {
            @Override
            public void run() {
                WindowManager wm = getWindowManager();
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // NOT_FOCUSABLE keeps key input with the dialog while the coin view still takes
                // touches. LEFT|TOP gravity makes x and y plain screen coordinates.
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.format = PixelFormat.RGBA_8888;
                int[] coinPos = new int[2];
                mCoinView.getLocationOnScreen(coinPos);
                int[] dialogPos = new int[2];
                dialogDecorView.getLocationOnScreen(dialogPos);
                // y is the larger of the header coin's y and the point 20dp above the dialog's
                // bottom. With the dialog at y 400, 600 pixels high, and 20dp as 60 pixels, the
                // limit is 940, so a header coin at y 50 gives y 940.
                params.x = coinPos[0];
                // Keep the floating coin view from overlapping the bottom edge of the dialog
                if (coinPos[1] > dialogPos[1] + dialogDecorView.getHeight() - DensityUtils.dpToPx(20.0f))
                    params.y = coinPos[1];
                else
                    params.y = dialogPos[1] + dialogDecorView.getHeight() - DensityUtils.dpToPx(20.0f);
                mCoinView.setVisibility(View.GONE);
                wm.addView(floatingCoinView, params);
            }
        });
    }

    /**
     * Called after the dialog opens. It cancels any pending ad and clears both loading states, so
     * a coin click made before the dialog does not stay in progress.
     */
    private void hideLoading() {
        AdManager.getInstance().cancelPending();
        mCoinView.setLoading(false);
        if (floatingCoinView != null)
            floatingCoinView.setLoading(false);
    }

    /**
     * Does nothing when no floating coin exists. Otherwise it removes the coin's window, nulls the
     * field so the next dialog builds a fresh one, and shows the header coin again.
     */
    private void removeFloatingCoin() {
        if (floatingCoinView != null) {
            AdManager.getInstance().cancelPending();
            getWindowManager().removeView(floatingCoinView);
            floatingCoinView = null;
            mCoinView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The overlay is created for each animation and removed in onFlyEnd. While one is still
     * attached, a further call returns at the check below without animating or adding those coins.
     * Coins are added when the flight starts, to the floating coin if it is in a window, otherwise
     * to the header coin.
     */
    private void playCoinAnimAt(int coins) {
        if (starAnimView == null) {
            starAnimView = new StarFlyView(this);
            starAnimView.setOnGetCoinAnimListener(new StarFlyView.StarFlyListener() {
                @Override
                public void onFlyStart() {
                    if (floatingCoinView != null && floatingCoinView.getParent() != null)
                        floatingCoinView.addCoins(coins);
                    else
                        mCoinView.addCoins(coins);
                }

                @Override
                public void onFlyEnd() {
                    removeStarAnim();
                }
            });
        }
        if (starAnimView.getParent() != null) return;
        float starSize = DensityUtils.dpToPx(50.0f);
        // The screen centre offset by half a star. With a 1080 by 1920 screen and 50dp as 150
        // pixels, toX is 465 and toY is 885.
        float toX = ScreenUtils.getScreenWidth() / 2 - starSize / 2.0f;
        float toY = ScreenUtils.getScreenHeight() / 2 - starSize / 2.0f;
        int fromX;
        int fromY;
        int fromWidth;
        // The start point and width come from whichever coin view is showing, which matches where
        // onFlyStart adds the coins.
        if (floatingCoinView != null && floatingCoinView.getParent() != null) {
            int[] pos = floatingCoinView.getStarLocation();
            fromX = pos[0];
            fromY = pos[1];
            fromWidth = floatingCoinView.getStarWidth();
        } else {
            int[] pos = mCoinView.getStarLocation();
            fromX = pos[0];
            fromY = pos[1];
            fromWidth = mCoinView.getStarWidth();
        }
        WindowManager wm = getWindowManager();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // NOT_TOUCHABLE and NOT_FOCUSABLE let touches and key input pass through the full-screen
        // overlay to the windows beneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.RGBA_8888;
        wm.addView(starAnimView, params);
        // Each reward flies five stars.
        starAnimView.setStarCount(5);
        starAnimView.flyStars(toX, toY, starSize, fromX, fromY, fromWidth);
    }

    /**
     * Null-checked, so it does nothing once the overlay is already gone.
     */
    public void removeStarAnim() {
        if (starAnimView != null) {
            getWindowManager().removeView(starAnimView);
            starAnimView = null;
        }
    }


    /**
     * Layout resource for this screen, supplied to BaseActivity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_festival;
    }
}
