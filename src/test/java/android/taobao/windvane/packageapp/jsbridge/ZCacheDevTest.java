package android.taobao.windvane.packageapp.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's ZCacheDev call (registered by WVAPI.setup at the app's start) reaches the ZCache core
 * and answers the page; with the core not loaded the call fails with its message.
 */
@RunWith(RobolectricTestRunner.class)
public class ZCacheDevTest {

    @Test
    public void devCommandAnswersThePage() {
        Page page = new Page();
        WVJsBridge.getInstance().callMethod(page, "hybrid://ZCacheDev:3/packageList?{}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, page.scripts.size());
        String script = page.scripts.get(0);
        assertTrue(script, script.startsWith("window.WindVane && window.WindVane.onFailure(\"3\""));
        assertTrue(script, script.contains("ZCache core not loaded"));
    }

    /** A page that records the scripts the bridge runs in it. */
    private static class Page implements IWVWebView {
        final List<String> scripts = new ArrayList<>();

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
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
            return "https://h5.example/dev.html";
        }

        @Override
        public void evaluateJavascript(String script) {
            scripts.add(script);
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
