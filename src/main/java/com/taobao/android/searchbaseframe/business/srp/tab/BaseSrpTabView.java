/*
 * Builds the tab bar's view: a horizontal scroll view around a row of text tabs. setTabs rebuilds
 * the row, and each tab's click reports its index to the presenter. setSelected colours only the
 * tab at that index.
 */
package com.taobao.android.searchbaseframe.business.srp.tab;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.datasource.impl.bean.TabBean;
import com.taobao.android.searchbaseframe.util.SearchDensityUtil;
import com.taobao.android.searchbaseframe.widget.AbsView;

import java.util.List;

/**
 * A row of tab texts, side-ways scrollable; the selected one is dark, the others grey.
 */
public class BaseSrpTabView extends AbsView<View, IBaseSrpTabPresenter> implements IBaseSrpTabView {

    /**
     * The colours are opaque ARGB values.
     */
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int NORMAL_COLOR = 0xFF999999;

    private HorizontalScrollView mRoot;
    private LinearLayout mTabs;

    @Override
    public View createView(Context context, @Nullable ViewGroup container) {
        mRoot = new HorizontalScrollView(context);
        mRoot.setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the row to the bar's width. Without it, the weighted tabs of a
        // non-scrollable bar would not share the full width.
        mRoot.setFillViewport(true);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        // The row is 40 dp high, converted to pixels for this screen.
        mRoot.addView(mTabs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SearchDensityUtil.dip2px(40)));
        // The bar stays hidden until setTabs gets at least one tab.
        mRoot.setVisibility(View.GONE);
        return mRoot;
    }

    @Override
    public View getView() {
        return mRoot;
    }

    @Override
    public void setTabs(List<TabBean> tabs, boolean scrollable) {
        // Old tabs are removed first, so a repeated call does not add duplicates. With null or an
        // empty list the bar is hidden and left empty.
        mTabs.removeAllViews();
        if (tabs == null || tabs.isEmpty()) {
            mRoot.setVisibility(View.GONE);
            return;
        }
        int padding = SearchDensityUtil.dip2px(12);
        for (int i = 0; i < tabs.size(); i++) {
            TabBean tab = tabs.get(i);
            TextView text = new TextView(mRoot.getContext());
            // An empty showText falls back to bizName.
            text.setText(TextUtils.isEmpty(tab.showText) ? tab.bizName : tab.showText);
            text.setGravity(Gravity.CENTER);
            text.setPadding(padding, 0, padding, 0);
            text.setTextColor(NORMAL_COLOR);
            // The index is copied into a final local so that each listener keeps its own value.
            final int index = i;
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPresenter().onTabClicked(index);
                }
            });
            // Scrollable tabs wrap their text. Otherwise each tab gets zero width and weight 1, so
            // 3 tabs each take a third of the bar.
            LinearLayout.LayoutParams params = scrollable
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            mTabs.addView(text, params);
        }
        mRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSelected(int index) {
        // Every child is cast to TextView; this holds because only setTabs adds children. With 3
        // tabs, setSelected(1) darkens tab 1 and greys tabs 0 and 2. An index out of range leaves
        // all of them grey.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}
