/*
 * Drives TBShopRouter, which is initialised before each test with a rule file named
 * shop-rule.json. Each route the router reports through the callback is recorded into two parallel
 * lists. A matched link reaches the callback only after match returns, so every test drains or
 * advances the main looper before reading the lists. Personal shop domains need a gateway lookup
 * whose canned answer is written into a temporary folder named by mtop.response.dir. After each
 * test the callback is detached from the rule engine and the property is cleared.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.taobao.tao.shop.ITBUrlRouteCallback;
import com.taobao.tao.shop.TBShopPageType;
import com.taobao.tao.shop.TBShopRouter;
import com.taobao.tao.shop.TBShopRouterConfig;
import com.taobao.tao.shop.rule.TBUrlRuleEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Part shop: the shop url router with the rule file of the app's assets, as the home launcher
 * starts it and asks it about each shop link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopRouterTest {

    /**
     * Holds the canned gateway answers for the personal-domain tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * routed and types grow together, so entry i of each list comes from the same callback call.
     */
    private final List<String> routed = new ArrayList<>();
    private final List<TBShopPageType> types = new ArrayList<>();
    private final ITBUrlRouteCallback callback = new ITBUrlRouteCallback() {
        @Override
        public void handleUrlRoute(TBShopPageType type, String url) {
            types.add(type);
            routed.add(url);
        }
    };

    @Before
    public void initRouter() {
        Application app = RuntimeEnvironment.getApplication();
        TBShopRouter.init(app, TBShopRouterConfig.newBuilder().appKey("21646297", "ttid").envOnline()
                .ruleFileName("shop-rule.json", 3, 3).build());
    }

    @After
    public void clearCallback() {
        // The rule engine is reached through getInstance, so the callback is detached here to keep
        // it from recording into a later test's lists.
        TBUrlRuleEngine.getInstance().setUrlRouteCallback(null);
        System.clearProperty("mtop.response.dir");
    }

    @Test
    public void shopLinkRoutesToTheShopPageMarkedAsProcessedAndOtherLinksPass() {
        String link = "http://shop.m.taobao.com/shop/shop_index.htm?shop_id=42#top";
        // urlMatched only says the link was taken; the routed url itself reaches the callback once
        // the main looper runs.
        assertTrue(TBShopRouter.router(link).match(callback).urlMatched);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TBShopPageType.SHOP_PAGE_SHOP, types.get(0));
        Uri target = Uri.parse(routed.get(0));
        assertEquals("shop.m.taobao.com", target.getHost());
        // The routed link carries a processed flag and the original link as query parameters, and
        // it keeps shop_id and the top fragment.
        assertEquals("true", target.getQueryParameter(TBUrlRuleEngine.SHOP_RULE_PROCESSED));
        assertEquals(link, target.getQueryParameter(TBUrlRuleEngine.SHOP_RULE_ORIGINAL_URL));
        assertEquals("42", target.getQueryParameter("shop_id"));
        assertEquals("top", target.getFragment());

        // the routed link comes back through navigation: it is not matched again
        assertFalse(TBShopRouter.router(routed.get(0)).match(callback).urlMatched);
        // A non-shop link is not matched, and neither is the empty string below.
        assertFalse(TBShopRouter.router("http://item.taobao.com/item.htm?id=1").match(callback).urlMatched);
        assertFalse(TBShopRouter.router("").match(callback).urlMatched);
    }

    @Test
    public void supermarketLinkOpensItsPageAfterTheMatchReturns() {
        assertTrue(TBShopRouter.router("https://chaoshi.m.tmall.com/?spm=1").match(callback).urlMatched);
        // The looper's clock is advanced by 100 ms instead of only being idled, so a route posted
        // with a short delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(TBShopPageType.SHOP_PAGE_SUPERMARKET, types.get(0));
        assertTrue(routed.get(0).startsWith("https://chaoshi.m.tmall.com/?"));
    }

    @Test
    public void personalShopDomainAsksTheGatewayForItsSellerThenOpensTheShopPage() throws Exception {
        // The canned answer file is named by api and version, and it maps the personal domain to
        // seller 77 and shop 42.
        Files.write(new File(dir.getRoot(), "mtop.shop.getShopAndSellerId_1.0.json").toPath(),
                ("{\"api\":\"mtop.shop.getShopAndSellerId\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"sellerId\":\"77\",\"shopId\":\"42\",\"supportWeexShop\":\"false\"}}").getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        assertTrue(TBShopRouter.router("http://shop123.m.taobao.com/?a=1").match(callback).urlMatched);
        // The lookup is asynchronous, so the loop waits up to 250 × 20 ms, about 5 s, draining the
        // main looper on each pass.
        for (int i = 0; i < 250 && routed.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The shop page link keeps the original query a=1 and appends userId=77, taken from the
        // answer's sellerId.
        assertEquals("http://shop.m.taobao.com/shop/shop_index.htm?a=1&userId=77", routed.get(0));
    }

    @Test
    public void personalShopDomainWithoutSellerDataOpensTheLinkMarkedAsProcessed() throws Exception {
        // A success answer that has no data object.
        Files.write(new File(dir.getRoot(), "mtop.shop.getShopAndSellerId_1.0.json").toPath(),
                ("{\"api\":\"mtop.shop.getShopAndSellerId\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"]}").getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", dir.getRoot().getPath());
        assertTrue(TBShopRouter.router("http://shop123.m.taobao.com/?a=1").match(callback).urlMatched);
        for (int i = 0; i < 250 && routed.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without seller data, the original link is opened unchanged apart from the appended
        // processed flag; the first test shows that this flag keeps a link from being matched
        // again.
        assertEquals("http://shop123.m.taobao.com/?a=1&" + TBUrlRuleEngine.SHOP_RULE_PROCESSED + "=true", routed.get(0));
    }
}
