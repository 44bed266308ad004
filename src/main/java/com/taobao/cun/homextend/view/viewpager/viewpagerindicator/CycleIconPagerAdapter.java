package com.taobao.cun.homextend.view.viewpager.viewpagerindicator;

/**
 * Marker interface with no members.
 */
public interface CycleIconPagerAdapter {
}
