/*
 * Supplies Android Interpolator curves that take progress from 0 to 1 and return a value that
 * starts at 0 and ends at 1.
 */
package com.taobao.uikit.extend.utils;

import android.view.animation.Interpolator;

public class Ease {
    private static final float DURATION = 1.0f;
    private static final float DOMAIN = 1.0f;
    private static final float START = 0.0f;

    public static class Back {
        public static final Interpolator easeOut = new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                float f = v;
                float s = START;
                float e = DOMAIN;
                float d = DURATION;
                float sc = 1.70158f;
                f = (f / d) - 1;
                // Back-style overshoot: v=0 gives f=-1 and 0, v=0.5 gives about 1.088, and v=1
                // gives 1, so the output rises past 1 before settling.
                e = e * (f * f * ((sc + 1) * f + sc) + 1) + s;
                return e;
            }
        };
    }

    public static class Quart {
        public static final Interpolator easeInOut = new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                float f = v;
                float s = START;
                float e = DOMAIN;
                float d = DURATION;
                // Input is doubled, so the first half uses the rising quartic: v=0.25 gives f=0.5
                // and 0.03125.
                if ((f /= d / 2) < 1) {
                    return e / 2 * f * f * f * f + s;
                }
                // (f -= 2) updates f before the other factors are read, so all four use f-2:
                // v=0.75 gives -0.5 and 0.96875.
                return -e / 2 * ((f -= 2) * f * f * f - 2) + s;
            }
        };
    }
}
