package com.taobao.htao.android.bundle.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.SearchView;

import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.router.RouterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search link opens the search guide with the given keyword in its search bar. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void keywordOfTheLinkFillsTheSearchBar() {
        MainDockerActivity activity = Robolectric.buildActivity(MainDockerActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("keyword", "phone case");
        RouterAdapter.forward("htao://search", args);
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
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(com.taobao.htao.android.R.id.container);
        assertTrue(shown instanceof SearchGoodsFragment);
        assertEquals("silk scarf", shown.getArguments().getString("keyword"));
    }
}
