/*
 * Stores two searches through HistoryModel's asynchronous insert, then opens FEISHistoryActivity
 * and checks that its list holds both, with the later one first, and that the empty view is
 * hidden. It then builds the options menu, selects its first item and checks that the adapter, the
 * empty view and the stored history all show no entries. The insert helper waits for each insert's
 * callback before returning, so the second search is stored after the first, which the order check
 * depends on.
 */
package com.cyrarex.feimagesearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.cyrarex.feimagesearch.history.HistoryModel;
import com.taobao.htao.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** The image search history: the searches the result page keeps, newest first; the menu clears them. */
@RunWith(RobolectricTestRunner.class)
public class FEISHistoryActivityTest {

    /**
     * Blocks until the insert's callback has run or about 3 s have passed (300 rounds of 10 ms);
     * it does not fail on timeout, so a slow insert shows up later as a wrong count.
     */
    private static void insert(String url) throws InterruptedException {
        // A one-element array, because the anonymous Runnable can capture only effectively final
        // locals yet must set the flag.
        final boolean[] done = new boolean[1];
        HistoryModel.asyncInsertHistoryItem(RuntimeEnvironment.getApplication(), "photo", url, new Runnable() {
            @Override
            public void run() {
                done[0] = true;
            }
        });
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(10);
            // Runs whatever is queued on the main looper, so work posted there, such as the
            // callback, gets to run while this thread waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTheSearchesAndClearsThem() throws InterruptedException {
        insert("https://img.example/first.jpg");
        insert("https://img.example/second.jpg");

        FEISHistoryActivity page = Robolectric.buildActivity(FEISHistoryActivity.class).setup().visible().get();
        // Lets loading work that setup posted to the main looper finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) page.findViewById(R.id.feis_history_list);
        assertEquals(2, list.getAdapter().getCount());
        // The second insert sits at position 0, so the list is ordered newest first.
        assertEquals("https://img.example/second.jpg",
                ((HistoryModel.HistoryItem) list.getAdapter().getItem(0)).url);
        assertEquals(View.GONE, page.findViewById(R.id.feis_history_empty).getVisibility());

        Menu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        MenuItem clear = menu.getItem(0);
        assertEquals("清空", clear.getTitle().toString());
        // Selecting the item directly runs the same clearing path that a tap on the menu would.
        page.onOptionsItemSelected(clear);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.feis_history_empty).getVisibility());
        // Reads the store again, so the test proves the clearing reached storage and not only the
        // adapter.
        assertEquals(0, HistoryModel.getHistoryItems(page).size());
    }
}
