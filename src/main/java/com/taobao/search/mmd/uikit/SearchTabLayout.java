/*
 * Extends the base TabLayout so that every listener added through the search methods receives
 * events from one shared dispatcher, which is registered with the base class only once and logs
 * each event before fanning it out. Tabs can be rebuilt from a list of TabBean items, each giving
 * its display text and whether it starts selected.
 */
package com.taobao.search.mmd.uikit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.taobao.android.searchbaseframe.uikit.TabLayout;
import com.taobao.search.common.util.ErrorLogUtil;
import com.taobao.search.mmd.datasource.bean.TabBean;

import java.util.ArrayList;
import java.util.List;

public class SearchTabLayout extends TabLayout {

    private static final String LOG_TAG = "SearchTabLayout";
    private TabSelectedDispatcher mWrapperListener;

    public SearchTabLayout(Context context) {
        super(context);
    }

    public SearchTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adding and setting behave the same: both append to the dispatcher's list, and neither
     * removes listeners added before.
     */
    public void addSearchOnTabSelectedListener(OnTabSelectedListener listener) {
        setSearchOnTabSelectedListener(listener);
    }

    public void setSearchOnTabSelectedListener(OnTabSelectedListener listener) {
        // The dispatcher is created and registered with super on the first call only, so later
        // calls cannot register it twice and events are not delivered twice.
        if (mWrapperListener == null) {
            mWrapperListener = new TabSelectedDispatcher();
            super.addOnTabSelectedListener(mWrapperListener);
        }
        mWrapperListener.addListener(listener);
    }

    public void populateFromTabs(@NonNull List<TabBean> tabs) {
        // Existing tabs are removed first, so the result matches the given list; null entries are
        // skipped and each item's isSelected flag goes to addTab.
        removeAllTabs();
        for (int i = 0; i < tabs.size(); i++) {
            TabBean item = tabs.get(i);
            if (item != null) {
                addTab(newTab().setText(item.showText), item.isSelected);
            }
        }
    }

    /**
     * Listeners are called in the order they were added; null and already present listeners are
     * ignored by addListener.
     */
    private static class TabSelectedDispatcher implements OnTabSelectedListener {

        private List<OnTabSelectedListener> listeners = new ArrayList<>();

        public void addListener(OnTabSelectedListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void onTabSelected(Tab tab) {
            ErrorLogUtil.log(LOG_TAG, "onTabSelected");
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabSelected(tab);
            }
        }

        @Override
        public void onTabUnselected(Tab tab) {
            ErrorLogUtil.log(LOG_TAG, "onTabUnselected");
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabUnselected(tab);
            }
        }

        @Override
        public void onTabReselected(Tab tab) {
            ErrorLogUtil.log(LOG_TAG, "onTabReselected");
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabReselected(tab);
            }
        }
    }
}
