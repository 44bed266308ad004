/*
 * Binds one subscriber twice and fires events of several types. A String reaches the CharSequence
 * handler, an Integer reaches the count handler, and a Long reaches neither. Pausing the "count"
 * group drops 3 while "b" still arrives. After the group is active again, 4 fired from another
 * thread has not arrived when that thread ends; it arrives once the main looper runs. After unbind
 * nothing more arrives, and despite the double bind each event is delivered once.
 */
package com.alibaba.taffy.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.taffy.bus.annotation.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivery rules of the bus: by event type (subtypes included), not to paused groups, not after
 * unbind, and on the main thread when fired from another thread.
 */
@RunWith(RobolectricTestRunner.class)
public class TBusTest {

    static class Subscriber {
        final List<String> got = new ArrayList<String>();

        @Subscribe
        public void onText(CharSequence text) {
            got.add("text:" + text);
        }

        @Subscribe(group = "count")
        public void onCount(Integer count) {
            got.add("count:" + count);
        }
    }

    @Test
    public void deliversByTypeAndGroupUntilUnbound() throws Exception {
        TBus bus = new TBus();
        Subscriber subscriber = new Subscriber();
        bus.bind(subscriber);
        // Bound twice, yet the final list shows each event once.
        bus.bind(subscriber);

        bus.fire("a");
        bus.fire(1);
        // A Long is not an Integer, so neither handler takes it.
        bus.fire(2L);
        bus.setSubscriberStatus(subscriber, TBus.STATUS_PAUSED, "count");
        bus.fire(3);
        bus.fire("b");
        bus.setSubscriberStatus(subscriber, TBus.STATUS_ACTIVE, "count");
        final TBus sameBus = bus;
        Thread other = new Thread(new Runnable() {
            @Override
            public void run() {
                sameBus.fire(4);
            }
        });
        other.start();
        other.join();
        // Three so far (text:a, count:1, text:b); 4 is still waiting on the main looper.
        assertEquals(3, subscriber.got.size());
        shadowOf(Looper.getMainLooper()).idle();
        bus.unbind(subscriber);
        // Fired after unbind, so c must not appear.
        bus.fire("c");

        assertEquals("[text:a, count:1, text:b, count:4]", subscriber.got.toString());
    }
}
