/*
 * Walks the trade debug screens under Robolectric by following the intents each screen starts.
 * Each step takes the shadow's next started intent and launches it with Start.launch. Because a
 * RecyclerView creates no rows until it is measured and laid out, each test lays out the list at a
 * fixed size before reading or clicking its children. The second test types into the visible
 * setting rows, scrolls them out, and checks that the rows bound on scrolling show their own empty
 * values. findText searches a view tree for an exact text match.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.trade.debug.TradeDebugActivity;
import com.taobao.trade.debug.TradeLogActivity;
import com.taobao.trade.debug.TradeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The trade debug page opens from the order list's debug link, lists the modules of the
 * trade_debug*.json assets, a module opens its settings with one row per setting, and the settings
 * open the log page.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeDebugScreensTest {

    @Test
    public void debugLinkListsModulesAndOpensSettings() throws Exception {
        // An ACTION_VIEW intent for the debug link, limited to the app's package, resolves to
        // TradeDebugActivity.
        Activity home = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://h5.m.shop.example/trade/debug/home.htm")).setPackage("com.taobao.htao.android")));
        assertTrue(home instanceof TradeDebugActivity);
        RecyclerView list = home.findViewById(R.id.debug_rcv);
        // Lays the list out at 480x800; without a layout pass the RecyclerView has no child views
        // to read or click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(list.getAdapter().getItemCount() >= 1);
        // The first row is itself a TextView, and the first module must read "Order".
        TextView row = (TextView) list.getChildAt(0);
        assertEquals("Order", row.getText().toString());

        row.performClick();
        // getNextStartedActivity returns the intent the click recorded; Start.launch then brings
        // that activity up.
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity setting = Start.launch(next);
        assertTrue(setting instanceof TradeSettingActivity);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView settings = setting.findViewById(R.id.setting_rcv);
        // The module's settings screen is expected to list exactly 7 rows.
        assertEquals(7, settings.getAdapter().getItemCount());

        // the settings' "Trade log" button opens the log page, which refuses an empty tag
        findText(setting.getWindow().getDecorView(), "Trade log").performClick();
        Activity log = Start.launch(shadowOf(setting).getNextStartedActivity());
        assertTrue(log instanceof TradeLogActivity);
        // The tag field is left empty, so confirming must show the prompt asking for a tag; the
        // prompt is searched for in the log page's own view tree.
        log.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(findText(log.getWindow().getDecorView(), "请输入需要查看的日志tag") != null);
    }

    @Test
    public void aSettingScrolledIntoViewShowsItsOwnValueNotTheOneTypedAbove() throws Exception {
        Activity home = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://h5.m.shop.example/trade/debug/home.htm")).setPackage("com.taobao.htao.android")));
        RecyclerView list = home.findViewById(R.id.debug_rcv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Activity setting = Start.launch(shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView settings = setting.findViewById(R.id.setting_rcv);
        // a short screen: only the first settings show, the rest come on scrolling
        settings.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        // With a height of only 150 px, just the first rows are bound, so only those receive the
        // typed "42".
        settings.layout(0, 0, 480, 150);
        for (int i = 0; i < settings.getChildCount(); i++) {
            ((EditText) settings.getChildAt(i).findViewById(R.id.setting_item_title_et)).setText("42");
        }

        // Scrolling 5000 px down pushes the typed rows out, and the next layout binds later
        // settings, possibly into recycled row views. Each row showing "" proves the adapter
        // writes a setting's own value over the text that was typed into a reused view.
        settings.scrollBy(0, 5000);
        settings.layout(0, 0, 480, 150);
        for (int i = 0; i < settings.getChildCount(); i++) {
            assertEquals("", ((EditText) settings.getChildAt(i).findViewById(R.id.setting_item_title_et)).getText().toString());
        }
    }

    /**
     * Searches depth-first in pre-order and returns the first view whose text equals the given
     * string, or null if there is none. contentEquals compares the characters of any CharSequence,
     * spanned text included. The instanceof check in the loop's condition stops the search at
     * views that are not ViewGroups.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
