/*
 * HorizontalRecyclerView subclass that ignores requests from children to stop touch interception.
 */
package com.calvofen.number.pixel.art.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalRecyclerView extends HorizontalRecyclerView {

    public VerticalRecyclerView(Context context) {
        this(context, null);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The empty body neither sets this view's own flag nor passes the request up to its parents,
     * so all of them can still intercept touches.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
