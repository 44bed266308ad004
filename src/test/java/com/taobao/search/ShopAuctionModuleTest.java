/*
 * Robolectric test, using native graphics, of the shop page's all-goods tab, which is backed by
 * the search's in-shop module. openAllGoods() points the gateway at a recorded shop answer and
 * routes a shop link through Nav. It starts the activity that routing produced, waits for the tab
 * module, selects tab 1 and polls until the list shows a goods row. The tests then use that row:
 * one checks its title, saves a screenshot and taps it to open the item. The other, after logging
 * a user in, collects the item through the row's more button.
 */
package com.taobao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.htao.android.R;
import com.taobao.login4android.session.SessionManager;
import com.taobao.search.mmd.uikit.SearchListView;
import com.taobao.search.mmd.viewholder.InShopAuctionCellViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The shop page's all-goods tab is the search's in-shop module: its list shows the gateway's goods. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopAuctionModuleTest {

    /**
     * Set by openAllGoods() so that a test can reach the page's window afterwards.
     */
    private ShopHomePageActivity page;

    /** opens the shop link and its all-goods tab; the list's first goods row */
    private InShopAuctionCellViewHolder openAllGoods() throws Exception {
        // Converting the resource URL to a File only works while the fixture sits on the file
        // system rather than inside a jar. Its parent folder becomes the gateway's answer folder.
        File answer = new File(getClass().getResource("/shop/mtop.taobao.wireless.shop.fetch_1.0.json").toURI());
        System.setProperty("mtop.response.dir", answer.getParent());
        Nav.from(RuntimeEnvironment.getApplication()).toUri("http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        // the shop router (HomeLauncher's Nav hooker) opens the routed link a main-looper turn later
        shadowOf(Looper.getMainLooper()).idle();
        // The activity that routing started is built from its own intent, so the shop page
        // receives the routed link's data.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(ShopHomePageActivity.class, intent).setup().visible().get();
        // the shop's answer arrives off the main thread
        for (int i = 0; i < 200 && page.getTabModule() == null; i++) {
            // The wait is bounded at 200 rounds of 20 ms, about 4 s. If the module never arrives,
            // the next line fails with a NullPointerException.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Tab 1 and fragment 1 are the all-goods tab and its page.
        page.getTabModule().getTabLayout().getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();

        SearchListView list = find(page.getFragments().get(1).getView(), SearchListView.class);
        assertNotNull(list);
        InShopAuctionCellViewHolder cell = null;
        // Polls up to 100 rounds of 20 ms, checking each attached child's view holder. It stops at
        // the first in-shop goods row and returns null if none appears, which callers assert
        // against.
        for (int i = 0; i < 100 && cell == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (int p = 0; p < list.getChildCount() && cell == null; p++) {
                Object holder = list.getChildViewHolder(list.getChildAt(p));
                if (holder instanceof InShopAuctionCellViewHolder) {
                    cell = (InShopAuctionCellViewHolder) holder;
                }
            }
        }
        return cell;
    }

    @Test
    public void allGoodsTabListsTheShopsGoodsAndATapOpensTheItem() throws Exception {
        InShopAuctionCellViewHolder cell = openAllGoods();
        assertNotNull(cell);
        assertEquals("Silk scarf", ((TextView) cell.itemView.findViewById(R.id.title)).getText().toString());

        View root = page.getWindow().getDecorView();
        // Each size is at least 1 because Bitmap.createBitmap rejects a zero width or height, for
        // example before layout has run.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Writes the screenshot to target/shop-all-goods.png, so the target folder must already
        // exist.
        try (FileOutputStream file = new FileOutputStream("target/shop-all-goods.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }

        // A down event and an up event at the same point, 50 ms apart, form a tap that the row's
        // click handling turns into opening the item.
        long now = SystemClock.uptimeMillis();
        cell.itemView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        cell.itemView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The tap should start an activity whose data string carries the fixture item's id, 501.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(detail);
        assertTrue(detail.toString(), detail.getDataString().contains("id=501"));
    }

    /** a row's more button shows the collect layer; its "收藏" adds the item to the favourites once logged in */
    @Test
    public void moreButtonCollectsTheItem() throws Exception {
        // The user is logged in before the page opens, so "收藏" adds the item straight away rather
        // than asking for a login first.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid-1", "ecode", "2001", "buyer", "buyer", null, 0, null);
        InShopAuctionCellViewHolder cell = openAllGoods();
        cell.itemView.findViewById(R.id.more_func_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView collect = text((ViewGroup) cell.itemView, "收藏");
        assertNotNull(collect);
        collect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After collecting, the layer is closed and the "收藏" label is no longer in the row.
        assertEquals(null, text((ViewGroup) cell.itemView, "收藏"));
        cell.itemView.findViewById(R.id.more_func_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the layer again shows the collected state, "已收藏".
        assertNotNull(text((ViewGroup) cell.itemView, "已收藏"));
    }

    /**
     * Depth-first search over the descendants of group, but not group itself. It returns the first
     * TextView whose text equals the given string, or null.
     */
    private static TextView text(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup && text((ViewGroup) child, text) != null) {
                return text((ViewGroup) child, text);
            }
        }
        return null;
    }

    /**
     * Pre-order search that returns the view itself or the first descendant of the given type, or
     * null. The loop's ViewGroup check ends the search at leaf views.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
