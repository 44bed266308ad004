/*
 * Opens the category page from the home drawer while the answer folder holds nothing, then checks
 * that the loading tooltip is shown and that the top bar still has a height and fits inside the
 * window. The tear-down clears the property so later tests in the same JVM pick their own folder.
 */
package com.taobao.htao.android;

import static com.taobao.htao.android.CategoryPagesTest.shows;
import static com.taobao.htao.android.HomeJobsTest.home;
import static com.taobao.htao.android.HomeJobsTest.shown;
import static com.taobao.htao.android.HomeJobsTest.tapDrawerItem;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The category page while the web server has not answered (the plain HTTP stand-in's folder has no answer). */
@RunWith(RobolectricTestRunner.class)
public class CategoryLoadingTest {

    @After
    public void tearDown() {
        System.clearProperty("http.response.dir");
    }

    @Test
    public void loaderLeavesTheTopBarOnScreen() throws Exception {
        // Set before home() so the page's first request already reads the empty folder.
        System.setProperty("http.response.dir", "target/no-answers");
        Activity activity = home();
        tapDrawerItem(activity, 2);
        View page = shown(activity).getView();
        assertTrue(shows(page, activity.getString(R.string.home_tooltip_loading)));
        View bar = page.findViewById(R.id.top_bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The bar's bottom edge is its y in the window plus its height; for example, y 0 and
        // height 48 in an 800-pixel window gives 48 ≤ 800.
        assertTrue(bar.getHeight() > 0 && at[1] + bar.getHeight() <= activity.getWindow().getDecorView().getHeight());
    }
}
