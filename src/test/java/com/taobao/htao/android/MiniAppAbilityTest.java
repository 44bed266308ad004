package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.ariver.app.activity.MiniAppContainerActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.map.sdk.api.MapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapView;
import com.alibaba.ariver.commonability.map.sdk.api.RVTextureMapView;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.amap.api.maps.MapView;
import com.amap.api.maps.TextureMapView;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Part miniapp: bridges of the mini app abilities that the container's manifest names: the map info (which map SDK
 * the app's maps run on, and the map views on it) and the account binding of the member SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppAbilityTest {

    /** The app's maps run on the AMap 3D SDK, whose factory IAMap3DSDKFactory names; the SDK gives no version above 7. */
    @Test
    public void mapInfoBridgeAnswersTheMapSdkThatTheAppHas() throws Exception {
        App app = MiniAppTest.open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/map/index").getApp();
        JSONObject answer = MiniAppTest.call(app, "getMapInfo", new JSONObject()).get(0);
        assertEquals("amap", answer.get("sdkName"));
        assertEquals(Boolean.TRUE, answer.get("is3d"));
        assertEquals(Boolean.TRUE, answer.get("isSupportAnim"));
        assertEquals(Boolean.FALSE, answer.get("isSupportOversea"));
        assertEquals(Boolean.FALSE, answer.get("needStyleV7"));
    }

    /** A page's map view is the AMap 3D SDK's view; one asked for on the web map, which the app lacks, shows the failure. */
    @Test
    public void mapViewRunsOnTheAppsMapSdk() throws Exception {
        MiniAppContainerActivity container = MiniAppTest.open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/map/index");
        RVMapView map = new RVMapView(container);
        assertTrue(map.is3dMapSdk());
        assertTrue(map.getSDKNode().getView() instanceof MapView);
        assertSame(map.getSDKNode().getView(), map.getChildAt(0));
        assertNotNull(map.getMap());

        RVTextureMapView texture = new RVTextureMapView(container, new MapOptions(MapSDKContext.MapSDK.AMap3D));
        assertFalse(texture.getSDKNode().getView() instanceof MapView);
        assertTrue(texture.getSDKNode().getView() instanceof TextureMapView);

        RVMapView web = new RVMapView(container, new MapOptions(MapSDKContext.MapSDK.WebMap));
        assertTrue(web.isCreateMapFailed());
        assertEquals("地图加载失败，请稍后再试。", ((TextView) web.getChildAt(0)).getText().toString());
    }

    /** A route between two points is planned by AMap's route service, out of this app's reach: the page hears the failure. */
    @Test
    public void routeBridgeAnswersTheRouteServicesFailure() throws Exception {
        App app = MiniAppTest.open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/map/index").getApp();
        JSONObject request = new JSONObject();
        request.put("searchType", "drive");
        request.put("startLat", 30.27);
        request.put("startLng", 120.15);
        request.put("endLat", 30.29);
        request.put("endLng", 120.21);
        JSONObject answer = MiniAppTest.call(app, "calculateRoute", request).get(0);
        assertEquals(Boolean.FALSE, answer.get("success"));
        assertEquals(1804, answer.get("errorCode"));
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
