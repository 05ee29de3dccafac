/*
 * Builds a repeating attention animation for a view: a quick squash, a stretched shake, then a
 * long pause. Keyframes on scale and rotation drive all of it within one ObjectAnimator. The
 * animator is returned unstarted, and because it repeats forever the caller has to cancel it to
 * stop it.
 */
package com.calvofen.number.pixel.art.app;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class WiggleAnimator {
    public static ObjectAnimator createWiggleAnimator(View owner) {
        // The default ratio shakes the view by 3 degrees each way.
        return createWiggleAnimator(owner, 1.f);
    }

    public static ObjectAnimator createWiggleAnimator(View owner, float angleRatio) {
        // Fractions are of the 4000 ms cycle, so each 0.025 step is 100 ms. Scale dips to 0.9 for
        // the first 200 ms, holds 1.1 from 300 ms to 900 ms, and is back at 1.0 by 1000 ms.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.025f, 0.9f),
                Keyframe.ofFloat(.050f, 0.9f),
                Keyframe.ofFloat(.075f, 1.1f),
                Keyframe.ofFloat(.1f, 1.1f),
                Keyframe.ofFloat(.125f, 1.1f),
                Keyframe.ofFloat(.15f, 1.1f),
                Keyframe.ofFloat(.175f, 1.1f),
                Keyframe.ofFloat(.2f, 1.1f),
                Keyframe.ofFloat(.225f, 1.1f),
                Keyframe.ofFloat(.25f, 1.0f),
                Keyframe.ofFloat(1f, 1.0f)
        );
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.025f, 0.9f),
                Keyframe.ofFloat(.050f, 0.9f),
                Keyframe.ofFloat(.075f, 1.1f),
                Keyframe.ofFloat(.1f, 1.1f),
                Keyframe.ofFloat(.125f, 1.1f),
                Keyframe.ofFloat(.15f, 1.1f),
                Keyframe.ofFloat(.175f, 1.1f),
                Keyframe.ofFloat(.2f, 1.1f),
                Keyframe.ofFloat(.225f, 1.1f),
                Keyframe.ofFloat(.25f, 1.0f),
                Keyframe.ofFloat(1f, 1.0f)
        );
        // Rotation flips sign every 100 ms from 200 ms on, scaled by angleRatio, and is back at 0
        // by 1000 ms. The keyframe at fraction 1 keeps the view still for the remaining 3000 ms of
        // each cycle.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.025f, -3f * angleRatio),
                Keyframe.ofFloat(.050f, -3f * angleRatio),
                Keyframe.ofFloat(.075f, 3f * angleRatio),
                Keyframe.ofFloat(.1f, -3f * angleRatio),
                Keyframe.ofFloat(.125f, 3f * angleRatio),
                Keyframe.ofFloat(.15f, -3f * angleRatio),
                Keyframe.ofFloat(.175f, 3f * angleRatio),
                Keyframe.ofFloat(.2f, -3f * angleRatio),
                Keyframe.ofFloat(.225f, 3f * angleRatio),
                Keyframe.ofFloat(.25f, 0f),
                Keyframe.ofFloat(1f, 0f)
        );

        // Scale and rotation share one animator, so they stay in step and restart together on each
        // repeat.
        ObjectAnimator wiggle = ObjectAnimator.ofPropertyValuesHolder(owner, scaleX, scaleY, rotation);
        wiggle.setDuration(4000);
        wiggle.setRepeatCount(ObjectAnimator.INFINITE);
        return wiggle;
    }
}
