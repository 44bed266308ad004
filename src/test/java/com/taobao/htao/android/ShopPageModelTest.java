/*
 * Checks that ModelParse turns a parsed shop fetch answer into a component tree. The hierarchy's
 * root becomes a ShopRootModel, and its listed children follow in structure order. ${...}
 * placeholders in a child's payload are filled from the root component's payload. A child of an
 * unknown type keeps its slot as null, and an empty fetch result gives no tree at all.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.android.shop.features.homepage.protocol.ModelParse;
import com.taobao.android.shop.features.homepage.protocol.model.BaseFragmentModel;
import com.taobao.android.shop.features.homepage.protocol.model.ComponentModel;
import com.taobao.android.shop.features.homepage.protocol.model.ShopRootModel;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Part shop: the shop page answer becomes the page's component tree, each container's payload
 * resolved against the shop's root payload.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPageModelTest {

    @Test
    public void shopPageAnswerBecomesATreeWhosePayloadsPointIntoTheRoot() {
        // The answer names three components. hierarchy.root picks the root, and structure lists
        // the root's children in order, so tab1 is child 0 and odd is child 1.
        ShopFetchResult result = JSON.parseObject("{"
                + "\"components\":{"
                + "\"root\":{\"type\":\"shop\",\"payload\":{\"shopId\":\"42\",\"sellerNick\":\"silk\",\"home\":{\"page\":\"index\"}}},"
                + "\"tab1\":{\"type\":\"weexContainer\",\"payload\":{\"pageName\":\"${home.page}\",\"sourceType\":\"url\","
                + "\"pageEventParams\":{\"shop\":\"${shopId}\"}}},"
                + "\"odd\":{\"type\":\"no-such-type\",\"payload\":{}}},"
                + "\"hierarchy\":{\"root\":\"root\",\"structure\":{\"root\":[\"tab1\",\"odd\"]}}}", ShopFetchResult.class);

        ComponentModel tree = ModelParse.parse(result);
        assertTrue(tree instanceof ShopRootModel);
        assertEquals("42", ((ShopRootModel) tree).rootPayload.shopId);
        assertEquals(2, tree.childComponentList.size());
        BaseFragmentModel tab = (BaseFragmentModel) tree.childComponentList.get(0);
        // ${home.page} is resolved as a path into the root payload, where home is an object whose
        // page is index.
        assertEquals("index", tab.fragmentPayload.pageName);
        assertEquals("42", tab.fragmentPayload.pageEventParams.get("shop"));
        assertEquals("url", tab.fragmentPayload.sourceType);
        // a component of a type the page doesn't know has no model
        assertNull(tree.childComponentList.get(1));
        // A result with no components and no hierarchy yields null rather than an empty root.
        assertNull(ModelParse.parse(new ShopFetchResult()));
    }
}
