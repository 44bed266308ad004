package com.taobao.cun.homextend.view.viewpager.viewpagerindicator;

import com.taobao.cun.homextend.view.viewpager.ViewPager;

/**
 * Adds no members; implementers only receive the page change callbacks.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
