/*
 * A tab layout whose tabs wrap arbitrary child views, with its own copy of the selected index and
 * a single index listener. A user-selected tab updates mSelectedIndex and notifies that listener.
 * Adding, removing and programmatic selection raise mDisableCallback around the underlying call,
 * so the selection handler ignores the events they cause. mViews mirrors the tab views in position
 * order.
 */
package com.taobao.search.weex.view.tab.view;

import android.content.Context;
import android.view.View;

import com.taobao.search.weex.view.tab.OnIndexSelectedListener;
import com.taobao.tao.util.DensityUtil;

import java.util.ArrayList;

/**
 * 主框导航tab框架
 */
public class SearchWXTabBar extends SearchWXTabLayout {
    private static final String TAG = "TabBar";
    private ArrayList<View> mViews = new ArrayList<View>();
    private OnIndexSelectedListener mTabViewListener;
    private int mSelectedIndex = 0;
    private boolean mUsingTextTab = false;
    /**
     * True only while this class is changing tabs itself, so onTabSelected can tell its own
     * selections from user taps.
     */
    private boolean mDisableCallback = false;

    public SearchWXTabBar(Context context) {
        super(context);

        // Default look: the indicator is the same colour as selected tab text, with unselected
        // text black.
        setSelectedTabIndicatorColor(0xFFFF5000);
        setTabTextColors(0xFF000000, 0xFFFF5000);
        setSelectedTabIndicatorHeight(DensityUtil.dip2px(context, 2));
        setTabMode(0);
        //初始化事件
        setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // While the flag is set, neither the stored index nor the listener is touched;
                // setSelectedIndex has already stored the index itself.
                if (!mDisableCallback) {
                    mSelectedIndex = tab.getPosition();
                    if (mTabViewListener != null) {
                        mTabViewListener.onIndexSelected(mSelectedIndex);
                    }
                }
            }
        });

    }

    public boolean isUsingTextTab() {
        return mUsingTextTab;
    }

    public void setUsingTextTab(boolean usingTextTab) {
        mUsingTextTab = usingTextTab;
    }

    /**
     * 添加一个tab
     *
     * @param view 需要显示的view
     * @param pos  插入位置
     */
    public void addTab(View view, int pos) {
        // ArrayList.add throws IndexOutOfBoundsException when pos is larger than the current
        // number of views.
        mViews.add(pos, view);
        mDisableCallback = true;
        addTab(newTab(view), pos);
        // If the stored index points at the position just filled, that tab is selected now. E.g.
        // index 1 set before any tabs exist is applied when the second tab arrives.
        if (mSelectedIndex == pos) {
            setSelectedIndex(pos);
        }
        mDisableCallback = false;
    }

    /**
     * 删除一个TAB
     */
    public void removeTab(View view) {
        final int count = getTabCount();
        for (int i = 0; i < count; i++) {
            // Matches by identity against each tab's custom view. Only the first match is removed,
            // and a view that is not found changes nothing.
            if (getTabViewAt(i) == view) {
                removeTab(i);
                break;
            }
        }
    }

    /**
     * 删除一个TAB
     */
    public void removeTab(int pos) {
        // An index outside mViews makes ArrayList.remove throw before the tab range is checked.
        mViews.remove(pos);
        if (pos >= getTabCount() || pos < 0) {
            return;
        }
        mDisableCallback = true;
        removeTabAt(pos);
        mDisableCallback = false;
    }

    /**
     * 删除所有的tab
     */
    public void removeAll() {
        mViews.clear();
        mDisableCallback = true;
        removeAllTabs();
        mDisableCallback = false;
    }

    /**
     * 取得指定位置的TAB
     */
    public View getTabViewAt(int pos) {
        if (pos >= getTabCount() || pos < 0) {
            return null;
        }
        Tab tab = getTabAt(pos);
        if (tab == null) {
            return null;
        }
        return tab.getCustomView();
    }

    /**
     * 设置选中位置标签
     *
     * @param pos 位置
     */
    public void setSelectedIndex(int pos) {
        mDisableCallback = true;
        mSelectedIndex = pos;
        // The index is stored even when out of range, so a later addTab at that position can
        // select it.
        if (pos >= getTabCount() || pos < 0) {
            mDisableCallback = false;
            return;
        }
        Tab tab = getTabAt(pos);
        if (tab != null) {
            tab.select();
        }
        mDisableCallback = false;
    }

    public void setTabViewListener(OnIndexSelectedListener listener) {
        mTabViewListener = listener;
    }
}
