/*
 * Shows the card fragment in a themed activity with the network layer built but no answer file
 * written. It then binds a subscriber on the bus and taps the last card row. Forwards collects the
 * URL of every ForwardEvent it receives, so the test can check that exactly one forward went out
 * and where it points. The finally block unbinds the subscriber and destroys the network build
 * even when an assertion fails, so no other test receives these events.
 */
package com.taobao.htao.android.bundle.mytaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.login.DefaultLoginManager;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.taffy.net.TNetBuilder;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.event.ForwardEvent;
import com.taobao.htao.android.common.router.RuleParserTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The card page shows its title and card rows; tapping a card forwards to its link on the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class VipCardFragmentTest {

    /**
     * Bus subscriber: each ForwardEvent delivered to onForward adds its URL to urls, in arrival
     * order.
     */
    public static class Forwards {
        final List<String> urls = new ArrayList<String>();

        @Subscribe
        public void onForward(ForwardEvent event) {
            urls.add(event.getUrl());
        }
    }

    @Test
    public void showsCardsAndForwardsTheTappedOne() {
        // the card config is asked of the gateway; with no answer there the page has its fixed cards
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());
        ActivityController<TAppCompatActivity> controller = Robolectric.buildActivity(TAppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        TAppCompatActivity activity = controller.setup().get();
        VipCardFragment fragment = new VipCardFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Bound only after the fragment is shown, so events sent while the page was being built
        // are not counted.
        Forwards forwards = new Forwards();
        TBusBuilder.instance().bind(forwards);
        try {
            TextView title = (TextView) fragment.getView().findViewById(R.id.top_bar_title);
            assertEquals(activity.getString(R.string.mytaobao_func_vipcard_text), title.getText().toString());
            ListView list = (ListView) fragment.getView().findViewById(R.id.vipcard_list_view);
            int count = list.getAdapter().getCount();
            // At least two fixed cards are expected when the gateway gives no config, so the last
            // row differs from the first.
            assertTrue(count >= 2);

            // A null view is passed, and position and id are both count - 1, the last card; the
            // forward is expected at once, without idling the looper.
            list.performItemClick(null, count - 1, count - 1);

            assertEquals(1, forwards.urls.size());
            // Only the end of the path is compared, so the host part of the link may vary.
            assertTrue(forwards.urls.get(0).endsWith("/awp/coupon/list.htm"));
        } finally {
            TBusBuilder.instance().unbind(forwards);
            TNetBuilder.destroy();
        }
    }
}
