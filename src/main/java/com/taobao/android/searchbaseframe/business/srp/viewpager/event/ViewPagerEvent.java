package com.taobao.android.searchbaseframe.business.srp.viewpager.event;

import com.taobao.android.searchbaseframe.business.srp.viewpager.uikit.SearchViewPager;

/**
 * Events of a result page's pager.
 */
public class ViewPagerEvent {

    /** The pager has its adapter and tabs. */
    public static class ViewPagerReady {
        public final SearchViewPager viewPager;

        private ViewPagerReady(SearchViewPager viewPager) {
            this.viewPager = viewPager;
        }

        public static ViewPagerReady create(SearchViewPager viewPager) {
            return new ViewPagerReady(viewPager);
        }
    }

    /** The pager drops its child pages. */
    public static class ClearViewPager {
        public static ClearViewPager create() {
            return new ClearViewPager();
        }
    }
}
