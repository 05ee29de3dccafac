/*
 * Contract for turning a bitmap into a new pixel project, reporting one result string.
 */
package com.calvofen.number.pixel.art.task;

import android.graphics.Bitmap;

public interface Pixelator {

    void pixelate(Bitmap bmp, float unit, int scale, int colorCount);

    interface ResultCallback {
        void onResult(String result);
    }
}
