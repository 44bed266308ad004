package com.taobao.homepage.view.manager;

import android.graphics.drawable.Drawable;

import com.taobao.homepage.workflow.HomePageManager;
import com.taobao.tao.homepage.MainActivity3;

/**
 * The home tab's button of the bottom bar while the home page shows: it is the home button while
 * the list's top part shows, and the "guess you like" (R4U) button once the list is scrolled into
 * the feed; a festival may give it a background picture. The page that shows last is the one it
 * belongs to.
 */
public enum TabBarActionButtonManager {
    INSTANCE;

    private MainActivity3 activity;
    private HomePageManager homePageManager;
    private boolean r4uButtonShown;
    private Drawable buttonBackground;

    public void init(MainActivity3 activity, HomePageManager homePageManager) {
        this.activity = activity;
        this.homePageManager = homePageManager;
    }

    public void changeToR4UButtonView() {
        r4uButtonShown = true;
    }

    public void changeToHomepageButtonView() {
        r4uButtonShown = false;
    }

    /** Whether the button is the feed's (R4U) one. */
    public boolean isR4UButtonShown() {
        return r4uButtonShown;
    }

    /** The festival's background of the button, or null for the plain one. */
    public void setButtonBackgroundImage(Drawable drawable) {
        buttonBackground = drawable;
    }
}
