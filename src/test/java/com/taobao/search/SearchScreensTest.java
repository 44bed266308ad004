/*
 * Robolectric tests that start two search screens and a broadcast receiver from explicit intents,
 * the way the manifest would launch them. The first test launches the experience browser with and
 * without a url extra. It checks the title and loaded page, and that the activity finishes itself
 * when no url is given. The second test sends model-result broadcasts to the guide receiver and
 * watches the Jarvis event bus to see which messages come through.
 */
package com.taobao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.jarvis.JarvisEventBus;
import com.taobao.search.jarvis.receiver.JarvisGuideReceiver;
import com.taobao.search.sf.taobaoexperence.SearchTaobaoExperienceBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** The search parts' screens and receivers, started by intent as Android starts them from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    /**
     * Points the intent at the given class, then creates, starts, resumes and shows the activity.
     * It idles the main looper before returning, so work posted during start-up runs before the
     * caller asserts anything.
     */
    private static Activity start(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type,
                intent.setClassName(RuntimeEnvironment.getApplication(), type.getName())).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void experienceBrowserShowsTheGivenPageAndClosesWithoutOne() {
        String url = "https://h5.m.taobao.com/experience.html";
        Activity page = start(SearchTaobaoExperienceBrowserActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "Experience"));
        assertEquals("Experience", ((TextView) page.findViewById(R.id.search_title)).getText().toString());
        WVUCWebView web = page.findViewById(R.id.web_view);
        // The loaded url is read from the shadow of the wrapper's core WebView, because that is
        // the view that actually loads the page.
        assertEquals(url, shadowOf((android.webkit.WebView) web.getCoreView()).getLastLoadedUrl());

        // the page's own title replaces the caller's once it arrives
        shadowOf((android.webkit.WebView) web.getCoreView()).getWebChromeClient()
                .onReceivedTitle((android.webkit.WebView) web.getCoreView(), "Loaded title");
        assertEquals("Loaded title", ((TextView) page.findViewById(R.id.search_title)).getText().toString());

        // An intent with no "url" extra makes the browser finish itself at once.
        assertTrue(start(SearchTaobaoExperienceBrowserActivity.class, new Intent()).isFinishing());
    }

    /**
     * Builds an explicit broadcast for the guide receiver carrying a model name, a success flag
     * and an output map. The map's "msg" value is an Object so that a test can send a non-String
     * message.
     */
    private static Intent modelResult(boolean success, Object msg) {
        HashMap<String, Object> output = new HashMap<>();
        output.put("msg", msg);
        return new Intent("com.tmall.android.dai.intent.action.RESULT")
                .setClassName(RuntimeEnvironment.getApplication(), JarvisGuideReceiver.class.getName())
                .putExtra("com.tmall.android.dai.intent.extra.MODEL_NAME", "search_guide")
                .putExtra("com.tmall.android.dai.intent.extra.RESULT", success)
                .putExtra("com.tmall.android.dai.intent.extra.OUTPUT_DATA", output);
    }

    @Test
    public void guideModelsMessageReachesTheSearchPagesOnlyWhenTheModelRan() {
        final List<String> got = new ArrayList<>();
        // The test subscribes before any broadcast is sent, so no message posted by the receiver
        // can be missed.
        Disposable observing = JarvisEventBus.getInstance().toObservable().subscribe(new Consumer<String>() {
            @Override
            public void accept(String msg) {
                got.add(msg);
            }
        });
        // Three cases are sent: a successful run with a String message, a failed run, and a
        // successful run whose message is the number 42.
        RuntimeEnvironment.getApplication().sendBroadcast(modelResult(true, "show guide"));
        RuntimeEnvironment.getApplication().sendBroadcast(modelResult(false, "failed run"));
        RuntimeEnvironment.getApplication().sendBroadcast(modelResult(true, 42));
        // Idling the looper delivers the broadcasts and runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        // The subscription is disposed before the asserts so it does not outlive this test.
        observing.dispose();
        // Only the first broadcast gets through. The failed run is dropped, and so is the run
        // whose message is not a String.
        assertEquals(1, got.size());
        assertEquals("show guide", got.get(0));
    }
}
