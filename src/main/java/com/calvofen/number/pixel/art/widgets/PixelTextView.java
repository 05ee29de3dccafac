/*
 * Badge view from the QBadgeView library whose badge text uses the Pixel font loaded from the
 * app's assets.
 */
package com.calvofen.number.pixel.art.widgets;

import android.content.Context;
import android.graphics.Typeface;

public class PixelTextView extends q.rorbin.badgeview.QBadgeView {

    public PixelTextView(Context context) {
        super(context);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Pixel.ttf");
        mBadgeTextPaint.setTypeface(typeface);
    }
}
