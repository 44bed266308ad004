/*
 * Robolectric tests for the search frame. A datasource subclass answers each page with two cells
 * and fails page 3. A recorder collects the Before and After events it posts, and the test checks
 * paging, totals, and parameters against them. Anonymous widgets built into a page, child page and
 * cell tree show how plain and scoped events spread and how destroying a parent spreads. Two more
 * tests cover the shop-street cell parser and the stacking layout of the app bar.
 */
package com.taobao.android.searchbaseframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultMainInfoBean;
import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.uikit.appbar.SlideFrameLayout;
import com.taobao.android.searchbaseframe.widget.Widget;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.CommonSearchResult;
import com.taobao.search.sf.widgets.list.listcell.shopstreet.ShopStreetCellBean;
import com.taobao.search.sf.widgets.list.listcell.shopstreet.ShopStreetCellParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The search frame's rules that the result pages rest on: searches and pages, events, parsing. */
@RunWith(RobolectricTestRunner.class)
public class SearchFrameTest {

    /** Answers each page with two cells of that page, and fails page 3 as the network would. */
    private static class PagedDatasource extends CommonBaseDatasource {
        /**
         * Each search's parameter map is kept in call order, so index 3 is the fourth search.
         */
        final List<Map<String, String>> asked = new ArrayList<>();

        PagedDatasource() {
            super(new SCore("test"));
        }

        @Override
        protected CommonSearchResult doSearch(Map<String, String> params, int page) {
            asked.add(params);
            CommonSearchResult result = new CommonSearchResult();
            // Page 3 returns an error result with no cells, so paging failure can be tested
            // without a network.
            if (page == 3) {
                result.setError(netError(-1, "no network"));
                return result;
            }
            for (int i = 0; i < 2; i++) {
                BaseCellBean cell = new BaseCellBean();
                // Each cell is tagged with its page so the test can tell which page a cell in the
                // total came from.
                cell.pageNo = page;
                result.addCell(cell);
            }
            return result;
        }
    }

    /** Records the search events that reach it. */
    public static class Recorder {
        final List<Object> events = new ArrayList<>();

        public void onEventMainThread(SearchEvent.Before event) {
            events.add(event);
        }

        public void onEventMainThread(SearchEvent.After event) {
            events.add(event);
        }
    }

    /**
     * Polls up to 200 times at 10 ms, idling the main looper so posted events reach the recorder.
     * The final assertEquals also fails if more events than expected arrived.
     */
    private static void await(Recorder recorder, int count) throws InterruptedException {
        for (int i = 0; i < 200 && recorder.events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, recorder.events.size());
    }

    @Test
    public void searchesPageByPageAndKeepsTheTotal() throws Exception {
        PagedDatasource datasource = new PagedDatasource();
        Recorder recorder = new Recorder();
        // Subscribing before the search means the Before event is recorded too.
        datasource.subscribe(recorder);
        datasource.setParam("q", "silk");
        datasource.addParam("brand", "a");
        // Two addParam calls on the same key keep both values, and the search receives them joined
        // as "a,b".
        datasource.addParam("brand", "b");

        datasource.doNewSearch();
        // A new search posts one Before and one After event, so the count is 2.
        await(recorder, 2);
        assertTrue(((SearchEvent.Before) recorder.events.get(0)).isNew());
        assertTrue(((SearchEvent.After) recorder.events.get(1)).isNew());
        assertEquals("silk", datasource.getKeyword());
        assertEquals("a,b", datasource.asked.get(0).get("brand"));
        assertEquals(2, datasource.getTotalSearchResult().getCellsCount());

        datasource.doNextPageSearch();
        // Page 2 brings events 3 and 4 and appends two cells, so the total is 4. Index 3 is the
        // second cell of page 2.
        await(recorder, 4);
        assertFalse(((SearchEvent.After) recorder.events.get(3)).isNew());
        assertEquals(4, datasource.getTotalSearchResult().getCellsCount());
        assertEquals(2, datasource.getTotalSearchResult().getCell(3).pageNo);
        assertEquals(2, datasource.getCurrentPage());

        // a failed page leaves the total and the page, and stops the paging
        datasource.doNextPageSearch();
        // The failed page 3 still posts Before and After, bringing the count to 6.
        await(recorder, 6);
        assertTrue(datasource.getLastSearchResult().isFailed());
        assertTrue(datasource.getLastSearchResult().getError().isNetError());
        assertEquals(4, datasource.getTotalSearchResult().getCellsCount());
        assertFalse(datasource.hasNextPage());

        // a new search starts again at page 1
        datasource.removeParam("brand", "a");
        datasource.doNewSearch();
        await(recorder, 8);
        assertEquals("b", datasource.asked.get(3).get("brand"));
        // The total is reset to the new page 1's two cells, not added to the old four.
        assertEquals(2, datasource.getTotalSearchResult().getCellsCount());
    }

