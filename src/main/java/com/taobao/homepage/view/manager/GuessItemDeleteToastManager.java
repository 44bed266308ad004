package com.taobao.homepage.view.manager;

import com.taobao.tao.homepage.MainActivity3;

/**
 * The tips shown when a card of the home page's feed is removed; it belongs to the page it was
 * made for.
 */
public class GuessItemDeleteToastManager {

    private final MainActivity3 activity;

    public GuessItemDeleteToastManager(MainActivity3 activity) {
        this.activity = activity;
    }
}
