package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.monitor.adapter.receiver.NetworkChangedReceiver;
import com.taobao.ranger.RangerEnv;
import com.taobao.ranger3.RangerACCSService;
import com.taobao.ranger3.jsbridge.DynamicJsbridgeService;
import com.taobao.ranger3.jsbridge.RangerWindvaneService;
import com.taobao.ranger3.util.RangerLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform part's JS bridges, ACCS service and receiver, each from the program's start on
 * real input.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformBridgesTest {

    @Test
    public void atlasBridgeAnswersPatchQueries() {
        Application app = RuntimeEnvironment.getApplication();
        // registered by the app's WindVane setup
        assertTrue(WVPluginManager.isRegistered("AtlasWV"));
        Page page = new Page(app);
        WVApiPlugin plugin = WVPluginManager.createPlugin("AtlasWV", app, page);
        // Each execute returns only whether the plugin handled the action; the answer itself
        // reaches the page later as a script.
        assertTrue(plugin.execute("isDexPatched", "{\"bundleName\":\"com.taobao.htao.android\"}", new WVCallBackContext(page, "1")));
        assertTrue(plugin.execute("getBundlePatchVersion", "{\"bundleName\":\"com.taobao.htao.android\"}", new WVCallBackContext(page, "2")));
        assertTrue(plugin.execute("getDexPatchBundles", "{}", new WVCallBackContext(page, "3")));
        // An action the plugin does not handle makes execute return false.
        assertFalse(plugin.execute("unknown", "{}", new WVCallBackContext(page, "4")));
        // Answers are posted to the main looper, so they appear in page.scripts only after it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        String all = String.join("\n", page.scripts);
        // The expected values are searched in the joined scripts, so the order in which the three
        // answers arrive does not matter.
        assertTrue(all, all.contains("\"return\":false"));
        assertTrue(all, all.contains("\"return\":-1"));
        assertTrue(all, all.contains("\"return\":[]"));
    }

    @Test
    public void rangerBridgeGivesTheTargetUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // The service maps a bridge name to a plugin class; registering that class under the same
        // name lets createPlugin build it.
        DynamicJsbridgeService service = Robolectric.setupService(DynamicJsbridgeService.class);
        Class<? extends WVApiPlugin> type = service.getBridgeClass("RangerWindvaneService");
        assertEquals(RangerWindvaneService.class, type);
        WVPluginManager.registerPlugin("RangerWindvaneService", type);
        Page page = new Page(app);
        WVApiPlugin plugin = WVPluginManager.createPlugin("RangerWindvaneService", app, page);
        plugin.execute("rangerService", "{\"url\":\"https://s.example/item?id=7\"}", new WVCallBackContext(page, "1"));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the newest script is checked, since it carries the answer to the rangerService call
        // above.
        String last = page.scripts.get(page.scripts.size() - 1);
        assertTrue(last, last.contains("targetUrl") && last.contains("https://s.example/item?id=7"));
    }

    @Test
    public void pageReachesThePluginOfADeclaredBridgeServiceAndHearsSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        // no host registers the HK login plugin: the bridge asks the services of the manifest
        WVPluginManager.unregisterPlugin("TMGHKLocalWVHandler");
        WVJsBridge.getInstance().init();
        WVJsBridge.getInstance().setEnabled(true); // as for a page with the bridge flag
        Page page = new Page(app);
        // The URL reads name:callbackId/method?params, and the callback id after the colon is
        // echoed back in the answer, as "2" is below.
        assertTrue(WVJsBridge.getInstance().callMethod(page, "hybrid://TMGHKLocalWVHandler:1/tmgLocalServerInit?{}"));
        assertTrue(WVJsBridge.getInstance().callMethod(page, "hybrid://TMGHKLocalWVHandler:2/tmgGetUserSession?{}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Two calls give two scripts, and the second answers callback 2.
        assertEquals(2, page.scripts.size());
        String answer = page.scripts.get(1);
        assertTrue(answer, answer.startsWith("window.WindVane && window.WindVane.onSuccess(\"2\", "));
        assertTrue(answer, answer.contains("HY_SUCCESS"));
    }

    @Test
    public void rangerBridgeAnswersBadParamsOnceWithJson() throws Exception {
        WVJsBridge.getInstance().init();
        WVJsBridge.getInstance().setEnabled(true); // as for a page with the bridge flag
        Page page = new Page(RuntimeEnvironment.getApplication());
        // The params part is deliberately not JSON.
        assertTrue(WVJsBridge.getInstance().callMethod(page, "hybrid://RangerWindvaneService:6/rangerService?not-json"));
        shadowOf(Looper.getMainLooper()).idle();
        // A single script shows that the malformed call is answered exactly once.
        assertEquals(page.scripts.toString(), 1, page.scripts.size());
        String answer = page.scripts.get(0);
        String prefix = "window.WindVane && window.WindVane.onSuccess(\"6\", ";
        assertTrue(answer, answer.startsWith(prefix));
        // Dropping the prefix and the two characters that close the call leaves just the JSON
        // argument.
        JSONObject json = new JSONObject(answer.substring(prefix.length(), answer.length() - 2));
        // The answer's msg echoes the raw params text.
        assertEquals("not-json", json.getString("msg"));
    }

    @Test
    public void accsServiceTakesRangersPushedData() {
        Application app = RuntimeEnvironment.getApplication();
        // DEBUG is a static flag shared by the whole process, so its old value is saved and
        // restored in finally.
        boolean debug = RangerEnv.DEBUG;
        RangerEnv.DEBUG = true;
        try {
            // Clearing first leaves only this test's pushes in the log.
            RangerLog.clearLogs();
            push(app, "other_service", "d-other");
            // Only the ranger_abtest service id should be handled, so the data id of each push
            // shows which message reached the log.
            push(app, "ranger_abtest", "d-ranger");
            String logs = logs();
            assertTrue(logs, logs.contains("d-ranger"));
            assertFalse(logs, logs.contains("d-other"));
        } finally {
            RangerEnv.DEBUG = debug;
        }
    }

    @Test
    public void networkChangeReachesTheMonitorReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        boolean found = false;
        // setPackage limits the query to this app's receivers, and OR-ing found means any match
        // among them counts.
        for (android.content.pm.ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(change.setPackage(app.getPackageName()), 0)) {
            found |= NetworkChangedReceiver.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(found);
        // Idling dispatches the broadcast; the test passes as long as the receiver handles it
        // without throwing.
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void push(Context app, String serviceId, String dataId) {
        // command 101: a pushed message, which the channel's dispatch (AccsHandler) posts to onData
        Intent message = new Intent(app, RangerACCSService.class)
                .putExtra("command", 101)
                .putExtra(TaoBaseService.EXTRA_SERVICE_ID, serviceId)
                .putExtra(TaoBaseService.EXTRA_DATA_ID, dataId)
                .putExtra(TaoBaseService.EXTRA_DATA, "[{\"op\":\"offline\",\"expId\":\"1\"}]".getBytes());
        // create then startCommand runs the service's start path with the message intent, using
        // flags 0 and start id 1.
        Robolectric.buildService(RangerACCSService.class, message).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String logs() {
        StringBuilder all = new StringBuilder();
        // Iterating over a copy keeps entries added while reading from disturbing the loop.
        for (RangerLog.LogInfo info : new ArrayList<>(RangerLog.getLogInfoList())) {
            all.append(info.log).append('\n');
        }
        return all.toString();
    }

    /** A page that records the scripts the plugins answer with. */
    private static class Page implements IWVWebView {
        /**
         * Every script given to evaluateJavascript is appended in order, and the tests read their
         * answers from here.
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
