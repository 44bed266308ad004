/*
 * Tests the local module's WindVane plugin through a page that only records scripts. The first
 * test logs a user in, starts the bridge service, and checks the plugin class it names for
 * "TMGHKLocalWVHandler". It registers and creates that plugin, then runs init, set-session and
 * get-session. After idling the main looper, the last script sent to the page must be a success
 * that carries the sid that was set. The second test checks that the hide-loading action answers
 * with success. After each test the shared session is cleared.
 */
package com.taobao.android.tmghklocal.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The local module's bridge service hands out its WindVane plugin: after tmgLocalServerInit a page
 * keeps the logged-in user's session with tmgSetUserSession and reads it back with tmgGetUserSession.
 */
@RunWith(RobolectricTestRunner.class)
public class HKLoginJsBridgeImplTest {

    @Test
    public void pluginKeepsTheUsersSession() {
        Context app = RuntimeEnvironment.getApplication();
        // A logged-in user must exist before the plugin keeps a session for it.
        SessionManager.getInstance(app).onLoginSuccess("sid", "ecode", "2001", "buyer", "buyer", null, 0, null);
        // setupService creates the service and runs its onCreate before getBridgeClass is called.
        HKLoginJsBridgeImpl service = Robolectric.setupService(HKLoginJsBridgeImpl.class);
        Class<? extends WVApiPlugin> pluginClass = service.getBridgeClass("TMGHKLocalWVHandler");
        assertEquals(HkLoginPlugin.class, pluginClass);

        Page page = new Page(app);
        // the host registers the plugin class that the bridge service names
        WVPluginManager.registerPlugin("TMGHKLocalWVHandler", pluginClass);
        WVApiPlugin plugin = WVPluginManager.createPlugin("TMGHKLocalWVHandler", app, page);
        // Every call shares this callback, so every answer goes to the same page.
        WVCallBackContext callback = new WVCallBackContext(page, "1");
        // execute returns true when the plugin handles the action name.
        assertTrue(plugin.execute("tmgLocalServerInit", "{}", callback));
        assertTrue(plugin.execute("tmgSetUserSession", "{\"session\":{\"sid\":\"hk-sid\",\"userId\":\"77\"}}", callback));
        assertTrue(plugin.execute("tmgGetUserSession", "{}", callback));
        // Idling runs answers posted to the main looper, which is when they reach
        // evaluateJavascript.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // The last script is the answer to tmgGetUserSession, because it ran after the set call.
        String last = page.scripts.get(page.scripts.size() - 1);
        assertTrue(last, last.contains("onSuccess") && last.contains("hk-sid"));
    }

    @Test
    public void hidingTheLoadingIsHandled() {
        Context app = RuntimeEnvironment.getApplication();
        Page page = new Page(app);
        WVPluginManager.registerPlugin("TMGHKLocalWVHandler", HkLoginPlugin.class);
        WVApiPlugin plugin = WVPluginManager.createPlugin("TMGHKLocalWVHandler", app, page);
        WVCallBackContext callback = new WVCallBackContext(page, "1");
        // A handled action answers with success even though the page has no view.
        assertTrue(plugin.execute("tmgHideLoading", "{}", callback));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        String last = page.scripts.get(page.scripts.size() - 1);
        assertTrue(last, last.contains("onSuccess"));
    }

    @After
    public void logOut() {
        // the session manager is one per process: later tests start logged out
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSessionInfo();
    }

    /** A page that records the scripts the plugin answers with. */
    private static class Page implements IWVWebView {
        /**
         * Scripts are kept in the order they arrive, so the last one is the newest answer.
         */
        final List<String> scripts = new ArrayList<>();
        private final Context context;

        Page(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public View getView() {
            // Returns null, so the plugin gets no view from this page.
            return null;
        }

        @Override
        public void loadUrl(String url) {
        }

        @Override
        public String getUrl() {
            return "https://local.example/";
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
