/*
 * Shows a seven-day sign-in calendar. day is a zero-based index into seven SignInView cells and
 * into AppConstants.SignInRewards.values, and claimed says whether today's reward is already
 * taken. onCreate computes the day's coin reward and extra tool counts, then marks past cells
 * active and today either claimable or claimed. The receive button claims at once with multiplier
 * 1. The double button claims with multiplier 2 immediately for subscribers, and otherwise only
 * from a rewarded ad's onRewardClosed. Each claim path calls listener.onStart first and then
 * claimDailyAsync, listener.onReward and markClaimed in that order, and a click does nothing while
 * no listener is set.
 */
package com.calvofen.number.pixel.art.widgets.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.number.pixel.art.adapter.AdCallback;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.base.BaseDialog;
import com.calvofen.number.pixel.art.constants.AppConstants;
import com.calvofen.number.pixel.art.manager.AdManager;
import com.calvofen.number.pixel.art.manager.DailyManager;
import com.calvofen.number.pixel.art.widgets.ShineButton;
import com.calvofen.number.pixel.art.widgets.SignInView;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInDialog extends BaseDialog {
    /**
     * Zero-based day from 0 to 6; it indexes the seven cells, so any value outside that range
     * throws.
     */
    private int day;
    /**
     * Once true, setLoading(false) no longer re-enables receive or the shine.
     */
    private boolean claimed;
    private SignInListener listener;
    private int rewardCoins;
    /**
     * Tool name to extra count, passed along with the coins in onReward.
     */
    private Map<String, Integer> extraCounts;
    /**
     * Set by showLoadFailed; selects which event name string the next double click builds.
     */
    private boolean retry;

    @BindView(R.id.iv_cancel)
    ImageView mIvCancel;
    @BindView(R.id.tv_receive)
    TextView mTvReceive;
    @BindView(R.id.cl_bg)
    View mClBg;
    @BindView(R.id.siv_day_1)
    SignInView mSivDay1;
    @BindView(R.id.siv_day_2)
    SignInView mSivDay2;
    @BindView(R.id.siv_day_3)
    SignInView mSivDay3;
    @BindView(R.id.siv_day_4)
    SignInView mSivDay4;
    @BindView(R.id.siv_day_5)
    SignInView mSivDay5;
    @BindView(R.id.siv_day_6)
    SignInView mSivDay6;
    @BindView(R.id.siv_day_7)
    SignInView mSivDay7;
    @BindView(R.id.ll_text_cotainer)
    LinearLayout mLlTextContainer;
    @BindView(R.id.btn_double)
    ShineButton mBtnDouble;
    @BindView(R.id.ll_loading_cotainer)
    View mLlLoadingContainer;
    @BindView(R.id.tv_double)
    TextView mTvDouble;
    private List<SignInView> dayViews;


    /**
     * The caller must pass a day from 0 to 6 to match the seven cells.
     */
    public SignInDialog(Context context, int day, boolean claimed) {
        super(context);
        this.day = day;
        this.claimed = claimed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRewards();
        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sign_in;
    }

    private void initRewards() {
        // The rewards table must have an entry at index day.
        rewardCoins = AppConstants.SignInRewards.values[day];
        extraCounts = new HashMap<>();

        // Day 1 falls through, so it gets one smart coloring and one find color. Day 3 gets only
        // find color, day 5 one protected coloring, and day 6 three of each. Days 0, 2 and 4 leave
        // the map empty.
        switch (day) {
            case 1:
                extraCounts.put("SMART_COLORING_COUNT", 1);
                // falls through
            case 3:
                extraCounts.put("FIND_COLOR_COUNT", 1);
                break;
            case 5:
                extraCounts.put("PROTECTED_COLORING_COUNT", 1);
                break;
            case 6:
                extraCounts.put("SMART_COLORING_COUNT", 3);
                extraCounts.put("FIND_COLOR_COUNT", 3);
                extraCounts.put("PROTECTED_COLORING_COUNT", 3);
                break;
        }
    }

    private void setupViews() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension, which cuts the bitmap's memory to about a
        // quarter.
        options.inSampleSize = 2;
        Bitmap source = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.bg_sign_in_dialog, options);
        BitmapDrawable bmd = new BitmapDrawable(source);
        mClBg.setBackground(bmd);

        mIvCancel.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvCancel.setVisibility(View.VISIBLE);
            }
        }, 2000L);

        dayViews = new ArrayList<>();
        dayViews.add(mSivDay1);
        dayViews.add(mSivDay2);
        dayViews.add(mSivDay3);
        dayViews.add(mSivDay4);
        dayViews.add(mSivDay5);
        dayViews.add(mSivDay6);
        dayViews.add(mSivDay7);

        // Every cell before today is shown as done.
        for (int i = 0; i < day; i++) {
            dayViews.get(i).showActiveDay();
        }

        // A claimed day also shows today as done. The next cell is marked as tomorrow unless day
        // is 6, the last cell.
        if (claimed) {
            dayViews.get(day).showActiveDay();
            if (day < 6) {
                dayViews.get(day + 1).showTomorrowState();
            }
            mTvReceive.setEnabled(false);
            mBtnDouble.setEnabled(false);
        } else {
            dayViews.get(day).showTodayState();
            mTvReceive.setEnabled(true);
            mBtnDouble.setEnabled(true);
        }
    }

    @OnClick({R.id.btn_double, R.id.iv_cancel, R.id.tv_receive})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.btn_double:
                if (listener != null) {
                    listener.onStart();

                    // coinValue and the "when" parameter only label the event name strings; for
                    // example, day 2 gives "Day3".
                    int coinValue = Prefs.getInt("COIN_VALUE");
                    Map<String, String> params = new HashMap<>();
                    params.put("when", "Day" + (day + 1));

                    if (retry) {
                        String eventname = "Daily Dialog" + coinValue + ":Click Retry";
                    } else {
                        String eventname = "Daily Dialog" + coinValue + ":Click Double";
                    }

                    // Subscribers get the doubled reward without watching an ad.
                    if (Prefs.getBoolean("HAS_SUBSCRIBED")) {
                        DailyManager.getInstance().claimDailyAsync();
                        listener.onReward(rewardCoins, extraCounts, 2);
                        markClaimed();
                    } else {
                        // Entering loading disables receive and stops the double button's shine
                        // while the ad loads.
                        setLoading(true);
                        // On failure the button switches to retry. onAdClosed clears the loading
                        // state, and only onRewardClosed grants the doubled reward. The two numbers
                        // are timeouts in milliseconds.
                        AdManager.getInstance().showWithTimeouts(new AdCallback() {
                            @Override
                            public void onAdFailed() {
                                String eventname = "Daily Dialog" + coinValue + ":Show Retry";
                                showLoadFailed();
                            }

                            @Override
                            public void onAdShown() {
                                String eventname = "Daily Dialog" + coinValue + ":Show Rewarded Ad";
                            }

                            @Override
                            public void onRewardEarned() {
                                String eventname = "Daily Dialog" + coinValue + ":Finish Rewarded Ad";
                            }

                            @Override
                            public void onAdClosed() {
                                // Ending loading re-enables the buttons only if no claim has
                                // happened, because setLoading checks claimed.
                                setLoading(false);
                            }

                            @Override
                            public void onRewardClosed() {
                                String eventname = "Daily Dialog" + coinValue + ":Get Coins success";
                                DailyManager.getInstance().claimDailyAsync();
                                listener.onReward(rewardCoins, extraCounts, 2);
                                markClaimed();
                            }

                            @Override
                            public void onAdDismissedWithoutReward() {
                                String eventname = "Daily Dialog" + coinValue + ":Cancel Rewarded Ad";
                            }

                            @Override
                            public void onRetryAd() {
                                String eventname = "Daily Dialog" + coinValue + ":Show Inter Ad";
                            }
                        }, 8000L, 10000L);
                    }

                }
                break;

            case R.id.iv_cancel:
                cancel();
                break;
            case R.id.tv_receive:
                if (listener != null) {
                    listener.onStart();

                    int coinValue = Prefs.getInt("COIN_VALUE");
                    Map<String, String> params = new HashMap<>();
                    params.put("when", "Day" + (day + 1));
                    String eventname = "Daily Dialog" + coinValue + ":Click Get";

                    // Any pending ad request is dropped before the single reward is claimed.
                    AdManager.getInstance().cancelPending();
                    DailyManager.getInstance().claimDailyAsync();

                    // Multiplier 1 here, against 2 on the double paths.
                    listener.onReward(rewardCoins, extraCounts, 1);
                    markClaimed();
                }
                break;
        }
    }

    /**
     * Locks the dialog after a claim. It also restores the double button text, which
     * showLoadFailed may have replaced.
     */
    public void markClaimed() {
        // claimed is set first so that a later setLoading(false), for example from onAdClosed,
        // leaves both actions disabled.
        claimed = true;
        dayViews.get(day).showActiveDay();
        if (day < 6) {
            dayViews.get(day + 1).showTomorrowState();
        }
        mTvReceive.setEnabled(false);
        mBtnDouble.setEnabled(false);
        // Hiding the loading container covers a claim that finishes while the dialog is still in
        // the loading state.
        mLlTextContainer.setVisibility(View.VISIBLE);
        mLlLoadingContainer.setVisibility(View.GONE);
        mTvDouble.setText(R.string.get_coin_dialog_double);
    }

    @Override
    public void setLoading(boolean loading) {
        // Loading disables receive and stops the shine but leaves the double button enabled.
        super.setLoading(loading);
        if (loading) {
            mTvReceive.setEnabled(false);
            mBtnDouble.setShine(false);
            mLlTextContainer.setVisibility(View.INVISIBLE);
            mLlLoadingContainer.setVisibility(View.VISIBLE);
        } else {
            // After a claim, ending the loading state must not re-enable the actions that
            // markClaimed disabled.
            if (!claimed) {
                mTvReceive.setEnabled(true);
                mBtnDouble.setShine(true);
            }

            mLlTextContainer.setVisibility(View.VISIBLE);
            mLlLoadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadFailed() {
        //红色按钮, 切换文本
        super.showLoadFailed();
        // Marks that the next double click is a retry.
        retry = true;

        // Receive is re-enabled so the user can still take the single reward after a failed ad;
        // the double button keeps the failure text until markClaimed resets it.
        mTvReceive.setEnabled(true);
        mLlTextContainer.setVisibility(View.VISIBLE);
        mLlLoadingContainer.setVisibility(View.GONE);

        mTvDouble.setText(R.string.import_dialog_btn_sub_text2_failed);
        mBtnDouble.setBg(getContext().getResources().getDrawable(R.drawable.bg_sign_in_btn_red));
    }

    /**
     * Must be set before the buttons are used, because both claim buttons return early when it is
     * null.
     */
    public void setListener(SignInListener listener) {
        this.listener = listener;
    }

    /**
     * onStart is called when a claim button is tapped, before any ad or claim work. onReward
     * receives the coins, the extra counts and a multiplier of 1 or 2.
     */
    public interface SignInListener {
        void onStart();
        void onReward(int coins, Map<String, Integer> extraCounts, int times);
    }
}
