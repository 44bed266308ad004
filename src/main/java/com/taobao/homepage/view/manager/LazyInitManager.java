package com.taobao.homepage.view.manager;

import com.taobao.tao.homepage.MainActivity3;

/**
 * The home page's work that waits until the page has shown (LazyInitSubscriber asks for it); it
 * belongs to the page it was made for.
 */
public class LazyInitManager {

    private final MainActivity3 activity;

    public LazyInitManager(MainActivity3 activity) {
        this.activity = activity;
    }
}
