/*
 * Plays a one-shot confetti burst of triangle bitmaps around a given point. burstConfetti decodes
 * the bitmaps once, fills the particle list with launch data, and starts a 3.6 s animator. Each
 * animator frame records the raw elapsed time and the interpolated fraction. onDraw then places
 * every live particle from its own start, velocity and gravity, fades it over the last tenth of
 * its life, and spins it by the fraction. When the animator ends, the listener runs and the list
 * is emptied. Detaching cancels any burst and frees the bitmaps, which the next burst decodes
 * again.
 */
package com.calvofen.number.pixel.art.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.calvofen.number.pixel.art.app.DensityUtils;
import com.colornumber.pixelart.pixelcolor.pixel.color.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ConfettiView extends View {

    private float progress;
    private Paint paint;
    private List<Particle> particles;
    private ValueAnimator animator;
    private List<Bitmap> pieceBitmaps;
    private Matrix matrix;
    private long playTime;
    private CompleteListener completeListener;

    public ConfettiView(Context context) {
        this(context, null);
    }

    public ConfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        particles = new ArrayList<>();
    }

    public void burstConfetti(final float centerX, final float centerY) {
        // While a burst is playing, a new call returns and changes nothing, so particles are never
        // added to a running burst.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        matrix = new Matrix();
        Random random = new Random();
        // The bitmap list is null on first use and after a detach, and only then are the five
        // resources decoded.
        if (pieceBitmaps == null) {
            pieceBitmaps = new ArrayList<>();
            Bitmap triangleYellowBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.triangle_yellow);
            Bitmap triangleRedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.triangle_red);
            Bitmap trianglePurpleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.triangle_purple);
            Bitmap triangleGreenBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.triangle_green);
            Bitmap triangleBlueBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.triangle_blue);
            pieceBitmaps.add(triangleYellowBitmap);
            pieceBitmaps.add(triangleRedBitmap);
            pieceBitmaps.add(trianglePurpleBitmap);
            pieceBitmaps.add(triangleGreenBitmap);
            pieceBitmaps.add(triangleBlueBitmap);
        }

        // Three bursts of 70 pieces each: center, lower left, lower right.
        for (int i = 0; i < 210; i++) {
            Particle particle = new Particle();
            // i % 5 cycles through the five colours, so each group of 70 pieces holds 14 of each.
            particle.bitmapIndex = i % pieceBitmaps.size();
            // i / 70 gives the group: 0 for pieces 0–69, 1 for 70–139 and 2 for 140–209.
            if (i / 70 == 0) {
                // nextInt(10) - 5 gives a jitter of -5 to 4 dp on each axis around the burst
                // point.
                particle.startX = centerX + DensityUtils.dpToPx(random.nextInt(10) - 5);
                particle.startY = centerY + DensityUtils.dpToPx(random.nextInt(10) - 5);
            } else if (i / 70 == 1) {
                // The second group starts 70 dp left of and 50 dp below the given point, and the
                // third group mirrors it to the right.
                particle.startX = centerX - DensityUtils.dpToPx(70) + DensityUtils.dpToPx(random.nextInt(10) - 5);
                particle.startY = centerY + DensityUtils.dpToPx(50) + DensityUtils.dpToPx(random.nextInt(10) - 5);
            } else {
                particle.startX = centerX + DensityUtils.dpToPx(70) + DensityUtils.dpToPx(random.nextInt(10) - 5);
                particle.startY = centerY + DensityUtils.dpToPx(50) + DensityUtils.dpToPx(random.nextInt(10) - 5);
            }

            // This is an angle in whole degrees, from 0 to 359.
            int nextAngle = random.nextInt(360);
            float range;
            // Angles 46–134 get speeds of 60–179 dp/s, the rest of 1–179 get 60–289, and 0
            // together with 180–359 get 60–319.
            if ((nextAngle > 45) && (nextAngle < 135)) {
                range = DensityUtils.dpToPx(random.nextInt(120) + 60);
            } else if ((nextAngle > 0) && (nextAngle < 180)) {
                range = DensityUtils.dpToPx(random.nextInt(230) + 60);
            } else {
                range = DensityUtils.dpToPx(random.nextInt(260) + 60);
            }
            particle.velocityX = (float) (range * Math.cos(nextAngle / 180f * Math.PI));
            // Screen Y grows downward, so the sine is negated and angles 1–179 launch upward; for
            // example 90° at 100 dp/s gives velocityX 0 and velocityY -100 dp/s.
            particle.velocityY = -(float) (range * Math.sin(nextAngle / 180f * Math.PI));

            // A little gravity.
            particle.accelX = 0;
            // Gravity is 150 dp/s² downward, in the same per-second units as the velocities.
            particle.accelY = DensityUtils.dpToPx(150);

            // Pick a random piece size and spin speed.
            particle.scale = 1 + random.nextFloat();
            particle.spin = 0.5f + 0.5f * random.nextFloat();

            // Lifetime
            particle.lifeTime = 960f + random.nextInt(240);
            // The groups launch at 0, 900 and 1800 ms, so the last piece is gone by 2999 ms,
            // within the 3600 ms run.
            particle.launchDelay = i / 70 * 900;

            particles.add(particle);
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // playTime is raw elapsed milliseconds and drives position. progress is the
                // interpolated fraction, so spin slows under the decelerate interpolator while
                // motion does not.
                playTime = animation.getCurrentPlayTime();
                progress = animation.getAnimatedFraction();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The cancel on detach also reaches this method, so the listener runs for a
                // cancelled burst too.
                if (completeListener != null) {
                    completeListener.onComplete();
                }
                particles.clear();
                invalidate();
            }
        });
        // The run lasts 3600 ms.
        animator.setDuration(1200L * 3);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (particles.size() > 0) {
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = particles.get(i);
                // A piece is drawn only while its own clock lies strictly between 0 and its
                // lifetime.
                float time = playTime - particle.launchDelay;
                if (time > 0 && time < particle.lifeTime) {
                    // Fade that piece out as it expires.
                    if (time >= particle.lifeTime * 0.9f) {
                        // With a 1000 ms lifetime, fading starts at 900 ms; at 950 ms the fraction
                        // is 0.5 and alpha is 127.
                        float expiredFraction = (time - (particle.lifeTime * 0.9f)) / (particle.lifeTime * 0.1f);
                        int a = (int) (255 * (1 - expiredFraction));
                        paint.setAlpha(a);
                    } else {
                        paint.setAlpha(255);
                    }

                    float timeSeconds = time / 1000f;

                    // This is s = s0 + v·t + ½·a·t² with t in seconds. For example, velocityY -100
                    // and accelY 150 at t = 1 give startY - 25.
                    float curX = particle.startX + particle.velocityX * timeSeconds + particle.accelX * 0.5f * timeSeconds * timeSeconds;
                    float curY = particle.startY + particle.velocityY * timeSeconds + timeSeconds * (particle.accelY * 0.5f * timeSeconds);

                    // The matrix rotates about the bitmap's own centre, then scales about the
                    // origin, then moves the bitmap's top-left corner to the computed point.
                    matrix.setRotate(360f * (particle.spin * progress), pieceBitmaps.get(particle.bitmapIndex).getWidth() / 2, pieceBitmaps.get(particle.bitmapIndex).getHeight() / 2);
                    matrix.postScale(particle.scale, particle.scale);
                    matrix.postTranslate(curX, curY);
                    canvas.drawBitmap(pieceBitmaps.get(particle.bitmapIndex), matrix, paint);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A burst still playing ends here, as it draws the bitmaps freed below.
        if (animator != null) {
            // The burst is cancelled before the bitmaps it draws are recycled below.
            animator.cancel();
        }
        if (pieceBitmaps != null) {
            for (int i = 0; i < pieceBitmaps.size(); i++) {
                if (pieceBitmaps.get(i) != null && !pieceBitmaps.get(i).isRecycled()) {
                    pieceBitmaps.get(i).recycle();
                }
            }
            // Clearing the list makes the next burst decode fresh bitmaps.
            pieceBitmaps = null;
        }
    }

    public void setOnCompleteAnimListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Holds the launch data for one piece: positions in pixels, velocities in px/s, accelerations
     * in px/s², and times in milliseconds from the start of the animator.
     */
    public class Particle {
        // Bitmap
        public int bitmapIndex;

        // Position.
        public float startX;
        public float startY;

        // Velocity.
        public float velocityX;
        public float velocityY;

        // Acceleration.
        public float accelX;
        public float accelY;

        // Rotational speed.
        public float spin;

        // Scale factor.
        public float scale;

        // Amount of time this particle is "alive" for.
        public float lifeTime;

        // Time delay into the animation we launch this piece.
        public float launchDelay;
    }

    /**
     * Called from the animator's end callback, before the particles are cleared.
     */
    public interface CompleteListener {
        void onComplete();
    }
}
