package com.taobao.tao.navigation;

/**
 * Told about the tab of the current page: taps on it and changes of its message.
 */
public interface NavigationTabListener {

    void onCurrentTabClicked();

    void onCurrentTabDoubleTap();

    void onCurrentTabLongClicked();

    void onNavigationTabMessageChanged(String message);
}
