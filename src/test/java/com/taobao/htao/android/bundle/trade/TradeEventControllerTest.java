/*
 * Fires a PurchaseBuyEvent carrying a buy link on the bus and checks the intent the controller
 * then starts from the event's activity. Before firing, the network layer is built and the
 * controller singleton is created so it exists when the event arrives. tearDown destroys the
 * network layer after the test.
 */
package com.taobao.htao.android.bundle.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.core.login.DefaultLoginManager;
import com.alibaba.taffy.net.TNetBuilder;
import com.taobao.htao.android.bundle.trade.purchase.PurchaseActivity;
import com.taobao.htao.android.common.event.PurchaseBuyEvent;
import com.taobao.htao.android.common.router.RuleParserTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * A buy link of the web pages, fired on the bus as a PurchaseBuyEvent, opens the order page with
 * the item, the quantity and the delivery address of the link.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeEventControllerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void buyLinkOpensTheOrderPage() {
        // The network layer is set up with a default login manager before the controller is
        // created.
        TNetBuilder.build(RuntimeEnvironment.getApplication(), "ttid", new DefaultLoginManager());
        // Called only for its side effect of creating the controller before the event is fired.
        TradeEventController.getInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        // The link's query carries itemId 42, skuId 7, quantity 2 and id 5. The first three are
        // expected as separate build-order params, and id is expected inside the exParams JSON.
        args.putString("buyUrl", "http://m.intl.taobao.com/buy.htm?buyNow=true&itemId=42&skuId=7&quantity=2&id=5");

        TBusBuilder.instance().fire(new PurchaseBuyEvent(args, activity));
        // Idles so any work the event handling posted to the main looper has run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The shadow records the intent the activity started instead of launching the order page.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), started.getComponent().getClassName());
        // purchase_from is not in the link, so the 2 expected here comes from the controller.
        assertEquals(2, started.getIntExtra("purchase_from", 0));
        // The build-order params travel as a parcelable extra holding a String map, which is why
        // the method suppresses the unchecked warning.
        Map<String, String> params = (Map<String, String>) started.getParcelableExtra("buildOrderParams");
        assertEquals("42", params.get("itemId"));
        assertEquals("2", params.get("quantity"));
        assertEquals("7", params.get("skuId"));
        JSONObject exParams = JSON.parseObject(params.get("exParams"));
        assertEquals(5, exParams.getIntValue("id"));
        // orderReceiving does not appear in the link either; the controller adds it to exParams
        // next to the link's id.
        assertEquals(14, exParams.getIntValue("orderReceiving"));
    }

    @After
    public void tearDown() {
        TNetBuilder.destroy();
    }
}
