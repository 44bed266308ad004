/*
 * Tests the mini app tools' float button and analyzer under Robolectric. The first test swaps in a
 * config proxy with the float-view switch on and saves the app's facts through the tools proxy. It
 * then opens a mini app container, finds the button by walking the view tree, taps it, and follows
 * the started intent into the analyzer to check its tabs and fields. Exiting the app must close
 * the tools and remove the button. The second test points the ZCache root at a temporary folder
 * and checks that the analyzer's clear-cache button deletes the app's package.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.ariver.app.activity.MiniAppContainerActivity;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.content.TriverMovingView;
import com.alibaba.triver.content.TriverTabLayout;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;
import com.alibaba.triver.tools.TriverAnalyzerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The mini app tools: the float button that the tools' lifecycle extension puts on a mini app's screen and the analyzer it opens. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppToolsTest {

    /** The kit's common config with the float button's switch on. */
    private static class FloatViewOn implements IConfigProxy {
        @Override
        public Map<String, String> getConfigsByGroup(String groupName) {
            return null;
        }

        @Override
        public String getConfigsByGroupAndName(String groupName, String name, String defaultValue) {
            // Only the name "enableFloatView" answers "true"; every other lookup gets the caller's
            // own default, so the rest of the kit's config behaves as if unset.
            return "enableFloatView".equals(name) ? "true" : defaultValue;
        }

        @Override
        public String getCustomConfigsByGroup(String groupName) {
            return null;
        }

        /**
         * Listeners are ignored, since this config never changes while a test runs.
         */
        @Override
        public void registerListener(String key, ConfigListener listener) {
        }

        @Override
        public void unregisterListener(String key, ConfigListener listener) {
        }
    }

    /**
     * Depth-first search of the view tree for the first TriverMovingView, visiting children in
     * index order; returns null when there is none, which the closing assertion of the first test
     * relies on.
     */
    private static TriverMovingView find(View view) {
        if (view instanceof TriverMovingView) {
            return (TriverMovingView) view;
        }
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                TriverMovingView found = find(((ViewGroup) view).getChildAt(n));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theToolsButtonOnAMiniAppOpensTheAnalyzerWithTheAppsFactsAndClosesWithTheApp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The registered proxy is kept so the finally block can put it back, because RVProxy
        // registrations outlive a single test.
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        RVProxy.set(IConfigProxy.class, new FloatViewOn());
        try {
            HashMap<String, String> facts = new HashMap<>();
            facts.put("appId", "3000000026");
            facts.put("appName", "Cart");
            // The facts are saved before the app opens, and the analyzer later shows appId and
            // appName from them.
            RVProxy.get(ITriverToolsProxy.class).saveAnalyzerToolsAppInfo(application, facts);
            MiniAppContainerActivity container = MiniAppTest.open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/cart/index");

            TriverMovingView button = find(container.getWindow().getDecorView());
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point, 50 ms apart and with no move in between, make a
            // tap on the button.
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            // The analyzer's start is read from the application's shadow, not the container's.
            Intent started = shadowOf(application).getNextStartedActivity();
            assertEquals(TriverAnalyzerActivity.class.getName(), started.getComponent().getClassName());
            assertTrue(RVProxy.get(ITriverToolsProxy.class).isToolsOpen());

            // The analyzer is launched from the very intent the tap produced, so anything that
            // intent carries reaches it.
            TriverAnalyzerActivity analyzer = (TriverAnalyzerActivity) Start.launch(started);
            TriverTabLayout tabs = analyzer.findViewById(R.id.tablayout);
            assertEquals(4, tabs.getTabCount());
            // The third tab (index 2) carries a custom TextView whose text is checked.
            assertEquals("运行时", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());
            TextView id = analyzer.findViewById(R.id.id);
            // The fields fill in asynchronously, so this polls up to 50 times, 20 ms apart (about
            // one second), idling the main looper each round so posted UI updates run.
            for (int n = 0; n < 50 && id.getText().length() == 0; n++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("3000000026", id.getText().toString());
            assertEquals("Cart", ((TextView) analyzer.findViewById(R.id.name)).getText().toString());
            // The saved facts hold no deploy version, so the field shows its placeholder text.
            assertEquals("未知", ((TextView) analyzer.findViewById(R.id.deployversion)).getText().toString());

            // Exiting the app must also clear the tools' open flag and take the float button off
            // the container's window.
            container.getApp().exit();
            assertFalse(RVProxy.get(ITriverToolsProxy.class).isToolsOpen());
            assertEquals(null, find(container.getWindow().getDecorView()));
        } finally {
            // Restored even when an assertion fails, so later tests see the original config.
            RVProxy.set(IConfigProxy.class, config);
        }
    }

    @Test
    public void theAnalyzersClearCacheRemovesTheAppsZCachePackage() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The package folder gets a file, so the clear has a non-empty folder to remove.
        File root = Files.createTempDirectory("zcache").toFile();
        File pack = new File(root, "cart-pack");
        pack.mkdirs();
        new File(pack, "index.js").createNewFile();
        // Points ZCache at the temporary root; "cart-pack" below is the folder name looked up
        // under it.
        System.setProperty("zcache.dir", root.getPath());
        try {
            HashMap<String, String> facts = new HashMap<>();
            facts.put("appId", "3000000026");
            facts.put("zCachePackageName", "cart-pack");
            RVProxy.get(ITriverToolsProxy.class).saveAnalyzerToolsAppInfo(application, facts);
            MiniAppContainerActivity container = MiniAppTest.open("https://m.duanqu.com?_ariver_appid=3000000026&page=pages/cart/index");
            // The analyzer is started directly by an explicit intent; no button tap is needed for
            // this test.
            TriverAnalyzerActivity analyzer = (TriverAnalyzerActivity) Start.launch(new Intent(application, TriverAnalyzerActivity.class));
            TextView id = analyzer.findViewById(R.id.id);
            // This waits until the facts are on screen, so the click acts on the loaded app info.
            for (int n = 0; n < 50 && id.getText().length() == 0; n++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            analyzer.findViewById(R.id.remove_cache).performClick();
            // The clear is asynchronous; its toast marks the end, so this polls for it the same
            // way.
            for (int n = 0; n < 50 && ShadowToast.getTextOfLatestToast() == null; n++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("清除缓存成功~", ShadowToast.getTextOfLatestToast().toString());
            assertFalse(pack.exists());
            container.getApp().exit();
        } finally {
            System.clearProperty("zcache.dir");
        }
    }
}
