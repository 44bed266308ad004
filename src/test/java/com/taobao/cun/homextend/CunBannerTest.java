/*
 * Registers the rural home page's Dinamic view constructors, builds a CunBannerView through the
 * constructor registered for the CunBannerView tag, and sets a limit of two banners with three
 * given. The test checks that the pager is visible on its first page, that the indicator has two
 * dots, and that only pages for the kept banners exist. A tap on the first page must start an
 * activity whose data carries that banner's target path.
 */
package com.taobao.cun.homextend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dinamic.DRegisterCenter;
import com.taobao.cun.homextend.constructor.CunBannerConstructor;
import com.taobao.cun.homextend.view.CunAutoLoopBanner;
import com.taobao.cun.homextend.view.CunBannerView;
import com.taobao.cun.homextend.view.viewpager.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The rural home page's banner, the view that CunHomepageExtend registers for templates'
 * CunBannerView tag: it keeps at most cMaxBannerNum of the banners, shows a dot for each and the
 * first banner's page, and a tap on a page opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class CunBannerTest {

    /**
     * Builds one member of the banner object, keyed by the index as a string. Its single item "0"
     * holds the target URL, the voiceText "banner <index>" and an image URL, all derived from the
     * index.
     */
    private static String banner(int index) {
        return "\"" + index + "\":{\"item\":{\"0\":{\"targetUrl\":\"https://h5.m.taobao.com/cun/" + index
                + ".html\",\"voiceText\":\"banner " + index + "\",\"content\":{\"img\":\"https://img.example/"
                + index + ".jpg\"}}}}";
    }

    @Test
    public void theBannerShowsItsPagesAndDotsAndATapOpensThePageLink() {
        // Registration must come first; otherwise the lookup on the next line finds no constructor
        // for the tag.
        CunHomepageExtend.initDinamic();
        CunBannerConstructor constructor = (CunBannerConstructor) DRegisterCenter.shareCenter().getViewConstructor("CunBannerView");
        // visible() attaches and shows the window, so the page views get clicks and
        // shadowOf(activity) records the activities they start.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        CunBannerView view = (CunBannerView) constructor.initializeView("CunBannerView", activity, null);
        activity.setContentView(view);
        // The limit is passed as a string, as template attributes are.
        constructor.setMaxBannerNum(view, "2");
        // Three banners with a limit of two, so banner 2 is the one expected to be dropped.
        constructor.setBannerData(view, JSON.parseObject("{" + banner(0) + "," + banner(1) + "," + banner(2) + "}"));
        shadowOf(Looper.getMainLooper()).idle();

        CunAutoLoopBanner pager = view.getBanner();
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(0, pager.getCurrentItem());
        CirclePageIndicator dots = (CirclePageIndicator) view.findViewWithTag("loopIndicator");
        // One dot for each kept banner.
        assertEquals(2, dots.getChildCount());
        assertEquals(View.VISIBLE, dots.getVisibility());

        ArrayList<View> pages = new ArrayList<>();
        pager.findViewsWithText(pages, "banner 2", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // voiceText ends up as a page's content description, which is what
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches on.
        assertTrue(pages.isEmpty());
        pager.findViewsWithText(pages, "banner 0", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // findViewsWithText appends to the list, which was still empty, so a size of one means a
        // single page view carries banner 0's description.
        assertEquals(1, pages.size());
        pages.get(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity returns null when nothing was started; the message prints the
        // intent to show what was started instead.
        assertTrue(String.valueOf(opened), opened != null && String.valueOf(opened.getData()).contains("/cun/0.html"));
    }
}
