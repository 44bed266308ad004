/*
 * Drives two home-page activities under Robolectric and checks what each one shows. The overlay
 * test opens the animation page from an intent extra and closes it through a JS bridge call. The
 * preview tests set the network response directory, pass a preview URL, wait with awaitBackground,
 * and then count the list's cells or read the retry dialog. tearDown clears the directory
 * property, so the test without mock data never sees a directory left over from another test.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.widget.TextView;

import com.taobao.tao.homepage.overlay.OverlayActivity;
import com.taobao.tao.homepage.preview.HomeTemplatePreviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home page's screens of part tao: the festival overlay and the template preview.
 */
@RunWith(RobolectricTestRunner.class)
public class TaoScreensTest {

    @After
    public void tearDown() {
        System.clearProperty("anetwork.response.dir");
    }

    @Test
    public void overlayShowsTheAnimationPageAndItsHomePageBridgeClosesIt() throws Exception {
        // The extra is a scheme-relative URL; the assertion below expects the page to load it with
        // "http:" prepended.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), OverlayActivity.class.getName())
                .putExtra("double_twelve_h5_anim_url", "//h5.example/1212.html");
        Activity activity = Start.launch(Start.intent(intent));

        WVUCWebView page = (WVUCWebView) activity.findViewById(R.id.overlay_webview);
        assertEquals("http://h5.example/1212.html", page.getUrl());
        assertTrue(activity.findViewById(R.id.homepage_overlay_close).isShown());

        // The bridge URL names the HomePage object, the closeAnim method and empty JSON
        // parameters; callMethod returning true and the activity finishing show that the overlay
        // registered a handler that closes it.
        assertTrue(WVJsBridge.getInstance().callMethod(page, "hybrid://HomePage:1/closeAnim?{}"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewListsTheMockCellsOfItsUrl() throws Exception {
        // The canned network responses for the preview URLs are read from this directory.
        System.setProperty("anetwork.response.dir", "src/test/resources/tao");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), HomeTemplatePreviewActivity.class.getName())
                .putExtra(HomeTemplatePreviewActivity.PREVIEW_INFO, "http://preview.example/home.json");
        Activity activity = Start.launch(Start.intent(intent));
        awaitBackground();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_main_container);
        assertNotNull(list.getAdapter());
        // home.json is expected to give exactly two cells.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void previewListsACellWithoutATemplateToo() throws Exception {
        System.setProperty("anetwork.response.dir", "src/test/resources/tao");
        // header.json holds a cell without a template, and that cell is still counted among the
        // two items.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), HomeTemplatePreviewActivity.class.getName())
                .putExtra(HomeTemplatePreviewActivity.PREVIEW_INFO, "http://preview.example/header.json");
        Activity activity = Start.launch(Start.intent(intent));
        awaitBackground();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_main_container);
        assertNotNull(list.getAdapter());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void previewWithoutMockDataOffersARetry() throws Exception {
        // No response directory is set here, so there is no mock data for the URL and the activity
        // falls back to its retry dialog.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), HomeTemplatePreviewActivity.class.getName())
                .putExtra(HomeTemplatePreviewActivity.PREVIEW_INFO, "http://preview.example/none.json");
        Start.launch(Start.intent(intent));
        awaitBackground();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("获取mock数据失败，是否重试？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Waits a fixed time of 50 rounds of idling and 20 ms sleeps, about 1 second, because there is
     * no single result to poll for. The final idle runs anything posted during the last sleep.
     */
    private static void awaitBackground() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
