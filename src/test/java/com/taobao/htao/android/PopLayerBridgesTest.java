package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.R;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The pop layer's page bridges, which the pop layer that the main screen starts registers: a page
 * asks WVPopLayerManager to pop a layer over the current screen; the layer's page shows itself,
 * opens a link on the main screen and closes through its own WVPopLayer object, and toasts through
 * WVUIToast.
 */
@RunWith(RobolectricTestRunner.class)
public class PopLayerBridgesTest {

    @Test
    public void aPagePopsALayerThatClosesItself() throws Exception {
        Activity activity = Start.launch(Start.intent());
        WVWebView page = new WVWebView(activity);
        WVWebViewClient client = new WVWebViewClient(activity);
        // The JSON params go in the query and so are URL encoded; uuid names the layer, and param
        // is added to the layer's url.
        assertTrue(client.shouldOverrideUrlLoading(page, "hybrid://WVPopLayerManager:1/call?"
                + Uri.encode("{\"url\":\"https://h5.example/coupon.html\",\"uuid\":\"coupon_pop\",\"param\":\"from=home\"}")));
        shadowOf(Looper.getMainLooper()).idle();

        PenetrateWebViewContainer layer = (PenetrateWebViewContainer) activity.findViewById(R.id.poplayer_penetrate_webview_container_id);
        assertNotNull(layer);
        assertEquals(layer, PopLayer.getCurrentWebViewContainer());
        assertEquals("coupon_pop", layer.getConfigItem().getUuid());
        WebView layerPage = layer.getWebView();
        // param is added as a single query value, so its '=' is encoded as %3D.
        assertEquals("https://h5.example/coupon.html?param=from%3Dhome", shadowOf(layerPage).getLastLoadedUrl());
        // The layer stays hidden until its own page asks to be shown.
        assertEquals(View.GONE, layer.getVisibility());

        // The layer's web view has its own client, so its hybrid calls reach the bridges the pop
        // layer registers.
        WVWebViewClient layerClient = (WVWebViewClient) shadowOf(layerPage).getWebViewClient();
        assertTrue(layerClient.shouldOverrideUrlLoading(layerPage, "hybrid://WVPopLayer:2/display?{}"));
        // display takes effect at once, without idling the looper.
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertTrue(layerClient.shouldOverrideUrlLoading(layerPage, "hybrid://WVUIToast:3/toast?"
                + Uri.encode("{\"message\":\"Coupon saved\"}")));
        assertEquals("Coupon saved", ShadowToast.getTextOfLatestToast());
        assertTrue(layerClient.shouldOverrideUrlLoading(layerPage, "hybrid://WVPopLayer:4/navToUrl?"
                + Uri.encode("{\"url\":\"https://h5.example/coupon-rules.html\"}")));
        shadowOf(Looper.getMainLooper()).idle();
        // the main screen opens the link as its web page
        ViewGroup web = (ViewGroup) activity.findViewById(com.taobao.htao.android.common.R.id.web_container);
        String opened = shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl();
        // The main screen adds a ttid query parameter to the link before loading it.
        assertTrue(opened, opened.startsWith("https://h5.example/coupon-rules.html?ttid="));
        assertTrue(layerClient.shouldOverrideUrlLoading(layerPage, "hybrid://WVPopLayer:5/close?{}"));
        shadowOf(Looper.getMainLooper()).idle();
        // After close, the container is gone from the activity's view tree.
        assertNull(activity.findViewById(R.id.poplayer_penetrate_webview_container_id));
    }

    @Test
    public void thePopCallAnswersTheCallingPage() throws Exception {
        Activity activity = Start.launch(Start.intent());
        WVWebView page = new WVWebView(activity);
        WVWebViewClient client = new WVWebViewClient(activity);
        assertTrue(client.shouldOverrideUrlLoading(page, "hybrid://WVPopLayerManager:7/call?"
                + Uri.encode("{\"url\":\"https://h5.example/coupon.html\",\"uuid\":\"coupon_pop\"}")));
        shadowOf(Looper.getMainLooper()).idle();
        // the page's call gets its success answer, so its script goes on
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertNotNull(answer);
        assertTrue(answer, answer.contains("WindVane.onSuccess(\"7\""));
    }
}
