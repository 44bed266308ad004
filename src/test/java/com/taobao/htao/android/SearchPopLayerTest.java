/*
 * Feeds canned gateway answers from temporary directories: a config whose pop-layer entry names
 * the page srp_pop, and a search answer that carries poplayerUrl. The app is then started until
 * the config arrives, and the search result page is opened for "silk". The test waits for the
 * penetrating web container to appear on that page and checks its config item and loaded URL. It
 * then calls the search bridge through the layer's WebView client: start must answer onSuccess for
 * call 1 and render a Weex instance on the page, and close must destroy it.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebViewClient;
import android.webkit.WebView;

import com.alibaba.poplayer.view.PenetrateWebViewContainer;
import com.alibaba.taffy.core.config.Environment;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.search.sf.MainSearchResultActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The search result page's pop layer, which the app's pop layer (set up by the main screen) pops. */
@RunWith(RobolectricTestRunner.class)
public class SearchPopLayerTest {

    /**
     * The search result page's answer names a pop layer page: the page pops over the result page
     * on the layer that the config names for it, and calls the search's bridge
     * (TBXSearchPoplayerBridge): start renders the interaction page on the result page, close
     * takes it away.
     */
    @Test
    public void theSearchResultPagesLayerCallsTheSearchBridge() throws Exception {
        // The backslashes survive Java parsing as \" so the pop-layer item becomes a JSON string,
        // not an object, inside the config content below.
        String item = "{\\\"uuid\\\":\\\"srp_pop\\\",\\\"uri\\\":\\\"poplayer://h5.example/srp-pop.html\\\","
                + "\\\"url\\\":\\\"https://h5.example/srp-pop.html\\\",\\\"appear\\\":true}";
        File answers = Files.createTempDirectory("mtop").toFile();
        // The token answer; the detail answer below delivers config id 7, android_htao_global,
        // version 3.
        write(new File(answers, "mtop.wswitch.config.token_1.0.json"),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"token\":\"t-1\",\"cacheTime\":3600000}}");
        write(new File(answers, "mtop.wswitch.config.detail_1.0.json"),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"configs\":[{\"id\":7,\"configName\":\"android_htao_global\",\"version\":3,"
                        + "\"content\":{\"poplayer_config\":\"srp_pop\",\"srp_pop\":\"" + item + "\"}}]}}");
        // The path is relative, so the test must run with the module directory as its working
        // directory.
        String search = new String(Files.readAllBytes(new File("src/test/resources/search/mtop.taobao.wsearch.appsearch_1.0.json").toPath()),
                StandardCharsets.UTF_8);
        // The replace needs the fixture to contain "data": { spelled with exactly one space; if it
        // does not, the answer goes out without poplayerUrl.
        write(new File(answers, "mtop.taobao.wsearch.appsearch_1.0.json"),
                search.replace("\"data\": {", "\"data\": {\"poplayerUrl\": \"https://h5.example/srp-pop.html\","));
        File keys = Files.createTempDirectory("sg").toFile();
        // The key written here is the same app key that is put into Environment below.
        write(new File(keys, "keys.properties"), "0=23456789\n");
        System.setProperty("securityguard.dir", keys.getPath());
        // Both properties are set before the app starts and are cleared in the finally block, so
        // no later test reads these directories.
        System.setProperty("mtop.response.dir", answers.getPath());
        Environment.getInstance().put(Environment.KEY_APP_KEY, "23456789");
        try {
            Start.launch(Start.intent());
            // Polls at most 50 times at 100 ms, about 5 s, until the config value for srp_pop is
            // no longer empty.
            for (int i = 0; i < 50 && ConfigUtil.getConfig("srp_pop", "").isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the pop layer reads the new config in the background
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Activity page = Start.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    MainSearchResultActivity.class.getName()).putExtra("q", "silk"));
            PenetrateWebViewContainer layer = null;
            // The layer is attached asynchronously, so the view lookup is repeated for up to about
            // 5 s.
            for (int i = 0; i < 50 && layer == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                layer = (PenetrateWebViewContainer) page.findViewById(com.alibaba.poplayer.R.id.poplayer_penetrate_webview_container_id);
            }
            assertNotNull(layer);
            assertEquals("srp_pop", layer.getConfigItem().getUuid());
            WebView layerPage = layer.getWebView();
            // The result page's query "silk" is appended to the layer URL as param.
            assertEquals("https://h5.example/srp-pop.html?param=silk", shadowOf(layerPage).getLastLoadedUrl());

            WVWebViewClient client = (WVWebViewClient) shadowOf(layerPage).getWebViewClient();
            // The hybrid URL names the bridge, call id 1 and the method start; its Uri-encoded
            // JSON gives a page URL whose _wx_tpl decodes to the bundle URL asserted further down.
            assertTrue(client.shouldOverrideUrlLoading(layerPage, "hybrid://TBXSearchPoplayerBridge:1/start?"
                    + Uri.encode("{\"url\":\"https://h5.example/piece.html?_wx_tpl=https%3A%2F%2Fh5.example%2Fpiece.js\"}")));
            shadowOf(Looper.getMainLooper()).idle();
            // The reply is evaluated as JavaScript on the layer page, and it must carry the same
            // call id, 1.
            assertTrue(shadowOf(layerPage).getLastEvaluatedJavascript(),
                    shadowOf(layerPage).getLastEvaluatedJavascript().contains("onSuccess(\"1\""));
            WXSDKInstance piece = pieceOf(page);
            assertNotNull("the interaction page renders on the result page", piece);
            assertEquals("https://h5.example/piece.js", piece.getBundleUrl());

            // The close call uses id 2 with empty params.
            assertTrue(client.shouldOverrideUrlLoading(layerPage, "hybrid://TBXSearchPoplayerBridge:2/close?{}"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(piece.isDestroy());
            assertNull(pieceOf(page));
        } finally {
            System.clearProperty("mtop.response.dir");
            System.clearProperty("securityguard.dir");
        }
    }

    /**
     * Scans every live Weex instance and returns the first one whose context is the given page, or
     * null if none is.
     */
    private static WXSDKInstance pieceOf(Activity page) {
        for (WXSDKInstance instance : WXSDKManager.getInstance().getAllInstanceMap().values()) {
            if (instance.getContext() == page) {
                return instance;
            }
        }
        return null;
    }

    /**
     * Writes the text as UTF-8 and replaces any earlier content of the file.
     */
    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
