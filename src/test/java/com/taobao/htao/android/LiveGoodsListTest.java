/*
 * Builds the video player's goods list from three items, renders it as an activity's content and
 * checks that it splits them into two pager pages with one indicator dot per page. The click
 * callback and the close callback both append to events, so the last assertion checks which taps
 * reached the player and in what order. Cell content is read through the first page's grid
 * adapter. Page changes go through the pager, with the main looper drained so the indicator can
 * update.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.component.client.DWGoodsListComponent;
import com.taobao.avplayer.core.protocol.DWItemObject;
import com.taobao.avplayer.playercontrol.goodslist.IDWGoodsListCallback;
import com.taobao.avplayer.playercontrol.goodslist.IDWItemClickCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Part live: the video player's goods list, in pages of two in the page's player, each cell's
 * taps handed to the player's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGoodsListTest {

    /**
     * Filled by both callbacks in call order: "cart <id>", "detail <url>" and "close".
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Item n gets id 100 + n and a price string of n followed by "9.00". Item 2 therefore has id
     * 102 and price "29.00", which its cell shows as "￥29.00".
     */
    private static DWItemObject item(int n) {
        JSONObject data = new JSONObject();
        data.put("itemId", String.valueOf(100 + n));
        data.put("itemTitle", "Silk scarf " + n);
        data.put("itemPrice", n + "9.00");
        data.put("itemUrl", "https://item.example/" + n);
        return new DWItemObject(data);
    }

    @Test
    public void goodsShowInPagesOfTwoAndTheirTapsReachThePlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        List<DWItemObject> goods = new ArrayList<>();
        // Three items at two per page give two pages: the first full, the second holding only item
        // 3.
        for (int i = 1; i <= 3; i++) {
            goods.add(item(i));
        }
        DWGoodsListComponent component = new DWGoodsListComponent(new DWContext(activity), goods, false, false,
                DWVideoScreenType.NORMAL, new IDWItemClickCallBack() {
                    @Override
                    public void openDetail(String url, String itemId, boolean favorite) {
                        events.add("detail " + url);
                    }

                    @Override
                    public void addCart(String itemId, boolean favorite) {
                        events.add("cart " + itemId);
                    }

                    @Override
                    public void loadMore() {
                        events.add("more");
                    }
                });
        component.setGoodsListCallback(new IDWGoodsListCallback() {
            @Override
            public void closeViewEvent(boolean animate) {
                events.add("close");
            }
        });
        // renderView builds the view that getView returns, so it has to run before that view is
        // set as content. showComponentView then shows it, and idling runs any work those calls
        // posted.
        component.renderView();
        activity.setContentView(component.getView());
        component.showComponentView(DWVideoScreenType.NORMAL);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(component.isShowing());
        View root = component.getView();
        ViewPager pager = root.findViewById(R.id.dw_goodslist_viewpager_layout);
        // The two pages for three items bear out the page size of two.
        assertEquals(2, pager.getAdapter().getCount());
        LinearLayout dots = root.findViewById(R.id.dw_goodslist_indicator_layout);
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        // The test relies on the pager's first child being page one's container, with the grid as
        // its first child.
        GridView firstPage = (GridView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertEquals(2, firstPage.getAdapter().getCount());
        // With no view to reuse, the adapter inflates a fresh cell for position 1, the second
        // item.
        View cell = firstPage.getAdapter().getView(1, null, firstPage);
        assertEquals("Silk scarf 2", ((TextView) cell.findViewById(R.id.dw_goodslist_item_title)).getText().toString());
        assertEquals("￥29.00", ((TextView) cell.findViewById(R.id.dw_goodslist_item_price)).getText().toString());
        // The clicks go cart icon, then the cell itself, then the close icon. The final assertion
        // expects exactly this order.
        cell.findViewById(R.id.dw_goodslist_item_addcart_icon).performClick();
        cell.performClick();
        root.findViewById(R.id.dw_goodslist_close_icon).performClick();

        // Moving to the second page should move the selection to the second dot.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dots.getChildAt(1).isSelected());
        assertEquals("[cart 102, detail https://item.example/2, close]", events.toString());
    }
}
