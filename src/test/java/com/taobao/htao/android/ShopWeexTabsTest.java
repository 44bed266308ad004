package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.fragment.WeexApiFragment;
import com.taobao.android.shop.features.homepage.fragment.WeexExFragment;
import com.taobao.android.shop.features.homepage.fragment.WeexJsonFragment;
import com.taobao.android.shop.features.homepage.fragment.WeexUrlFragment;
import com.taobao.vessel.VesselView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Part shop: the shop page's Weex tabs. A tab's page comes as JSON in the tab, from a url, or from
 * the gateway API that the tab names; the Weex renderer is not in this app, so a page that reaches
 * it shows the shop's error view, and a degraded answer opens its target; a Vessel tab shows its
 * downgrade web page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopWeexTabsTest {

    @Test
    public void weexTabsRenderTheirPagesOrOpenTheDegradeTarget() throws Exception {
        ShopHomePageActivity page = open("shop-tabs");

        assertEquals(4, page.getFragments().size());
        assertTrue(page.getFragments().get(0) instanceof WeexJsonFragment);
        assertTrue(page.getFragments().get(1) instanceof WeexUrlFragment);
        assertTrue(page.getFragments().get(2) instanceof WeexApiFragment);
        assertEquals(page.getString(R.string.shop_error_load), firstText(page.getFragments().get(0).getView()));

        page.getTabModule().getTabLayout().getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        Intent target = null;
        for (int i = 0; i < 100 && target == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            target = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("https://h5.shop.example/story.html", target.getDataString());

        // a Vessel tab: its Weex page can't be shown here, so it shows its web page instead
        page.getTabModule().getTabLayout().getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        VesselView vessel = (VesselView) page.getFragments().get(3).getView();
        assertTrue(page.getFragments().get(3) instanceof WeexExFragment);
        assertEquals("https://h5.shop.example/live.html", shadowOf(vessel.getWebView()).getLastLoadedUrl());
    }

    /** a json Weex tab whose tab holds no page shows the shop's error view */
    @Test
    public void jsonWeexTabWithoutItsPageShowsTheErrorView() throws Exception {
        ShopHomePageActivity page = open("shop-tabs-nopage");

        assertTrue(page.getFragments().get(0) instanceof WeexJsonFragment);
        assertEquals(page.getString(R.string.shop_error_load), firstText(page.getFragments().get(0).getView()));
    }

    private ShopHomePageActivity open(String answers) throws Exception {
        File answer = new File(getClass().getResource("/" + answers + "/mtop.taobao.wireless.shop.fetch_1.0.json").toURI());
        System.setProperty("mtop.response.dir", answer.getParent());
        Nav.from(RuntimeEnvironment.getApplication()).toUri("http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        // the shop router (HomeLauncher's Nav hooker) opens the routed link a main-looper turn later
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShopHomePageActivity page = Robolectric.buildActivity(ShopHomePageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String firstText(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
