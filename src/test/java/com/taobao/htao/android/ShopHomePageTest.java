package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.activity.ShopLoftActivity;
import com.taobao.android.shop.features.homepage.fragment.TendencyFragment;
import com.taobao.android.shop.features.homepage.fragment.ErrorFragment;
import com.taobao.android.shop.features.homepage.fragment.H5URlFragment;
import com.taobao.android.shop.features.homepage.fragment.WeAppApiFragment;
import com.taobao.android.shop.features.homepage.fragment.WeAppJsonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Part shop: a shop link opens the shop home page, which asks the gateway for the shop's page
 * and builds it: the tab container of its body becomes the tab bar under the app bar, a prompt
 * opens over the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopHomePageTest {

    private ShopHomePageActivity open(String answerDir, String link) throws Exception {
        File answer = new File(getClass().getResource(answerDir + "/mtop.taobao.wireless.shop.fetch_1.0.json").toURI());
        System.setProperty("mtop.response.dir", answer.getParent());

        Nav.from(RuntimeEnvironment.getApplication()).toUri(link);
        // the shop router (HomeLauncher's Nav hooker) opens the routed link a main-looper turn later
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopHomePageActivity.class.getName(), intent.getComponent().getClassName());

        ShopHomePageActivity page = Robolectric.buildActivity(ShopHomePageActivity.class, intent).setup().get();
        idleUntil(() -> page.getRootPayload() != null);
        return page;
    }

    /**
     * Runs the main looper until done holds. The page's fetches are AsyncTasks: their background runs on
     * AsyncTask's real executor, a serial one shared by every test of the JVM (the bottom menu's tips
     * timer of another test may hold it for 5 s), and the answer is posted to the main looper only once
     * that is done; the engine renders on its own thread. So one idle() may come before the answer.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void shopLinkOpensTheShopPageWithItsTabs() throws Exception {
        ShopHomePageActivity page = open("/shop", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");

        assertEquals("7", page.enterParams.getSellerId());
        TabLayout tabs = page.getTabModule().getTabLayout();
        assertNotNull(tabs.getParent());
        assertEquals(2, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("All goods", tabs.getTabAt(1).getText().toString());
    }

    /** the home tab's page comes from its page-engine component: the engine renders it on its thread */
    @Test
    public void homeTabShowsItsEnginePage() throws Exception {
        ShopHomePageActivity page = open("/shop", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        assertEquals(2, page.getFragments().size());
        ViewGroup home = (ViewGroup) page.getFragments().get(0).getView();
        idleUntil(() -> home.getChildCount() > 0);
        assertEquals("Welcome to Silk Shop", firstText(home));
    }

    /** the all-goods tab lists the shop's goods from the search gateway's answer */
    @Test
    public void allGoodsTabListsTheShopsGoods() throws Exception {
        ShopHomePageActivity page = open("/shop", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        page.getTabModule().getTabLayout().getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View all = page.getFragments().get(1).getView();
        idleUntil(() -> firstText(all) != null);
        assertEquals("Silk scarf", firstText(all));
    }

    /** a page the gateway marks as the local simple shop is built from the app's own layout: its all-goods tab */
    @Test
    public void localSimpleShopListsTheShopsGoods() throws Exception {
        ShopHomePageActivity page = open("/shop-simple", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        assertEquals("Silk Shop", page.getRootPayload().shopName);
        View all = page.getFragments().get(0).getView();
        idleUntil(() -> firstText(all) != null);
        assertEquals("Silk scarf", firstText(all));
    }

    /**
     * a web tab loads its page, and a link tapped there opens with the shop's seller; the trends tab
     * (TendencyFragment: its Allspark bundle is not in the app) shows the shop's error page
     */
    @Test
    public void webTabLoadsItsPageAndOpensItsLinksWithTheSeller() throws Exception {
        ShopHomePageActivity page = open("/shop-h5", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        assertTrue(page.getFragments().get(0) instanceof H5URlFragment);
        assertTrue(page.getFragments().get(1) instanceof TendencyFragment);
        page.getTabModule().getTabLayout().getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.shop_error_load), firstText(page.getFragments().get(1).getView()));
        page.getTabModule().getTabLayout().getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView core = firstOf(page.getFragments().get(0).getView(), android.webkit.WebView.class);
        assertEquals("https://shop.m.example/story.htm?shop_inner=true&hybrid=true", shadowOf(core).getLastLoadedUrl());

        shadowOf(core).getWebViewClient().shouldOverrideUrlLoading(core, "http://shop.m.taobao.com/shop/shop_index.htm?user_id=8");
        // the shop router (HomeLauncher's Nav hooker) opens the routed link from the application
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("7", next.getData().getQueryParameter("pre_seller_id"));
    }

    /** a weapp tab of the api source asks the gateway for its page with the tab's params and draws it */
    @Test
    public void apiWeAppTabDrawsThePageTheGatewayGives() throws Exception {
        ShopHomePageActivity page = open("/shop-h5", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        page.getTabModule().getTabLayout().getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getFragments().get(2) instanceof WeAppApiFragment);
        View sale = page.getFragments().get(2).getView();
        idleUntil(() -> "Summer sale".equals(firstText(sale)));
        assertEquals("Summer sale", firstText(sale));
    }

    /** a weapp tab of the json source draws the page that its tab holds, with no request */
    @Test
    public void jsonWeAppTabDrawsThePageItsTabHolds() throws Exception {
        ShopHomePageActivity page = open("/shop-h5", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        page.getTabModule().getTabLayout().getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getFragments().get(3) instanceof WeAppJsonFragment);
        View spring = page.getFragments().get(3).getView();
        idleUntil(() -> "Spring sale".equals(firstText(spring)));
        assertEquals("Spring sale", firstText(spring));
    }

    /** a weapp page repeats its template once per element of its foreach array, also when the foreach leaves its start empty */
    @Test
    public void weAppForeachWithAnEmptyStartDrawsEveryItem() throws Exception {
        ShopHomePageActivity page = open("/shop-foreach", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        assertTrue(page.getFragments().get(0) instanceof WeAppJsonFragment);
        View spring = page.getFragments().get(0).getView();
        idleUntil(() -> "Spring item".equals(firstText(spring)));
        assertEquals("Spring item", firstText(spring));
    }

    /** a tab whose container and source the page knows no fragment for shows the shop's error page */
    @Test
    public void unknownTabShowsTheErrorPage() throws Exception {
        ShopHomePageActivity page = open("/shop-h5", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        page.getTabModule().getTabLayout().getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getFragments().get(4) instanceof ErrorFragment);
        assertEquals(page.getString(R.string.shop_error_load), firstText(page.getFragments().get(4).getView()));
    }

    /** a weapp tab with a url source, or a native tab without a source, is a tab the page knows no fragment for */
    @Test
    public void weAppUrlTabAndSourcelessNativeTabShowTheErrorPage() throws Exception {
        ShopHomePageActivity page = open("/shop-tabs-unknown", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        assertTrue(page.getFragments().get(0) instanceof ErrorFragment);
        assertTrue(page.getFragments().get(1) instanceof ErrorFragment);
    }

    /** a link that jumps to the loft opens the shop's loft page, which loads the loft's web page */
    @Test
    public void jumpLoftLinkOpensTheLoftPage() throws Exception {
        ShopHomePageActivity page = open("/shop-h5", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7&jumpLoft=true");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        Intent loft = shadowOf(page).getNextStartedActivity();
        assertEquals(ShopLoftActivity.class.getName(), loft.getComponent().getClassName());

        ShopLoftActivity loftPage = Robolectric.buildActivity(ShopLoftActivity.class, loft).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView core = firstOf(loftPage.getWindow().getDecorView(), android.webkit.WebView.class);
        assertTrue(shadowOf(core).getLastLoadedUrl(), shadowOf(core).getLastLoadedUrl().startsWith("https://shop.m.example/loft.htm"));
    }

    /** the loft page opens with the shop's seller nick, not its seller id */
    @Test
    public void loftPageGetsTheSellersNick() throws Exception {
        ShopHomePageActivity page = open("/shop-h5", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7&jumpLoft=true");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        Intent loft = shadowOf(page).getNextStartedActivity();

        ShopLoftActivity loftPage = Robolectric.buildActivity(ShopLoftActivity.class, loft).setup().get();
        assertEquals("silk", loftPage.loftEnterParams.getNickname());
    }

    private static <T extends View> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = firstOf(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** the page's prompt opens over it, but not when the link jumps to the loft */
    @Test
    public void promptShowsUnlessTheLinkJumpsToTheLoft() throws Exception {
        open("/shop-prompt", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        prompt.dismiss();

        open("/shop-prompt", "http://shop.m.taobao.com/shop/shop_index.htm?user_id=7&jumpLoft=true");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
