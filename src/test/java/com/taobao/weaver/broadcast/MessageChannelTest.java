/*
 * One Robolectric test opens four ends of the channel named cart-closing on the application
 * context. It posts from the end that does not override onMessage and records, in delivery order,
 * what the three listening ends receive. The first listener closes its own end while the message
 * is still being delivered.
 */
package com.taobao.weaver.broadcast;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Ends of one named channel between pages. */
@RunWith(RobolectricTestRunner.class)
public class MessageChannelTest {

    @Test
    public void anEndClosingOnItsMessageLeavesTheOthersTheirMessage() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        // The sender does not override onMessage, so nothing it might receive is recorded.
        MessageChannel sender = new MessageChannel(context, "cart-closing");
        // held here, as the channel keeps its ends only weakly
        List<MessageChannel> ends = new ArrayList<>();
        ends.add(new MessageChannel(context, "cart-closing") {
            @Override
            public void onMessage(Object message) {
                got.add("first " + message);
                // close() runs inside delivery; the assertion below requires the second and third
                // ends to receive the message anyway.
                close();
            }
        });
        ends.add(new MessageChannel(context, "cart-closing") {
            @Override
            public void onMessage(Object message) {
                got.add("second " + message);
            }
        });
        ends.add(new MessageChannel(context, "cart-closing") {
            @Override
            public void onMessage(Object message) {
                got.add("third " + message);
            }
        });

        sender.postMessage("refresh");
        assertEquals("[first refresh, second refresh, third refresh]", got.toString());
        // The list still holds all three ends, keeping them reachable through the post.
        assertEquals(3, ends.size());
    }
}
