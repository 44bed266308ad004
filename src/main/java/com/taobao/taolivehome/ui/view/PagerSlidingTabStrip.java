/*
 * Builds a row of text tabs inside a horizontal scroll view from a ViewPager's page titles, or
 * from a cached provider before the pager has pages, and keeps the selected tab's color and weight
 * in step with the pager. setViewPager attaches one listener that restyles tabs on page selection
 * and forwards all three page events to the delegate, which is read on each event and so may be
 * set before or after. Both notify methods clear and rebuild every tab, so the container's
 * children always match the last call's titles.
 */
package com.taobao.taolivehome.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The live home page's channel tabs over its pager. A tab's title comes as the page gives it:
 * the channel name, then "1" when the channel is new (a dot follows the name) or "0", then
 * optional pictures and a count, all separated by two spaces. Before the menu answer arrives the
 * strip shows the titles that the page cached from the last visit.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Titles to show while the pager has no pages yet. */
    public interface CachedDataProvider {

        int getCount();

        CharSequence getPageTitle(int index);
    }

    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_NORMAL = 0xCCFFFFFF;

    private final LinearLayout mTabsContainer;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegateListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the tab container to at least the strip's width when the tabs
        // are narrower than it.
        setFillViewport(true);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // The pager must be non-null here; it is kept so that clicks and rebuilds can read its
        // adapter and current item.
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
                if (mDelegateListener != null) {
                    mDelegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mDelegateListener != null) {
                    mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegateListener != null) {
                    mDelegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs at once from the pager's adapter; without an adapter the strip is left
        // empty.
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's titles. */
    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Selection runs after the rebuild because new tabs start unstyled; the pager's current
        // item decides which one is highlighted.
        select(mPager.getCurrentItem());
    }

    /** Shows the cached titles, with the given one selected, until the pager gets its pages. */
    public void notifyCachedDataChanged(CachedDataProvider provider, int selected) {
        mTabsContainer.removeAllViews();
        if (provider == null) {
            return;
        }
        for (int i = 0; i < provider.getCount(); i++) {
            addTab(i, provider.getPageTitle(i));
        }
        // A selected index outside the cached count leaves every tab in the normal style.
        select(selected);
    }

    private void addTab(final int position, CharSequence title) {
        // Titles split on two spaces: "Food  1  pic  3" gives ["Food", "1", "pic", "3"], shown as
        // "Food •"; "Food  0" shows "Food". A null title makes an empty tab.
        String[] parts = title == null ? new String[]{""} : title.toString().split("  ");
        String name = parts[0];
        if (parts.length > 1 && "1".equals(parts[1])) {
            name = name + " \u2022";
        }
        TextView tab = new TextView(getContext());
        tab.setText(name);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Twelve density-independent pixels turned into pixels: at density 3 each side gets 36
        // pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cached tabs may outnumber the pager's pages; a click past its count only
                // restyles the strip and leaves the pager where it is.
                if (mPager != null && mPager.getAdapter() != null && position < mPager.getAdapter().getCount()) {
                    mPager.setCurrentItem(position);
                } else {
                    select(position);
                }
            }
        });
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void select(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            // The cast holds because addTab is the only code that adds children, and each child is
            // a TextView.
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
