package com.taobao.htao.android.bundle.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.SearchView;

import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.webview.WebPageFragment;
import com.taobao.htao.android.common.router.RouterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search link opens the search guide; a submitted keyword goes to history and opens the results page. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void submittedKeywordOpensTheResults() {
        MainDockerActivity activity = Robolectric.buildActivity(MainDockerActivity.class).setup().get();
        RouterAdapter.forward("htao://search");
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(com.taobao.htao.android.R.id.container);
        assertTrue(shown instanceof SearchFragment);
        SearchView box = (SearchView) shown.getView().findViewById(com.taobao.htao.android.R.id.toolbar_search_view);
        box.setQuery("phone case", true);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment results = activity.getSupportFragmentManager().findFragmentById(com.taobao.htao.android.R.id.container);
        System.out.println("RESULTS " + results + " " + (results == null ? null : results.getArguments()));
        assertEquals(WebPageFragment.class, results.getClass());
        assertEquals("phone case", results.getArguments().getString("keyword"));
    }
}
