/*
 * Measures the tabs of the search result tab bar and spreads the leftover screen width among them
 * so the tabs fill the screen. Callers clear it with reset, call addTab once per tab in display
 * order, may call resetTabParams, and then call relayout. Each addTab measures the tab, adds it to
 * the holder list and the parallel width list, and adds to a running total. For two to four tabs,
 * relayout sets each container's width directly from those stored widths. For any other count, it
 * spaces the tabs after layout using the widths the views actually measured.
 */
package com.taobao.search.sf.widgets.tab;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.business.srp.viewpager.adapter.SearchPagerAdapter;
import com.taobao.android.searchbaseframe.datasource.impl.bean.TabBean;
import com.taobao.android.searchbaseframe.uikit.TabLayout;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.mmd.datasource.bean.ImageTabBean;
import com.taobao.search.sf.util.ScreenAdaptUtil;

import java.util.ArrayList;
import java.util.List;

public class SrpTabViewInspector {
    private final int mIconWidth;
    private final int mTabLeftPadding;
    private final int mGuideWidth;
    private TabLayout mTabLayout;
    /**
     * Holders in the order they were added; mWidthList holds each tab's measured width at the same
     * index.
     */
    private List<SrpTabHolder> mTabList;
    private List<Integer> mWidthList = new ArrayList<>();
    /**
     * Sum of every entry in mWidthList, read by relayoutLt4 to find the space left over.
     */
    private int mTotalWidth;

