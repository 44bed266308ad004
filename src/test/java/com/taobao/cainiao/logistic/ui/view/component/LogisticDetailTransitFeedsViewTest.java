/*
 * Drives LogisticDetailTransitFeedsView and ShowAllListView under Robolectric and checks what they
 * render by gathering the text of every non-empty TextView, in tree order, into one '|'-separated
 * string. The card tests attach the view to an activity, feed it a package parsed from the JSON
 * fixture, run the main looper and a layout pass, then assert on the texts, on visibility and on
 * what a tap on the fold row changes. The list tests change an ArrayAdapter after it is set on the
 * list and read back the visible rows.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.htao.android.R;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.ui.view.ShowAllListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The detail page's trace card from a package of the gateway's detail answer: timeline stops,
 * mail number, receiver and the trace rows, folded to the newest until unfolded.
 */
@RunWith(RobolectricTestRunner.class)
public class LogisticDetailTransitFeedsViewTest {

    /**
     * Package fixture with three timeline anchors, the last one without a desc, and two trace rows
     * listed oldest first. The later row carries an anchorBanner attribute whose value is itself a
     * JSON string, escaped once for the outer JSON and once for Java.
     */
    private static final String PACKAGE = "{\"mailNo\":\"YT7001\",\"status\":{\"statusCode\":\"TRANSPORT\"},"
            + "\"companyList\":[{\"companyName\":\"圆通速递\",\"mailNo\":\"YT7001\"}],"
            + "\"receiver\":{\"cityName\":\"杭州市\",\"adr\":\"文一西路\",\"telphone\":\"138****0000\"},"
            + "\"anchorList\":[{\"anchorType\":1,\"desc\":\"商家\",\"light\":true,\"lineLight\":true},"
            + "{\"anchorType\":2,\"desc\":\"杭州\",\"light\":true},{\"anchorType\":3}],"
            + "\"detailList\":["
            + "{\"time\":\"2026-12-13 09:12:00\",\"statusDesc\":\"已揽件\",\"desc\":\"已揽收\"},"
            + "{\"time\":\"2026-12-14 18:40:00\",\"statusDesc\":\"运输中\",\"desc\":\"已到达杭州转运中心\","
            + "\"attr\":{\"anchorBanner\":\"{\\\"from\\\":\\\"上海\\\",\\\"to\\\":\\\"杭州\\\",\\\"cpName\\\":\\\"中通\\\",\\\"mailNo\\\":\\\"ZT9\\\"}\"}}]}";

    @Test
    public void showsTimelineMailNumberReceiverAndFoldedTraceRows() {
        // setup() creates, starts and resumes the activity; setContentView then gives the card a
        // window so that isShown and clicks behave as on a device.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogisticDetailTransitFeedsView view = new LogisticDetailTransitFeedsView(activity);
        activity.setContentView(view);
        // The same parsed object type is used in every card test, so the fixture's field names
        // must match LogisticsPackageDO's properties for fastjson to fill them.
        view.setData(JSON.parseObject(PACKAGE, LogisticsPackageDO.class));
        // texts also runs the looper and lays the view out, so any work setData posts has finished
        // before the checks.
        String texts = texts(view);

        // The third anchor has no desc in the data, yet the test expects 目的地 in its place. The '|'
        // around each text makes the check match the three labels as whole, adjacent texts.
        assertTrue(texts, texts.contains("|商家|杭州|目的地|"));
        // Company name and mail number are expected in a single TextView, joined by one space.
        assertTrue(texts, texts.contains("|圆通速递 YT7001|"));
        // City and address are joined with no space, then a space and the phone, all in one text.
        assertTrue(texts, texts.contains("[收货地址] 杭州市文一西路 138****0000"));
        // newest first, with its transfer banner; the older row waits behind the fold row
        assertTrue(texts, texts.contains("上海 转 杭州|中通 ZT9|"));
        // The fixture lists this row second, so the expected order shows the card reversing the
        // list to put the later time first.
        assertTrue(texts, texts.indexOf("运输中|已到达杭州转运中心") < texts.indexOf("已揽件|已揽收"));
        View folder = view.findViewById(R.id.folder_layout);
        View olderRow = row(view, "已揽收");
        assertEquals(View.GONE, olderRow.getVisibility());

        folder.performClick();
        assertEquals(View.VISIBLE, olderRow.getVisibility());
        assertEquals(View.GONE, ((View) folder.getParent()).getVisibility());
    }

