/*
 * Keeps an image view square. One side comes from the parent's measure spec and the other is
 * forced to the same exact size, and the iv_width_driven attribute chooses which side leads.
 */
package com.calvofen.number.pixel.art.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class SquareImageView extends AppCompatImageView {
    private final boolean widthDriven;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView);
        // Defaults to true, so without the attribute the width decides and the height follows.
        widthDriven = ta.getBoolean(R.styleable.SquareImageView_iv_width_driven, true);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthDriven) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        } else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // A height spec of 120 px gives an exact width of 120 px, whatever width the parent
            // offered.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
