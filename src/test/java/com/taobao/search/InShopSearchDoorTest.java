/*
 * Drives the in-shop search door, opened the way the app opens it: a shop link passed through Nav,
 * whose started intent then builds the activity. Typed words, suggestion rows, hot and recent
 * words, the hint and the voice button each lead to a started intent, and nextLink reads that
 * intent's link or returns null when nothing started. Tests that need gateway answers point
 * mtop.response.dir at a resource directory themselves, and tearDown always clears it. One test
 * also follows the link into the result page, and another shows that the shop action bar's box
 * opens the door.
 */
package com.taobao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.search.inshopsearch.InShopSearchDoorActivty;
import com.taobao.search.inshopsearch.searchbar.ShopActionBarComponent;
import com.taobao.search.mmd.util.SearchContext;
import com.taobao.search.sf.MainSearchResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/** The in-shop search door: opened by its link, it sends a keyword to the shop's goods search. */
@RunWith(RobolectricTestRunner.class)
public class InShopSearchDoorTest {

    /**
     * The door link carries gotoSearch=1, shopId 71 and sellerId 7; tests append displayQ,
     * searchWord and searchTips to it as query parameters.
     */
    private static final String DOOR = "http://shop.store.example/goods/index.htm?gotoSearch=1&shopId=71&sellerId=7";

    @After
    public void tearDown() {
        // Only cleared here; each test sets the property at the point it needs answers, and some
        // set it partway through.
        System.clearProperty("mtop.response.dir");
    }

