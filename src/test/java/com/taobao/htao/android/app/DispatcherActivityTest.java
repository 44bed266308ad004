/*
 * Checks three outcomes of DispatcherActivity for a link. An htaobao page link is passed on to
 * MainDockerActivity with the dispatch action and the same data, and the activity finishes. An
 * htaobao link without a host starts nothing but still finishes. A link of another scheme starts
 * nothing and leaves the activity open.
 */
package com.taobao.htao.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.taobao.htao.android.common.activity.MainDockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DispatcherActivityTest {

    private DispatcherActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() runs create, start and resume, so any dispatch has happened before the test
        // reads the next started activity, which is null when none was started.
        return Robolectric.buildActivity(DispatcherActivity.class, intent).setup().get();
    }

    @Test
    public void pageLinkOpensTheDockerWithTheLink() {
        DispatcherActivity activity = open("htaobao://page/htao/cart?from=push");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainDockerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("android.intent.action.dispatch", next.getAction());
        assertEquals("htaobao://page/htao/cart?from=push", next.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkWithoutHostIsHandledAndFinishes() {
        // "htaobao:page" has no "//", so the URI is opaque and carries no host.
        DispatcherActivity activity = open("htaobao:page");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkOfAnotherSchemeStaysAndStartsNothing() {
        DispatcherActivity activity = open("http://m.intl.taobao.com/feedback.htm");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
