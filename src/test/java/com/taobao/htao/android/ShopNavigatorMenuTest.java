/*
 * Opens the shop home page through Nav with canned shop-fetch answers and checks the shop bar and
 * its menus. The "more" button must open a four-row public menu whose third row opens My Taobao
 * and whose fourth row shares the shop link through a chooser. The bottom menu arrives later, so
 * the tests poll the main looper until its cells show, then check that a cell opens its link and
 * that a cell with sub menus opens a popup. withText finds cells by their exact label.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.shop.activity.ShopHomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Part shop: the shop's own bar (the page's navigator component) in the app bar: the shop's name
 * on its back button, and its "more" button opens the public menu with the app's common pages
 * and the shop's rows, My Taobao and Share; its bottom menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopNavigatorMenuTest {

    /**
     * The fixture's parent directory becomes the gateway answer directory; Nav routes the link,
     * and one main-looper turn later the shop router starts the page, whose intent is then used to
     * build the activity.
     */
    private ShopHomePageActivity open() throws Exception {
        File answer = new File(getClass().getResource("/shop-tabs/mtop.taobao.wireless.shop.fetch_1.0.json").toURI());
        System.setProperty("mtop.response.dir", answer.getParent());
        Nav.from(RuntimeEnvironment.getApplication()).toUri("http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        // the shop router (HomeLauncher's Nav hooker) opens the routed link a main-looper turn later
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShopHomePageActivity page = Robolectric.buildActivity(ShopHomePageActivity.class, intent).setup().get();
        // This extra turn lets the page handle what it posted during setup before the tests read
        // its views.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void moreButtonOpensTheMenuWithTheShopsRows() throws Exception {
        ShopHomePageActivity page = open();

        // The back button is a TextView that shows the shop's name.
        assertEquals("Silk Shop", ((TextView) page.findViewById(R.id.shop_native_bar_back_ib)).getText().toString());
        page.findViewById(R.id.shop_native_expand_action_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListPopupWindow menu = page.getPublicMenu().getPopup();
        ListView list = menu.getListView();
        // Four rows in total: the app's common pages and the shop's My Taobao and Share rows.
        assertEquals(4, list.getAdapter().getCount());

        // Row index 2 is My Taobao; its link is started from the application, not from the page.
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://my.m.taobao.com/myTaobao.htm",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // The menu is opened again and its list is fetched again, rather than reusing the
        // reference read before the first row was clicked.
        page.findViewById(R.id.shop_native_expand_action_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = page.getPublicMenu().getPopup().getListView();
        list.performItemClick(list.getChildAt(3), 3, 3);
        // The share is started from the page: a chooser that wraps the real send intent, whose
        // text holds the shop link with https even though the page was opened over http.
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("https://shop.m.taobao.com/shop/shop_index.htm?user_id=7"));
    }

    /** the page's bottom menu comes from the menu API: a cell opens its link, a cell with sub menus opens them */
    @Test
    public void bottomMenuOpensItsLinksAndSubMenus() throws Exception {
        ShopHomePageActivity page = open();
        View coupons = null;
        // The bottom menu comes from a separate request, so the test waits for its Coupons label
        // for up to 500 × 20 ms, about 10 s.
        for (int i = 0; i < 500 && coupons == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            coupons = withText(page.getFrontRootView(), "Coupons");
        }
        assertNotNull(withText(page.getFrontRootView(), "Chat"));
        ((View) coupons.getParent()).performClick();
        assertEquals("https://shop.example/coupons",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        ((View) withText(page.getFrontRootView(), "Categories").getParent()).performClick();
        // A cell with sub menus shows a PopupWindow, which is read as the latest one the
        // application shadow has seen.
        PopupWindow subMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(subMenu.isShowing());
        withText(subMenu.getContentView(), "Scarves").performClick();
        assertEquals("https://shop.example/scarves",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    /** a sub menu cell whose text colour the page cannot read still opens, in the default colour */
    @Test
    public void subMenuWithAnUnknownTextColourOpens() throws Exception {
        // This fixture's answer gives a sub-menu text colour the page cannot parse; the cell must
        // still open.
        File answer = new File(getClass().getResource("/shop-menu-colour/mtop.taobao.wireless.shop.fetch_1.0.json").toURI());
        System.setProperty("mtop.response.dir", answer.getParent());
        Nav.from(RuntimeEnvironment.getApplication()).toUri("http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShopHomePageActivity page = Robolectric.buildActivity(ShopHomePageActivity.class, intent).setup().get();
        View categories = null;
        // Same wait as in the bottom-menu test, here for the Categories cell.
        for (int i = 0; i < 500 && categories == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            categories = withText(page.getFrontRootView(), "Categories");
        }
        ((View) categories.getParent()).performClick();
        PopupWindow subMenu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(subMenu.isShowing());
        assertNotNull(withText(subMenu.getContentView(), "Scarves"));
    }

    /**
     * Walks the views depth-first and returns the first TextView whose text is exactly equal to
     * the given text, or null if none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
