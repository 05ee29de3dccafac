/*
 * A coin counter with a loading state. It inflates view_coin, shows the coin count in a pixel font
 * and counts it upward when addCoins is called. After counting, it fades in a floating row that
 * shows the amount added. setLoading swaps the star, coin and add widgets for a loading text and
 * progress bar. addCoins does nothing until setCoinCount has set a count. getStarLocation and
 * getStarWidth expose the star icon's screen position and width.
 */
package com.calvofen.number.pixel.art.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class EmptyView extends FrameLayout{
    @BindView(R.id.iv_star)
    ImageView mIvStar;
    @BindView(R.id.tv_coin)
    TextView mTvCoin;
    @BindView(R.id.iv_add)
    ImageView mIvAdd;
    @BindView(R.id.tv_loading)
    TextView mTvLoading;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.ll_float)
    LinearLayout mLlFloat;
    @BindView(R.id.tv_float)
    TextView mTvFloat;

    private boolean loading;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_coin, this);
        // The fields are bound after inflation, because initTypeface needs mTvCoin and mTvFloat.
        ButterKnife.bind(this);
        initTypeface();
    }

    public EmptyView(Context context) {
        this(context, null);
    }

    private void initTypeface() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Pixel.ttf");
        mTvCoin.setTypeface(typeface);
        mTvFloat.setTypeface(typeface);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * -1 is the unset marker that addCoins checks; setCoinCount replaces it.
     */
    private int coinCount = -1;
    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
        mTvCoin.setText(coinCount + "");
    }

    public int getCoinCount() {
        return coinCount;
    }

    public void addCoins(final int count){
        if(coinCount != -1){
            // Counts from the old total to the new one over 500 ms and rewrites the text on every
            // frame. For example, 120 plus 30 shows 120 through 150.
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(coinCount, coinCount + count);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value  = (Integer) animation.getAnimatedValue();
                    mTvCoin.setText(value + "");
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    mTvFloat.setText(count + "");
                    //开始闪烁
                    ObjectAnimator blinkAnimator = ObjectAnimator.ofFloat(mLlFloat, "alpha", 0.0f, 1.0f).setDuration(1000);
                    blinkAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mLlFloat.setAlpha(0.0f);
                        }
                    });
                    blinkAnimator.start();
                }
            });
            valueAnimator.setDuration(500);
            valueAnimator.start();
            // The stored total changes at once, not when the animation ends. getCoinCount and the
            // next addCoins see the new value while the text is still counting, and overlapping
            // calls run separate animators on the same TextView.
            coinCount += count;
        }
    }

    /**
     * true hides the star, coin text and add icon and shows the loading text and progress bar.
     * false does the reverse.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        mIvStar.setVisibility(loading ? GONE : VISIBLE);
        mTvCoin.setVisibility(loading ? GONE : VISIBLE);
        mIvAdd.setVisibility(loading ? GONE : VISIBLE);
        mTvLoading.setVisibility(loading ? VISIBLE : GONE);
        mProgressBar.setVisibility(loading ? VISIBLE : GONE);
    }

    public boolean isLoading() {
        return loading;
    }

    public int[] getStarLocation() {
        int[] result = new int[2];
        // Fills [x, y] with the star icon's top-left corner in screen coordinates.
        mIvStar.getLocationOnScreen(result);
        return result;
    }

    public int getStarWidth() {
        return mIvStar.getWidth();
    }
}
