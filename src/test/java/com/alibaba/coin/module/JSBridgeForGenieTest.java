package com.alibaba.coin.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The speaker link bridge (nothing of this app registers it; its host calls it): a link needs the
 * Wi-Fi, its password, the account and its token, and is then answered as started (the broadcast's
 * native sound encoder is not in this app, so only its background music plays); other actions are not its own.
 */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeForGenieTest {

    @Test
    public void aLinkNeedsAllItsFieldsAndIsThenAnsweredAsStarted() {
        final List<String> scripts = new ArrayList<>();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IWVWebView page = new IWVWebView() {
            public android.content.Context getContext() { return activity; }
            public View getView() { return null; }
            public void loadUrl(String url) { }
            public String getUrl() { return "https://h5.example/genie.html"; }
            public void evaluateJavascript(String script) { scripts.add(script); }
            public void fireEvent(String event, String data) { }
            public boolean back() { return false; }
        };
        // the background music that plays under the broadcast, as the device's player finds it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://cdn.example/x1app/sound_music/musicfile.wav"),
                new ShadowMediaPlayer.MediaInfo());
        JSBridgeForGenie bridge = new JSBridgeForGenie();
        bridge.initialize(activity, page);

        assertTrue(bridge.execute("genieForTaobaoStartLink", "{\"ssid\":\"home\",\"password\":\"pw\",\"userId\":\"42\"}",
                new WVCallBackContext(page, "1")));
        assertTrue(bridge.execute("genieForTaobaoStartLink",
                "{\"ssid\":\"home\",\"password\":\"pw\",\"userId\":\"42\",\"token\":\"t\"}", new WVCallBackContext(page, "2")));
        assertFalse(bridge.execute("genieForTaobaoPair", "{}", new WVCallBackContext(page, "3")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(scripts.toString(), 2, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).startsWith("window.WindVane && window.WindVane.onFailure(\"1\""));
        assertTrue(scripts.get(1), scripts.get(1).startsWith("window.WindVane && window.WindVane.onSuccess(\"2\""));
    }

    @Test
    public void aLinkWhoseParamsAreNotJsonIsAnsweredAsFailed() {
        final List<String> failures = new ArrayList<>();
        WVCallBackContext callback = new WVCallBackContext(null, null, "Genie", "genieForTaobaoStartLink", null,
                new IJsApiFailedCallBack() {
                    @Override
                    public void fail(String result) {
                        failures.add(result);
                    }
                });

        assertTrue(new JSBridgeForGenie().execute("genieForTaobaoStartLink", "ssid=home&password=pw", callback));

        assertEquals(failures.toString(), 1, failures.size());
    }
}
