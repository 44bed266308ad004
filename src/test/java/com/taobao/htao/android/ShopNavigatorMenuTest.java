package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListPopupWindow;
import android.widget.ListView;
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
 * and the shop's rows, My Taobao and Share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopNavigatorMenuTest {

    @Test
    public void moreButtonOpensTheMenuWithTheShopsRows() throws Exception {
        File answer = new File(getClass().getResource("/shop-tabs/mtop.taobao.wireless.shop.fetch_1.0.json").toURI());
        System.setProperty("mtop.response.dir", answer.getParent());
        Nav.from(RuntimeEnvironment.getApplication()).toUri("http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShopHomePageActivity page = Robolectric.buildActivity(ShopHomePageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Silk Shop", ((TextView) page.findViewById(R.id.shop_native_bar_back_ib)).getText().toString());
        page.findViewById(R.id.shop_native_expand_action_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListPopupWindow menu = page.getPublicMenu().getPopup();
        ListView list = menu.getListView();
        assertEquals(4, list.getAdapter().getCount());

        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://my.m.taobao.com/myTaobao.htm",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        page.findViewById(R.id.shop_native_expand_action_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = page.getPublicMenu().getPopup().getListView();
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("https://shop.m.taobao.com/shop/shop_index.htm?user_id=7"));
    }
}
