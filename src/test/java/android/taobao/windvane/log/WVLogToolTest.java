/*
 * Sends the same openRemoteLog call through the bridge twice: first with no log directory property
 * set, expecting a failure script for id 7, then with the property pointing at a temporary folder,
 * expecting a success script for id 8 and exactly one file written there. The main looper is run
 * after each call, since answers are posted to it, and tearDown clears the property.
 */
package android.taobao.windvane.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The page's WVLogTool.openRemoteLog call (registered by WVAPI.setup at the app's start) opens a
 * remote log session, or fails its call when the log server is not there.
 */
@RunWith(RobolectricTestRunner.class)
public class WVLogToolTest {
    /**
     * A new folder for each test, deleted afterwards, used as the remote log directory.
     */
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @After
    public void tearDown() {
        // Cleared so later tests start with no log directory set.
        System.clearProperty("weaver.remotelog.dir");
    }

    @Test
    public void openRemoteLogAnswersThePage() throws Exception {
        Page page = new Page();
        // The property is not set yet, so this call must fail.
        WVJsBridge.getInstance().callMethod(page, "hybrid://WVLogTool:7/openRemoteLog?{\"level\":\"debug\"}");
        // Answers are posted, so the main looper runs before the scripts are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).startsWith("window.WindVane && window.WindVane.onFailure(\"7\""));

        // From here the session has a folder to write to.
        System.setProperty("weaver.remotelog.dir", server.getRoot().getPath());
        WVJsBridge.getInstance().callMethod(page, "hybrid://WVLogTool:8/openRemoteLog?{\"level\":\"debug\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page.scripts.size());
        assertTrue(page.scripts.get(1), page.scripts.get(1).startsWith("window.WindVane && window.WindVane.onSuccess(\"8\""));
        // The opened session has written exactly one file into the folder.
        assertEquals(1, server.getRoot().listFiles().length);
    }

    /** A page that records the scripts the bridge runs in it. */
    private static class Page implements IWVWebView {
        final List<String> scripts = new ArrayList<>();

        @Override
        public Context getContext() {
            // The application context is enough here; the page has no view or activity.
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
            return "https://h5.example/log.html";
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
