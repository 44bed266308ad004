/*
 * Opens the result page for "silk" against answer directories that each hold one kind of goods
 * row, then checks what each row shows and what a tap opens. collectTexts gathers the visible,
 * non-empty texts of a subtree, tap sends a real down and up touch pair, and holderOf finds a
 * row's list holder so a test can bind it again with changed data, as when the list reuses a row.
 * Further tests cover the exposure log line, ad video playback on a Wi-Fi connection, the video
 * size rule, and video timeline playback.
 */
package com.taobao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.searchbaseframe.list.WidgetViewHolder;
import com.taobao.htao.android.R;
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.sf.MainSearchResultActivity;
import com.taobao.search.sf.widgets.list.listcell.advideoauction.AdVideoSizeUtil;
import com.taobao.search.sf.widgets.list.listcell.smartdecisionauction.AiLayoutInfo;
import com.taobao.search.sf.widgets.list.listcell.smartdecisionauction.SmartDecisionAuctionBean;
import com.taobao.search.sf.widgets.list.listcell.tmallauction.TmallAuctionCellBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The result list's goods rows of the Tmall (nt_tmallAuction) and smart decision (nt_smart_decision_auction) types,
 * its in-shop goods rows (nt_inshop_auction_radius), its ad video rows (nt_auction_ad_video, nt_auction_ad_video_2019), and its startup ad cards (nt_mm_mm_card_startup).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchGoodsCellsTest {

    @After
    public void tearDown() {
        System.clearProperty("mtop.response.dir");
    }

    /**
     * A view that is not VISIBLE, whether GONE or INVISIBLE, cuts off its whole subtree. Texts are
     * added in depth-first order, which the startup card test compares as an exact list.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Sets the answer directory before the page is built, then waits up to about 2 seconds for the
     * data source's task and idles once more so the rows are bound.
     */
    private static MainSearchResultActivity open(String answers) throws InterruptedException {
        System.setProperty("mtop.response.dir", answers);
        Intent intent = new Intent().putExtra("q", "silk")
                .setClassName(RuntimeEnvironment.getApplication(), MainSearchResultActivity.class.getName());
        MainSearchResultActivity page = Robolectric.buildActivity(MainSearchResultActivity.class, intent)
                .setup().visible().get();
        for (int i = 0; i < 200 && page.getDatasource().isTaskRunning(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * The up event comes 50 ms after the down at the same point, so the row's own touch handling
     * sees a tap. Returns the next started intent, or null when the tap started nothing.
     */
    private static Intent tap(MainSearchResultActivity page, View cell) {
        long now = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        return shadowOf(page).getNextStartedActivity();
    }

    /** The list's holder of the row that shows the given view. */
    private static WidgetViewHolder holderOf(View view) {
        // Climbs until the parent is a RecyclerView, which makes the view the row's item view. The
        // given view must lie inside a RecyclerView row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return (WidgetViewHolder) ((RecyclerView) view.getParent()).getChildViewHolder(view);
    }

    @Test
    public void tmallRowShowsTheItemAndOpensIt() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/tmall");

        View row = page.findViewById(R.id.auction_layout);
        List<String> shown = new ArrayList<>();
        collectTexts(row, shown);
        // The row must show the item's title, price and shop nick.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("真丝丝巾 天猫旗舰款", "199", "丝绸旗舰店")));

        // a tap on the row opens the item
        assertEquals("http://m.intl.taobao.com/detail/detail.html?id=7301", tap(page, (View) row.getParent()).getDataString());
    }

    @Test
    public void shownGoodsRowsAreTrackedAsExposed() throws InterruptedException {
        // Clearing the log first keeps only this page's lines. The loop keeps the last ItemExpose
        // message, which must name item 7301, the keyword and index 0.
        ShadowLog.clear();
        open("src/test/resources/search/tmall");
        String sent = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UTTracker")) {
            if (item.msg.contains("_label=ItemExpose")) {
                sent = item.msg;
            }
        }
        assertNotNull(sent);
        assertTrue(sent, sent.contains("item_id=7301") && sent.contains("keyword=silk") && sent.contains("index=0"));
    }

    @Test
    public void smartDecisionRowDrawsItsLayoutAndOpensTheItem() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/smartdecision");
        // the answer's layouts of the picture area, by key, for the row's values
        AiLayoutInfo text = page.getDatasource().getTotalSearchResult().aiLayoutTemplates.get("silkCard").get(1);
        assertEquals("slogan", text.textFieldName);
        assertEquals(24, text.textSize);

        View area = page.findViewById(R.id.smart_decision_view);
        // The cell is two levels above the picture area, and the texts and the tap are taken from
        // it.
        View cell = (View) area.getParent().getParent();
        List<String> shown = new ArrayList<>();
        collectTexts(cell, shown);
        // The shop entry text is expected with its two leading spaces exactly.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("桑蚕丝丝巾 礼盒装", "259", "丝绸旗舰店", "  进店")));
        assertEquals("http://m.intl.taobao.com/detail/detail.html?id=7401", tap(page, cell).getDataString());
    }

    @Test
    public void tmallRowReusedForAnItemWithoutNickShowsNoNick() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/tmall");
        TextView nick = page.findViewById(R.id.shop_nick);
        assertEquals("丝绸旗舰店", nick.getText().toString());

        // the row is bound again, as the list reuses it, for an item without a shop nick
        WidgetViewHolder holder = holderOf(nick);
        TmallAuctionCellBean bean = (TmallAuctionCellBean) holder.getData();
        // The nick is set to null and the same holder is bound again at its position; the nick
        // view must end up empty, not keep the previous bind's text.
        bean.tmallAuctionBean.nick = null;
        holder.bindWithData(holder.getDataPosition(), bean);
        assertEquals("", nick.getText().toString());
    }

    @Test
    public void smartDecisionRowReusedForAnItemWithTipsShowsThem() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/smartdecision");
        View tips = page.findViewById(R.id.tv_summary_tips);
        WidgetViewHolder holder = holderOf(tips);
        SmartDecisionAuctionBean bean = (SmartDecisionAuctionBean) holder.getData();
        List<String> tipList = bean.auctionBaseBean.summaryTipList;

        // the row is bound again for an item without tips, then for one with tips
        bean.auctionBaseBean.summaryTipList = null;
        // With no tips the view must be INVISIBLE, not GONE, and restoring the list must make it
        // VISIBLE again.
        holder.bindWithData(holder.getDataPosition(), bean);
        assertEquals(View.INVISIBLE, tips.getVisibility());
        bean.auctionBaseBean.summaryTipList = tipList;
        holder.bindWithData(holder.getDataPosition(), bean);
        assertEquals(View.VISIBLE, tips.getVisibility());
    }

    @Test
    public void startupCardShowsItsTemplateAndOpensItsLink() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/mmcard");
        View card = (View) page.findViewById(R.id.tv_main_title).getParent().getParent();
        List<String> shown = new ArrayList<>();
        collectTexts(card, shown);
        // The exact list checks both which texts show and their order.
        assertEquals(Arrays.asList("品牌推荐", "丝绸之路 新品上市", "真丝围巾 限时礼遇", "去看看"), shown);
        card.performClick();
        assertEquals("https://h5.m.example/brand/silk.html", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void adVideoRowShowsItsCoverAndPutsThePlayerOverItOnWifi() throws InterruptedException {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the page opens, so the row sees an active, connected Wi-Fi network when it is
        // bound.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainSearchResultActivity page = open("src/test/resources/search/advideo");
        ViewGroup video = page.findViewById(R.id.video_container);
        View cell = (View) video.getParent();
        List<String> shown = new ArrayList<>();
        collectTexts(cell, shown);
        assertTrue(shown.toString(), shown.contains("真丝丝巾 视频款"));

        // the player starts a moment after the row is attached, over the picture
        for (int i = 0; i < 50 && video.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(video.getChildCount() > 0);
        // the stand-in player reports no progress, so the video's cover stays shown
        SearchUrlImageView picture = cell.findViewById(R.id.goodsimage);
        // The picture stays visible and shows the cover URL while the player sits over it.
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals("https://img.example/silk6201_cover.jpg", picture.getImageUrl());

        // the 2019 ad video row (nt_auction_ad_video_2019) is drawn as a row of its own
        List<String> all = new ArrayList<>();
        collectTexts(page.getWindow().getDecorView(), all);
        // The 2019 title must show somewhere in the window but not among the first row's texts, so
        // it belongs to a row of its own.
        assertTrue(all.toString(), all.contains("真丝方巾 视频款 2019") && !shown.contains("真丝方巾 视频款 2019"));
    }

    @Test
    public void adVideoInALongWaterfallBoxKeepsItsAspect() {
        // a portrait 720x1280 video in a 300x450 box (1.5 times taller than wide) fills the width
        int[] size = new int[2];
        // calVideoSize writes width then height into the array. For 720x1280 in 300x450 the width
        // is 300 and the height 300*1280/720, 533 after integer division, taller than the 450 box.
        AdVideoSizeUtil.calVideoSize(size, 720, 1280, 300, 450);
        assertEquals(300, size[0]);
        assertEquals(300 * 1280 / 720, size[1]);
    }

    @Test
    public void inShopVideoRowShowsItsCoverAndOpensTheItem() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/inshopvideo");
        View row = page.findViewById(R.id.auction_layout);
        List<String> shown = new ArrayList<>();
        collectTexts(row, shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("真丝丝巾 店内视频款", "129")));
        assertEquals("https://img.example/silk6301_cover.jpg",
                ((SearchUrlImageView) row.findViewById(R.id.goodsimage)).getImageUrl());

        // a tap opens the item, counted under the result page's spm
        row.performClick();
        assertEquals("http://m.intl.taobao.com/detail/detail.html?id=6301&spm=a2141.7631671.0.0",
                shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void inShopGoodsRowShowsTheItemAndOpensIt() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/inshopvideo");
        ViewGroup list = page.findViewById(R.id.libsf_srp_header_list_recycler);
        View goods = null;
        List<String> shown = new ArrayList<>();
        // Scans the list's children until one shows the in-shop title; goods holds the row last
        // scanned and shown is cleared for each row, so it holds that row's texts only.
        for (int i = 0; i < list.getChildCount() && !shown.contains("真丝方巾 店内款"); i++) {
            goods = list.getChildAt(i);
            shown.clear();
            collectTexts(goods, shown);
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("真丝方巾 店内款", "79")));

        // a tap opens the item, counted under the result page's spm
        assertEquals("http://m.intl.taobao.com/detail/detail.html?id=6302&spm=a2141.7631671.0.0", tap(page, goods).getDataString());
    }

    @Test
    public void videoTimelineRowPlaysOnATapAndItsTitleOpensTheItem() throws InterruptedException {
        MainSearchResultActivity page = open("src/test/resources/search/darkvideo");
        ViewGroup video = page.findViewById(R.id.auction_layout);
        View cell = (View) video.getParent();
        List<String> shown = new ArrayList<>();
        collectTexts(cell, shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("真丝丝巾 视频时间线款", "139", "桑蚕丝 | 手工卷边")));

        // a tap on the row plays its video over the cover, a moment later
        int before = video.getChildCount();
        cell.performClick();
        for (int i = 0; i < 50 && video.getChildCount() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(before + 1, video.getChildCount());
        // Once the video plays, its play icon must be hidden.
        assertEquals(View.GONE, cell.findViewById(R.id.imv_video_icon).getVisibility());

        // A click on the title opens the item, so the row click above played the video without
        // leaving the page.
        cell.findViewById(R.id.tv_auction_title).performClick();
        assertEquals("http://m.intl.taobao.com/detail/detail.html?id=6401", shadowOf(page).getNextStartedActivity().getDataString());
    }
}