    @Test
    public void mergeTipHiddenForNextPackageThatIsNotCombined() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogisticDetailTransitFeedsView view = new LogisticDetailTransitFeedsView(activity);
        activity.setContentView(view);
        // Only the top-level object starts with {"mailNo", because the company entry begins with
        // companyName and the banner's mailNo is escaped, so replace adds the three fields once.
        view.setData(JSON.parseObject(PACKAGE.replace("{\"mailNo\"",
                "{\"combinedOrder\":true,\"title\":\"2个包裹合并发货\",\"iconTitle\":\"合包说明\",\"mailNo\""),
                LogisticsPackageDO.class));
        // Called only to run the looper and lay out; the returned text is unused.
        texts(view);
        // find throws NullPointerException if no TextView holds exactly this text. isShown is true
        // only when the view and all its ancestors are visible and attached.
        assertTrue(find(view, "合包说明").isShown());

        // The tip's TextView must stay in the tree with its text for find to reach it; only its
        // shown state is expected to change.
        view.setData(JSON.parseObject(PACKAGE, LogisticsPackageDO.class));
        texts(view);
        assertFalse(find(view, "合包说明").isShown());
    }

    @Test
    public void aListThatGrowsShowsEachRowOnceInOrder() {
        ArrayAdapter<String> rows = rows("a", "b");
        ShowAllListView list = list(rows);
        // ArrayAdapter notifies its observers on add by default, so the list sees the change
        // without a further call.
        rows.add("c");

        // Exactly three entries means the rows built before the add were not kept as duplicates.
        assertEquals("|a|b|c|", shownRows(list));
    }

    @Test
    public void aListThatShrinksKeepsItsFirstRowsShown() {
        ArrayAdapter<String> rows = rows("a", "b", "c");
        ShowAllListView list = list(rows);
        // Removal also notifies. A child left over for c would not be counted as long as it is not
        // VISIBLE, since shownRows skips such children.
        rows.remove("c");

        assertEquals("|a|b|", shownRows(list));
    }

    private static ArrayAdapter<String> rows(String... texts) {
        // Each adapter gets its own activity, and list builds the ShowAllListView from that same
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Copied into an ArrayList because the fixed-size list from Arrays.asList would throw
        // UnsupportedOperationException on the tests' add and remove.
        return new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList(texts)));
    }

    private static ShowAllListView list(ArrayAdapter<String> rows) {
        ShowAllListView list = new ShowAllListView(rows.getContext());
        list.setAdapter(rows);
        // One notification before the test changes the data, so the list has built its starting
        // rows.
        rows.notifyDataSetChanged();
        return list;
    }

    /** the texts of the rows the list shows, top down */
    private static String shownRows(ShowAllListView list) {
        StringBuilder texts = new StringBuilder("|");
        // No measure or layout runs here, so the children read are only those the list added in
        // response to the adapter's notifications.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // simple_list_item_1 rows are TextViews; any other child and any hidden child is
            // skipped. For rows a, b, c the result is "|a|b|c|".
            if (child.getVisibility() == View.VISIBLE && child instanceof TextView) {
                texts.append(((TextView) child).getText()).append('|');
            }
        }
        return texts.toString();
    }

    private static String texts(View root) {
        // Runs the work posted to the main looper before the layout pass, so the views hold their
        // final text.
        shadowOf(Looper.getMainLooper()).idle();
        // Width is fixed at 480 and height is unspecified, letting the view measure to its full
        // content height before being laid out at that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        // The leading '|' plus one after each text puts every text between separators, so contains
        // checks cannot match part of a longer text.
        StringBuilder texts = new StringBuilder("|");
        collect(root, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Empty texts are skipped so they add no "||" pairs that would break the adjacency checks.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            // Depth-first, parent before children, so the string follows the order of views in the
            // tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** the trace row (the adapter's row view) that shows the text */
    private static View row(View root, String text) {
        View found = find(root, text);
        // Climbs from the matching TextView until its parent is the list, giving the list's direct
        // child, which is the whole row. Returns null when the text is not found.
        while (found != null && !(found.getParent() instanceof com.taobao.milavan.logistic.ui.view.ShowAllListView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View find(View view, String text) {
        // Matches the whole text exactly, unlike the contains checks, and returns the first match
        // in tree order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
