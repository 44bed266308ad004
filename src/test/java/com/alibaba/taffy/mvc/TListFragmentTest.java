/*
 * Adds a list fragment that subscribes to Refresh events. It covers the list with another fragment
 * on the back stack, then pops back so the list's view is destroyed and built again. An event
 * fired on the shared TBus must then reach the list exactly once: not lost with the old view, and
 * not doubled by a second bind. The finally block unbinds the list from the shared bus so later
 * tests do not deliver to it.
 */
package com.alibaba.taffy.mvc;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A list page hears the bus for as long as it lives, also after its view is rebuilt. */
@RunWith(RobolectricTestRunner.class)
public class TListFragmentTest {

    /**
     * An empty event type; delivery is chosen by its class alone.
     */
    public static class Refresh {
    }

    public static class RefreshingList extends TListFragment {
        final List<Refresh> heard = new ArrayList<Refresh>();

        @Subscribe
        public void onRefresh(Refresh event) {
            heard.add(event);
        }
    }

    @Test
    public void aListBackFromTheBackStackStillHearsTheBus() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        RefreshingList list = new RefreshingList();
        try {
            manager.beginTransaction().add(android.R.id.content, list).commitNow();
            // another page covers the list, and back brings the list's view again
            manager.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
            // commit runs later, so pending transactions are executed before popping.
            manager.executePendingTransactions();
            manager.popBackStackImmediate();

            TBusBuilder.instance().fire(new Refresh());

            // Exactly one: a list bound again when its view is rebuilt would hear the event twice.
            assertEquals(1, list.heard.size());
        } finally {
            TBusBuilder.instance().unbind(list);
        }
    }
}
