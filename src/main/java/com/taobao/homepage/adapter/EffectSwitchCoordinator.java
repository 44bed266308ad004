package com.taobao.homepage.adapter;

import com.taobao.android.home.component.utils.HomeSwitchCenter;
import com.taobao.homepage.utils.HomePageUtility;

/**
 * Holds the home page's switch for its visual effects (the list's animations), read from the home
 * page's settings ("enableEffect", on unless it says otherwise); it is read again when the
 * settings change.
 */
public class EffectSwitchCoordinator {

    private static EffectSwitchCoordinator instance;
    private volatile boolean effectEnabled = true;

    private EffectSwitchCoordinator() {
        updateEffectSwitcher();
    }

    /** The coordinator, made (with the current settings) on the first call. */
    public static synchronized EffectSwitchCoordinator init() {
        if (instance == null) {
            instance = new EffectSwitchCoordinator();
        }
        return instance;
    }

    public void updateEffectSwitcher() {
        effectEnabled = HomePageUtility.toBoolean(HomeSwitchCenter.getHomeConfig("enableEffect", "true"));
    }
}
