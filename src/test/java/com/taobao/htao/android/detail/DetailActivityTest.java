/*
 * Two tests drive DetailActivity through intents. One builds it from a view link, digs the WebView
 * out of the refresher layout and reads the URL its shadow last loaded. The other starts it with
 * only a component set and checks that it finishes. findWebView searches the view tree
 * depth-first, so the first test does not depend on where inside the refresher the web view sits.
 */
package com.taobao.htao.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.common.router.RuleParserTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An item link of the taobao:// scheme opens the detail web page, which loads the item's page over
 * http with the item id repeated as item_id.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Test
    public void itemLinkLoadsTheItemPage() {
        // The id 42 should come back twice in the loaded URL: once in the original query and once
        // appended as item_id, with the scheme turned into http.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("taobao://item.taobao.com/item.htm?id=42"));
        // Naming the class directly makes the intent go to this activity rather than being
        // resolved from the link.
        intent.setClassName("com.taobao.htao.android", DetailActivity.class.getName());
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();

        // Not finishing shows the link was accepted; the loaded URL is checked only after that.
        assertFalse(activity.isFinishing());
        android.view.ViewGroup refresher = (android.view.ViewGroup) activity.findViewById(R.id.detail_swipe_to_refresher);
        // A null result here makes shadowOf fail rather than the URL assertion.
        WebView core = findWebView(refresher);
        assertEquals("http://item.taobao.com/item.htm?id=42&item_id=42", shadowOf(core).getLastLoadedUrl());
    }

    @Test
    public void openedWithoutALinkFinishes() throws Exception {
        // No data URI at all, which is the case that should make the activity finish at once.
        Intent intent = new Intent().setClassName("com.taobao.htao.android", DetailActivity.class.getName());
        assertTrue(StartAccess.launch(intent).isFinishing());
    }

    /**
     * Checks the view itself first, then each child in order, returning the first WebView found.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached for leaf views that are not web views and for groups with no web view below
        // them.
        return null;
    }
}
