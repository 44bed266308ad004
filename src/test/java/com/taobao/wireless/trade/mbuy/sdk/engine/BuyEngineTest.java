/*
 * One Robolectric test parses a build answer with fastjson and feeds it to BuyEngine, then
 * collects linkage notifications through the delegate. It raises the quantity and checks the
 * notification's type. It also checks the request body the engine builds from the notification's
 * trigger. Finally it checks that rollback restores the earlier quantity.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The order page's engine: a build answer becomes the list of components, and a quantity change
 * asks for an adjust request carrying the new quantity (undone when that request fails).
 */
@RunWith(RobolectricTestRunner.class)
public class BuyEngineTest {

    /**
     * The answer defines three entries under data. The hierarchy makes root_1 the parent of
     * address_1 and quantity_2 in that order. The linkage lists quantity_2 under request. Only
     * quantity_2 carries submit:true.
     */
    private static final String ANSWER = "{"
            + "\"data\":{"
            + "\"root_1\":{\"type\":\"block\",\"tag\":\"root\",\"id\":\"1\"},"
            + "\"address_1\":{\"type\":\"biz\",\"tag\":\"address\",\"id\":\"1\",\"fields\":{\"selectedId\":\"a1\",\"options\":[{\"id\":\"a1\",\"fullName\":\"Li\"}]}},"
            + "\"quantity_2\":{\"type\":\"biz\",\"tag\":\"quantity\",\"id\":\"2\",\"submit\":true,\"fields\":{\"quantity\":1,\"max\":5,\"min\":1,\"step\":1}}"
            + "},"
            + "\"hierarchy\":{\"root\":\"root_1\",\"structure\":{\"root_1\":[\"address_1\",\"quantity_2\"]}},"
            + "\"linkage\":{\"common\":{\"compress\":false},\"signature\":\"s1\",\"request\":[\"quantity_2\"]}"
            + "}";

    @Test
    public void quantityChangeAsksForAdjustRequest() {
        BuyEngine engine = new BuyEngine();
        final List<LinkageNotification> notifications = new ArrayList<LinkageNotification>();
        engine.setLinkageDelegate(new LinkageDelegate() {
            @Override
            public void respondToLinkage(LinkageNotification linkageNotification) {
                notifications.add(linkageNotification);
            }
        });

        List<Component> components = engine.parse(JSON.parseObject(ANSWER));
        // Two components, not three: the root block is not in the returned list, and the address
        // comes first, as it does in root_1's children.
        assertEquals(2, components.size());
        assertEquals("address", components.get(0).getTag());

        QuantityComponent quantity = (QuantityComponent) engine.getComponentByTag(ComponentTag.QUANTITY, null);
        assertNotNull(quantity);
        // With quantity 1, step 1 and max 5, one increase gives 2, the value the request body is
        // expected to carry.
        quantity.increaseQuantity();

        assertEquals(1, notifications.size());
        assertEquals(LinkageType.REQUEST, notifications.get(0).getLinkageType());
        JSONObject request = JSON.parseObject(engine.generateAsyncRequestDataWithZip(notifications.get(0).getTrigger()));
        assertEquals("quantity_2", request.getString("operator"));
        assertEquals(2, request.getJSONObject("data").getJSONObject("quantity_2").getJSONObject("fields").getIntValue("quantity"));
        // Of the two components only quantity_2 is marked submit, and address_1 is absent from the
        // request data.
        assertFalse(request.getJSONObject("data").containsKey("address_1"));

        // Rollback reports true and takes the quantity from 2 back to 1.
        assertTrue(engine.executeRollback());
        assertEquals(1, quantity.getQuantity());
    }
}
