/*
 * Gives an empty onPageSelected so listeners can override only what they need.
 */
package com.taobao.android.home.component.view.viewpager;

public class OnPageChangeListenerAdapter implements ViewPager.OnPageChangeListener {
    public void onPageSelected(int position) {
    }
}
