/*
 * Cubic easing curves that map elapsed time over a duration to a value moving from begin to end.
 */
package com.taobao.htao.android.uikit.utils;

public class ViewAnimationUtils {

    /**
     * Decelerates. With begin 0, end 100, time 200 and duration 400, t becomes -0.5 and the value
     * is 100 * (-0.125 + 1) = 87.5. Values past end, as when time exceeds duration, are clamped to
     * end.
     */
    public static float easeOut(float time, float begin, float end, float duration) {
        float change = end - begin;
        time = time / duration - 1;
        float value = change * (time * time * time + 1) + begin;
        if (change > 0 && value > end)
            value = end;
        if (change < 0 && value < end)
            value = end;
        return value;
    }

    /**
     * Accelerates. The same inputs give 100 * 0.125 = 12.5, with the same clamp.
     */
    public static float easeIn(float time, float begin, float end, float duration) {
        float change = end - begin;
        time = time / duration;
        float value = change * time * time * time + begin;
        if (change > 0 && value > end)
            value = end;
        if (change < 0 && value < end)
            value = end;
        return value;
    }

    /**
     * Accelerates over the first half and decelerates over the second, reaching the midpoint at
     * duration / 2. Unlike the other two, it does not clamp.
     */
    public static float easeInOut(float time, float begin, float end, float duration) {
        float change = end - begin;
        time = time / (duration / 2);
        float value;
        if (time < 1) {
            value = (change / 2) * time * time * time + begin;
        } else {
            time = time - 2;
            value = (change / 2) * (time * time * time + 2) + begin;
        }

        return value;
    }

}
