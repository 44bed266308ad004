/*
 * Builds a real activity and a page that records scripts, gets WVCamera from the plugin manager
 * after WVAPI.setup, then checks two takePhoto calls. For the first, the started camera intent
 * must carry the plugin's request code and a content URI of the WindVane file provider, and an OK
 * result must produce a success script with a local path. For the second, a canceled result must
 * fail that call. Each result reaches the page only after the main looper runs.
 */
package android.taobao.windvane.jsbridge.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The WVCamera JS API that WVAPI.setup registers: takePhoto opens the camera with a content://
 * output of the WindVane file provider, and the photo (or the user's cancel) comes back to the
 * page's callback. (One test: the file provider keeps the first test's cache root.)
 */
@RunWith(RobolectricTestRunner.class)
public class WVCameraTest {

    @Test
    public void takePhotoOpensCameraAndHandsBackTheLocalPathOrTheCancel() {
        // A real activity is needed so that the shadow records the intent started for a result.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageView page = new PageView(activity);
        WVCamera camera = cameraFor(activity, page);

        // The "3" given to the callback context is the id that the success script must carry.
        assertTrue(camera.execute("takePhoto", "{\"type\":\"0\",\"cameraType\":\"back\"}", new WVCallBackContext(page, "3")));
        // The shadow keeps the intent the plugin started, so the test can read it without a camera
        // app.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(WVCamera.TAKE_PHOTO_REQUEST, started.requestCode);
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content URI, not a file path, and its authority is the package name plus
        // ".windvane.fileprovider".
        assertEquals("content", output.getScheme());
        assertEquals(activity.getPackageName() + ".windvane.fileprovider", output.getAuthority());

        // The result intent is null, yet success is expected, so the plugin must find the photo
        // through the output it chose itself.
        camera.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        // The answer is posted to the main looper and appears only after it runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, page.scripts.size());
        String script = page.scripts.get(0);
        assertTrue(script, script.startsWith("window.WindVane && window.WindVane.onSuccess(\"3\""));
        // The success data must name a localPath, and the path must contain "wvcamera".
        assertTrue(script, script.contains("localPath") && script.contains("wvcamera"));

        // A second photo that the user cancels fails its call.
        camera.execute("takePhoto", "{\"type\":\"1\"}", new WVCallBackContext(page, "4"));
        // The same request code with a cancel result must fail call "4", not answer the earlier
        // "3".
        camera.onActivityResult(WVCamera.TAKE_PHOTO_REQUEST, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The second call adds exactly one script, keeping the two answers apart.
        assertEquals(2, page.scripts.size());
        script = page.scripts.get(1);
        assertTrue(script, script.startsWith("window.WindVane && window.WindVane.onFailure(\"4\""));
        assertTrue(script, script.contains("CANCELED_BY_USER"));
    }

    /**
     * WVAPI.setup registers the plugin names; createPlugin then builds a WVCamera bound to this
     * activity and page, and the assertion fails early if the name maps to another class.
     */
    private static WVCamera cameraFor(Activity activity, PageView page) {
        WVAPI.setup();
        WVApiPlugin plugin = WVPluginManager.createPlugin("WVCamera", activity, page);
        assertTrue(plugin instanceof WVCamera);
        return (WVCamera) plugin;
    }

    /** A page that records the scripts the bridge runs in it. */
    private static class PageView implements IWVWebView {
        final List<String> scripts = new ArrayList<>();
        private final Context context;

        PageView(Context context) {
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
            // A fixed page URL; nothing in this test depends on its value.
            return "https://h5.example/page.html";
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
