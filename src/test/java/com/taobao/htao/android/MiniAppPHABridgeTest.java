package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.alibaba.ariver.app.activity.MiniAppContainerActivity;
import com.alibaba.ariver.engine.MiniAppEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Part miniapp: a PHA page in a mini app's screen calls the mini app's JS APIs through the app's WindVane plugin
 * PHAJsApiHandler, which takes each call to the engine's bridge and its answer back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppPHABridgeTest {

    private static final String LINK = "https://m.duanqu.com?_ariver_appid=3000000026&page=pages/pha/index";

    @Test
    public void pageInTheMiniAppsScreenGetsTheBridgesAnswer() throws Exception {
        MiniAppContainerActivity container = MiniAppTest.open(LINK);
        Page page = new Page(container);
        assertTrue(WVJsBridge.getInstance().callMethod(page, "hybrid://PHAJsApiHandler:1/getSwitchValue?{}"));
        String answer = page.answer();
        assertTrue(answer, answer.startsWith("window.WindVane && window.WindVane.onSuccess(\"1\""));
        assertTrue(answer, answer.contains("\"newContentEnable\":false"));

        // an action that no bridge extension serves comes back as a failure with the engine's error
        page = new Page(container);
        assertTrue(WVJsBridge.getInstance().callMethod(page, "hybrid://PHAJsApiHandler:2/noSuchApi?{}"));
        answer = page.answer();
        assertTrue(answer, answer.startsWith("window.WindVane && window.WindVane.onFailure(\"2\""));
        assertTrue(answer, answer.contains("HY_FAILED") && answer.contains("\"error\":1"));
    }

    /** Once the mini app's engine is destroyed, a call still gets an answer: a failure, not silence. */
    @Test
    public void callAfterTheEngineIsDestroyedIsAnsweredWithAFailure() throws Exception {
        MiniAppContainerActivity container = MiniAppTest.open(LINK);
        ((MiniAppEngine) container.getApp().getEngineProxy()).destroy();
        Page page = new Page(container);
        assertTrue(WVJsBridge.getInstance().callMethod(page, "hybrid://PHAJsApiHandler:4/getSwitchValue?{}"));
        String answer = page.answer();
        assertTrue(answer, answer.startsWith("window.WindVane && window.WindVane.onFailure(\"4\""));
    }

    /** Outside a mini app's screen the plugin refuses the call; the engine never sees it. */
    @Test
    public void pageOutsideAMiniAppIsRefused() throws Exception {
        Page page = new Page(RuntimeEnvironment.getApplication());
        assertTrue(WVJsBridge.getInstance().callMethod(page, "hybrid://PHAJsApiHandler:3/getSwitchValue?{}"));
        String answer = page.answer();
        assertTrue(answer, answer.startsWith("window.WindVane && window.WindVane.onFailure(\"3\""));
        assertTrue(answer, answer.contains("UNSUPPORT_ENVIRONMENT"));
    }

    /** A page that records the scripts the bridge answers with. */
    private static class Page implements IWVWebView {
        final List<String> scripts = new ArrayList<>();
        private final Context context;

        Page(Context context) {
            this.context = context;
        }

        String answer() throws InterruptedException {
            for (int i = 0; i < 100 && scripts.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (scripts.isEmpty()) {
                    Thread.sleep(20);
                }
            }
            assertEquals(scripts.toString(), 1, scripts.size());
            return scripts.get(0);
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public void loadUrl(String url) {
        }

        @Override
        public String getUrl() {
            return "https://pha.example/index.html";
        }

        @Override
        public void evaluateJavascript(String script) {
            synchronized (scripts) {
                scripts.add(script);
            }
        }

        @Override
        public void fireEvent(String event, String data) {
        }

        @Override
        public boolean back() {
            return false;
        }
    }
}
