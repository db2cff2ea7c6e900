/*
 * Static factories for 400 ms accelerating animations: a slide that translates and scales, a
 * fade-out and a restore. The static pivotX is written only by createSlideAnimation and read by
 * createScaleAnimation. So createRestoreAnimation reuses the pivot from the most recent slide
 * call, or 0 if none has run.
 */
package com.norvavel.ule.lifepay.ule.ui.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationTools {
    private static float pivotX;

    public static Animation createSlideAnimation(int sourceX, float ratioX, float pivotXValue) {
        pivotX = pivotXValue;
        AnimationSet as = new AnimationSet(true);
        // The distance is sourceX divided by ratioX. For example, sourceX 100 and ratio 0.5 give
        // 200 px.
        Animation ta = createTranslateAnimation(sourceX * (1 / ratioX));
        as.addAnimation(ta);
        as.addAnimation(createScaleAnimation(ratioX));
        as.setDuration(400);
        // The view's transform is not kept after the animation ends.
        as.setFillAfter(false);
        as.setInterpolator(new AccelerateInterpolator());
        return as;
    }

    /**
     * Moves horizontally only, by f absolute pixels.
     */
    private static Animation createTranslateAnimation(float f) {
        Animation ta = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, (f),
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        return ta;
    }

    private static Animation createScaleAnimation(float ratio) {
        // Scales about a horizontal point at the fraction pivotX of the view's width, and about
        // its vertical center.
        Animation sa = new ScaleAnimation(1, ratio, 1, ratio, Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, 0.5f);
        return sa;
    }

    public static Animation createAlphaAnimation() {
        Animation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(400);
        // The view stays transparent after the fade ends.
        aa.setFillAfter(true);
        aa.setInterpolator(new AccelerateInterpolator());
        return aa;
    }

    public static Animation createRestoreAnimation(int sourcex, float ratiox) {
        AnimationSet as = new AnimationSet(true);

        as.addAnimation(createTranslateAnimation(sourcex * (1 / ratiox)));
        Animation sa = createScaleAnimation(ratiox);
        // The scale starts 200 ms after the translation.
        sa.setStartOffset(200);
        as.addAnimation(sa);
        as.setDuration(400);
        as.setFillAfter(false);
        as.setInterpolator(new AccelerateInterpolator());
        return as;
    }
}
