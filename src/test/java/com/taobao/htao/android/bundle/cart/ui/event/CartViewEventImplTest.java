/*
 * Binds a subscriber to the TBus instance, passes CartViewEventImpl an operator code with a
 * promotion URL, and expects exactly one ForwardEvent carrying that URL. The subscriber is unbound
 * in a finally block so it never stays on the shared bus after a failed assertion.
 */
package com.taobao.htao.android.bundle.cart.ui.event;

import static org.junit.Assert.assertEquals;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.taobao.htao.android.common.event.ForwardEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart view events forward their pages on the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class CartViewEventImplTest {

    public static class Forwards {
        /**
         * Collects the URL of each ForwardEvent received, in arrival order.
         */
        final List<String> urls = new ArrayList<String>();

        @Subscribe
        public void onForward(ForwardEvent event) {
            urls.add(event.getUrl());
        }
    }

    @Test
    public void promotionLinkOpensItsOwnPage() {
        // The activity is only built, not set up; the event handler is given it without any
        // lifecycle step.
        TAppCompatActivity activity = Robolectric.buildActivity(TAppCompatActivity.class).get();
        CartViewEventImpl event = new CartViewEventImpl(activity);
        Forwards forwards = new Forwards();
        TBusBuilder.instance().bind(forwards);
        try {
            // The first argument is null, so the forward depends only on the operator code and the
            // URL.
            event.onViewOperator(null, 20017, "http://m.intl.taobao.com/promotion.htm");

            assertEquals(1, forwards.urls.size());
            assertEquals("http://m.intl.taobao.com/promotion.htm", forwards.urls.get(0));
        } finally {
            TBusBuilder.instance().unbind(forwards);
        }
    }
}
