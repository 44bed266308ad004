/*
 * Empty interface that makes a page indicator a pager page-change listener.
 */
package com.taobao.android.home.component.view.viewpager.viewpagerindicator;

import com.taobao.android.home.component.view.viewpager.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