    /** Opens the link as the app does (Nav resolves it through the manifest). */
    private static InShopSearchDoorActivty openDoor(String link) {
        Application app = RuntimeEnvironment.getApplication();
        // The link is resolved through the manifest, and the assertion checks that it reached this
        // door before the same intent builds the activity, so the routing is covered too.
        Nav.from(app).toUri(link);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InShopSearchDoorActivty.class.getName(), started.getComponent().getClassName());
        InShopSearchDoorActivty door = Robolectric.buildActivity(InShopSearchDoorActivty.class, started)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return door;
    }

    /** Lets the gateway's answer (on its own thread) reach the page. */
    private static void waitFor(ViewGroup view, int children) throws InterruptedException {
        // Polls at most 200 times with 10 ms sleeps, about 2 seconds, idling the main looper so
        // the gateway thread's posted result runs. It returns quietly on timeout, so the caller's
        // own check reports the failure.
        for (int i = 0; i < 200 && view.getChildCount() < children; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Uri nextLink(InShopSearchDoorActivty door) {
        Intent next = shadowOf(door).getNextStartedActivity();
        // Returns null when nothing was started, so tests can assert that a click led to no
        // search.
        return next == null ? null : next.getData();
    }

    @Test
    public void typedKeywordReachesTheShopsResultPage() throws InterruptedException {
        InShopSearchDoorActivty door = openDoor(DOOR);
        ((EditText) door.findViewById(R.id.searchEdit)).setText("silk");
        // No answer directory is set yet, so this search relies only on the typed word and the
        // link's shop parameters.
        door.findViewById(R.id.searchBtn).performClick();

        Intent next = shadowOf(door).getNextStartedActivity();
        assertEquals(MainSearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The result link must carry the typed word as q together with the door's shopId and
        // sellerId.
        Uri link = next.getData();
        assertEquals("shop.m.taobao.com", link.getHost());
        assertEquals("silk", link.getQueryParameter("q"));
        assertEquals("71", link.getQueryParameter("shopId"));
        assertEquals("7", link.getQueryParameter("sellerId"));

        // the result page searches the keyword in the shop
        System.setProperty("mtop.response.dir", "src/test/resources/search");
        MainSearchResultActivity page = Robolectric.buildActivity(MainSearchResultActivity.class, next)
                .setup().visible().get();
        // Waits while the page's data source reports a running task, up to about 2 seconds, then
        // checks the parameters and the five cells of the answer.
        for (int i = 0; i < 200 && page.getDatasource().isTaskRunning(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("silk", page.getDatasource().getParamValue("q"));
        assertEquals("71", page.getDatasource().getParamValue("shopId"));
        assertEquals(5, page.getDatasource().getTotalSearchResult().getCellsCount());
    }

    @Test
    public void suggestionsAndHotWordsSearchTheirWord() throws InterruptedException {
        System.setProperty("mtop.response.dir", "src/test/resources/search/inshop");
        // The percent-encoded displayQ parameter in the link must arrive decoded in the box.
        InShopSearchDoorActivty door = openDoor(DOOR + "&displayQ=%E4%B8%9D");
        assertEquals("丝", ((EditText) door.findViewById(R.id.searchEdit)).getText().toString());

        // the shown keyword asks the shop's suggestions; a row searches its word
        RecyclerView list = door.findViewById(R.id.shopdoorSuggestList);
        waitFor(list, 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("丝巾", ((TextView) list.getChildAt(0).findViewById(R.id.keyword)).getText().toString());
        // Row 2 is clicked after row 0's text is checked, so the expected query is that row's own
        // word under the shop-suggest source.
        list.getChildAt(2).performClick();
        Uri link = nextLink(door);
        assertEquals("丝巾 方巾", link.getQueryParameter("q"));
        assertEquals("shop-suggest", link.getQueryParameter("from"));

        // a row's arrow puts its word into the box
        list.getChildAt(1).findViewById(R.id.upArrow).performClick();
        assertEquals("真丝围巾", ((EditText) door.findViewById(R.id.searchEdit)).getText().toString());
        assertNull(nextLink(door));
        // (the new word's suggestions come back first)
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // an emptied box hides the suggestions and shows the hot and recent words under the title
        door.findViewById(R.id.editDeleteBtn).performClick();
        ViewGroup hotWords = door.findViewById(R.id.hotWordContainer);
        waitFor(hotWords, 4);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, hotWords.getVisibility());
        assertEquals(4, hotWords.getChildCount());
        // Child 1 is a hot word and child 2 a recent word. The recent word's query is the word the
        // arrow put in the box earlier, so the earlier steps feed this check.
        hotWords.getChildAt(1).performClick();
        assertEquals("shop-hot", nextLink(door).getQueryParameter("from"));
        hotWords.getChildAt(2).performClick();
        link = nextLink(door);
        assertEquals("真丝围巾", link.getQueryParameter("q"));
        assertEquals("r-shop-hot", link.getQueryParameter("from"));
    }

    @Test
    public void emptyBoxSearchesTheHintOrNothing() {
        // searchTips becomes the box's hint, with %20 decoded to a space. With the box empty, the
        // search button searches searchWord under the shop-hintq source.
        InShopSearchDoorActivty door = openDoor(DOOR + "&searchWord=scarf&searchTips=Silk%20scarves");
        EditText box = door.findViewById(R.id.searchEdit);
        assertEquals("Silk scarves", box.getHint().toString());
        door.findViewById(R.id.searchBtn).performClick();
        Uri link = nextLink(door);
        assertEquals("scarf", link.getQueryParameter("q"));
        assertEquals("shop-hintq", link.getQueryParameter("from"));

        // Without searchWord the empty box has nothing to search, so the button starts no
        // activity.
        InShopSearchDoorActivty bare = openDoor(DOOR);
        bare.findViewById(R.id.searchBtn).performClick();
        assertNull(nextLink(bare));
    }

    /** Holding the voice button records; released, the recording goes to the recognizer (its SDK stand-in has no server). */
    @Test
    public void holdToTalkRecordsAndShowsTheRecognizersAnswer() throws InterruptedException {
        // The permission is granted before the door opens so that the press goes down the
        // recording path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        InShopSearchDoorActivty door = openDoor(DOOR);
        View button = door.findViewById(R.id.tbsearch_inshop_voice_button);
        TextView hint = door.findViewById(R.id.tbsearch_inshop_voice_hint);
        View panel = door.findViewById(R.id.tbsearch_inshop_voice_panel);
        assertEquals(View.GONE, panel.getVisibility());

        // Every event reuses one down time, and only the y coordinate changes. Moving to y -150,
        // above the button, shows the cancel prompt, and moving back to 0 restores the slide-up
        // prompt.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("请说，我在聆听...", hint.getText().toString());
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, -150, 0));
        assertEquals("松开手指，取消搜索", hint.getText().toString());
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 0, 0));
        assertEquals("手指上滑，取消搜索", hint.getText().toString());

        // held for a second, then released: the recognizer's answer shows
        // (the business times the press by the wall clock)
        Thread.sleep(1000);
        // The looper's clock is advanced by the same second as the real sleep, so delayed
        // main-thread work due during the press also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 0, 0));
        // Release first shows the recognizing text; after the looper idles the failure text shows,
        // no search starts, and two more seconds of looper time hide the panel.
        assertEquals("正在为您识别...", hint.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("内容识别失败", hint.getText().toString());
        assertNull(nextLink(door));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, panel.getVisibility());

        // a press released after sliding up cancels the recording
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, -150, 0));
        // This press is released at y -150, still above the button, so the recording is cancelled
        // instead of sent, and no search starts.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, -150, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("语音搜索已取消", hint.getText().toString());
        assertNull(nextLink(door));
    }

    /** the shop action bar's box opens the door with the shown word and the shop, and leaves its page */
    @Test
    public void actionBarBoxOpensTheDoor() {
        // A plain activity hosts a TextView that carries the searchEdit id. The component gets a
        // search context holding only shopId 71, and its click must start the door with the box's
        // text as displayQ and finish the hosting page.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        TextView box = new TextView(page);
        box.setId(R.id.searchEdit);
        box.setText("silk");
        new ShopActionBarComponent(page, SearchContext.fromMap(Collections.singletonMap("shopId", "71")), box).onClick(box);
        Uri link = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("silk", link.getQueryParameter("displayQ"));
        assertEquals("71", link.getQueryParameter("shopId"));
        assertTrue(page.isFinishing());
    }

    /** the keyboard's Enter key (pressed and released) searches the box's word once */
    @Test
    public void enterKeySearchesOnce() {
        InShopSearchDoorActivty door = openDoor(DOOR);
        EditText box = door.findViewById(R.id.searchEdit);
        // Both the press and the release of Enter are dispatched, and the second nextLink must be
        // null, so only one search starts.
        box.setText("silk");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("silk", nextLink(door).getQueryParameter("q"));
        assertNull(nextLink(door));
    }
}
