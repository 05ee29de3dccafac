/*
 * Draws a button-like layout whose background drawable carries a shine bitmap swept sideways by an
 * endlessly repeating ValueAnimator. Each size change sizes the background and restarts the
 * animator. Animator updates move destRect and invalidate, and onDraw composites the shine onto
 * the background inside an offscreen layer with SRC_ATOP, so the shine appears only where the
 * background has pixels. setEnabled swaps between the default and disabled backgrounds. The shine
 * is drawn only while the view is enabled and setShine has not turned it off.
 */
package com.calvofen.number.pixel.art.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.colornumber.pixelart.pixelcolor.pixel.color.R;

public class ShineButton extends RelativeLayout {
    private Drawable defaultBg;
    private Drawable disabledBg;
    private Drawable currentBg;

    /**
     * Defaults to true and is checked on every frame, so turning it off hides the shine at once
     * while the animator keeps running and invalidating.
     */
    private boolean shining = true;
    private Paint paint;
    private PorterDuffXfermode xfermode;
    private Bitmap shineBitmap;
    private Rect srcRect;
    private Rect destRect;

    private ValueAnimator animator;

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layouts skip onDraw by default; without clearing this flag, neither the background nor
        // the shine would be drawn.
        setWillNotDraw(false);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ShineButton);
        defaultBg = ta.getDrawable(R.styleable.ShineButton_sb_bg_default);
        disabledBg = ta.getDrawable(R.styleable.ShineButton_sb_bg_disabled);
        currentBg = defaultBg;
        ta.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        // Decoded once per instance. Its full size is the source rectangle, and its width sets
        // both the start offset of the sweep and the width of the drawn strip.
        shineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.image_shine);
        srcRect = new Rect(0, 0, shineBitmap.getWidth(), shineBitmap.getHeight());
        destRect = new Rect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (currentBg != null) {
            // getWidth and getHeight already equal w and h here, so the background fills the whole
            // view.
            currentBg.setBounds(0, 0, getWidth(), getHeight());
        }

        // This is rebuilt on every size change. The shine sweeps from just off the left edge to 6x
        // width, so for w=200 it crosses the button in only about a sixth of each 3000ms cycle and
        // is off-screen the rest.
        // The previous one is stopped, or it would run on after detach.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(-shineBitmap.getWidth(), w * 6);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The strip keeps the bitmap's width but is stretched to the full view height.
                destRect.set(value, 0, value + shineBitmap.getWidth(), getHeight());
                invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(3000);
        animator.start();
    }

    public void setBg(Drawable drawable) {
        // The drawable must not be null, since its bounds are set straight away. There is no
        // invalidate here; the new background shows on the next redraw, which the running shine
        // animator triggers each frame.
        this.currentBg = drawable;
        this.currentBg.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Only a running animator is cancelled and dropped; the next size change builds a fresh
        // one either way.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled) {
            // The identity checks skip redundant swaps, and a missing default or disabled drawable
            // leaves the current background in place.
            if (defaultBg != null && currentBg != defaultBg) {
                setBg(defaultBg);
            }
        } else {
            if (disabledBg != null && currentBg != disabledBg) {
                setBg(disabledBg);
            }
        }
    }

    public void setShine(boolean shining) {
        this.shining = shining;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The separate layer gives SRC_ATOP a destination holding only the background, so the
        // shine is kept where the background is opaque and nothing else underneath is touched.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);

        // currentBg comes from the default-background attribute or from setBg; without either
        // nothing is drawn, as the shine only shows over the background.
        if (currentBg != null) {
            currentBg.draw(canvas);
        }

        if (isEnabled() && shining) {
            paint.setXfermode(xfermode);
            canvas.drawBitmap(shineBitmap, srcRect, destRect, paint);
            // Cleared so that the paint handed to saveLayer on the next frame carries no transfer
            // mode.
            paint.setXfermode(null);
        }

        canvas.restoreToCount(count);
    }
}
