/*
 * Drives the docker screen through the router and checks the search page it puts into the
 * container. Each test builds a fresh MainDockerActivity, forwards a search link and idles the
 * main looper so the fragment transaction runs before the container is read. One test passes a
 * keyword argument and reads it back from the search view. One submits a query and expects the
 * results page to replace the search page. One types without submitting and waits for suggestions
 * read from canned responses, whose directory is named by a system property that is set for that
 * test only.
 */
package com.taobao.htao.android.bundle.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;

import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.router.RouterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search link opens the search guide with the given keyword in its search bar; typing asks for suggestions. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void keywordOfTheLinkFillsTheSearchBar() {
        // The activity is built before the forward because the shown page is looked up afterwards
        // in this activity's fragment manager.
        MainDockerActivity activity = Robolectric.buildActivity(MainDockerActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("keyword", "phone case");
        RouterAdapter.forward("htao://search", args);
        // Runs the tasks the forward posted to the main looper; without this the container may not
        // hold the search page yet.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(com.taobao.htao.android.R.id.container);
        assertTrue(shown instanceof SearchFragment);
        SearchView box = (SearchView) shown.getView().findViewById(com.taobao.htao.android.R.id.toolbar_search_view);
        assertEquals("phone case", box.getQuery().toString());
    }

    @Test
    public void submittedKeywordOpensTheResults() {
        MainDockerActivity activity = Robolectric.buildActivity(MainDockerActivity.class).setup().get();
        RouterAdapter.forward("htao://search");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment search = activity.getSupportFragmentManager().findFragmentById(com.taobao.htao.android.R.id.container);
        ((SearchView) search.getView().findViewById(com.taobao.htao.android.R.id.toolbar_search_view)).setQuery("silk scarf", true);
        // setQuery with submit true takes the submit path; idling lets the resulting navigation
        // commit before the container is read again.
        shadowOf(Looper.getMainLooper()).idle();

        // Read again rather than reusing the search fragment, since a submit replaces the page in
        // the container.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(com.taobao.htao.android.R.id.container);
        assertTrue(shown instanceof SearchGoodsFragment);
        assertEquals("silk scarf", shown.getArguments().getString("keyword"));
    }

    @Test
    public void typedKeywordShowsTheGatewaysSuggestions() throws Exception {
        // Names the response directory under the test resources; the finally block clears it so it
        // does not carry over to later tests in the same JVM.
        System.setProperty("mtop.response.dir", "src/test/resources/home");
        try {
            MainDockerActivity activity = Robolectric.buildActivity(MainDockerActivity.class).setup().get();
            RouterAdapter.forward("htao://search");
            shadowOf(Looper.getMainLooper()).idle();
            Fragment search = activity.getSupportFragmentManager().findFragmentById(com.taobao.htao.android.R.id.container);
            ((SearchView) search.getView().findViewById(com.taobao.htao.android.R.id.toolbar_search_view)).setQuery("silk", false);
            RecyclerView list = (RecyclerView) search.getView().findViewById(com.taobao.htao.android.R.id.history_list);
            // the gateway answers on the request queue's thread
            for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 2; i++) {
                // Polls up to 100 times at 50 ms, about 5 seconds, and stops as soon as the count
                // leaves 2. Sleeping gives the other thread time to answer, and idling delivers
                // whatever it posted to the main looper.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Once suggestions arrive the list is expected to be visible and the empty-history
            // view gone.
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.GONE, search.getView().findViewById(com.taobao.htao.android.R.id.history_empty).getVisibility());
            // the category row, then the two keywords, between the list's header and footer
            assertEquals(5, list.getAdapter().getItemCount());
        } finally {
            System.clearProperty("mtop.response.dir");
        }
    }
}
