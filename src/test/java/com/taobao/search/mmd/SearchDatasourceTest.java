/*
 * Robolectric tests of the mmd search datasource in in-shop mode and of the components around it.
 * answer() writes a canned gateway reply, named after the search API and its version, into a
 * temporary folder and points "mtop.response.dir" at it. datasource() builds an in-shop datasource
 * whose listener stores each answer in the shared results map. await() polls the main looper until
 * that entry appears, then removes it. The tests cover searching and paging, gateway failures, row
 * parsing, turning top-bar selections into params, the Weex footer's visibility, and a sort-bar
 * click that starts a new search.
 */
package com.taobao.search.mmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchErrorConstants;
import com.taobao.search.mmd.component.WeexFooterComponent;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.SortBarBean;
import com.taobao.search.mmd.datasource.bean.SortBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarButtonBean;
import com.taobao.search.mmd.datasource.listener.SearchResultListener;
import com.taobao.search.mmd.datasource.parser.AuctionListItemParser;
import com.taobao.search.mmd.datasource.result.SearchResult;
import com.taobao.search.mmd.sortbar.SortBarComponent;
import com.taobao.search.mmd.topbar.util.TopBarParamsUtil;
import com.taobao.search.mmd.util.SearchContext;
import com.taobao.search.weex.data.WeexCellBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * mmd's search as its in-shop module makes it: the datasource from the page's parameters, the
 * app search's answer (from -Dmtop.response.dir) through SearchBaseDatasource's task to the
 * listener, its paging, and a gateway failure's error (an API lock is left out: the gateway
 * keeps the API locked for the later tests); the sort bar and the list's Weex footer.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDatasourceTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Holds the latest answer by kind: "search" for a first search and "page" for a next page.
     * await() removes the entry it reads, so each answer is consumed only once.
     */
    private final Map<String, SearchResult> results = new HashMap<>();

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    /**
     * Builds the reply as {"api", "v", "ret":[ret], "data"}. The ret text is "CODE::message" and
     * data is raw JSON, so both must already be valid inside JSON.
     */
    private void answer(String ret, String data) throws Exception {
        File file = new File(dir.getRoot(), SearchDatasource.API_NAME + "_" + SearchDatasource.API_VERSION + ".json");
        String text = "{\"api\":\"" + SearchDatasource.API_NAME + "\",\"v\":\"1.0\",\"ret\":[\"" + ret + "\"],\"data\":" + data + "}";
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
    }

    /**
     * Creates a datasource with q=tea and shopId=77 and switches it to in-shop mode. The listener
     * ignores onPreSearch and records the two kinds of result.
     */
    private SearchDatasource datasource() {
        Map<String, String> params = new HashMap<>();
        params.put("q", "tea");
        params.put("shopId", "77");
        SearchDatasource datasource = SearchDatasource.newInstance(SearchContext.fromMap(params));
        datasource.openInShopMode();
        datasource.setResultListener(new SearchResultListener() {
            @Override
            public void onPreSearch() {
            }

            @Override
            public void onSearchResult(SearchResult searchResult) {
                results.put("search", searchResult);
            }

            @Override
            public void onPageResult(SearchResult searchResult) {
                results.put("page", searchResult);
            }
        });
        return datasource;
    }

    /** Runs the main looper until the task's answer reached the listener. */
    private SearchResult await(String kind) throws InterruptedException {
        // Waits up to 20 s, idling the main looper every 20 ms so the task's callback can run on
        // it. If nothing arrives, the assert fails with a message naming the kind.
        long end = System.currentTimeMillis() + 20000;
        while (!results.containsKey(kind) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the " + kind + " answer came", results.containsKey(kind));
        return results.remove(kind);
    }

    @Test
    public void searchAndNextPage() throws Exception {
        // The answer reports 25 results and holds three rows: a native auction with a progress of
        // 130, a Weex coupon with a model, and an "auction" row with no fields.
        answer("SUCCESS::ok", "{\"totalResults\":\"25\",\"RN\":\"rn1\",\"abtest\":\"7\","
                + "\"tabs\":[{\"show\":{\"text\":\"All\"},\"bizName\":\"all\",\"selected\":true}],"
                + "\"itemsArray\":[{\"tItemType\":\"nt_auction\",\"item_id\":\"42\",\"title\":\"Green tea\","
                + "\"promotionProgress\":{\"progress\":130,\"text\":\"sold out soon\"}},"
                + "{\"tItemType\":\"wx_coupon\",\"model\":{\"amount\":5}},{\"tItemType\":\"auction\"}]}");
        SearchDatasource datasource = datasource();
        assertTrue(datasource.isInShopMode());
        assertEquals("77", datasource.getShopId());

        datasource.search();
        SearchResult result = await("search");
        assertTrue(result.isSuccess);
        assertEquals("rn1", result.rn);
        assertEquals("All", result.tabs.get(0).showText);
        assertSame(result, datasource.getTotalResult());
        assertEquals(25, datasource.getTotalNum());
        // Only two rows are kept from three: the empty "auction" row is dropped.
        assertEquals("a row without its template's part is dropped", 2, result.items.size());
        AuctionBaseBean auction = (AuctionBaseBean) result.items.get(0);
        assertEquals("Green tea", auction.title);
        // The progress of 130 in the answer comes out as 100.
        assertEquals(100, auction.promotionProgressNum);
        // The answer's RN value is copied onto each auction row.
        assertEquals("rn1", auction.rn);
        WeexCellBean weexCell = (WeexCellBean) result.items.get(1);
        assertEquals("wx_coupon", weexCell.weexStandardBean.tItemType);
        assertEquals(5, weexCell.weexStandardBean.model.optInt("amount"));
        assertEquals(1, datasource.getCurrentPage());
        // After one page, with 25 results reported, the datasource still reports a next page.
        assertTrue("20 of 25 shown", datasource.hasNextPage());

        // nextPage() reads the same answer file again, so its two rows are appended and the list
        // grows from 2 rows to 4.
        datasource.nextPage();
        assertTrue(await("page").isSuccess);
        assertEquals(2, datasource.getCurrentPage());
        // With two pages read out of 25 results, no further page is reported.
        assertFalse("40 cover 25", datasource.hasNextPage());
        assertEquals("the next page's rows join the list", 4, datasource.getTotalResult().items.size());
    }

    @Test
    public void gatewayFailures() throws Exception {
        // A ret of "FAIL_BIZ_UNKNOWN::x" gives a failed result with the gateway error code. Only
        // the part before "::" is kept as the extra message.
        answer("FAIL_BIZ_UNKNOWN::x", "{}");
        SearchDatasource datasource = datasource();
        datasource.search();
        SearchResult unknown = await("search");
        assertFalse(unknown.isSuccess);
        assertSame(SearchErrorConstants.CODE_NETWORK_MTOP, unknown.errorInfo);
        assertEquals("FAIL_BIZ_UNKNOWN", unknown.extraErrorMessage);
        // After a failure the current page stays at 0, so the next request asks for the first page
        // again.
        assertEquals("a failed page is asked again", 0, datasource.getCurrentPage());

        // With no answer folder set, the request fails in a different way and is reported with the
        // network error code.
        System.clearProperty("mtop.response.dir");
        datasource.search();
        assertSame(SearchErrorConstants.CODE_NETWORK_ERROR, await("search").errorInfo);
    }

    @Test
    public void smartDecisionRowIsKept() throws Exception {
        // Row parsing is called directly on an org.json object, with null for every other
        // argument, to show that a smart-decision row is kept along with its template key.
        JSONObject data = new JSONObject("{\"itemsArray\":[{\"tItemType\":\"nt_smart_decision_auction\","
                + "\"title\":\"Silk\",\"auctionTemplateKey\":\"t1\"}]}");
        AuctionBaseBean row = (AuctionBaseBean) AuctionListItemParser.parseBeans(data, null, null, null, null, null).get(0);
        assertEquals("Silk", row.title);
        assertEquals("t1", row.auctionTemplateKey);
    }

    @Test
    public void topBarSelectionBecomesParams() {
        SearchDatasource datasource = datasource();
        TopBarButtonBean button = new TopBarButtonBean();
        button.type = "normal";
        button.isSelected = true;
        button.params = Collections.singletonMap("filter", "new");
        TopBarBean bar = new TopBarBean();
        bar.topBarButtonList = new ArrayList<>(Collections.singletonList(button));

        // A selected top-bar button's params count as selected only once convertSelectedToParams
        // has copied them into the datasource's params.
        assertFalse(TopBarParamsUtil.isParamsSelected(button.params, datasource));
        TopBarParamsUtil.convertSelectedToParams(bar, datasource);
        assertTrue(TopBarParamsUtil.isParamsSelected(button.params, datasource));
        assertEquals("new", datasource.getParamsSnapShot().get("filter"));
    }

    /** the list's Weex footer hides its container on a render error and shows it on a refresh */
    @Test
    public void weexFooterFollowsItsRender() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        // The footer is made through an empty anonymous subclass and wraps a bare FrameLayout
        // whose visibility the test reads.
        WeexFooterComponent footer = new WeexFooterComponent(container) { };
        // A render error hides the container, and a later successful refresh shows it again.
        footer.onError(null, "500", "failed");
        assertEquals(View.GONE, container.getVisibility());
        footer.onRefreshSuccess(null);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    /**
     * Builds a "normal" sort option with its label and the value that becomes the datasource's
     * sort param.
     */
    private static SortBean sort(String text, String value) {
        SortBean bean = new SortBean();
        bean.showText = text;
        bean.type = "normal";
        bean.paramValue = value;
        return bean;
    }

    @Test
    public void sortBarClickSearchesAgain() throws Exception {
        // The answer carries only a total, so the search started by the click succeeds with no
        // rows.
        answer("SUCCESS::ok", "{\"totalResults\":\"3\"}");
        // A plain activity gives the sort bar a Context to inflate its views in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchDatasource datasource = datasource();
        SortBarComponent sortBar = new SortBarComponent(activity, null, null, datasource);
        SortBarBean bar = new SortBarBean();
        bar.sortList.add(sort("Default", "default"));
        bar.sortList.add(sort("Sales", "sale-desc"));
        // "Default" starts selected, so clicking the second button is a change of sort.
        bar.sortList.get(0).selected = true;
        sortBar.renderSortBar(bar);

        ViewGroup buttons = (ViewGroup) sortBar.getView().findViewById(R.id.sortbtnContainer);
        assertEquals(2, buttons.getChildCount());
        // Clicking "Sales" sets the datasource's sort to its param value, moves the selected flag
        // onto it and starts a new search.
        buttons.getChildAt(1).performClick();

        assertEquals("sale-desc", datasource.getSort());
        assertTrue(bar.sortList.get(1).selected);
        assertFalse(bar.sortList.get(0).selected);
        assertTrue("the click started a new search", await("search").isSuccess);
        // The container is looked up again after the search to check that the second button still
        // shows "Sales".
        TextView sales = (TextView) ((ViewGroup) sortBar.getView().findViewById(R.id.sortbtnContainer))
                .getChildAt(1).findViewById(R.id.sortShowText);
        assertEquals("Sales", sales.getText().toString());
    }
}
