/*
 * Drives the coupon search door activity under Robolectric, with the gateway's answers read from a
 * resource directory named by the mtop.response.dir system property. setUp sets that property and
 * tearDown clears it, so it does not carry into other test classes. openDoor builds the door and
 * drains the main looper, waitFor polls until the answer has added views, and nextResultPage takes
 * the next started intent and checks that it targets the result page. Each test clicks an activate
 * word, a suggestion row, a magic word, the search button or the Enter key, then checks the extras
 * on that intent.
 */
package com.taobao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.coupon.CouponSearchDoorActivity;
import com.taobao.search.sf.MainSearchResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coupon search door: its activate words, its suggestions and its search open the result page. */
@RunWith(RobolectricTestRunner.class)
public class CouponSearchDoorTest {

    @Before
    public void setUp() {
        // Set before any door is built, because openDoor already runs the door's start-up and the
        // emptied-box test expects the activate groups to arrive from the first request.
        System.setProperty("mtop.response.dir", "src/test/resources/search/coupon");
    }

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    private static CouponSearchDoorActivity openDoor(Intent intent) {
        // Runs create, start and resume, attaches the window and reports window focus; the idle
        // then runs every task those callbacks posted to the main looper, so views exist when the
        // test reads them.
        CouponSearchDoorActivity door = Robolectric.buildActivity(CouponSearchDoorActivity.class, intent)
                .setup().visible().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return door;
    }

    /** Lets the gateway's answer (on its own thread) reach the page. */
    private static void waitFor(ViewGroup view, int children) throws InterruptedException {
        // Polls at most 300 times with 10 ms sleeps, about 3 seconds, idling the main looper each
        // round so a result posted from the gateway thread is run. It stops as soon as the view
        // holds the wanted number of children and never fails by itself, so a timeout shows up as
        // the caller's count assertion.
        for (int i = 0; i < 300 && view.getChildCount() < children; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent nextResultPage(CouponSearchDoorActivity door) {
        // getNextStartedActivity removes the intent it returns, so a second call yields the
        // following intent or null; enterKeySearchesOnce relies on this to prove only one search
        // started.
        Intent next = shadowOf(door).getNextStartedActivity();
        assertEquals(MainSearchResultActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void emptyBoxShowsActivateWordsThatSearch() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponSearchDoorActivity.class)
                .putExtra("g_couponId", "c9").putExtra("from", "cart");
        CouponSearchDoorActivity door = openDoor(intent);
        ViewGroup groups = door.findViewById(R.id.activate_container);
        // Three groups are awaited because the history group, its empty entry and the discovery
        // group all come from the first answer.
        waitFor(groups, 3);
        // history, the empty history entry of the list (hidden) and the discovery group
        assertEquals(3, groups.getChildCount());
        assertEquals(View.GONE, groups.getChildAt(1).getVisibility());
        View discovery = groups.getChildAt(2);
        assertEquals("券后好物", ((TextView) discovery.findViewById(R.id.group_title)).getText().toString());
        ViewGroup words = discovery.findViewById(R.id.activate_item_container);
        // Clicking the first discovery word must carry the coupon id from the door's own intent,
        // prefix the door's "cart" source with "discovery-", and mark the subtype as coupon.
        words.getChildAt(0).performClick();

        Intent next = nextResultPage(door);
        assertEquals("围巾", next.getStringExtra("q"));
        assertEquals("c9", next.getStringExtra("g_couponId"));
        assertEquals("discovery-cart", next.getStringExtra("from"));
        assertEquals("coupon", next.getStringExtra("subtype"));
        assertEquals("_0_1", next.getStringExtra("sugg"));
    }

    @Test
    public void typedKeywordShowsSuggestionsAndSearches() throws InterruptedException {
        CouponSearchDoorActivity door = openDoor(new Intent(RuntimeEnvironment.getApplication(),
                CouponSearchDoorActivity.class).putExtra("q", "丝"));
        EditText box = door.findViewById(R.id.searchEdit);
        assertEquals("丝", box.getText().toString());
        RecyclerView list = door.findViewById(R.id.search_keywords_history_listview);
        // The "q" extra fills the box on open, which asks for suggestions at once; three rows are
        // awaited before the list is read.
        waitFor(list, 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, door.findViewById(R.id.activate_scroll_view).getVisibility());
        assertEquals("丝巾 真丝", ((TextView) list.getChildAt(1).findViewById(R.id.keyword)).getText().toString());
        // Row 1's suggestion becomes the query, and the sugg and suggest_rn extras are compared
        // whole against the values this answer yields.
        list.getChildAt(1).performClick();
        Intent next = nextResultPage(door);
        assertEquals("丝巾 真丝", next.getStringExtra("q"));
        assertEquals("suggest", next.getStringExtra("from"));
        assertEquals("%E4%B8%9D_1_0", next.getStringExtra("sugg"));
        assertEquals("rn42", next.getStringExtra("suggest_rn"));

        // a row's magic word (the answer's "magic" for row 1) searches the row's word with it
        ViewGroup magics = list.getChildAt(0).findViewById(R.id.magic_layout);
        assertEquals("真丝", ((TextView) magics.getChildAt(0)).getText().toString());
        // Child 0 of the magic layout is checked for its text, but child 1 is clicked; the
        // expected query joins the row's word with that second magic word, under the
        // suggest_magicbox source.
        magics.getChildAt(1).performClick();
        next = nextResultPage(door);
        assertEquals("丝巾 夏季", next.getStringExtra("q"));
        assertEquals("suggest_magicbox", next.getStringExtra("from"));

        // the search button searches the box's word
        box.setText(" 围巾 ");
        door.findViewById(R.id.searchbtn).performClick();
        assertEquals("围巾", nextResultPage(door).getStringExtra("q"));
    }

    /** the keyboard's Enter key (pressed and released) searches the box's word once */
    @Test
    public void enterKeySearchesOnce() {
        CouponSearchDoorActivity door = openDoor(new Intent(RuntimeEnvironment.getApplication(),
                CouponSearchDoorActivity.class));
        EditText box = door.findViewById(R.id.searchEdit);
        box.setText("围巾");
        // Both the press and the release of Enter are dispatched, yet the null check below allows
        // only one started activity.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("围巾", nextResultPage(door).getStringExtra("q"));
        assertNull(shadowOf(door).getNextStartedActivity());
    }
}
