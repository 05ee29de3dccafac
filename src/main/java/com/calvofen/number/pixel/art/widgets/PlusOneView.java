/*
 * Puts an existing view inside this frame, in the same slot of the same parent, and adds a hidden
 * "+value" label above it that animateIncrement fades in and out. setView must run first; until
 * then animateIncrement does nothing. The label only changes alpha, staying one label height above
 * the frame's top.
 */
package com.calvofen.number.pixel.art.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlusOneView extends FrameLayout {

    private LinearLayout container;
    private TextView valueText;

    public PlusOneView(Context context) {
        this(context, null);
    }

    public PlusOneView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * The view must already have a parent and layout params. This frame takes its child index and
     * its params (weight and margins with them), and the view fills the frame.
     */
    public void setView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        setLayoutParams(layoutParams);
        ViewGroup parent = (ViewGroup) view.getParent();
        // The index is read before removal, so the frame is inserted at the view's old position.
        int index = parent.indexOfChild(view);
        parent.removeView(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, index);
        // Clipping is turned off because the label sits above the frame's top edge, outside its
        // bounds.
        parent.setClipChildren(false);
        parent.setClipToPadding(false);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(params);

        TextView plusText = new TextView(getContext());
        plusText.setText("+");
        // The sizes are in sp, the default unit of setTextSize.
        plusText.setTextSize(14);
        plusText.setTextColor(Color.BLACK);
        container.addView(plusText);

        valueText = new TextView(getContext());
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Pixel.ttf");
        valueText.setTypeface(typeface);
        valueText.setTextSize(28);
        valueText.setTextColor(Color.BLACK);
        container.addView(valueText);

        // A spec of 0 is UNSPECIFIED with size 0, so the label is measured at its natural size
        // before any layout, giving the height used for the upward shift.
        container.measure(0, 0);
        container.setTranslationY(-container.getMeasuredHeight());
        container.setAlpha(0f);
        addView(container);
    }

    public void animateIncrement(int value, long delay) {
        if (container != null) {
            valueText.setText(value + "");
            float ratio = 0.5f;
            int duration = 2500;
            // Six evenly spaced values over 2500 ms: it fades to 0.5 by 500 ms and to full by 1000
            // ms, holds until 2000 ms, then fades out by 2500 ms.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(container, "alpha", 0f, ratio, 1f, 1f, 1f, 0f);
            alpha.setDuration(duration);
            // Each call starts another animator on the same label, and a call's delay postpones
            // only its own fade.
            alpha.setStartDelay(delay);
            alpha.start();
        }
    }

}
