/*
 * A horizontal layout that inflates view_color_state into itself and shows a count in a pixel font
 * next to a colored DotView. setUnfinishedNum and setColor forward values to those two children.
 * playPulse briefly scales the dot up and back down.
 */
package com.calvofen.number.pixel.art.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class ColorStateView extends LinearLayout {
    @BindView(R.id.tv_unfinished_num)
    TextView mTvColorLeftNum;
    @BindView(R.id.dot_view)
    DotView mDotView;
    private AnimatorSet animatorSet;

    public ColorStateView(Context context) {
        this(context, null);
    }

    public ColorStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_color_state, this);
        // Binding has to come after inflation, because the fields are found among the children
        // just added. setTypeface on the next lines needs the bound field.
        ButterKnife.bind(this);
            // The font is loaded from assets again for every view that is constructed.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Pixel.ttf");
        mTvColorLeftNum.setTypeface(typeface);
    }

    public void setUnfinishedNum(int unfinishedNum) {
        mTvColorLeftNum.setText(unfinishedNum + "");
    }

    public void setColor(int color) {
        mDotView.setColor(color);
    }

    /**
     * The animator set is built once, on first use, and then reused. A call made while a pulse is
     * running is ignored, so repeated calls do not restart it. Both axes scale together 1 → 1.3 →
     * 1 over 500 ms.
     */
    public void playPulse(){
        if(animatorSet == null){
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(mDotView, "scaleX", 1, 1.3f, 1);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(mDotView, "scaleY", 1, 1.3f, 1);
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.playTogether(animatorX, animatorY);
        }

        if(!animatorSet.isRunning()){
            animatorSet.start();
        }
    }
}
