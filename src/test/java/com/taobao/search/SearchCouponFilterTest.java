/*
 * Opens the result page for "silk" with answers from the search resources, waits for its search,
 * then posts an Nx handle event named openCouponDynamicFilter with tItemType coupon_filter through
 * the page widget. The test checks that a visible back_cover view then appears in the window's
 * decor view, and that clicking it removes that view again.
 */
package com.taobao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.event.CommonPageEvent;
import com.taobao.htao.android.R;
import com.taobao.search.sf.MainSearchResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Part search-sf, the result page's normal child page (NxCore's SearchSrpNormalChildPageWidget with
 * its presenter): an Nx piece's "openCouponDynamicFilter" call lays the coupon filter over the
 * window (CouponDynamicWidget); a tap on its cover takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchCouponFilterTest {

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void couponFilterOpensOverThePageAndItsCoverClosesIt() throws InterruptedException {
        System.setProperty("mtop.response.dir", "src/test/resources/search");
        Intent intent = new Intent().putExtra("q", "silk");
        intent.setClassName(RuntimeEnvironment.getApplication(), MainSearchResultActivity.class.getName());
        MainSearchResultActivity page = Robolectric.buildActivity(MainSearchResultActivity.class, intent).setup().visible().get();
        // Polls while the data source's task runs, up to about 2 seconds; the extra idle
        // afterwards runs the view work posted once the answer lands.
        for (int i = 0; i < 200 && page.getDatasource().isTaskRunning(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        View decor = page.getWindow().getDecorView();
        // Checking for no cover first proves that the cover found later was added by the posted
        // event.
        assertNull(decor.findViewById(R.id.back_cover));

        JSONObject options = new JSONObject();
        options.put("tItemType", "coupon_filter");
        page.getPageWidget().postEvent(CommonPageEvent.NxHandleEvent.create("openCouponDynamicFilter", options));
        // The event's handling is posted, so the looper is idled before the decor view is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        View cover = decor.findViewById(R.id.back_cover);
        assertNotNull("the coupon filter covers the page", cover);
        assertEquals(View.VISIBLE, cover.getVisibility());

        cover.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // findViewById returning null shows the cover was taken out of the window, not just
        // hidden.
        assertNull(decor.findViewById(R.id.back_cover));
    }
}
