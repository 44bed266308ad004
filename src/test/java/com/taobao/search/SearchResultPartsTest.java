/*
 * Opens the main search result activity with the keyword silk against canned answer folders, then
 * checks how row types, bars, the banner, the hint and the helper render and respond to taps. Each
 * test opens the page through open, which sets the answer folder, builds and shows the activity,
 * records it in the static last and waits for its search to settle. tearDown settles last again,
 * so a search started by a tap finishes before the folder property is cleared. A tap is checked by
 * the next started intent, by the datasource's parameters, or, for shop links, by routedShopLink,
 * which reads the routed intent from the application.
 */
package com.taobao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.sf.MainSearchResultActivity;
import com.taobao.tao.shop.rule.TBUrlRuleEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The result page's other parts: the industry and 2019 goods rows, the sort and top bars, promotion banner,
 * search hint and personal helper of the answer's mods, the shop, new shop and similar shops rows. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultPartsTest {

    /** the page last opened: a search that a tap started is let finish before the next test */
    private static MainSearchResultActivity last;

    @After
    public void tearDown() throws InterruptedException {
        // Settling comes before the property is cleared, so a search started by a tap can still
        // find its answer folder.
        settle(last);
        // Resetting last keeps a later test that fails before calling open from settling a page
        // left by an earlier test.
        last = null;
        System.clearProperty("mtop.response.dir");
    }

    private static void settle(MainSearchResultActivity page) throws InterruptedException {
        // A null page skips the wait. Otherwise the limit matches the other waits: 200 rounds of
        // 10 ms while the task runs.
        for (int i = 0; i < 200 && page != null && page.getDatasource().isTaskRunning(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This final idle runs even when no task was running, flushing anything already posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainSearchResultActivity open() throws InterruptedException {
        // The cells folder is the default for tests that need no other answer.
        return open("src/test/resources/search/cells");
    }

    private static MainSearchResultActivity open(String answers) throws InterruptedException {
        System.setProperty("mtop.response.dir", answers);
        Intent intent = new Intent().putExtra("q", "silk")
                .setClassName(RuntimeEnvironment.getApplication(), MainSearchResultActivity.class.getName());
        MainSearchResultActivity page = Robolectric.buildActivity(MainSearchResultActivity.class, intent)
                .setup().visible().get();
        // The page is recorded before settling, so tearDown can settle it again after the test's
        // own taps.
        last = page;
        settle(page);
        return page;
    }

    @Test
    public void industryAnd2019RowsShowTheirItems() throws InterruptedException {
        MainSearchResultActivity page = open();
        List<String> shown = new ArrayList<>();
        collectTexts(page.getWindow().getDecorView(), shown);

        // the industry row: title, tips, price, sales, area, shop line
        int industry = shown.indexOf("桑蚕丝围巾 秋冬款");
        assertTrue(shown.toString(), industry >= 0);
        assertEquals(shown.toString(), "顺丰包邮", shown.get(industry + 1));
        // subList throws if fewer than ten texts follow the title, which fails the test as well.
        assertTrue(shown.toString(), shown.subList(industry, industry + 10).containsAll(java.util.Arrays.asList(
                "¥", "129", "320人付款", "江苏 苏州", "金牌卖家", "・丝绸旗舰店", " 进店")));
        // the 2019 row: the price's suffix and struck origin price, its tips in the answer's colour
        int row2019 = shown.indexOf("真丝方巾 小号");
        // The 2019 row must come after the industry row in tree order.
        assertTrue(shown.toString(), row2019 > industry);
        assertTrue(shown.toString(), shown.subList(row2019, shown.size()).containsAll(java.util.Arrays.asList(
                "新品", "59", "起", "¥99")));
        TextView tips = findText(page.getWindow().getDecorView(), "新品");
        // The colour is compared as a full ARGB int, so the alpha channel must match as well.
        assertEquals(0xFFFF5000, tips.getCurrentTextColor());
    }

    @Test
    public void shopLineOpensTheSellersShop() throws InterruptedException {
        MainSearchResultActivity page = open();
        // findText does not check visibility. The line's id is checked before the click, so a
        // change in nesting fails here rather than at the router.
        View shopLine = (View) findText(page.getWindow().getDecorView(), "金牌卖家").getParent();
        assertEquals(R.id.shop_info_line, shopLine.getId());
        shopLine.performClick();

        assertEquals("http://shop.m.taobao.com/shop/shop_index.htm?user_id=77&spm=a2141.7631557.card.1", routedShopLink());
    }

    @Test
    public void sortBarSortsTheListByTheTappedEntry() throws InterruptedException {
        MainSearchResultActivity page = open();
        View decor = page.getWindow().getDecorView();
        TextView sales = findText(decor, "销量");
        // Before any tap, the default entry carries the chosen colour.
        assertEquals(0xFFFF5000, findText(decor, "综合").getCurrentTextColor());

        ((View) sales.getParent()).performClick();
        // The click sets the sort parameter at once, so it is read without settling.
        assertEquals("_sale", page.getDatasource().getParamValue("sort"));
        // the bar is drawn again with the tapped entry chosen
        assertEquals(0xFFFF5000, findText(page.getWindow().getDecorView(), "销量").getCurrentTextColor());
        // The decor is searched again rather than reusing sales, because the bar is drawn again
        // after the tap. The previously chosen entry takes the unchosen colour.
        assertEquals(0xFF333333, findText(page.getWindow().getDecorView(), "综合").getCurrentTextColor());

        // a toggle entry sorts up first, then down
        ((View) findText(page.getWindow().getDecorView(), "价格").getParent()).performClick();
        // The first tap on the toggle entry gives bid, and the second tap gives the same value
        // with a leading underscore.
        assertEquals("bid", page.getDatasource().getParamValue("sort"));
        ((View) findText(page.getWindow().getDecorView(), "价格").getParent()).performClick();
        assertEquals("_bid", page.getDatasource().getParamValue("sort"));
    }

    @Test
    public void topBarButtonsSetTheirParams() throws InterruptedException {
        // The topbar folder's answer marks one button as chosen, and its sort value becomes the
        // datasource's before any tap.
        MainSearchResultActivity page = open("src/test/resources/search/topbar");
        // the answer's chosen button is the search's
        assertEquals("_coefp", page.getDatasource().getParamValue("sort"));

        ((View) findText(page.getWindow().getDecorView(), "销量").getParent()).performClick();
        assertEquals("_sale", page.getDatasource().getParamValue("sort"));

        // a switch button sets its params and takes them off again
        View freeShipping = (View) findText(page.getWindow().getDecorView(), "包邮").getParent();
        freeShipping.performClick();
        // A switch that is turned on sets baoyou to "1". The second tap removes the parameter, so
        // the read returns null.
        assertEquals("1", page.getDatasource().getParamValue("baoyou"));
        ((View) findText(page.getWindow().getDecorView(), "包邮").getParent()).performClick();
        assertEquals(null, page.getDatasource().getParamValue("baoyou"));
    }

    @Test
    public void promotionBannerOpensItsPage() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/topbar");
        TextView banner = findText(page.getWindow().getDecorView(), "满299减30");
        // The banner's container, not only its text, must be visible.
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());

        ((View) banner.getParent()).performClick();
        assertEquals("http://h5.m.taobao.com/promotion.html", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchHintSearchesItsWord() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/topbar");
        TextView hint = findText(page.getWindow().getDecorView(), "你是不是要找：真丝");
        hint.performClick();
        // Tapping the hint replaces the keyword with the hinted word and sets showspu to "false".
        assertEquals("真丝", page.getDatasource().getKeyword());
        assertEquals("false", page.getDatasource().getParamValue("showspu"));
    }

    @Test
    public void personalHelperSwitchesOffForTheNextSearch() throws InterruptedException {
        MainSearchResultActivity page = open();
        View decor = page.getWindow().getDecorView();
        // isShown requires the view and every ancestor to be visible.
        assertTrue(findText(decor, "宝宝").isShown());
        assertTrue(findText(decor, "男孩").isShown());

        findText(decor, "关闭小助手").performClick();
        // Closing the helper only sets a parameter for the next search. Whether the helper's views
        // go away is not checked.
        assertEquals("true", page.getDatasource().getParamValue("closePersonalization"));
    }

    @Test
    public void shopRowShowsTheShopAndOpensIt() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/shop");
        List<String> shown = new ArrayList<>();
        collectTexts(page.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "丝绸旗舰店", "月销 1200", "36 件宝贝", "￥129", "￥80", "上新 12 件")));

        ((View) findText(page.getWindow().getDecorView(), "丝绸旗舰店").getParent().getParent()).performClick();
        assertEquals("http://shop.m.taobao.com/shop/shop_index.htm?user_id=88", routedShopLink());
        // an item picture opens the item
        ((View) findText(page.getWindow().getDecorView(), "￥80").getParent().getParent()).performClick();
        // The item picture opens its detail page straight from the page's activity, not through
        // the shop router.
        assertEquals("http://m.intl.taobao.com/detail/detail.html?id=6202",
                shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void newShopRowShowsItsTagsAndATagOpensItsPage() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/shopnew");
        View decor = page.getWindow().getDecorView();
        assertTrue(findText(decor, "云锦工坊").isShown());
        assertTrue(findText(decor, "￥399").isShown());

        findText(decor, "老字号").performClick();
        // The tag opens its page through the page's activity, not through the shop router.
        assertEquals("http://h5.m.taobao.com/tag.html", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void shop2019RowShowsItsTagsAndOpensTheShop() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/shop2019");
        List<String> shown = new ArrayList<>();
        collectTexts(page.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "丝绸小铺", "回头客多", "相似店铺", "真丝", "围巾", "￥199")));

        ((View) findText(page.getWindow().getDecorView(), "丝绸小铺").getParent().getParent()).performClick();
        assertEquals("http://shop.m.taobao.com/shop/shop_index.htm?user_id=94", routedShopLink());
        ((View) findText(page.getWindow().getDecorView(), "围巾").getParent()).performClick();
        // A tag in this row opens its own page from the activity, while the shop title above goes
        // through the router.
        assertEquals("http://h5.m.taobao.com/scarf.html", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void similarShopsRowOpensTheTappedShop() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/shop");
        View decor = page.getWindow().getDecorView();
        assertTrue(findText(decor, "相似的店").isShown());

        ((View) findText(decor, "绸缎庄").getParent()).performClick();
        assertEquals("http://shop.m.taobao.com/shop/shop_index.htm?user_id=92", routedShopLink());
    }

    /**
     * A shop link that a row opens goes through the shop router that the app's start hooks into Nav
     * (HomeLauncher): it is opened again, marked as routed, from the application a main-looper turn later.
     * Returns the link that the row opened.
     */
    private static String routedShopLink() {
        // This idle runs the turn in which the router opens the link again from the application.
        // Without it no intent would have started yet, and getData would throw on null.
        shadowOf(Looper.getMainLooper()).idle();
        Uri routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        // The routed intent must carry the processed marker set to "true". The original link is
        // returned so callers can compare it.
        assertEquals("true", routed.getQueryParameter(TBUrlRuleEngine.SHOP_RULE_PROCESSED));
        return routed.getQueryParameter(TBUrlRuleEngine.SHOP_RULE_ORIGINAL_URL);
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly, shown or not. It
     * returns null if none matches, and callers that chain a call then throw.
     */
    private static TextView findText(View view, String text) {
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

    private static void collectTexts(View view, List<String> out) {
        // Only texts that are shown and that have an on-screen rectangle are kept, so off-screen
        // pager pages and scrolled-away rows are skipped.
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
