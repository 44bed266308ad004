package com.taobao.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.search.sf.MainSearchResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main search's result page: from its keyword to the list of the gateway's answer. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultPageTest {

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void resultPageListsTheAnswerOfItsKeyword() throws InterruptedException {
        System.setProperty("mtop.response.dir", "src/test/resources/search");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://s.m.example/search?q=silk"))
                .setClassName(RuntimeEnvironment.getApplication(), MainSearchResultActivity.class.getName());
        MainSearchResultActivity page = Robolectric.buildActivity(MainSearchResultActivity.class, intent)
                .setup().visible().get();
        for (int i = 0; i < 200 && page.getDatasource().getTotalSearchResult() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // the item of a type that no cell takes is left out; the answer's total ends the paging
        assertEquals(3, page.getDatasource().getTotalSearchResult().getCellsCount());
        assertEquals(1, page.getDatasource().getCurrentPage());
        List<String> shown = new ArrayList<>();
        collectTexts(page.getWindow().getDecorView(), shown);
        assertEquals(Arrays.asList("为你找到 3 件“丝巾”", "真丝丝巾 90x90 cm", "桑蚕丝方巾 53x53 cm", "没有更多了", "silk"), shown);
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
