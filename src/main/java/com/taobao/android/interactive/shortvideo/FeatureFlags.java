package com.taobao.android.interactive.shortvideo;

/**
 * The short video page's switches: the barrage is on while the page's barrage setting is on.
 */
public class FeatureFlags {

    public static boolean isBarrageOn() {
        return BarrageConfig.isEnabled();
    }
}
