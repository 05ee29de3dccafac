/*
 * Sizes an image view to a fixed 327:337 width-to-height ratio. It takes one side from the
 * parent's measure spec, forces the other side to an exact derived size, and then lets the normal
 * image-view measurement run.
 */
package com.calvofen.number.pixel.art.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class MyImageView extends AppCompatImageView {
    /**
     * Read once from the iv_width_driven attribute, defaulting to true; it chooses which side is
     * kept and which is derived.
     */
    private final boolean widthDriven;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyImageView);
        widthDriven = ta.getBoolean(R.styleable.MyImageView_iv_width_driven, true);
        ta.recycle();
    }

    // Keeps a 327:337 (width:height) aspect ratio, driven by either side
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthDriven) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The float division keeps fractions until the final truncating cast, so a width of
            // 327 gives a height of 337, and a width of 654 gives 674.
            int height = (int) (width / 327f * 337);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The same ratio inverted: a height of 337 yields a width of 327.
            int width = (int) (height / 337f * 327);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
