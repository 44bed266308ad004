package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;

import com.alibaba.ariver.app.activity.MiniAppContainerActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactory;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Part miniapp: bridges of the mini app abilities that the container's manifest names: the map info (which map SDK
 * the app's maps run on) and the account binding of the member SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppAbilityTest {

    /** With no native map SDK factory in the app the maps are web maps; an AMap 3D factory makes them 3D AMap ones. */
    @Test
    public void mapInfoBridgeAnswersTheMapSdkThatTheAppHas() throws Exception {
        App app = MiniAppTest.open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/map/index").getApp();
        JSONObject answer = MiniAppTest.call(app, "getMapInfo", new JSONObject()).get(0);
        assertEquals("map", answer.get("sdkName"));
        assertEquals(Boolean.FALSE, answer.get("is3d"));
        assertEquals(Boolean.FALSE, answer.get("isSupportOversea"));
        assertEquals(Boolean.FALSE, answer.get("needStyleV7"));

        RVProxy.set(IAMap3DSDKFactory.class, new IAMap3DSDKFactory() {
        });
        answer = MiniAppTest.call(app, "getMapInfo", new JSONObject()).get(0);
        assertEquals("amap", answer.get("sdkName"));
        assertEquals(Boolean.TRUE, answer.get("is3d"));
        assertEquals(Boolean.TRUE, answer.get("isSupportAnim"));
    }

    /** The account binding calls need a site; with one, the member SDK's set-up fails without its server. */
    @Test
    public void accountBindingBridgeAnswersTheMemberSdksFailure() throws Exception {
        MiniAppContainerActivity container = MiniAppTest.open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/cart/index");
        JSONObject answer = MiniAppTest.call(container.getApp(), "uccBind", new JSONObject()).get(0);
        assertEquals(1108, answer.get("error"));

        JSONObject request = new JSONObject();
        request.put("site", "taobao");
        for (String action : new String[]{"uccBind", "uccTrustLogin", "uccUnbind"}) {
            answer = MiniAppTest.call(container.getApp(), action, request).get(0);
            assertEquals(action, 1101, answer.get("error"));
        }
    }
}
