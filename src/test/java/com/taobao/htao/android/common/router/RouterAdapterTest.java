/*
 * Binds a recording subscriber to the bus, forwards a bare wangxin link and unbinds in a finally
 * block. It then expects exactly one WXForwardEvent with a null seller id. The minimal application
 * of RuleParserTest stands in for the app.
 */
package com.taobao.htao.android.common.router;

import static org.junit.Assert.assertEquals;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.taobao.htao.android.common.event.WXForwardEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A Wangxin link forwarded without extras still opens Wangxin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RuleParserTest.App.class)
public class RouterAdapterTest {

    /**
     * Collects every WXForwardEvent delivered to it in the bus's global group.
     */
    public static class WangxinForwards {
        final List<WXForwardEvent> got = new ArrayList<WXForwardEvent>();

        @Subscribe(group = "global")
        public void onForward(WXForwardEvent event) {
            got.add(event);
        }
    }

    @Test
    public void wangxinLinkWithoutExtrasOpensWangxin() {
        WangxinForwards forwards = new WangxinForwards();
        TBusBuilder.instance().bind(forwards);
        try {
            RouterAdapter.forward("htao://wangxin");
        } finally {
            // Unbound in finally so the subscriber does not stay on the shared bus for later
            // tests, even when forward throws.
            TBusBuilder.instance().unbind(forwards);
        }

        // The count is read right after forward without idling a looper, so the event has to
        // arrive during the forward call itself.
        assertEquals(1, forwards.got.size());
        assertEquals(null, forwards.got.get(0).getSellerId());
    }
}
