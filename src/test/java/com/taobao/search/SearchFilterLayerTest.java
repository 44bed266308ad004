/*
 * Exercises the result page's filter layer against answers from the filter resource directory.
 * openFilterLayer opens the page for "silk", waits, clicks the sort bar's filter button and waits
 * again. Tests then click tags found by their text with findText, or edit the price bounds, and
 * read the data source's parameters. Each choice sets its parameter at once, and settle waits for
 * the new search, after which the layer is looked up again because it is built anew. countViews
 * checks that reopening leaves only one layer in the window.
 */
package com.taobao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.taobao.htao.android.R;
import com.taobao.search.sf.MainSearchResultActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The result page's filter layer: the sort bar's filter button opens it, a chosen filter searches again. */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterLayerTest {

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    /**
     * The first idle lets a click's posted work start the search before isTaskRunning is read. The
     * loop then waits about 2 seconds at most, and the last idle runs the view updates from the
     * answer.
     */
    private static void settle(MainSearchResultActivity page) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && page.getDatasource().isTaskRunning(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page is settled twice: once for the first search, and again after the button, whose
     * layer is built from the answer.
     */
    private static MainSearchResultActivity openFilterLayer() throws InterruptedException {
        System.setProperty("mtop.response.dir", "src/test/resources/search/filter");
        Intent intent = new Intent().putExtra("q", "silk")
                .setClassName(RuntimeEnvironment.getApplication(), MainSearchResultActivity.class.getName());
        MainSearchResultActivity page = Robolectric.buildActivity(MainSearchResultActivity.class, intent)
                .setup().visible().get();
        settle(page);
        page.findViewById(R.id.filterBtn).performClick();
        settle(page);
        return page;
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares the CharSequence text, so styled text matches too. The search is
        // depth-first and returns the first match, or null when no TextView shows the text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void filterButtonOpensTheLayerAndATagSearchesWithItsParam() throws InterruptedException {
        MainSearchResultActivity page = openFilterLayer();
        View decor = page.getWindow().getDecorView();
        View layer = decor.findViewById(R.id.filter_layout);
        assertNotNull(layer);
        // Visibility is checked on the layer's parent, the container that shows it.
        assertEquals(View.VISIBLE, ((View) layer.getParent()).getVisibility());
        // the answer's units: property, price, common and location
        for (String shown : new String[] {"品牌", "万事利", "价格区间(元)", "折扣和服务", "包邮", "发货地", "江浙沪"}) {
            assertNotNull(shown, findText(layer, shown));
        }

        findText(layer, "万事利").performClick();
        // The brand tag sets ppath as soon as it is clicked, before any search settles.
        assertEquals("20000:101", page.getDatasource().getParamValue("ppath"));
        settle(page);
        // the layer is built again from the new answer, the chosen item alone in its unit, and closes with "完成"
        View rebuilt = page.getWindow().getDecorView().findViewById(R.id.filter_layout);
        // After the new answer the rebuilt layer shows the chosen brand in 0xFFFF5000, leaves out
        // the other brand of that unit and resets the page to 1.
        assertEquals(0xFFFF5000, findText(rebuilt, "万事利").getCurrentTextColor());
        assertEquals(null, findText(rebuilt, "上海故事"));
        assertEquals(1, page.getDatasource().getCurrentPage());

        findText(rebuilt, "包邮").performClick();
        findText(rebuilt, "7天退换").performClick();
        // Two service tags join into one comma-separated value in click order, "baoyou" then
        // "7day".
        assertEquals("baoyou,7day", page.getDatasource().getParamValue("service"));
        settle(page);

        // "重置" drops what the units set
        findText(page.getWindow().getDecorView().findViewById(R.id.filter_layout), "重置").performClick();
        assertEquals(null, page.getDatasource().getParamValue("ppath"));
        assertEquals(null, page.getDatasource().getParamValue("service"));
    }

    @Test
    public void reopeningAfterASearchWhileClosedLeavesOneLayer() throws InterruptedException {
        MainSearchResultActivity page = openFilterLayer();
        View decor = page.getWindow().getDecorView();
        findText(decor.findViewById(R.id.filter_layout), "完成").performClick();
        // One second of looper time lets delayed work from closing the layer run before the new
        // search starts.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // a search while the layer is closed marks it stale, so the next open builds it again
        page.getDatasource().doNewSearch();
        settle(page);
        page.findViewById(R.id.filterBtn).performClick();
        settle(page);

        // Exactly one filter_layout in the decor view shows that the rebuilt layer replaced the
        // old one instead of being added beside it.
        assertEquals(1, countViews(decor, R.id.filter_layout));
        assertEquals(View.VISIBLE, ((View) decor.findViewById(R.id.filter_layout).getParent()).getVisibility());
    }

    private static int countViews(View view, int id) {
        // Counts the view itself when its id matches, plus every matching descendant.
        int count = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countViews(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return count;
    }

    @Test
    public void priceUnitSetsTheBoundsInOrder() throws InterruptedException {
        MainSearchResultActivity page = openFilterLayer();
        View layer = page.getWindow().getDecorView().findViewById(R.id.filter_layout);
        EditText min = layer.findViewById(R.id.tbsearch_filter_edit_min_price);
        EditText max = layer.findViewById(R.id.tbsearch_filter_edit_max_price);
        // The bounds are entered reversed, 300 as minimum and 50 as maximum; Done on the max box
        // must store 50 as start_price and 300 as end_price, so the smaller value becomes the
        // start.
        min.setText("300");
        max.setText("50");
        max.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("50", page.getDatasource().getParamValue("start_price"));
        assertEquals("300", page.getDatasource().getParamValue("end_price"));
        settle(page);

        // a range tag sets its bounds; the location tag its place
        layer = page.getWindow().getDecorView().findViewById(R.id.filter_layout);
        ViewGroup ranges = layer.findViewById(R.id.tbsearch_filter_price_range_container);
        // The answer gives two range tags; the second sets the range 100 to 300.
        assertEquals(2, ranges.getChildCount());
        ranges.getChildAt(1).performClick();
        assertEquals("100", page.getDatasource().getParamValue("start_price"));
        assertEquals("300", page.getDatasource().getParamValue("end_price"));
        settle(page);
        findText(page.getWindow().getDecorView().findViewById(R.id.filter_layout), "杭州").performClick();
        // The location tag stores its shown text as loc.
        assertEquals("杭州", page.getDatasource().getParamValue("loc"));
    }
}
