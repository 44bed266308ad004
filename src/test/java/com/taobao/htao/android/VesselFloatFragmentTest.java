/*
 * Robolectric test that shows a VesselFloatFragment as a dialog over a bare FragmentActivity with
 * a coupon URL. It then checks two things: that the fragment's VesselView sits in the panel's
 * content container, and that its WebView was asked to load exactly that URL.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.android.trade.cart.vessel.VesselFloatFragment;
import com.taobao.vessel.VesselView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cart's float panel (coupons, promotions) shows its H5 page in the panel's content area.
 */
@RunWith(RobolectricTestRunner.class)
public class VesselFloatFragmentTest {

    @Test
    public void floatPanelShowsItsPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VesselFloatFragment panel = new VesselFloatFragment();
        panel.setUrl("https://h5.m.taobao.com/cart/coupon.html");
        panel.show(host.getSupportFragmentManager(), VesselFloatFragment.TAG);
        // show() only commits a fragment transaction, which runs later on the main looper;
        // draining the looper here is what creates the panel's views before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        VesselView vessel = panel.getVesselView();
        ViewGroup content = (ViewGroup) vessel.getParent();
        assertEquals(R.id.content_container, content.getId());
        WebView page = vessel.getWebView();
        assertTrue(page != null);
        // Robolectric's web view shadow records the last URL passed to loadUrl, so this checks
        // that the given link reaches the page unchanged.
        assertEquals("https://h5.m.taobao.com/cart/coupon.html", shadowOf(page).getLastLoadedUrl());
    }
}
