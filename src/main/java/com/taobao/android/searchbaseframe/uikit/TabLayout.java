/*
 * Keeps four optional tab metrics and reapplies them to the tab views. Each setter stores its
 * value and walks all current tabs, and addTab applies the stored values to each new tab, so
 * setters and added tabs may come in any order. A metric left at -1 keeps the tab's own value, and
 * the top padding is never changed.
 */
package com.taobao.android.searchbaseframe.uikit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * The search pages' tab bar: the design library's tab bar whose tabs' paddings and least width
 * the page sets (for tabs that are laid out by their own views); a value that was never set keeps
 * the tab's own.
 */
public class TabLayout extends android.support.design.widget.TabLayout {
    /**
     * The marker for a value that was never set, so -1 itself can never be applied as a padding or
     * width.
     */
    private static final int UNSET = -1;

    private int mTabPaddingStart = UNSET;
    private int mTabPaddingEnd = UNSET;
    private int mTabPaddingBottom = UNSET;
    private int mTabMinWidth = UNSET;

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabPaddingStart(int paddingStart) {
        mTabPaddingStart = paddingStart;
        applyToTabs();
    }

    public void setTabPaddingEnd(int paddingEnd) {
        mTabPaddingEnd = paddingEnd;
        applyToTabs();
    }

    public void setTabPaddingBottom(int paddingBottom) {
        mTabPaddingBottom = paddingBottom;
        applyToTabs();
    }

    public void setTabMinWidth(int minWidth) {
        mTabMinWidth = minWidth;
        applyToTabs();
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // Applied after super, so the stored values override what the parent gave the new tab.
        applyToTab(tab);
    }

    private void applyToTabs() {
        for (int i = 0; i < getTabCount(); i++) {
            applyToTab(getTabAt(i));
        }
        // One layout request after all tabs have changed, not one per tab.
        requestLayout();
    }

    private void applyToTab(Tab tab) {
        View view = tab == null ? null : tab.view;
        if (view == null) {
            // A tab without a view is skipped.
            return;
        }
        // Relative padding, so start and end follow the layout direction.
        ViewCompat.setPaddingRelative(view,
                mTabPaddingStart == UNSET ? ViewCompat.getPaddingStart(view) : mTabPaddingStart,
                view.getPaddingTop(),
                mTabPaddingEnd == UNSET ? ViewCompat.getPaddingEnd(view) : mTabPaddingEnd,
                mTabPaddingBottom == UNSET ? view.getPaddingBottom() : mTabPaddingBottom);
        // The width is only written when set; setting it back to -1 later leaves the earlier width
        // on the tabs.
        if (mTabMinWidth != UNSET) {
            view.setMinimumWidth(mTabMinWidth);
        }
    }
}
