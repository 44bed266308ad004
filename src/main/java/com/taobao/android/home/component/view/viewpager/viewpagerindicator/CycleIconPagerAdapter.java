/*
 * Empty marker interface that the circular pager adapter declares.
 */
package com.taobao.android.home.component.view.viewpager.viewpagerindicator;

public interface CycleIconPagerAdapter {
}
