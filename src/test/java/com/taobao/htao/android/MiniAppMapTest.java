package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactory;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Part miniapp: the map info bridge that the container's manifest names tells a mini app which map SDK its maps run on.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppMapTest {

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
}
