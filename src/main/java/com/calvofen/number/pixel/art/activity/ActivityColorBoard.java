/*
 * Runs the number-coloring screen for one picture. It reads the picture from the launching intent
 * and asks the presenter to load it, then gets the grid, palette, tool counts and coins back
 * through the ColoringView methods. Taps on the palette, tools and coin or gift buttons go to
 * presenter calls, and board events come back through a BoardNumber.ColoringListener. A
 * main-thread BoardHandler runs the delayed work: repeated completion bounces, hiding tooltips, a
 * 5-second loop that swaps the gift and coin buttons by rewarded-ad readiness, and coin-hint
 * timeouts. Confetti, a coin counter above dialogs and flying stars are separate windows, each
 * removed by its own hide method.
 */
package com.calvofen.number.pixel.art.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.adapter.ColorPaletteAdapter;
import com.calvofen.number.pixel.art.app.DateUtils;
import com.calvofen.number.pixel.art.app.DensityUtils;
import com.calvofen.number.pixel.art.app.Logger;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.app.ScreenUtils;
import com.calvofen.number.pixel.art.app.WiggleAnimator;
import com.calvofen.number.pixel.art.base.BaseActivity;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.base.BaseListAdapter;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.ColorState;
import com.calvofen.number.pixel.art.category.PixelGrid;
import com.calvofen.number.pixel.art.category.holder.AddToolCountEvent;
import com.calvofen.number.pixel.art.category.holder.ColoredEvent;
import com.calvofen.number.pixel.art.category.holder.CoinUpdateEvent;
import com.calvofen.number.pixel.art.category.holder.RewardedAdEvent;
import com.calvofen.number.pixel.art.category.holder.SubscribeEvent;
import com.calvofen.number.pixel.art.manager.AdManager;
import com.calvofen.number.pixel.art.manager.ScrollSpeedLayoutManager;
import com.calvofen.number.pixel.art.presenter.BoardPresenter;
import com.calvofen.number.pixel.art.presenter.ColoringPresenter;
import com.calvofen.number.pixel.art.view.ColoringView;
import com.calvofen.number.pixel.art.widgets.BoardNumber;
import com.calvofen.number.pixel.art.widgets.ColorStateView;
import com.calvofen.number.pixel.art.widgets.ConfettiView;
import com.calvofen.number.pixel.art.widgets.EmptyView;
import com.calvofen.number.pixel.art.widgets.NumberCellView;
import com.calvofen.number.pixel.art.widgets.PixelTextView;
import com.calvofen.number.pixel.art.widgets.PlusOneView;
import com.calvofen.number.pixel.art.widgets.RoundColorView;
import com.calvofen.number.pixel.art.widgets.StarFlyView;
import com.calvofen.number.pixel.art.widgets.dialog.CompleteDialog;
import com.calvofen.number.pixel.art.widgets.dialog.PopupDialog;
import com.calvofen.number.pixel.art.widgets.dialog.RewardDialog;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;
import com.virgo.VirgoX;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("deprecation")
public class ActivityColorBoard extends BaseActivity implements ColoringView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_complete)
    ImageView mIvComplete;
    @BindView(R.id.coloring_board)
    BoardNumber mColoringBoard;
    @BindView(R.id.rv_color_list)
    RecyclerView mRvColorList;
    @BindView(R.id.view_color_state)
    ColorStateView mColorStateView;
    @BindView(R.id.view_coin)
    EmptyView mCoinView;
    @BindView(R.id.iv_rubber)
    ImageView mIvRubber;
    @BindView(R.id.rl_tool_container)
    View mRlToolContainer;
    @BindView(R.id.iv_smart_coloring)
    ImageView mIvSmartColoring;
    @BindView(R.id.ll_palette_container)
    View mLlPaletteContainer;
    @BindView(R.id.fl_ad_container)
    FrameLayout mFlAdContainer;
    @BindView(R.id.view_round_color)
    RoundColorView mRoundColorView;
    @BindView(R.id.iv_quick_coloring)
    ImageView mIvQuickColoring;
    @BindView(R.id.cl_root)
    View mClRoot;
    @BindView(R.id.tv_gift_coin_count)
    TextView mTvGiftCoinCount;
    @BindView(R.id.iv_protected_coloring)
    ImageView mIvProtectedColoring;
    @BindView(R.id.iv_touch_mode)
    ImageView mIvTouchMode;
    @BindView(R.id.iv_gift)
    View mIvGift;

    /**
     * Package-private so that CompleteDialogCallback and ToolDialogCallback can call it directly
     * when coins are granted or a tool is bought.
     */
    BoardPresenter presenter;

    /**
     * False for the first openShareScreen call and true after it; the share screen receives the
     * value in KEY_HAS_CLICK_COMPLETE.
     */
    private boolean hasClickedComplete;


    private ColorPaletteAdapter colorAdapter;

    /**
     * The grid, its info and the palette entries are all set in showPicture. Later code reads
     * colorsArray from pixelMap using palette indexes.
     */
    private GridState pixelMap;
    private PixelGrid pixelMapInfo;
    private List<ColorState> colorItems;

    private String type;
    private String picName;
    private Data pictureData;
    private ProgressDialog savingDialog;
    /**
     * True when the picture loads with selectedColor -1 or when the board reports completion.
     * While true, protected coloring is disabled and zooming no longer fades the complete button.
     */
    private boolean completed;
    private String fromWhere;
    /**
     * One popup is reused across showToolTip calls; its content and width are replaced each time,
     * and handler message 1 dismisses it after HIDE_HINT_DELAY.
     */
    private PopupWindow tipPopup;
    /**
     * Set once openShareScreen has shown its interstitial; onFinish then skips its own
     * interstitial, so leaving after sharing shows only one.
     */
    private boolean subscribePromptShown;

    /**
     * Milliseconds between successive completion bounces chained through handler message 0.
     */
    private static final int INTERVAL_COMPLETE_ANIM = 2000;
    /**
     * Milliseconds before a tooltip hides and before a coin hint times out and starts its ad.
     */
    private static final int HIDE_HINT_DELAY = 4000;

    /**
     * The four tool badges are created together in setupColorList, and only for non-subscribers. A
     * non-null findColorBadge also tells the panel methods to move the container around
     * mColorStateView rather than the view itself.
     */
    private q.rorbin.badgeview.Badge smartColoringBadge;
    private q.rorbin.badgeview.Badge findColorBadge;
    private q.rorbin.badgeview.Badge protectedColoringBadge;
    private q.rorbin.badgeview.Badge quickColoringBadge;
    /**
     * Copy of the coin counter that showCoinEmptyView adds as its own window above a dialog; null
     * whenever it has been removed.
     */
    private EmptyView coinEmptyView;

    /**
     * The "+N" views, also built only for non-subscribers, one per tool button.
     */
    private PlusOneView smartColoringAnim;
    private PlusOneView findColorAnim;
    private PlusOneView protectedColoringAnim;
    private PlusOneView quickColoringAnim;

    /**
     * Last alpha derived from the zoom scale, as 3 - 2 * scale; it is reapplied to the complete
     * button when a picture turns incomplete again.
     */
    private float completeAlpha = 1;
    private ConfettiView completeOverlay;
    /**
     * Wiggle animation for the gift button; it runs while the gift button is shown instead of the
     * coin button.
     */
    private ObjectAnimator giftAnimator;

    private StarFlyView getCoinAnimView;

    /**
     * Coin hint built fresh in each showCoinHint call; handler message 3 dismisses it.
     */
    private PopupDialog coinPopupDialog;
    /**
     * The tool named in the last prepareToolOffer call, and the offer showToolOffer shows for it.
     */
    private String toolFlag;
    private RewardDialog toolDialog;
    private CompleteDialog completeDialog;

    // 已请求激励广告但尚未展示
    private boolean rewardAdPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before anything else reads the views, the banner SDK and the interstitial shown on
        // launch are set up for this activity.
        AdMobBanner.initAd(this);

        VirgoX.loadAndshow(this, "las_activity_coloring");

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // The handler must exist before EventBus registration, because onRewardedAdEvent posts to
        // it as soon as events can arrive.
        uiHandler = new BoardHandler(this);
        presenter = new ColoringPresenter(this);
        presenter.start();

        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("KEY_TYPE");
            pictureData = intent.getParcelableExtra("KEY_META");
            picName = pictureData.getPicName();
            fromWhere = intent.getStringExtra("KEY_FROM_WHERE");
            // The presenter reports back through the ColoringView methods, such as showPicture or
            // showLoadError.
            presenter.loadPicture(picName, type);
            Map<String, String> bridge = new HashMap<>();
            bridge.put("where", fromWhere);
            bridge.put("name", picName);
            int coinValue = Prefs.getInt("COIN_VALUE");
            if (coinValue == 1) {
                int versionCode = Prefs.getInt("FIRST_INSTALLED_VERSION_CODE");
                if (versionCode >= 19) {
                    bridge.put("coin value", "Value" + coinValue + " 1.3.15");
                } else {
                    bridge.put("coin value", "Value" + coinValue + " 1.3.14");
                }
            } else {
                bridge.put("coin value", "Value" + coinValue);
            }
        }

        // Starts the polling loop; message 2 reposts itself every 5000 ms until it is removed.
        uiHandler.sendEmptyMessage(2);

        giftAnimator = WiggleAnimator.createWiggleAnimator(mIvGift);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the single-finger hint is re-evaluated whenever the player
        // returns to the screen.
        presenter.showSingleFingerHint();
        com.zendezo.ads.AdManager.onResume(this);
        if (!Prefs.getBoolean("HAS_SUBSCRIBED")) {
            // Banners load only for non-subscribers; loadBannerAd returns early when the container
            // already holds a view, so repeated resumes do not stack banners.
            loadBannerAd();
        } else {
            mFlAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.flushPendingRewards();
    }

    /**
     * Slides the find-color panel horizontally in 300 ms. To hide it, the panel moves to -(width +
     * leftMargin); for example a width of 120 px and a margin of 16 px give -136, which puts it
     * just past the left edge. To show it, the panel moves back to 0.
     */
    private void toggleToolPanel(boolean show) {
        View toolPanel;
        // For non-subscribers the moved view is the parent of findColorAnim rather than
        // mColorStateView, which keeps the badge and the panel together.
        if (findColorBadge != null) {
            toolPanel = (View) findColorAnim.getParent();
        } else {
            toolPanel = mColorStateView;
        }
        if (show) {
            toolPanel.setVisibility(View.VISIBLE);
            if (toolPanel.getTranslationX() == 0) {
                // Already on screen: restarting the slide from 0 to 0 would only cause a useless
                // animation.
                return; // 避免重复出场
            }
        }
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) toolPanel.getLayoutParams();
        float transX = show ? 0 : -toolPanel.getWidth() - lp.leftMargin;
        ObjectAnimator colorStateOut = ObjectAnimator.ofFloat(toolPanel, View.TRANSLATION_X, toolPanel
                .getTranslationX(), transX);
        colorStateOut.setInterpolator(new LinearInterpolator());
        colorStateOut.setDuration(300);
        colorStateOut.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.zendezo.ads.AdManager.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping resets the presenter's timer, and the confetti window is removed so that it
        // does not stay attached while the screen is hidden.
        presenter.resetStartTime();
        hideCompleteOverlay();

        // 离开页面时广告仍未展示则取消等待
        if (rewardAdPending) {
            rewardAdPending = false;
            resetRewardState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        EventBus.getDefault().unregister(this);
        // Drops every pending message, which ends the 5-second polling loop and any pending
        // bounce, tooltip or coin-hint timeout before the views are gone.
        uiHandler.removeCallbacksAndMessages(null);
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
    }

    @Override
    public void showPicture(GridState pixelMap, PixelGrid pixelMapInfo, List<ColorState> colorItems,
                                 int selectedColor, int unfinishedNum) {
        // The order matters: setupColorList creates colorAdapter, and bindBoardListeners then sets
        // listeners on it.
        this.pixelMap = pixelMap;
        this.pixelMapInfo = pixelMapInfo;
        this.colorItems = colorItems;

        setupColorList(selectedColor, unfinishedNum);
        bindBoardListeners();
    }

    @Override
    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showLoadError() {
        Toast.makeText(this, R.string.load_pixel_map_error, Toast.LENGTH_SHORT).show();
        onFinish();
    }

    @Override
    public void showSavingDialog() {
        // A new dialog is built on each call; onFinish cancels whichever one is current.
        savingDialog = new ProgressDialog(this);
        savingDialog.setCancelable(false);
        savingDialog.setMessage(getString(R.string.saving_pixel_map));
        savingDialog.show();
    }

    @Override
    public void onSaved() {
        Intent intent = new Intent();
        // Tells the caller whether the picture was finished; the same flag is stored in
        // pictureData before ColoredEvent carries it to subscribers.
        intent.putExtra("RESULT_KEY_COMPLETE", completed);
        setResult(RESULT_OK, intent);
        pictureData.setPlayed(completed);
        EventBus.getDefault().post(new ColoredEvent(pictureData, 0, type));
    }

    @Override
    public void onSaveFailed() {
        onFinish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showToolTip(final String flag, @StringRes final int title, @StringRes final int content) {
        View anchorView = null;

        switch (flag) {
            case "SMART_COLORING_COUNT":
                anchorView = mIvSmartColoring;
                break;
            case "TOUCH_MODE":
                anchorView = mIvTouchMode;
                break;
            case "QUICK_COLORING":
                anchorView = mIvQuickColoring;
                break;
            case "PROTECTED_COLORING_COUNT":
                anchorView = mIvProtectedColoring;
                break;
        }
        final View finalAnchorView = anchorView;
        // Posted so that the anchor has been laid out before its window position and width are
        // read.
        finalAnchorView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                finalAnchorView.getLocationInWindow(location);
                int x = location[0];
                View view = LayoutInflater.from(ActivityColorBoard.this).inflate(R.layout.view_pop_up, null);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                TextView tvContent = view.findViewById(R.id.tv_content);
                tvTitle.setText(title);
                tvContent.setText(content);
                // Two zero specs are UNSPECIFIED, so the popup measures at its natural width.
                view.measure(0, 0);

                int width = view.getMeasuredWidth();
                // Keeps the centered popup from running past the left edge. With an anchor at x 20
                // and 40 px wide, its center is 40; a popup 200 px wide has a half width of 100,
                // which is more than 40, so the width drops to 80.
                if (width / 2 > x + finalAnchorView.getWidth() / 2) {
                    width = (x + finalAnchorView.getWidth() / 2) * 2;
                }
                if (tipPopup == null) {
                    tipPopup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tipPopup.setOutsideTouchable(true);
                } else {
                    if (tipPopup.isShowing()) {
                        tipPopup.dismiss();
                    }
                    tipPopup.setContentView(view);
                    tipPopup.setWidth(width);
                }
                // Measures again at the final exact width so that the height includes any text
                // wrapping caused by narrowing.
                int wSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                tipPopup.getContentView().measure(wSpec, 0);
                int popHeight = tipPopup.getContentView().getMeasuredHeight();
                // showAsDropDown places the popup below the anchor; moving it up by its height
                // plus the anchor height puts it above the anchor, then 10 dp is added back so it
                // overlaps the anchor slightly.
                tipPopup.showAsDropDown(finalAnchorView, -width / 2 + finalAnchorView.getWidth() / 2,
                        -popHeight - finalAnchorView.getHeight() + DensityUtils.dpToPx(10));
                // Removes the previous timer first, so only the newest tooltip's 4-second hide is
                // counted.
                uiHandler.removeMessages(1);
                uiHandler.sendEmptyMessageDelayed(1, HIDE_HINT_DELAY);
            }
        });
    }

    /**
     * Shows a bubble above anchor offering REWARDED_AD_COIN_REWARD coins for an ad. After
     * HIDE_HINT_DELAY, message 3 closes it and starts the ad: showVideoRewardAd when fake is set,
     * requestVideoCoinAd otherwise. resetRewardState cancels that timer.
     */
    private void showCoinHint(final View anchor, final boolean fake, final String where) {
        if (!AdManager.getInstance().isRewardedReady()) {
            AdManager.getInstance().setRewardedListener();
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        String contentStr = getString(R.string.get_coin_hint, "" + Prefs.getInt("REWARDED_AD_COIN_REWARD"));
        coinPopupDialog = new PopupDialog(this);
        coinPopupDialog.setContent(contentStr);
        int maxWidth = coinPopupDialog.measureWidth();
        // Caps the width so the right half fits between the anchor and an 8 dp margin. On a screen
        // 1080 px wide with the anchor at x 1000 and 8 dp equal to 24 px, 56 px are free, so the
        // width becomes 112.
        if (maxWidth / 2 > ScreenUtils.getScreenWidth() - x - DensityUtils.dpToPx(8)) {
            maxWidth = (ScreenUtils.getScreenWidth() - x - DensityUtils.dpToPx(8)) * 2;
        }
        coinPopupDialog.setRootWidth(maxWidth);
        int realHeight = coinPopupDialog.measureHeight(maxWidth);

        coinPopupDialog.show();
        Window window = coinPopupDialog.getWindow();
        // With top-left gravity, x and y are screen offsets. Moving left by half the width centers
        // the bubble near the anchor's left edge plus 8 dp, and subtracting the height puts the
        // bubble's bottom at the anchor's top.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = x - maxWidth / 2 + DensityUtils.dpToPx(8);
        lp.y = y - realHeight;
        window.setAttributes(lp);

        Message msg = uiHandler.obtainMessage(3);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFake", fake);
        bundle.putString("where", where);
        msg.setData(bundle);
        uiHandler.sendMessageDelayed(msg, HIDE_HINT_DELAY);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean prepareToolOffer(final String flag) {
        // showToolOffer offers the tool named here.
        toolFlag = flag;
        boolean hasCount = true;
        int outerCount = 0;
        // 只重置加载状态并整理统计数据, 总是返回 true
        if (hasCount || outerCount == 0) {
            // Clears the coin button's loading state and any pending ad request from it before a
            // tool offer can open.
            mCoinView.setLoading(false);
            AdManager.getInstance().cancelPending();

            if (flag.equals("SMART_COLORING_COUNT") || flag.equals("FIND_COLOR_COUNT")
                    || flag.equals("PROTECTED_COLORING_COUNT") || flag.equals("QUICK_COLORING")) {
            }
            int cost = Prefs.getInt("TOOL_COIN_COST");
            int coinValue = Prefs.getInt("COIN_VALUE");
            Map<String, String> bridge = new HashMap<>();
            String tool = "null";
            switch (flag) {
                case "SMART_COLORING_COUNT":
                    tool = "smart coloring";
                    break;
                case "PROTECTED_COLORING_COUNT":
                    tool = "protected coloring";
                    break;
                case "FIND_COLOR_COUNT":
                    tool = "find color";
                    break;
            }
            switch (tool) {
                case "smart coloring":
                    bridge.put("tool", "smart coloring");
                    break;
                case "protected coloring":
                    bridge.put("tool", "protected coloring");
                    break;
                case "find color":
                    bridge.put("tool", "find color");
                    break;
            }
            String eventString = "Tools Dialog" + coinValue + ":Show";
        }
        return hasCount;
    }

    @Override
    public void showToolCount(String flag, int count) {
        // The badges are null for subscribed users, and before the palette is set up.
        if (smartColoringBadge == null) {
            return;
        }
        // Checking smartColoringBadge alone is enough, because setupColorList creates all four
        // badges in the same branch.
        switch (flag) {
            case "SMART_COLORING_COUNT":
                smartColoringBadge.setBadgeText(count + "");
                break;
            case "FIND_COLOR_COUNT":
                findColorBadge.setBadgeText(count + "");
                break;
            case "QUICK_COLORING":
                quickColoringBadge.setBadgeText(count + "");
                break;
            case "PROTECTED_COLORING_COUNT":
                protectedColoringBadge.setBadgeText(count + "");
                break;
        }
    }

    @Override
    public void animateToolCount(String flag, int count, long duration) {
        // Like the badges, the "+N" views exist only once the palette is set up for a player
        // without a subscription.
        if (smartColoringAnim == null) {
            return;
        }
        switch (flag) {
            case "SMART_COLORING_COUNT":
                smartColoringAnim.animateIncrement(count, duration);
                break;
            case "FIND_COLOR_COUNT":
                findColorAnim.animateIncrement(count, duration);
                break;
            case "QUICK_COLORING":
                quickColoringAnim.animateIncrement(count, duration);
                break;
            case "PROTECTED_COLORING_COUNT":
                protectedColoringAnim.animateIncrement(count, duration);
                break;
        }
    }

    @Override
    public void selectProtectedColoring() {
        // Once the color is locked, onViewClicked stops calling useProtectedColoring for this
        // button; nothing in this class unlocks it.
        mIvProtectedColoring.setImageResource(R.mipmap.ic_protected_coloring_selected);
        mColoringBoard.setColorLocked(true);
    }

    @Override
    public void selectSmartColoring() {
        // Index -2 marks smart-coloring (bucket) mode; -3 in selectQuickColoring marks
        // quick-coloring (remove) mode. Neither is a palette position.
        selectColor(-2);
        mColoringBoard.setBucketMode(true);
        mColoringBoard.setRemoveMode(false);
        mIvSmartColoring.setSelected(true);
        mIvQuickColoring.setSelected(false);
        // No palette color is selected in this mode, so the find-color panel slides out.
        toggleToolPanel(false);
    }

    @Override
    public void selectQuickColoring() {
        selectColor(-3);
        mColoringBoard.setBucketMode(false);
        mColoringBoard.setRemoveMode(true);
        mIvSmartColoring.setSelected(false);
        mIvQuickColoring.setSelected(true);
        toggleToolPanel(false);
    }

    @Override
    public void onHint() {
        mColoringBoard.focusNextUnfinished();
    }

    @Override
    public void showTouchMode(int touchMode) {
        mColoringBoard.setTouchMode(touchMode);
        // Mode 0 gets the single-finger icon; every other mode gets the double-finger icon.
        if (touchMode == 0) {
            mIvTouchMode.setImageResource(R.mipmap.ic_touch_mode_single_finger);
        } else {
            mIvTouchMode.setImageResource(R.mipmap.ic_touch_mode_double_finger);
        }
    }

    @Override
    public void onFinish() {
        // Posted to the UI thread, so callers on any thread can end the screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (savingDialog != null) {
                    savingDialog.cancel();
                }
                finish();

                // Non-subscribers see interstitial 2 on leaving, unless openShareScreen already
                // showed one in this activity.
                if (!Prefs.getBoolean("HAS_SUBSCRIBED") && !subscribePromptShown) {
                    AdManager.getInstance().showInterstitial(2);
                }
            }
        });
    }

    @Override
    public void showCoins(int coinCount) {
        mCoinView.setCoinCount(coinCount);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showCompleteDialog(int rewardCoins, int adRewardCoins) {
        final String complete = "Complete Dialog";
        // Any coin hint timeout or pending ad request is dropped when the dialog is built.
        resetRewardState();
        // An ad is offered when either an interstitial or a rewarded ad is ready; the value goes
        // to both the dialog and its callback, which stores it as fake.
        boolean available = AdManager.getInstance().isInterstitialReady()
                || AdManager.getInstance().isRewardedReady();
        Logger.log("rewarded:" + AdManager.getInstance().isRewardedReady());
        Logger.log("inter:" + AdManager.getInstance().isInterstitialReady());

        int coinValue = Prefs.getInt("COIN_VALUE");
        // Days since first launch, counted from zero; a completion on the first day is recorded as
        // DAY1.
        final int days = DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME"), System.currentTimeMillis());
        final Map<String, String> bridge = new HashMap<>();
        bridge.put("date", "DAY" + (days + 1));
        if (available) {
            String event = complete + coinValue + ":Show";
        }
        // The first completion's reward: rewardCoins coins, or adRewardCoins coins through an ad
        // when one is ready.
        completeDialog = new CompleteDialog(this, rewardCoins, adRewardCoins, available);
        completeDialog.setListener(new CompleteDialogCallback(this, available, coinValue, bridge, days, rewardCoins, adRewardCoins));
        // Dismissing the dialog cancels any ad request still pending from its double-reward
        // button.
        completeDialog.setOnDismissListener(new CancelPendingAdListener(this));
        completeDialog.show();
    }

    /**
     * The completion reward was given; CompleteDialog does not close itself.
     */
    void dismissCompleteDialog() {
        dismissDialog(completeDialog);
    }

    /**
     * A tool was bought, with coins or through an ad: the offer closes.
     */
    @Override
    public void dismissToolOffer() {
        dismissDialog(toolDialog);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showRewardCoins(int coins) {
        showCoinRewardAnim(coins);
    }

    /**
     * The uses of the tool named in the last prepareToolOffer call are gone: offers more of it for
     * TOOL_COIN_COST coins, an ad or a subscription, with the coin counter above the dialog.
     */
    @Override
    public void showToolOffer() {
        int type;
        // Maps the tool to a dialog style: 2 for smart coloring, 3 for find color, 4 for protected
        // coloring, and 5 for QUICK_COLORING and any other flag.
        switch (toolFlag) {
            case "SMART_COLORING_COUNT":
                type = 2;
                break;
            case "FIND_COLOR_COUNT":
                type = 3;
                break;
            case "PROTECTED_COLORING_COUNT":
                type = 4;
                break;
            default:
                type = 5;
                break;
        }
        int coinValue = Prefs.getInt("COIN_VALUE");
        toolDialog = new RewardDialog(this, type, Prefs.getInt("TOOL_COIN_COST"));
        toolDialog.setListener(new ToolDialogCallback(this, coinValue, toolFlag));
        // Cancel and dismiss use separate listeners; only the dismiss listener removes the coin
        // overlay.
        toolDialog.setOnCancelListener(new ToolDialogCancelListener(this, coinValue));
        toolDialog.setOnDismissListener(new CoinDialogDismissListener(this));
        toolDialog.show();
        // Puts the coin counter above the dialog; its dismiss listener removes it.
        showCoinEmptyView(toolDialog, "Tools Dialog");
    }

    /**
     * Back from the store that the tools offer opened: a subscriber needs the offer no more.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one ToolDialogCallback.onSubscribeClick uses to open the store.
        if (requestCode == 0 && Prefs.getBoolean("HAS_SUBSCRIBED")) {
            dismissDialog(toolDialog);
        }
    }


    private void loadBannerAd() {
        // A child already in the container means a banner was requested before, so nothing is
        // loaded again.
        if (mFlAdContainer.getChildCount() > 0) {
            return;
        }
        // A failure from the ad SDK is only printed, so a banner problem does not stop the screen
        // from opening.
        try {
            com.zendezo.ads.AdManager.showAdView("banner", mFlAdContainer, new com.f.a.banner.BannerAdListener() {
                @Override
                public void onAdLoaded(com.f.a.banner.BannerAdBase bannerAd) {
                    int coinValue = Prefs.getInt("COIN_VALUE");
                    String banFlag = "Value" + coinValue + ":Show Banner Ad";

                    if (coinValue == 1) {
                        int versionCode = Prefs.getInt("FIRST_INSTALLED_VERSION_CODE");
                        if (versionCode >= 19) {
                            banFlag += " 1.3.15";
                        } else {
                            banFlag += " 1.3.14";
                        }
                    }
                }

                @Override
                public void onAdFailed(com.f.a.banner.BannerAdBase bannerAd) {
                }

                @Override
                public void onAdClicked(com.f.a.banner.BannerAdBase bannerAd) {
                }
            }, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the palette list and, for non-subscribers, the tool badges and "+N" views. It then
     * sizes the ad area, loads the puzzle once the palette is laid out, applies the board settings
     * and selects the starting color.
     */
    private void setupColorList(int selectedColor, int unfinishedNum) {
        colorAdapter = new ColorPaletteAdapter(colorItems);
        mRvColorList.setAdapter(colorAdapter);
        ScrollSpeedLayoutManager layoutManager = new ScrollSpeedLayoutManager(this);
        layoutManager.updateScrollSpeed();
        mRvColorList.setLayoutManager(layoutManager);

        mRvColorList.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (!Prefs.getBoolean("HAS_SUBSCRIBED")) {
            int count;
            int textSize = 16;
            // Tool counts start at 3 when no value has been saved yet.
            count = Prefs.getInt("SMART_COLORING_COUNT", 3);
            Drawable bg = getResources().getDrawable(R.mipmap.bg_badge);
            smartColoringBadge = new PixelTextView(this).bindTarget(mIvSmartColoring)
                    .setBadgeBackground(bg).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgePadding(2, true).setBadgeTextSize
                            (textSize, true)
                    .setShowShadow(false).setGravityOffset(0, true).setBadgeText(count + "");
            count = Prefs.getInt("PROTECTED_COLORING_COUNT", 3);
            protectedColoringBadge = new PixelTextView(this).bindTarget(mIvProtectedColoring).setBadgeBackground(bg)
                    .setBadgeGravity(Gravity.END | Gravity.TOP).setBadgePadding(2, true).setBadgeTextSize(textSize, true)
                    .setShowShadow(false).setGravityOffset(0, true).setBadgeText(count + "");
            count = Prefs.getInt("FIND_COLOR_COUNT", 3);
            // This badge sits on the find-color panel at the top start corner, unlike the other
            // three, which sit at the top end of their buttons.
            findColorBadge = new PixelTextView(this).bindTarget(mColorStateView)
                    .setBadgeBackground(bg).setBadgeGravity(Gravity.START | Gravity.TOP).setBadgePadding(2, true).setBadgeTextSize(textSize, true)
                    .setShowShadow(false).setGravityOffset(3, 1, true).setBadgeText(count + "");
            count = Prefs.getInt("QUICK_COLORING", 3);
            quickColoringBadge = new PixelTextView(this).bindTarget(mIvQuickColoring)
                    .setBadgeBackground(bg).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgePadding(2, true).setBadgeTextSize
                            (textSize, true)
                    .setShowShadow(false).setGravityOffset(0, true).setBadgeText(count + "");

            smartColoringAnim = new PlusOneView(this);
            smartColoringAnim.setView(mIvSmartColoring);
            findColorAnim = new PlusOneView(this);
            findColorAnim.setView(mColorStateView);
            protectedColoringAnim = new PlusOneView(this);
            protectedColoringAnim.setView(mIvProtectedColoring);
            quickColoringAnim = new PlusOneView(this);
            quickColoringAnim.setView(mIvQuickColoring);

        }

        // The screen height is compared in dp. Screens of 720 dp or less get a 50 dp ad area,
        // taller ones 90 dp; a 640 dp screen, for example, gets 50 dp.
        int screenHeight = DensityUtils.pxToDp(ScreenUtils.getScreenHeight());
        int paddingHeight = screenHeight;
        if (paddingHeight <= 720) {
            paddingHeight = DensityUtils.dpToPx(50);
        } else {
            paddingHeight = DensityUtils.dpToPx(90);
        }
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mFlAdContainer.getLayoutParams();
        lp.height = paddingHeight;

        mFlAdContainer.setLayoutParams(lp);

        // Posted so that the palette and tool bar have real heights. The board then gets the
        // screen height minus both, for example 1920 - 300 - 150 = 1470 px.
        mLlPaletteContainer.post(new Runnable() {
            @Override
            public void run() {
                mColoringBoard.loadPuzzle(pixelMap, pixelMapInfo, ScreenUtils.getScreenWidth(),
                        ScreenUtils.getScreenHeight() - mLlPaletteContainer.getHeight() - mRlToolContainer
                                .getHeight());
            }
        });

        boolean fillEnabled = Prefs.getBoolean("HIGHLIGHT_ACTIVE_SQUARES", true);
        boolean magnifyEnabled = Prefs.getBoolean("MAGNIFIER_ENABLE", false);
        mColoringBoard.setFillEnabled(fillEnabled);
        mColoringBoard.setMagnifyEnabled(magnifyEnabled);

        // The presenter passes -1 for a finished picture, which is the same index the rubber uses.
        completed = selectedColor == -1;
        mIvProtectedColoring.setEnabled(!completed);
        colorAdapter.setSelectedPosition(selectedColor);
        mColoringBoard.setCurrentColorIndex(selectedColor);
        if (selectedColor >= 0) {
            // A color with no cells left hides the panel; otherwise it shows the count and the
            // color.
            if (unfinishedNum == 0) {
                hideColorStateView();
            } else {
                showColorStateView();
                mColorStateView.setUnfinishedNum(unfinishedNum);
                mColorStateView.setColor(pixelMap.colorsArray[selectedColor]);
            }
        } else if (selectedColor == -1) {
            hideColorStateView();
            // A 1.2 scale on the rubber marks the eraser as the active selection; selectColor
            // restores 1.0 for every other choice.
            mIvRubber.setScaleX(1.2f);
            mIvRubber.setScaleY(1.2f);
        }
        // Scrolls the palette so the starting color is near the middle.
        scrollToColor(selectedColor);

        Typeface coinTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Pixel.ttf");
        mTvGiftCoinCount.setTypeface(coinTypeFace);
        mTvGiftCoinCount.setText(Prefs.getInt("REWARDED_AD_COIN_REWARD") + "");
    }

    private void bindBoardListeners() {
        colorAdapter.setItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Picking a palette color also leaves the bucket and remove modes, so the tool
                // buttons are deselected.
                selectColor(position);
                mColoringBoard.setCurrentColorIndex(position);
                mColoringBoard.setBucketMode(false);
                mColoringBoard.setRemoveMode(false);
                mIvSmartColoring.setSelected(false);
                mIvQuickColoring.setSelected(false);
            }
        });
        mColoringBoard.setOnColoringListener(new BoardNumber.ColoringListener() {
            @Override
            public void onScaleChanged(float scale) {
                // Fades the top buttons as the board zooms in: a scale of 1 gives alpha 1, 1.25
                // gives 0.5, and 1.5 or more gives 0 or below, which hides them.
                completeAlpha = 3 - 2 * scale;
                mIvBack.setAlpha(completeAlpha);
                if (!completed) {
                    mIvComplete.setAlpha(completeAlpha);
                }
                mIvBack.setVisibility(mIvBack.getAlpha() <= 0 ? View.GONE : View.VISIBLE);
                mIvComplete.setVisibility(mIvComplete.getAlpha() <= 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onRemainingChanged(int colorId, int remaining) {
                mColorStateView.setUnfinishedNum(remaining);
                if (remaining == 0) {
                    hideColorStateView();
                } else {
                    showColorStateView();
                }
                // Pulses the panel on every change, including the one that hides it.
                mColorStateView.playPulse();
            }

            @Override
            public void onCompletionChanged(boolean complete) {
                // Completion is saved to the repository right away, even before the presenter is
                // told.
                PictureRepository.setCompleted(picName, complete);
                completed = complete;
                mIvProtectedColoring.setEnabled(!completed);
                if (complete) {
                    mIvComplete.setAlpha(1.0f);
                    mIvComplete.setVisibility(View.VISIBLE);
                    playCompleteBounce(3);
                    // Message 0 with arg1 3 makes the handler call playCompleteBounce(3), which
                    // chains further bounces at INTERVAL_COMPLETE_ANIM.
                    Message message = uiHandler.obtainMessage(0);
                    message.arg1 = 3;
                    uiHandler.sendMessage(message);
                    // The presenter handles the completion, followed by the confetti window.
                    presenter.onComplete();
                    showCompleteOverlay();
                } else {
                    // When the picture turns incomplete again, the complete button goes back to
                    // the alpha of the current zoom.
                    mIvComplete.setAlpha(completeAlpha);
                    mIvComplete.setVisibility(mIvComplete.getAlpha() <= 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onColorCompleted(int currentColorIndex, int next, boolean complete) {
                Logger.log("currentColorIndex:" + currentColorIndex + ",nextColorIndex:" + next);
                // Marks whether the color is done. When it is, the board moves on to next; a
                // negative next means no color remains, so the round color animation is skipped.
                colorItems.get(currentColorIndex).setDone(complete);
                if (complete) {
                    mColoringBoard.setCurrentColorIndex(next);
                    playColorSwitchAnim(currentColorIndex, next);
                    if (next >= 0) {
                        playRoundColorAnim(currentColorIndex, next);
                    }
                } else {
                    // Becoming incomplete again only needs the palette cell redrawn.
                    colorAdapter.notifyItemChanged(currentColorIndex);
                }
            }

            @Override
            public boolean canBucketFill() {
                // The board asks before each bucket fill or removal whether the presenter has uses
                // left; onBucketUsed and onRemoveUsed then spend one.
                return presenter.canUseSmartColoring();
            }

            @Override
            public boolean canRemove() {
                return presenter.canUseQuickColoring();
            }

            @Override
            public void onBucketUsed() {
                presenter.decrementSmartColoring();
            }

            @Override
            public void onRemoveUsed() {
                presenter.decrementQuickColoring();
            }

            @Override
            public void onAnimationFinished() {
                // The board's completion animation has finished, so the share screen opens.
                openShareScreen();
            }

            @Override
            public void onHintRequested() {
                showToolTip("TOUCH_MODE", R.string.double_finger_mode, R.string.double_finger_mode_des);
            }
        });
    }

    /**
     * Handles three kinds of index: 0 or more is a palette color, -1 is the eraser, and anything
     * lower is a tool mode such as -2 or -3. For a color, the panel shows its remaining cells and
     * slides in, or it is hidden when none remain.
     */
    private void selectColor(int colorIndex) {
        colorAdapter.setSelectedPosition(colorIndex);
        if (colorIndex >= 0) {
            mIvRubber.setScaleX(1.0f);
            mIvRubber.setScaleY(1.0f);
            int remaining = mColoringBoard.getRemainingCount(colorIndex);
            if (remaining == 0) {
                hideColorStateView();
            } else {
                toggleToolPanel(true);
                mColorStateView.setUnfinishedNum(remaining);
                mColorStateView.setColor(pixelMap.colorsArray[colorIndex]);
            }
        } else if (colorIndex == -1) {
            hideColorStateView();
            mIvRubber.setScaleX(1.2f);
            mIvRubber.setScaleY(1.2f);
        } else {
            mIvRubber.setScaleX(1.0f);
            mIvRubber.setScaleY(1.0f);
        }
    }

    private void showColorStateView() {
        if (findColorBadge != null) {
            // With badges present, the grandparent container is shown; resetting its translation
            // undoes a slide-out from toggleToolPanel.
            View containerView = (View) mColorStateView.getParent().getParent();
            containerView.setTranslationX(0);
            containerView.setVisibility(View.VISIBLE);
        } else {
            mColorStateView.setTranslationX(0);
            mColorStateView.setVisibility(View.VISIBLE);
        }
    }

    private void hideColorStateView() {
        if (findColorBadge != null) {
            ((View) mColorStateView.getParent().getParent()).setVisibility(View.INVISIBLE);
        } else {
            mColorStateView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bounces the complete button and reschedules itself through message 0 with count - 1. A count
     * of 3 plays now, 2 plays 2000 ms later and 1 plays after another 2000 ms, which ends the
     * chain.
     */
    public void playCompleteBounce(int count) {
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(mIvComplete, View.SCALE_X, 1, 1.2f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(mIvComplete, View.SCALE_Y, 1, 1.2f);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setDuration(300);
        scaleY.setDuration(300);
        // A repeat count of 3 in REVERSE mode gives four 300 ms runs, two full grow-and-shrink
        // bounces in 1200 ms.
        scaleX.setRepeatCount(3);
        scaleY.setRepeatCount(3);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(scaleX, scaleY);
        as.start();
        if (count > 1) {
            Message message = uiHandler.obtainMessage(0);
            message.arg1 = count - 1;
            uiHandler.sendMessageDelayed(message, INTERVAL_COMPLETE_ANIM);
        }
    }

    /**
     * Flips and shrinks the finished color's cell and enlarges the next one after 300 ms. At the
     * end selectColor(toIndex) runs, including for a negative toIndex.
     */
    private void playColorSwitchAnim(final int fromIndex, final int toIndex) {
        RecyclerView.LayoutManager layoutManager = mRvColorList.getLayoutManager();
        // findViewByPosition returns null for cells that are off screen, so either view may be
        // missing.
        final NumberCellView fromView = (NumberCellView) layoutManager.findViewByPosition(fromIndex);
        final NumberCellView toView = (NumberCellView) layoutManager.findViewByPosition(toIndex);
        List<Animator> animList = new ArrayList<>();
        if (fromView != null) {
            ObjectAnimator first = ObjectAnimator.ofFloat(fromView, View.ROTATION_Y, 0, 90);
            // The second half starts at -90, so the cell turns edge-on and comes back face-first,
            // like a full flip.
            ObjectAnimator second = ObjectAnimator.ofFloat(fromView, View.ROTATION_Y, -90, 0);
            AnimatorSet set1 = new AnimatorSet();
            set1.playSequentially(first, second);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(fromView, View.SCALE_X, 1.2f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(fromView, View.SCALE_Y, 1.2f, 1.0f);
            animList.add(set1);
            animList.add(scaleX);
            animList.add(scaleY);
        }
        if (toIndex >= 0) {
            if (toView != null) {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(toView, View.SCALE_X, 1.0f, 1.2f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(toView, View.SCALE_Y, 1.0f, 1.2f);
                scaleX.setStartDelay(300);
                scaleY.setStartDelay(300);
                animList.add(scaleX);
                animList.add(scaleY);
            } else {
                // The next cell is off screen, so it cannot be animated; instead it is selected
                // and scrolled into view at once.
                selectColor(toIndex);
                scrollToColor(toIndex);
            }
        }

        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(animList);
        set2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (toIndex >= 0) {
                    scrollToColor(toIndex);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                selectColor(toIndex);
            }
        });
        // A duration set on the set applies to every child animation and overrides their own.
        set2.setDuration(300);
        set2.start();
    }

    @SuppressLint("SetTextI18n")
    private void scrollToColor(int position) {
        LinearLayoutManager lm = (LinearLayoutManager) mRvColorList.getLayoutManager();
        int firstVisibleItemPos = lm.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPos = lm.findLastCompletelyVisibleItemPosition();

        int center = (firstVisibleItemPos + lastVisibleItemPos) / 2;
        int scrollItems = lastVisibleItemPos - firstVisibleItemPos + 1;
        int itemPos = scrollItems / 2;
        int location;
        if (position < center) {
            location = position - itemPos;
        } else {
            location = itemPos + position;
        }
        if (location < 0) {
            location = 0;
        } else if (location > colorItems.size() - 1) {
            location = colorItems.size() - 1;
        }
        mRvColorList.smoothScrollToPosition(location);
    }


    /**
     * Pops a round badge with the finished color's 1-based number. It grows in 300 ms, waits 300
     * ms, then flips in two 150 ms halves and swaps to the next color at the midpoint. After 500
     * ms it shrinks away in 300 ms and is hidden.
     */
    private void playRoundColorAnim(final int from, final int next) {
        ObjectAnimator show1 = ObjectAnimator.ofFloat(mRoundColorView, View.SCALE_X, 0, 1.0f);
        ObjectAnimator show2 = ObjectAnimator.ofFloat(mRoundColorView, View.SCALE_Y, 0, 1.0f);
        AnimatorSet showSet = new AnimatorSet();
        showSet.playTogether(show1, show2);
        showSet.setDuration(300);

        ObjectAnimator flip1 = ObjectAnimator.ofFloat(mRoundColorView, View.ROTATION_Y, 0, 90);
        flip1.setDuration(150);
        flip1.setStartDelay(300);
        ObjectAnimator flip2 = ObjectAnimator.ofFloat(mRoundColorView, View.ROTATION_Y, -90, 0);
        flip2.setDuration(150);
        AnimatorSet flipSet = new AnimatorSet();
        flipSet.playSequentially(flip1, flip2);

        ObjectAnimator disappear1 = ObjectAnimator.ofFloat(mRoundColorView, View.SCALE_X, 1.0f, 0);
        ObjectAnimator disappear2 = ObjectAnimator.ofFloat(mRoundColorView, View.SCALE_Y, 1.0f, 0);
        AnimatorSet disappearSet = new AnimatorSet();
        disappearSet.playTogether(disappear1, disappear2);
        disappearSet.setDuration(300);
        disappearSet.setStartDelay(500);
        AnimatorSet set3 = new AnimatorSet();
        set3.playSequentially(showSet, flipSet, disappearSet);
        set3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                mRoundColorView.setNumber(from + 1, pixelMap.colorsArray[from]);
                mRoundColorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mRoundColorView.setVisibility(View.GONE);
            }
        });
        flip1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The number and color change while the badge is edge-on, so the swap is not seen.
                mRoundColorView.setNumber(next + 1, pixelMap.colorsArray[next]);
            }
        });
        set3.start();
    }

    @OnClick({R.id.iv_back, R.id.iv_complete, R.id.view_color_state, R.id.iv_smart_coloring, R.id.iv_rubber, R.id
            .iv_protected_coloring, R.id.iv_quick_coloring, R.id.iv_touch_mode, R.id.view_coin, R.id.iv_gift})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_complete:
                mColoringBoard.resetZoom();
                break;
            case R.id.view_color_state:
                presenter.useFindColor();
                break;
            case R.id.iv_rubber:
                selectColor(-1);
                mColoringBoard.setCurrentColorIndex(-1);
                mColoringBoard.setBucketMode(false);
                mColoringBoard.setRemoveMode(false);
                mIvSmartColoring.setSelected(false);
                mIvQuickColoring.setSelected(false);
                break;
            case R.id.iv_smart_coloring:
                // The first tap turns the mode on through the presenter; tapping again while the
                // mode is active only asks the presenter to check whether uses are exhausted.
                if (!mColoringBoard.isBucketMode()) {
                    presenter.useSmartColoring();
                } else {
                    presenter.checkSmartColoringExhausted();
                }
                break;
            case R.id.iv_quick_coloring:
                if (!mColoringBoard.isRemoveMode()) {
                    presenter.useQuickColoring();
                } else {
                    presenter.checkQuickColoringExhausted();
                }
                break;
            case R.id.iv_protected_coloring:
                if (!mColoringBoard.isColorLocked()) {
                    presenter.useProtectedColoring();
                }
                break;
            case R.id.iv_touch_mode:
                // The presenter receives the board's current mode and answers through
                // showTouchMode.
                presenter.setTouchMode(mColoringBoard.getTouchMode());
                break;
            case R.id.view_coin:
                // The loading flag blocks repeat taps until the ad resolves or resetRewardState
                // clears it.
                if (!mCoinView.isLoading()) {
                    int coinValue = Prefs.getInt("COIN_VALUE");
                    Map<String, String> pair = new HashMap<>();
                    pair.put("where", "Color");
                    pair.put("date", "DAY" + (DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME")
                            , System.currentTimeMillis()) + 1));
                    String event = "Video Button" + coinValue + ":Click Rewarded";
                    mCoinView.setLoading(true);

                    // The first two requests, counted across launches and shared with the overlay
                    // counter, show the hint and start the ad when it times out. Later taps go
                    // straight to the ad.
                    int count = Prefs.getInt("GET_COIN_BY_AD_HINT_COUNT");
                    if (count < 2) {
                        Prefs.putInt("GET_COIN_BY_AD_HINT_COUNT", ++count);
                        showCoinHint(mCoinView, false, null);
                    } else {
                        requestVideoCoinAd();
                    }
                }
                break;
            case R.id.iv_gift:
                // The gift button does something only while a rewarded ad is ready; the
                // GIFT_BUTTON_* counters record each step of the ad.
                if (AdManager.getInstance().isRewardedReady()) {
                    int count = Prefs.getInt("GIFT_BUTTON_CLICK_REWARDED_COUNT");
                    Prefs.putInt("GIFT_BUTTON_CLICK_REWARDED_COUNT", ++count);
                    final int coinValue = Prefs.getInt("COIN_VALUE");
                    final Map<String, String> pair = new HashMap<>();
                    pair.put("where", "Color");
                    pair.put("date", "DAY" + (DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME")
                            , System.currentTimeMillis()) + 1));
                    String event = "Gift Button" + coinValue + ":Click Rewarded";
                    if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                    }
                    if (DateUtils.isInstalledToday()) {
                    }

                    AdManager.getInstance().startAdRequest(new AdCallback() {
                        @Override
                        public void onAdShown() {
                            int count = Prefs.getInt("GIFT_BUTTON_SHOW_REWARDED_COUNT");
                            Prefs.putInt("GIFT_BUTTON_SHOW_REWARDED_COUNT", ++count);
                            String event = "Gift Button" + coinValue + ":Show Rewarded Ad";
                            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                            }
                            if (DateUtils.isInstalledToday()) {
                            }

                            // When the ad shows, the gift button turns back into the coin button.
                            mIvGift.setVisibility(View.GONE);
                            giftAnimator.end();
                            mCoinView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onRewardEarned() {
                            int count = Prefs.getInt("GIFT_BUTTON_FINISH_REWARDED_COUNT");
                            Prefs.putInt("GIFT_BUTTON_FINISH_REWARDED_COUNT", ++count);
                            String event = "Gift Button" + coinValue + ":Finish Rewarded Ad";
                            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                            }
                            if (DateUtils.isInstalledToday()) {
                            }

                        }

                        @Override
                        public void onAdDismissedWithoutReward() {
                            int count = Prefs.getInt("GIFT_BUTTON_CANCEL_REWARDED_COUNT");
                            Prefs.putInt("GIFT_BUTTON_CANCEL_REWARDED_COUNT", ++count);
                            String event = "Gift Button" + coinValue + ":Cancel Rewarded Ad";
                            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                            }
                            if (DateUtils.isInstalledToday()) {
                            }
                        }

                        @Override
                        public void onRewardClosed() {
                            int count = Prefs.getInt("GIFT_BUTTON_GET_COINS_SUCCESS_COUNT");
                            Prefs.putInt("GIFT_BUTTON_GET_COINS_SUCCESS_COUNT", ++count);
                            String event = "Gift Button" + coinValue + ":Get Coins success";
                            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                            }
                            if (DateUtils.isInstalledToday()) {
                            }
                            // Coins are granted only when the ad closes after a reward.
                            presenter.addRewardCoins(false);
                        }

                    }, -1L, -1L, "Gift Button");
                }
                break;
        }
    }

    /**
     * Plays a rewarded ad for the main coin button. rewardAdPending stays true until the ad shows
     * or falls back, and onStop cancels it if the player leaves first.
     */
    private void requestVideoCoinAd() {
        final Map<String, String> bridge = new HashMap<>();
        bridge.put("where", "Color");
        bridge.put("date", "DAY" + (DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME")
                , System.currentTimeMillis()) + 1));
        rewardAdPending = true;
        final int coinValue = Prefs.getInt("COIN_VALUE");
        AdManager.getInstance().showWithCallback(new AdCallback() {
            @Override
            public void onAdFailed() {
                mCoinView.setLoading(false);
                // On failure, loading ends and the player is asked to try again; the pending flag
                // stays set until onStop or a later show.
                Toast.makeText(ActivityColorBoard.this, R.string.get_coin_retry, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdShown() {
                String event = "Video Button" + coinValue + ":Show Rewarded Ad";
                rewardAdPending = false;
                mCoinView.setLoading(false);
            }

            @Override
            public void onRewardEarned() {
                String event = "Video Button" + coinValue + ":Finish Rewarded Ad";
            }

            @Override
            public void onAdDismissedWithoutReward() {
                String event = "Video Button" + coinValue + ":Cancel Rewarded Ad";
            }

            @Override
            public void onRetryAd() {
                String event = "Video Button" + coinValue + ":Show Inter Ad";
                rewardAdPending = false;
                mCoinView.setLoading(false);
            }

            @Override
            public void onRewardClosed() {
                String event = "Video Button" + coinValue + ":Get Coins success";
                // The false argument marks coins earned from the main coin button;
                // showVideoRewardAd passes true for the tool offer.
                presenter.addRewardCoins(false);
            }
        }, "Video Button");
    }

    private void openShareScreen() {
        // Progress is saved before the share screen opens, and the share screen receives the
        // board's content and its record.
        presenter.saveProgressOnPause();
        presenter.onShare();
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("KEY_CONTENT", mColoringBoard.getContent());
        intent.putExtra("KEY_RECORD", mColoringBoard.getRecord());
        intent.putExtra("KEY_PIC_NAME", picName);
        intent.putExtra("KEY_FROM_WHERE", fromWhere);
        intent.putExtra("KEY_HAS_CLICK_COMPLETE", hasClickedComplete);
        startActivity(intent);
        hasClickedComplete = true;
        // Non-subscribers see interstitial 3 once per activity, and this also stops onFinish from
        // showing interstitial 2.
        if (!Prefs.getBoolean("HAS_SUBSCRIBED") && !subscribePromptShown) {
            subscribePromptShown = true;
            AdManager.getInstance().showInterstitial(3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeEvent(SubscribeEvent event) {
        // Subscribing removes the banner and every badge; the null checks cover players who
        // subscribed before the palette was built.
        mFlAdContainer.setVisibility(View.GONE);
        if (protectedColoringBadge != null) {
            protectedColoringBadge.hide(false);
        }
        if (smartColoringBadge != null) {
            smartColoringBadge.hide(false);
        }
        if (findColorBadge != null) {
            findColorBadge.hide(false);
        }
        if (quickColoringBadge != null) {
            quickColoringBadge.hide(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddToolCountEvent(AddToolCountEvent event) {
        presenter.addCount(event.getName(), event.getCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinUpdateEvent(CoinUpdateEvent event) {
        // Events whose change is 2 leave the counter as it is.
        if (event.getChange() != 2) {
            mCoinView.setCoinCount(event.getCoins());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardedAdEvent(RewardedAdEvent event) {
        // Amount 0 stops the gift and coin polling. Amount 1 restarts it, unless the coin overlay
        // is attached, because that overlay has stopped the loop on purpose.
        if (event.getAmount() == 0) {
            uiHandler.removeMessages(2);
        } else if (event.getAmount() == 1) {
            if (coinEmptyView == null || coinEmptyView.getParent() == null) {
                uiHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coloring;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so Back never finishes the activity directly; it
        // only asks the presenter to save, and only when com.zendezo.ads.AdManager.onBackPressed()
        // returns false.
        if (!com.zendezo.ads.AdManager.onBackPressed()) {
            presenter.saveProgress();
        }
    }

    /**
     * Created once and reused; its listener removes the window when the confetti ends. It is added
     * as a full-screen window that is neither touchable nor focusable, so touches still reach the
     * board. The burst starts at the board's horizontal center, 100 dp from the top.
     */
    public void showCompleteOverlay() {
        if (completeOverlay == null) {
            completeOverlay = new ConfettiView(this);
            completeOverlay.setOnCompleteAnimListener(new ConfettiView.CompleteListener() {
                @Override
                public void onComplete() {
                    hideCompleteOverlay();
                }
            });
        }
        if (completeOverlay.getParent() == null) {
            WindowManager wm = getWindowManager();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.type = 2;
            wm.addView(completeOverlay, params);
            completeOverlay.burstConfetti(mColoringBoard.getWidth() / 2, DensityUtils.dpToPx(100));
        }
    }

    private void hideCompleteOverlay() {
        if (completeOverlay != null && completeOverlay.getParent() != null) {
            WindowManager wm = getWindowManager();
            wm.removeView(completeOverlay);
            // Nulling it makes the next completion build a fresh overlay.
            completeOverlay = null;
        }
    }

    /**
     * Shows the coin counter as its own window above dialog, so coins can be earned while the
     * dialog is open. It first clears reward state, stops the polling and hides the coin and gift
     * buttons; the dialog's dismiss listener calls removeCoinEmptyView.
     */
    private void showCoinEmptyView(final BaseDialog dialog, final String where) {
        resetRewardState();
        uiHandler.removeMessages(2);
        mCoinView.setVisibility(View.INVISIBLE);
        mIvGift.setVisibility(View.GONE);
        giftAnimator.end();
        if (coinEmptyView == null) {
            coinEmptyView = new EmptyView(this);
            coinEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!coinEmptyView.isLoading()) {
                        int coinValue = Prefs.getInt("COIN_VALUE");
                        Map<String, String> bridge = new HashMap<>();
                        bridge.put("where", where);
                        bridge.put("date", "DAY" + (DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME")
                                , System.currentTimeMillis()) + 1));
                        String event1 = "Video Button" + coinValue + ":Click Rewarded";
                        String event2 = where + coinValue + ":Video Button" + coinValue + ":Click Rewarded";
                        // The dialog cannot be dismissed while the ad loads.
                        dialog.setDismissible(false);
                        AdManager.getInstance().cancelPending();
                        coinEmptyView.setLoading(true);
                        int count = Prefs.getInt("GET_COIN_BY_AD_HINT_COUNT");
                        // Uses the same two-hint rule as the coin button, but with fake set, so
                        // the timeout calls showVideoRewardAd with where.
                        if (count < 2) {
                            Prefs.putInt("GET_COIN_BY_AD_HINT_COUNT", ++count);
                            showCoinHint(coinEmptyView, true, where);
                        } else {
                            showVideoRewardAd(where);
                        }
                    }
                }
            });
        }
        coinEmptyView.setCoinCount(mCoinView.getCoinCount());
        if (coinEmptyView.getParent() == null) {
            if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getDecorView() != null) {
                final View decorView = dialog.getWindow().getDecorView();
                // Posted on the dialog's decor view so that the dialog has a size and position
                // before the overlay is placed.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        WindowManager wm = getWindowManager();
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.format = PixelFormat.RGBA_8888;
                        int[] location = new int[2];
                        mCoinView.getLocationOnScreen(location);

                        int[] location2 = new int[2];
                        decorView.getLocationOnScreen(location2);

                        // x matches the coin button. y stays at the coin button's y only if that
                        // is lower than 20 dp above the dialog's bottom; otherwise it moves there.
                        // For example, with the coin at y 60 and a dialog from 400 to 1200 with 20
                        // dp equal to 60 px, y becomes 1140.
                        params.x = location[0];
                        if (location[1] > location2[1] + decorView.getHeight() - DensityUtils
                                .dpToPx(20)) {
                            params.y = location[1];
                        } else {
                            params.y = location2[1] + decorView.getHeight() - DensityUtils.dpToPx(20);
                        }

                        // Checked again here because the overlay may have been added, or the
                        // activity finished, between the post and this run.
                        if (coinEmptyView.getParent() == null && !isFinishing()) {
                            wm.addView(coinEmptyView, params);
                        }
                    }
                });
            }
        }
    }

    /**
     * Rewarded ad for the overlay counter above the tool offer. onAdClosed ends the overlay's
     * loading, and a completed reward adds a count to TOOLS_DIALOG_GET_COIN_BY_REWARDED_AD_COUNT
     * and grants coins with true.
     */
    private void showVideoRewardAd(final String where) {
        final int coinValue = Prefs.getInt("COIN_VALUE");
        final Map<String, String> bridge = new HashMap<>();
        bridge.put("where", where);
        bridge.put("date", "DAY" + (DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME")
                , System.currentTimeMillis()) + 1));
        rewardAdPending = true;
        AdManager.getInstance().showWithCallback(new AdCallback() {
            @Override
            public void onAdFailed() {
                coinEmptyView.setLoading(false);
                Toast.makeText(ActivityColorBoard.this, R.string.get_coin_retry, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdShown() {
                String event1 = "Video Button" + coinValue + ":Show Rewarded Ad";
                rewardAdPending = false;
            }

            @Override
            public void onRewardEarned() {
                String event1 = "Video Button" + coinValue + ":Finish Rewarded Ad";
            }

            @Override
            public void onAdClosed() {
                coinEmptyView.setLoading(false);
            }

            @Override
            public void onRetryAd() {
                String event1 = "Video Button" + coinValue + ":Show Inter Ad";
                rewardAdPending = false;
            }

            @Override
            public void onRewardClosed() {
                String event1 = "Video Button" + coinValue + ":Get Coins success";
                int count = Prefs.getInt("TOOLS_DIALOG_GET_COIN_BY_REWARDED_AD_COUNT");
                Prefs.putInt("TOOLS_DIALOG_GET_COIN_BY_REWARDED_AD_COUNT", ++count);
                Map<String, String> bridge2 = new HashMap<>();
                bridge2.put("count", count + "");
                String event2 = where + coinValue + ":Video Button" + coinValue + ":Get Coins success";
                presenter.addRewardCoins(true);
            }
        }, "Video Button");
    }

    /**
     * Called before any new offer, dialog or ad. It drops a pending coin-hint timeout (message 3),
     * cancels the pending ad request and clears the loading state on both coin counters.
     */
    public void resetRewardState() {
        uiHandler.removeMessages(3);
        AdManager.getInstance().cancelPending();
        mCoinView.setLoading(false);
        if (coinEmptyView != null) {
            coinEmptyView.setLoading(false);
        }
    }

    /**
     * Called when the tool offer is dismissed. After the window is removed, the star animation is
     * taken down and polling restarts, bringing the gift and coin swap back.
     */
    final void removeCoinEmptyView() {
        if (coinEmptyView != null && coinEmptyView.getParent() != null) {
            resetRewardState();
            WindowManager wm = getWindowManager();
            wm.removeView(coinEmptyView);
            coinEmptyView = null;
            hideGetCoinAnim();
            uiHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Flies five stars from the screen center to the star icon of the visible counter: the overlay
     * when it is attached, otherwise the main coin button. The count is added when the flight
     * starts. A 50 dp star on a 1080 px screen with 50 dp equal to 150 px starts at x 465.
     */
    public void showCoinRewardAnim(final int count) {
        if (getCoinAnimView == null) {
            getCoinAnimView = new StarFlyView(this);
            getCoinAnimView.setOnGetCoinAnimListener(new StarFlyView.StarFlyListener() {
                @Override
                public void onFlyStart() {
                    if (coinEmptyView != null && coinEmptyView.getParent() != null) {
                        coinEmptyView.addCoins(count);
                    } else {
                        mCoinView.addCoins(count);
                    }
                }

                @Override
                public void onFlyEnd() {
                    // Polling restarts after 2000 ms only when no overlay is attached; while an
                    // overlay is up, removeCoinEmptyView restarts it.
                    hideGetCoinAnim();
                    if (coinEmptyView == null || coinEmptyView.getParent() == null) {
                        uiHandler.sendEmptyMessageDelayed(2, 2000);
                    }
                }
            });
        }
        if (getCoinAnimView.getParent() == null) {
            float starSize = DensityUtils.dpToPx(50);
            float startX = ScreenUtils.getScreenWidth() / 2 - starSize / 2;
            float startY = ScreenUtils.getScreenHeight() / 2 - starSize / 2;

            int endX;
            int endY;
            int starWidth;
            if (coinEmptyView != null && coinEmptyView.getParent() != null) {
                coinEmptyView.setLoading(false);
                int[] endLocation = coinEmptyView.getStarLocation();
                endX = endLocation[0];
                endY = endLocation[1];
                starWidth = coinEmptyView.getStarWidth();
            } else {
                // For the main counter, the coin button is shown, the gift button hidden and
                // polling stopped while the stars fly.
                mIvGift.setVisibility(View.GONE);
                giftAnimator.end();
                mCoinView.setVisibility(View.VISIBLE);
                mCoinView.setLoading(false);
                uiHandler.removeMessages(2);

                int[] endLocation = mCoinView.getStarLocation();
                endX = endLocation[0];
                endY = endLocation[1];
                starWidth = mCoinView.getStarWidth();
            }
            WindowManager wm = getWindowManager();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.format = PixelFormat.RGBA_8888;
            wm.addView(getCoinAnimView, params);

            getCoinAnimView.setStarCount(5);
            getCoinAnimView.flyStars(startX, startY, starSize, endX, endY, starWidth);
        }
    }

    public void hideGetCoinAnim() {
        if (getCoinAnimView != null && getCoinAnimView.getParent() != null) {
            WindowManager wm = getWindowManager();
            wm.removeView(getCoinAnimView);
            getCoinAnimView = null;
        }
    }

    /**
     * The handler posts every delayed task on this screen; message 0 is the bounce, 1 the tooltip
     * hide, 2 the polling loop and 3 the coin-hint timeout.
     */
    private BoardHandler uiHandler;

    @SuppressLint("HandlerLeak")
    private static class BoardHandler extends Handler {

        private WeakReference<ActivityColorBoard> boardRef;

        public BoardHandler(ActivityColorBoard board) {
            boardRef = new WeakReference<>(board);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivityColorBoard board = boardRef.get();
            switch (msg.what) {
                // 完成按钮跳动, arg1 为剩余次数
                case 0:
                    board.playCompleteBounce(msg.arg1);
                    break;
                // 隐藏提示气泡
                case 1:
                    if (board.tipPopup != null && board.tipPopup.isShowing()) {
                        board.tipPopup.dismiss();
                    }
                    break;
                // 按激励视频缓存切换礼物按钮和金币按钮, 每 5 秒检查一次
                case 2:
                    if (AdManager.getInstance().isRewardedReady()) {
                        Logger.log("Color: 有激励视频缓存");
                        // The gift button is counted and shown only on the switch from hidden, and
                        // not while the coin button is loading an ad.
                        if (board.mIvGift.getVisibility() != View.VISIBLE && !board.mCoinView.isLoading()) {

                            int count = Prefs.getInt("GIFT_BUTTON_SHOW_COUNT");
                            Prefs.putInt("GIFT_BUTTON_SHOW_COUNT", ++count);
                            int coinValue = Prefs.getInt("COIN_VALUE");
                            Map<String, String> bridge = new HashMap<>();
                            bridge.put("where", "Color");
                            bridge.put("date", "DAY" + (DateUtils.daysBetween(Prefs.getLong("FIRST_LAUNCH_TIME")
                                    , System.currentTimeMillis()) + 1));
                            String event = "Gift Button" + coinValue + ":Show";
                            if (Prefs.getInt("LAUNCH_COUNT") == 1) {
                            }
                            if (DateUtils.isInstalledToday()) {
                            }

                            board.mCoinView.setVisibility(View.INVISIBLE);
                            board.mIvGift.setVisibility(View.VISIBLE);
                            board.giftAnimator.start();
                        }
                    } else {
                        Logger.log("Color: 没有激励视频缓存");
                        board.mCoinView.setVisibility(View.VISIBLE);
                        board.mIvGift.setVisibility(View.GONE);
                        board.giftAnimator.end();
                    }
                    // The loop reposts in both branches; only removeMessages(2) stops it.
                    sendEmptyMessageDelayed(2, 5000);
                    break;
                // 金币提示超时后关闭提示并请求广告
                case 3:
                    if (board.coinPopupDialog != null && board.coinPopupDialog.isShowing()) {
                        board.coinPopupDialog.dismiss();
                    }
                    // The data bundle comes from showCoinHint and chooses which ad path follows
                    // the timeout.
                    Bundle bundle = msg.getData();
                    boolean fake = bundle.getBoolean("isFake");
                    String where = bundle.getString("where");
                    if (fake) {
                        board.showVideoRewardAd(where);
                    } else {
                        board.requestVideoCoinAd();
                    }
                    break;
            }
        }
    }

}
