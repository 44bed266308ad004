/*
 * Robolectric tests for the search tab bar and the price row. The first builds a SearchTabLayout
 * inside a started activity and registers one listener through both the add and the set method. It
 * then fills the bar twice and checks the tab count, the selection, the listener calls and the
 * padding of a tab view. The second measures an empty PriceLayout under unspecified specs.
 */
package com.taobao.search.mmd;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.View.MeasureSpec;

import com.taobao.search.mmd.datasource.bean.TabBean;
import com.taobao.search.mmd.uikit.PriceLayout;
import com.taobao.search.mmd.uikit.SearchTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** mmd's widgets: the tab bar (the answer's tabs replace the bar's, each listener hears a selection once, the page's paddings reach the tabs) and the price row. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabLayoutTest {

    /**
     * Builds a TabBean that carries only the two fields these tests read: its text and whether it
     * starts selected.
     */
    private static TabBean tab(String text, boolean selected) {
        TabBean bean = new TabBean();
        bean.showText = text;
        bean.isSelected = selected;
        return bean;
    }

    @Test
    public void tabsListenersAndPaddings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The design library's TabLayout checks for an AppCompat theme when it is constructed, so
        // the theme is set before the bar is built.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        SearchTabLayout tabs = new SearchTabLayout(activity);
        final List<String> selected = new ArrayList<>();
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selected.add(String.valueOf(tab.getText()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        // The same listener goes in through both registration methods. The later check for a
        // single logged entry pins down that this duplicate does not double the callback.
        tabs.addSearchOnTabSelectedListener(listener);
        tabs.setSearchOnTabSelectedListener(listener);

        tabs.populateFromTabs(Arrays.asList(tab("Old", true)));
        // The second list replaces the one-tab bar. Its null entry is skipped, so two tabs remain,
        // and "Shops" at index 1 is the selected one.
        tabs.populateFromTabs(Arrays.asList(tab("All", false), null, tab("Shops", true)));
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());

        // Filling the bar may itself have fired selections, so the log is cleared before the one
        // selection the test counts.
        selected.clear();
        tabs.getTabAt(0).select();
        assertEquals(Arrays.asList("All"), selected);

        tabs.setTabPaddingStart(0);
        tabs.setTabPaddingEnd(0);
        tabs.setTabMinWidth(7);
        // The tab's view is reached through the Tab's view field and cast to View, because the
        // padding and min-width setters are checked on that view.
        View tabView = (View) tabs.getTabAt(1).view;
        assertEquals(0, tabView.getPaddingLeft());
        assertEquals(0, tabView.getPaddingRight());
        assertEquals(7, tabView.getMinimumWidth());
    }

    /** a price row without its price views yet measures to its paddings */
    @Test
    public void emptyPriceLayoutMeasures() {
        PriceLayout price = new PriceLayout(Robolectric.buildActivity(Activity.class).setup().get());
        price.setPadding(2, 3, 2, 3);
        // With both specs UNSPECIFIED and no children, the height can only come from the paddings:
        // 3 top + 3 bottom = 6.
        price.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(6, price.getMeasuredHeight());
    }
}
