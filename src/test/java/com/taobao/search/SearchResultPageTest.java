/*
 * Drives the main search result activity under Robolectric against canned gateway answers read
 * from the folder named by the "mtop.response.dir" system property. Each test sets that property
 * before opening the page, and tearDown clears it. open builds and shows the activity, then polls
 * the datasource until its task stops so the answer is drawn. Tests then read the visible texts,
 * touch or click rows, and check either the next started intent or the datasource's state. The
 * view helpers walk the tree depth first: findList returns the first RecyclerView, textViews and
 * textView see every TextView whether shown or not, and collectTexts keeps only texts that are
 * actually on screen.
 */
package com.taobao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.business.srp.childpage.normal.BaseSrpNormalChildPageWidget;
import com.taobao.android.searchbaseframe.business.srp.viewpager.adapter.SearchPagerAdapter;
import com.taobao.android.searchbaseframe.business.srp.viewpager.fragment.SearchBaseFragment;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.htao.android.R;
import com.taobao.login4android.session.SessionManager;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.searchdoor.activate.data.ActivateBean;
import com.taobao.search.searchdoor.activate.presenter.SearchHistoryPresenter;
import com.taobao.search.searchdoor.sf.widgets.activate.SearchHistoryManager;
import com.taobao.search.sf.MainSearchResultActivity;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.widgets.list.listcell.baseauction.SFAuctionBaseCellBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The main search's result page: from its keyword to the list of the gateway's answer. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultPageTest {

    @After
    public void tearDown() {
        // Clearing the property keeps one test's answer folder from leaking into tests that run
        // later in the same JVM.
        System.clearProperty("mtop.response.dir");
    }

    private static MainSearchResultActivity open(Intent intent) throws InterruptedException {
        // The component is filled in here, so callers may pass a bare intent with extras or a view
        // intent that carries only a URI.
        intent.setClassName(RuntimeEnvironment.getApplication(), MainSearchResultActivity.class.getName());
        MainSearchResultActivity page = Robolectric.buildActivity(MainSearchResultActivity.class, intent)
                .setup().visible().get();
        // The search runs off the main thread. This loop waits up to 200 rounds of 10 ms (about 2
        // s) while the datasource reports a running task, idling the main looper each round so
        // that posted result callbacks run. If the task is still running after that, the page is
        // returned anyway.
        for (int i = 0; i < 200 && page.getDatasource().isTaskRunning(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the loop lets the callbacks posted by the finishing task lay out the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Texts come back in depth-first tree order, so a whole-list equality check depends on the
     * layout's nesting as well as on its content.
     */
    private static List<String> shownTexts(MainSearchResultActivity page) {
        List<String> shown = new ArrayList<>();
        collectTexts(page.getWindow().getDecorView(), shown);
        return shown;
    }

    @Test
    public void resultPageListsTheAnswerOfItsKeyword() throws InterruptedException {
        // The folder must be set before open, because the search is sent during the activity's
        // setup.
        System.setProperty("mtop.response.dir", "src/test/resources/search");
        // Here the keyword reaches the page as the q query parameter of a view URI, while the
        // other tests pass it as a plain extra.
        MainSearchResultActivity page = open(new Intent(Intent.ACTION_VIEW, Uri.parse("http://s.m.example/search?q=silk")));

        // the item of a type that no cell takes is left out; the answer's total ends the paging
        assertEquals(5, page.getDatasource().getTotalSearchResult().getCellsCount());
        assertEquals(1, page.getDatasource().getCurrentPage());
        // the list's blank header takes the floating header's height once that is laid out: read from the list's top
        RecyclerView list = findList(page.getWindow().getDecorView());
        list.scrollToPosition(0);
        // The idle lets the scroll and the following relayout happen before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Equality over the whole list means that any added, dropped or reordered visible text
        // fails this check, not only a wrong value.
        assertEquals(Arrays.asList("为你找到 3 件“丝巾”", "真丝丝巾 桑蚕丝长款", "¥", "89", ".5", "1.2万人付款", "更多", "浙江 杭州",
                "包邮", "7天退换", "真丝丝巾 90x90 cm", "桑蚕丝方巾 53x53 cm", "顶部", "全部", "天猫", "silk"), shownTexts(page));

        // the shop street row (below the goods) leads to the keyword's shops
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The clickable row is two parents above the title view, so this lookup depends on that
        // nesting.
        View shopStreet = (View) page.findViewById(R.id.shop_street_title).getParent().getParent();
        shopStreet.performClick();
        // getNextStartedActivity returns null if the click started nothing, and the next line
        // would then throw.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("silk", next.getStringExtra("q"));
        assertEquals("shop", next.getStringExtra("tab"));
    }

    @Test
    public void searchedKeywordGoesFirstIntoTheDoorsHistory() throws InterruptedException {
        System.setProperty("mtop.response.dir", "src/test/resources/search");
        // Seeding silk and then wool leaves wool as the later keyword. The expected order of silk
        // then wool, with no duplicate, shows that the search moved silk to the head.
        new SearchHistoryManager(null).addNewKeyword("silk");
        new SearchHistoryManager(null).addNewKeyword("wool");
        // addToHistory is passed as the string "true", not as a boolean extra.
        open(new Intent().putExtra("q", "silk").putExtra("addToHistory", "true"));

        List<String> history = new ArrayList<>();
        // The history is read back through a separate presenter instance rather than through the
        // managers above, so the check covers what was stored.
        for (ActivateBean item : new SearchHistoryPresenter(null).getHistoryGroup().activateItems) {
            history.add(item.keyword);
        }
        assertEquals(Arrays.asList("silk", "wool"), history);
    }

    @Test
    public void goodsRowOpensItsItem() throws InterruptedException {
        System.setProperty("mtop.response.dir", "src/test/resources/search");
        MainSearchResultActivity page = open(new Intent().putExtra("q", "silk"));
        // The goods row is three parents above its image view.
        View goods = (View) page.findViewById(R.id.goodsimage).getParent().getParent().getParent();
        // A down and an up event 50 ms apart at (10, 10) make a tap that goes through the row's
        // touch handling, which performClick would bypass.
        long now = SystemClock.uptimeMillis();
        goods.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        goods.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("http://m.intl.taobao.com/detail/detail.html?id=5301", next.getDataString());
    }

    @Test
    public void longPressLayerFindsSimilarGoodsAndAddsTheItemToFavourites() throws InterruptedException {
        System.setProperty("mtop.response.dir", "src/test/resources/search");
        // The session is logged in before the page opens, so the favourite tap below runs with
        // this session in place.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid-1", "ecode", "2001", "buyer", "buyer", null, 0, null);
        MainSearchResultActivity page = open(new Intent().putExtra("q", "silk"));
        RecyclerView list = findList(page.getWindow().getDecorView());
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup goods = (ViewGroup) page.findViewById(R.id.goodsimage).getParent().getParent().getParent();
        // The bean at cell index 1 is the one whose isCollected flag is checked after the
        // favourite tap on this row.
        AuctionBaseBean bean = ((SFAuctionBaseCellBean) page.getDatasource().getTotalSearchResult().getCell(1)).auctionBaseBean;
        // the row's long press reaches the list's presenter, which lays the layer over the row
        longPress(goods);
        List<String> shown = shownTexts(page);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("无同款", "找相似", "收藏")));

        textView(goods, "收藏").performClick();
        // The idle lets the favourite action's posted work run before its flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bean.isCollected);
        // After the favourite tap the layer is gone, so its similar button is not found until a
        // second long press shows the layer again with the collected label.
        assertEquals(null, textView(goods, "找相似"));
        longPress(goods);
        assertTrue(textView(goods, "已收藏") != null);

        textView(goods, "找相似").performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainSearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("silk", next.getStringExtra("q"));
        // Besides the keyword, the similar search carries the item's id under the datasource's
        // similar-item parameter.
        assertEquals("5301", next.getStringExtra(CommonBaseDatasource.PARAM_SIMILAR_ITEM));
    }

    /**
     * The touch is held down while the looper advances one second, which is longer than the
     * platform's default long-press timeout. The long-press callback therefore fires before the up
     * event ends the gesture.
     */
    private static void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The up event's time of 1000 ms after the down matches the second that was idled.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodsRowsMoreButtonShowsTheSellersRates() throws InterruptedException {
        System.setProperty("mtop.response.dir", "src/test/resources/search");
        MainSearchResultActivity page = open(new Intent().putExtra("q", "silk"));
        ViewGroup goods = (ViewGroup) page.findViewById(R.id.goodsimage).getParent().getParent().getParent();
        // performClick on the more button skips touch handling and goes straight to its click
        // listener.
        goods.findViewById(R.id.more_func_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        collectTexts(goods, shown);
        // the list's presenter lays the seller rates layer over the row: its same/similar buttons
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("暂无同款", "找相似")));
    }

    @Test
    public void inShopGoodsRowsLongPressOffersToCollectIt() throws InterruptedException {
        // This folder's answer contains the in-shop row. Only attached children are searched
        // below, so that row must be on the first screen.
        System.setProperty("mtop.response.dir", "src/test/resources/search/inshopvideo");
        MainSearchResultActivity page = open(new Intent().putExtra("q", "silk"));
        ViewGroup list = findList(page.getWindow().getDecorView());
        View goods = null;
        // The loop stops at the first attached child whose subtree holds a TextView with exactly
        // this text. If none matches, goods stays null and longPress throws.
        for (int i = 0; i < list.getChildCount() && goods == null; i++) {
            goods = textView(list.getChildAt(i), "真丝方巾 店内款") != null ? list.getChildAt(i) : null;
        }
        longPress(goods);
        List<String> shown = new ArrayList<>();
        collectTexts(goods, shown);
        // the list's presenter lays the in-shop layer's favourite button over the row
        assertTrue(shown.toString(), shown.contains("收藏"));
    }

    @Test
    public void videoTimelineRowsTapPushesItToTheTop() throws InterruptedException {
        System.setProperty("mtop.response.dir", "src/test/resources/search/darkvideo");
        MainSearchResultActivity page = open(new Intent().putExtra("q", "silk"));
        RecyclerView list = findList(page.getWindow().getDecorView());
        // The tapped cell is the direct parent of the auction layout.
        View cell = (View) page.findViewById(R.id.auction_layout).getParent();
        int[] before = new int[2];
        // The position in the window is read before and after the tap, because the scroll moves
        // the view itself rather than changing its layout inside the row.
        cell.getLocationInWindow(before);
        cell.performClick();
        // Two seconds of looper time let the list's smooth scroll finish before the position is
        // read again.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        int[] after = new int[2];
        cell.getLocationInWindow(after);
        // the list's presenter scrolls the tapped row up towards the list's top
        assertTrue(before[1] + " -> " + after[1], after[1] < before[1] && list.computeVerticalScrollOffset() > 0);
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the string exactly, or
     * null if none does. Hidden views count here, unlike in collectTexts.
     */
    private static TextView textView(View root, String text) {
        for (View view : textViews(root, new ArrayList<View>())) {
            if (text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        return null;
    }

    @Test
    public void resultPageTabSearchesItsOwnTab() throws InterruptedException {
        System.setProperty("mtop.response.dir", "src/test/resources/search");
        MainSearchResultActivity page = open(new Intent().putExtra("q", "silk"));
        ViewPager pager = page.findViewById(R.id.libsf_srp_viewpager);
        TextView tmall = null;
        // Unlike textView, this loop keeps the last match, so if several views carry the label,
        // the one latest in tree order is clicked.
        for (View view : textViews(page.getWindow().getDecorView(), new ArrayList<View>())) {
            if ("天猫".contentEquals(((TextView) view).getText())) {
                tmall = (TextView) view;
            }
        }
        tmall.performClick();
        // A fixed 50 rounds of 10 ms are waited instead of polling, because the tab's datasource
        // can be reached only after the pager has switched.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The tapped tab is expected to move the pager to page index 1.
        assertEquals(1, pager.getCurrentItem());
        SearchBaseFragment current = ((SearchPagerAdapter) pager.getAdapter()).getCurrentFragment();
        // The tab's own datasource is reached through the current fragment's child page widget
        // model. It must carry the tab name, the page's keyword, and its own full answer.
        BaseSearchDatasource tabDatasource = ((BaseSrpNormalChildPageWidget) current.getChildPageWidget()).getModel().getScopeDatasource();
        assertEquals("tmall", tabDatasource.getTab());
        assertEquals("silk", tabDatasource.getParamValue("q"));
        assertEquals(5, tabDatasource.getTotalSearchResult().getCellsCount());
    }

    @Test
    public void resultPageAsksTheNextPageWhileItsEndShows() throws InterruptedException {
        // each page of this answer holds 3 of 6 goods, so the short first page asks for the second
        System.setProperty("mtop.response.dir", "src/test/resources/search/paged");
        MainSearchResultActivity page = open(new Intent().putExtra("q", "silk"));
        // The same wait as in open, but it polls until the second page has been fetched, up to
        // about 2 s.
        for (int i = 0; i < 200 && page.getDatasource().getCurrentPage() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, page.getDatasource().getCurrentPage());
        assertEquals(6, page.getDatasource().getTotalSearchResult().getCellsCount());
        List<String> shown = shownTexts(page);
        // The title appears twice, once from each page, which shows that the second page's goods
        // were added after the first rather than replacing them.
        assertEquals(shown.toString(), 2, Collections.frequency(shown, "真丝丝巾 90x90 cm"));
        // The end-of-list footer is the third text from the end, so exactly two visible texts
        // follow it in tree order.
        assertEquals("没有更多了", shown.get(shown.size() - 3));
    }

    @Test
    public void resultPageShowsTheNetworkErrorWithoutAnAnswer() throws InterruptedException {
        // A folder that does not exist gives the network layer no answer, so the search fails with
        // the error text checked below.
        System.setProperty("mtop.response.dir", "src/test/resources/no-such-folder");
        MainSearchResultActivity page = open(new Intent().putExtra("q", "silk"));

        assertTrue(page.getDatasource().getTotalSearchResult().isFailed());
        // With no answer there is no list: only the keyword and the error message with its code
        // are visible.
        assertEquals(Arrays.asList("silk", "网络不给力，请稍后再试（net error -1: ANDROID_SYS_NETWORK_ERROR）\n错误码 -1"), shownTexts(page));
    }

    /**
     * Depth-first search that returns the first RecyclerView at or under the view, or null if
     * there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Adds the view itself and every TextView beneath it to out, shown or not, and returns out so
     * that callers can iterate it directly.
     */
    private static List<View> textViews(View view, List<View> out) {
        if (view instanceof TextView) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The texts on the screen (a pager's other pages are laid out beside it). */
    private static void collectTexts(View view, List<String> out) {
        // Both checks are needed. isShown looks only at visibility flags up the tree, while
        // getGlobalVisibleRect also drops views that are scrolled or clipped outside the window.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
