package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.search.inshopsearch.InShopSearchDoorActivty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Part shop: a shop page whose navigator holds a search bar shows its words in the app bar, and a
 * tap opens the in-shop search door with the shop's ids, the bar's words as hint and the
 * navigator's search word, which an empty box then searches in the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopNavigatorSearchTest {

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void searchBarOpensTheInShopSearchDoor() {
        System.setProperty("mtop.response.dir", "src/test/resources/shop-search");
        Nav.from(RuntimeEnvironment.getApplication()).toUri("http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        // the shop router (HomeLauncher's Nav hooker) opens the routed link a main-looper turn later
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShopHomePageActivity page = Robolectric.buildActivity(ShopHomePageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Search in Silk Shop", ((TextView) page.findViewById(R.id.shop_search_tv)).getText().toString());
        page.findViewById(R.id.shop_search_bg_ll).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(InShopSearchDoorActivty.class.getName(), started.getComponent().getClassName());

        InShopSearchDoorActivty door = Robolectric.buildActivity(InShopSearchDoorActivty.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Search in Silk Shop", ((EditText) door.findViewById(R.id.searchEdit)).getHint().toString());
        door.findViewById(R.id.searchBtn).performClick();
        Uri link = shadowOf(door).getNextStartedActivity().getData();
        assertEquals("scarf", link.getQueryParameter("q"));
        assertEquals("42", link.getQueryParameter("shopId"));
        assertEquals("7", link.getQueryParameter("sellerId"));
    }
}