    /** Receives one event type. */
    public static class Listener {
        final List<String> got = new ArrayList<>();

        public void onEvent(String event) {
            got.add(event);
        }
    }

    /**
     * Builds a widget with a chosen scope tag. A null core falls back to the base class's getCore.
     */
    private static Widget widget(Activity activity, Widget parent, final String scope, final SCore core) {
        return new Widget(activity, parent) {
            @Override
            protected String getLogTag() {
                return "test";
            }

            @Override
            public String getScopeTag() {
                return scope;
            }

            @Override
            public SCore getCore() {
                // Only the page is given a core. The child page and cell are built with null, so
                // they use the base getCore.
                return core != null ? core : super.getCore();
            }
        };
    }

    @Test
    public void eventsBubbleUpAndScopeEventsStayInTheirScope() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Widget page = widget(activity, null, "udrRsltPg", new SCore("test"));
        Widget childPage = widget(activity, page, "childPageWidget", null);
        Widget cell = widget(activity, childPage, null, null);
        Listener onPage = new Listener();
        Listener onChildPage = new Listener();
        page.subscribeEvent(onPage);
        // The listener is subscribed from the cell under the child page's scope tag, not on the
        // child page itself.
        cell.subscribeScopeEvent(onChildPage, "childPageWidget");

        cell.postEvent("shown");
        // An event posted from the cell reaches the page's subscriber two levels up, and also the
        // scope subscriber, so each count is 1.
        assertEquals(1, onPage.got.size());
        assertEquals(1, onChildPage.got.size());

        cell.postScopeEvent("long press", "childPageWidget");
        // A scope event reaches only the scope subscriber: the scope count rises to 2 and the page
        // stays at 1.
        assertEquals(2, onChildPage.got.size());
        assertEquals(1, onPage.got.size());

        // a destroyed child page leaves the page
        childPage.destroyComponent();
        assertTrue(childPage.isDestroyed());
        // Destroying the child page also destroys its descendant cell.
        assertTrue(cell.isDestroyed());
    }

    @Test
    public void cellParserReadsTheRowWithTheAnswersRequestId() {
        CommonSearchResult answer = new CommonSearchResult();
        ResultMainInfoBean mainInfo = new ResultMainInfoBean();
        mainInfo.rn = "rn-1";
        mainInfo.abtest = "b7";
        // The parser copies rn and abtest from the answer's main info into the bean, so they are
        // set here.
        answer.setMainInfo(mainInfo);

        ShopStreetCellBean bean = new ShopStreetCellParser().parse(JSON.parseObject(
                "{\"tItemType\":\"nt_shopstreet\",\"title\":\"Shops\",\"lineColor\":\"#FF0000\",\"click\":true}"), answer);
        assertEquals("nt_shopstreet", bean.type);
        assertEquals("Shops", bean.shopStreetBean.title);
        // "#FF0000" parses to the same int as Color.RED.
        assertEquals(Color.RED, bean.shopStreetBean.lineColor);
        assertTrue(bean.shopStreetBean.click);
        assertEquals("rn-1", bean.shopStreetBean.rn);
        assertEquals("b7", bean.shopStreetBean.abtest);

        // a malformed colour falls back to grey
        ShopStreetCellBean plain = new ShopStreetCellParser().parse(JSON.parseObject("{\"lineColor\":\"red-ish\"}"), new BaseSearchResult());
        assertEquals(Color.parseColor("#999999"), plain.shopStreetBean.lineColor);
        // A BaseSearchResult with no main info gives a null rn.
        assertNull(plain.shopStreetBean.rn);
    }

    /** The app bar stacks its children: one with a top margin keeps its height, the next starts below it. */
    @Test
    public void appBarStacksChildrenBelowTheirTopMargin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideFrameLayout bar = new SlideFrameLayout(activity);
        View first = new View(activity);
        SlideFrameLayout.LayoutParams lp = new SlideFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100, 0, 0);
        lp.topMargin = 20;
        bar.addView(first, lp);
        View second = new View(activity);
        bar.addView(second, new SlideFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50, 1, 1));
        // The width is exactly 400 and the height is unspecified, so the bar measures to the
        // height its children need.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 400, bar.getMeasuredHeight());
        assertEquals(20, first.getTop());
        assertEquals(100, first.getHeight());
        // The second child starts at 20 + 100 = 120, below the first child's margin and height.
        assertEquals(120, second.getTop());
    }
}
