/*
 * Small factories for fade animations built on AlphaAnimation. The two alphaAnimation overloads
 * differ only in interpolator, the shorter one using a linear one. fade uses a fixed 400 ms
 * between fully clear and fully opaque.
 */
package com.cyrarex.feimagesearch.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class AnimationUtil {

	public static AlphaAnimation alphaAnimation(Interpolator type, int duration, float from, float to){
		AlphaAnimation  aa = new AlphaAnimation(from, to);
		aa.setInterpolator(type);
		aa.setDuration(duration);
		// Fill-before applies the start alpha before the animation begins. A 0 to 1 fade holds the
		// view transparent until then.
		aa.setFillBefore(true);
		return aa;
	}

	public static AlphaAnimation alphaAnimation(int duration, float from, float to){
		return alphaAnimation(new LinearInterpolator(), duration, from, to);
	}

    public static void fade(View mHolder, boolean isIn) {
        Animation animation = new AlphaAnimation(isIn ? 0 : 1, isIn ? 1 : 0);
        animation.setDuration(400);
        // Only attaches the fade to the view; changing the view's visibility is left to the
        // caller.
        mHolder.setAnimation(animation);
    }
}
