package com.calvofen.number.pixel.art.res;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

/**
 * Styleables the widgets read under this name (values/widgets.xml declares them).
 */
public final class AttrStyleables {
    public static final int[] CircleProgressView = R.styleable.CircleProgressView;

    private AttrStyleables() {
    }
}
