/*
 * Implements a two-label switch whose text views change background and text colour to mark the
 * highlighted side, and which can also slide both labels sideways by the full view width. It keeps
 * two separate states. leftSelected is the highlighted label, changed by selectLeft, selectRight
 * or a click. leftPosition is whether the labels rest at offset 0 or are shifted right by the view
 * width, changed by slideToLeft and slideToRight. When a listener is set, highlight changes go to
 * onSwitched, and finished slides go to onLeftSelected or onRightSelected.
 */
package com.calvofen.number.pixel.art.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvofen.number.pixel.art.app.DensityUtils;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class SwitchButton extends LinearLayout {
    @BindView(R.id.tv_left)
    TextView mTvLeft;
    @BindView(R.id.tv_right)
    TextView mTvRight;

    /**
     * The left label starts highlighted.
     */
    private boolean leftSelected = true;
    /**
     * True while the labels rest at translation 0 and false once they are shifted by the view
     * width; it is not the highlight.
     */
    private boolean leftPosition;

    private Drawable leftSelectedBg;
    private Drawable leftUnselectedBg;
    private Drawable rightUnselectedBg;
    private Drawable rightSelectedBg;

    private String leftText;
    private String rightText;
    private int selectedTextColor;
    private int unselectedTextColor;
    private float textSize;

    private SwitchListener listener;

    private AnimatorSet leftAnimator;
    private AnimatorSet rightAnimator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_switch_button, this);
        ButterKnife.bind(this);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SwitchButton);
        // Any sw_position value other than 0 starts in the right position.
        leftPosition = ta.getInt(R.styleable.SwitchButton_sw_position, 0) == 0;
        leftSelectedBg = ta.getDrawable(R.styleable.SwitchButton_sw_bg1_left_sel);
        leftUnselectedBg = ta.getDrawable(R.styleable.SwitchButton_sw_bg2_left_unsel);
        rightUnselectedBg = ta.getDrawable(R.styleable.SwitchButton_sw_bg3_right_unsel);
        rightSelectedBg = ta.getDrawable(R.styleable.SwitchButton_sw_bg4_right_sel);
        leftText = ta.getString(R.styleable.SwitchButton_sw_text_left);
        rightText = ta.getString(R.styleable.SwitchButton_sw_text_right);
        selectedTextColor = ta.getColor(R.styleable.SwitchButton_sw_text_color_selected,
                0xffffffff);
        unselectedTextColor = ta.getColor(R.styleable.SwitchButton_sw_text_color_unselected,
                0xff653c00);
        // Read as pixels with a 16 px default, then converted by DensityUtils.pxToDp before
        // setTextSize, which treats its argument as scaled pixels.
        textSize = ta.getDimensionPixelSize(R.styleable.SwitchButton_sw_text_size, 16);
        ta.recycle();

        updateViews();
    }

    private void updateViews() {
        // The initial look matches leftSelected = true and uses the same background and colour
        // pair that selectLeft applies.
        mTvLeft.setBackgroundDrawable(leftSelectedBg);
        mTvRight.setBackgroundDrawable(rightSelectedBg);
        mTvLeft.setText(leftText);
        mTvRight.setText(rightText);
        mTvLeft.setTextColor(selectedTextColor);
        mTvRight.setTextColor(unselectedTextColor);
        mTvLeft.setTextSize(DensityUtils.pxToDp(textSize));
        mTvRight.setTextSize(DensityUtils.pxToDp(textSize));
        // The width is unknown during construction. A right starting position is therefore applied
        // from the first global layout that reports a non-zero width, and the listener then
        // removes itself; until then both labels sit at 0.
        if (!leftPosition) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getWidth() > 0) {
                        mTvLeft.setTranslationX(getWidth());
                        mTvRight.setTranslationX(getWidth());
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    @OnClick({R.id.tv_left, R.id.tv_right})
    public void onViewClicked(View view) {
        // Clicks on either label change only the highlight, never the slide position, and always
        // pass notify as true.
        switch (view.getId()) {
            case R.id.tv_left:
                selectLeft(true);
                break;
            case R.id.tv_right:
                selectRight(true);
                break;
        }
    }

    public void selectLeft(boolean notify) {
        // Does nothing when the left side is already highlighted, so no duplicate callback is
        // sent.
        if (!leftSelected) {
            leftSelected = true;
            mTvLeft.setBackgroundDrawable(leftSelectedBg);
            mTvLeft.setTextColor(selectedTextColor);
            mTvRight.setBackgroundDrawable(rightSelectedBg);
            mTvRight.setTextColor(unselectedTextColor);
            if (listener != null) {
                // notify is not acted on here; it is only handed to the listener along with the
                // current slide position.
                listener.onSwitched(true, leftPosition, notify);
            }
        }
    }

    public void selectRight(boolean notify) {
        if (leftSelected) {
            leftSelected = false;
            mTvLeft.setBackgroundDrawable(leftUnselectedBg);
            mTvLeft.setTextColor(unselectedTextColor);
            mTvRight.setBackgroundDrawable(rightUnselectedBg);
            mTvRight.setTextColor(selectedTextColor);
            if (listener != null) {
                listener.onSwitched(false, leftPosition, notify);
            }
        }
    }

    public void slideToLeft(boolean notify, boolean user) {
        // Nothing happens if the labels already rest at 0, so a repeated call sends no callback.
        if (mTvLeft.getTranslationX() != 0) {
            // A slide to the right still running stops here, with no callback, and this one wins.
            if (rightAnimator != null) {
                rightAnimator.removeAllListeners();
                rightAnimator.cancel();
            }
            if (notify) {
                // A second call during a running leftward slide is ignored, so only one
                // onLeftSelected arrives.
                if (leftAnimator == null || !leftAnimator.isRunning()) {
                    // Both animations start from the current translation, so a slide interrupted
                    // halfway carries on from where it stopped.
                    ObjectAnimator leftAnimation = ObjectAnimator.ofFloat(mTvLeft, "translationX",
                            mTvLeft.getTranslationX(), 0);
                    ObjectAnimator rightAnimation = ObjectAnimator.ofFloat(mTvRight, "translationX",
                            mTvRight.getTranslationX(), 0);

                    leftAnimator = new AnimatorSet();
                    leftAnimator.playTogether(leftAnimation, rightAnimation);
                    leftAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // leftPosition flips only when the animation ends, so isLeftChecked
                            // still reports the old side while it runs. If an opposite slide
                            // cancels this one, its listeners are removed first and this callback
                            // never fires.
                            leftPosition = true;
                            if (listener != null) {
                                listener.onLeftSelected(leftSelected, user);
                            }
                        }
                    });
                    leftAnimator.start();
                }
            } else {
                // With notify false, the move is immediate and the callback fires within this same
                // call.
                leftPosition = true;
                mTvLeft.setTranslationX(0);
                mTvRight.setTranslationX(0);
                if (listener != null) {
                    listener.onLeftSelected(leftSelected, user);
                }
            }
        }
    }

    public void slideToRight(boolean notify, boolean user) {
        // The target is the current width: for a width of 300, labels already at 300 count as
        // arrived and nothing happens.
        if (mTvLeft.getTranslationX() != getWidth()) {
            if (leftAnimator != null) {
                leftAnimator.removeAllListeners();
                leftAnimator.cancel();
            }
            if (notify) {
                if (rightAnimator == null || !rightAnimator.isRunning()) {
                    ObjectAnimator leftAnimation = ObjectAnimator.ofFloat(mTvLeft, "translationX",
                            mTvLeft.getTranslationX(), getWidth());
                    ObjectAnimator rightAnimation = ObjectAnimator.ofFloat(mTvRight, "translationX",
                            mTvRight.getTranslationX(), getWidth());

                    rightAnimator = new AnimatorSet();
                    rightAnimator.playTogether(leftAnimation, rightAnimation);
                    rightAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            leftPosition = false;
                            if (listener != null) {
                                // The highlight is passed through unchanged, because sliding never
                                // alters which label is highlighted.
                                listener.onRightSelected(leftSelected, user);
                            }
                        }
                    });
                    rightAnimator.start();
                }
            } else {
                leftPosition = false;
                mTvLeft.setTranslationX(getWidth());
                mTvRight.setTranslationX(getWidth());
                if (listener != null) {
                    listener.onRightSelected(leftSelected, user);
                }
            }
        }
    }

    /**
     * Reports the slide position, not the highlighted label.
     */
    public boolean isLeftChecked() {
        return leftPosition;
    }

    public void setOnSwitchListener(SwitchListener listener) {
        this.listener = listener;
    }

    public interface SwitchListener {
        void onSwitched(boolean leftSelected, boolean leftPosition, boolean notify);
        void onLeftSelected(boolean leftSelected, boolean user);
        void onRightSelected(boolean leftSelected, boolean user);
    }
}
