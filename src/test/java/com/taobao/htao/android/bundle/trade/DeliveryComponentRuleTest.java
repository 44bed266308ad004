package com.taobao.htao.android.bundle.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.htao.android.bundle.trade.purchase.expand.AddressShopComponent;
import com.taobao.htao.android.bundle.trade.purchase.expand.DeliveryComponentRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The order page's "dsDesc" block tells whether the order goes to a pickup station: a block with
 * station options makes the first one the address, a block without options means home delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryComponentRuleTest {

    @Test
    public void deliveryBlockWithoutStationOptionsMeansHomeDelivery() {
        DeliveryComponentRule rule = new DeliveryComponentRule();
        rule.expandComponent(JSON.parseObject("{\"tag\":\"dsDesc\",\"fields\":{\"options\":["
                + "{\"stationName\":\"Orchard station\",\"stationAddress\":\"1 Orchard Road\"}]}}"), null);
        assertTrue(AddressShopComponent.getInstance().isShopAddress());
        assertEquals("Orchard station", AddressShopComponent.getInstance().getShopName());

        rule.expandComponent(JSON.parseObject("{\"tag\":\"dsDesc\",\"fields\":{\"title\":\"Home delivery\"}}"), null);
        assertFalse(AddressShopComponent.getInstance().isShopAddress());
    }
}