    public SrpTabViewInspector(Context context, TabLayout tabLayout) {
        mTabList = new ArrayList<>();
        mIconWidth = context.getResources().getDimensionPixelSize(R.dimen.tbsearch_srp_tab_icon_width);
        mGuideWidth = context.getResources().getDimensionPixelSize(R.dimen.tbsearch_srp_tab_guide_width);
        mTabLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.tbsearch_srp_tab_padding_left);
        mTabLayout = tabLayout;
    }

    /**
     * Must run before a new set of tabs is added, or the old widths stay in the total and the
     * index pairing breaks.
     */
    public void reset() {
        mTabList.clear();
        mWidthList.clear();
        mTotalWidth = 0;
    }

    /**
     * The guide image's visibility must already be set, because the width is computed once here
     * and not updated later.
     */
    public void addTab(SrpTabHolder viewHolder, TabBean tabBean) {
        int width = calculateTabWidth(viewHolder, tabBean);
        mTotalWidth += width;
        mWidthList.add(width);
        mTabList.add(viewHolder);
    }

    /**
     * Same as the other overload, but for the other bean type, whose width ignores the guide
     * image.
     */
    public void addTab(SrpTabHolder viewHolder, com.taobao.search.mmd.datasource.bean.TabBean tabBean) {
        int width = calculateTabWidth(viewHolder, tabBean);
        mTotalWidth += width;
        mWidthList.add(width);
        mTabList.add(viewHolder);
    }

    /**
     * Reads the tab count from the pager adapter and returns without changes for any other adapter
     * type.
     */
    public void resetTabParams(ViewPager viewPager) {
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof SearchPagerAdapter) {
            SearchPagerAdapter pagerAdapter = (SearchPagerAdapter) adapter;

            final List<TabBean> tabBeanList = pagerAdapter.getTabs();
            // Only in the two-to-four case does relayoutLt4 set explicit widths, so only then are
            // the layout's own padding and minimum width cleared.
            if (tabBeanList != null && tabBeanList.size() > 1 && tabBeanList.size() <= 4) {
                mTabLayout.setTabPaddingStart(0);
                mTabLayout.setTabPaddingEnd(0);
                mTabLayout.setTabMinWidth(0);
            }
        }
    }

    /**
     * Same rule as the ViewPager overload, for callers that already know the tab count.
     */
    public void resetTabParams(int itemCount) {
        if (itemCount > 1 && itemCount <= 4) {
            mTabLayout.setTabPaddingStart(0);
            mTabLayout.setTabPaddingEnd(0);
            mTabLayout.setTabMinWidth(0);
        }
    }

    /**
     * A single tab, or more than four, takes the relayoutGt4 path.
     */
    public void relayout() {
        if (mTabList.size() == 0) {
            return;
        }
        if (mTabList.size() > 1 && mTabList.size() <= 4) {
            relayoutLt4();
        } else {
            relayoutGt4();
        }
    }

    private void relayoutLt4() {
        // The space left after the outer paddings and all tab widths is split over the size-1 gaps
        // and halved, one half on each side of a gap. Example: screen 1080, padding 30, 3 tabs
        // totalling 600 gives (1080-60-600)/2/2 = 105.
        float lrSpace = (1.0f * ScreenAdaptUtil.getScreenWidth() - mTabLeftPadding * 2 - mTotalWidth) / (mTabList.size() - 1) / 2;
        for (int i = 0; i < mTabList.size(); ++i) {
            // The custom view's parent is cast to LinearLayout, so each holder's view must already
            // be attached inside a container of that type.
            LinearLayout container = (LinearLayout) mTabList.get(i).mCustomView.getParent();
            container.setGravity(Gravity.CENTER_VERTICAL);

            float leftSpace = i == 0 ? mTabLeftPadding : lrSpace;
            float rightSpace = i == mTabList.size() - 1 ? mTabLeftPadding : lrSpace;
            // Continuing the example, the widths are 30+w0+105, 105+w1+105 and 105+w2+30, which
            // sum to 60+600+420 = 1080.
            container.getLayoutParams().width = (int) (leftSpace + mWidthList.get(i) + rightSpace);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTabList.get(i).mCustomView.getLayoutParams();
            // The left margin places the content after its share of the space inside the widened
            // container.
            layoutParams.leftMargin  = (int) leftSpace;
        }
        mTabLayout.requestLayout();
    }

    private void relayoutGt4() {
        // Returns without changes unless getTabMode() returns 0.
        if (mTabLayout.getTabMode() != 0) {
            return;
        }
        // Posted to run after layout, since getWidth() returns 0 until the views have been
        // measured and laid out.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                int totalRestWidth = ScreenAdaptUtil.getScreenWidth();
                int padding = SearchDensityUtil.dip2px(24);
                for (int i = 0; i < mTabLayout.getTabCount(); ++i) {
                    final TabLayout.Tab tab = mTabLayout.getTabAt(i);
                    if (tab == null || !(tab.getTag() instanceof SrpTabHolder)) {
                        continue;
                    }
                    SrpTabHolder tabViewHolder = (SrpTabHolder) tab.getTag();
                    // Each tab with a holder tag uses its measured width plus 24dp of padding, and
                    // the remainder is what is left of the screen.
                    totalRestWidth -= tabViewHolder.mCustomView.getWidth() + padding;
                }
                if (totalRestWidth > 0) {
                    // Divided by getTabCount(), which also counts tabs skipped above. Example:
                    // screen 1080, 5 tabs of 120 and padding 48 leave 1080-5*168 = 240, so each
                    // side gets 240/5/2 = 24.
                    int singleRestWidth = totalRestWidth / mTabLayout.getTabCount();
                    singleRestWidth = singleRestWidth / 2;
                    for (int i = 0; i < mTabLayout.getTabCount(); ++i) {
                        final TabLayout.Tab tab = mTabLayout.getTabAt(i);
                        if (tab == null || !(tab.getTag() instanceof SrpTabHolder)) {
                            continue;
                        }
                        SrpTabHolder tabViewHolder = (SrpTabHolder) tab.getTag();
                        tabViewHolder.mCustomView.setPadding(singleRestWidth, 0, singleRestWidth, 0);
                    }
                }
                mTabLayout.requestLayout();
            }
        });
    }

    /**
     * Starts from the title text width in the title's paint. An "img" tab is at least the icon
     * width, and a visible guide image adds the guide width. The result is truncated to an int.
     */
    private int calculateTabWidth(SrpTabHolder viewHolder, TabBean tabBean) {
        Paint paint = viewHolder.mCustomTitle.getPaint();
        float width = paint.measureText(tabBean.showText);

        if ("img".equals(tabBean.showType)) {
            width = Math.max(width, mIconWidth);
        }

        if (viewHolder.mGuideImg.getVisibility() == View.VISIBLE) {
            width += mGuideWidth;
        }

        return (int) width;
    }

    private int calculateTabWidth(SrpTabHolder viewHolder, com.taobao.search.mmd.datasource.bean.TabBean tabBean) {
        Paint paint = viewHolder.mCustomTitle.getPaint();
        float width = paint.measureText(tabBean.showText);

        if (tabBean instanceof ImageTabBean) {
            width = Math.max(width, mIconWidth);
        }

        return (int) width;
    }
}
