/*
 * Robolectric tests that open the interactive content page through view links and check how it
 * renders each kind of link. Each test builds an explicit intent with `link`, launches it, and
 * then calls `pageRendering`. That helper polls the Weex instance registry until a page instance
 * for the expected bundle URL appears. Tests that need a gateway answer point the system property
 * `mtop.response.dir` at a resource folder, and `clearAnswers` removes it after every test so no
 * later test sees those answers.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.taobao.android.interactive.timeline.VideoListActivity2;
import com.taobao.android.interactive_common.CXCommonActivity;
import com.taobao.android.interactive_common.viewcontroller.CXFloatingLayerViewController;
import com.taobao.android.interactive_common.wxmodule.CXWXSDKInstance;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The common interactive page (CXCommonActivity with CXViewController) that the full screen video page hands its xsl links to. */
@RunWith(RobolectricTestRunner.class)
public class CXCommonPageTest {

    @After
    public void clearAnswers() {
        // JUnit runs tests in no fixed order, so a test that sets no answer folder must not
        // inherit one left by an earlier test.
        System.clearProperty("mtop.response.dir");
    }

    private static Intent link(Class<?> page, String link) {
        // The class name is set explicitly, so the intent goes straight to the given page instead
        // of being resolved from the link.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClassName(RuntimeEnvironment.getApplication(), page.getName());
    }

    /** The page's Weex page once it renders the given bundle (waits for the gateway's answer). */
    private static WXSDKInstance pageRendering(String bundleUrl) throws InterruptedException {
        // The loop polls at most 100 times, 50 ms apart, which is about five seconds. Each round
        // first runs the main looper's pending work, then scans every registered instance.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (WXSDKInstance instance : WXSDKManager.getInstance().getAllInstanceMap().values()) {
                // The match needs both the page's own instance type and the exact bundle URL
                // string, so an instance for another page or URL is never returned.
                if (instance instanceof CXWXSDKInstance && bundleUrl.equals(instance.getBundleUrl())) {
                    return instance;
                }
            }
            Thread.sleep(50);
        }
        // After the last round the caller's test fails with the URL it waited for.
        throw new AssertionError("no page renders " + bundleUrl);
    }

    @Test
    public void xslLinkRendersTheContentServicesTemplateInThePage() throws Exception {
        System.setProperty("mtop.response.dir", "src/test/resources/live/content");
        Activity page = Start.launch(link(VideoListActivity2.class,
                "https://market.m.shop.example/app/content/index?xsl=true&wh_weex=true&wx_eagle=true&contentId=7&source=video"));
        // The link targets the video list page, but the test expects the launched page to be the
        // common interactive page.
        assertTrue(page instanceof CXCommonActivity);
        // The expected bundle is the template URL from the service's answer, not the link itself.
        pageRendering("https://market.m.shop.example/app/content/detail.js?wh_weex=true");
        ViewGroup root = page.findViewById(R.id.cx_root_layout);
        assertTrue(root.getChildAt(0) instanceof RenderContainer);
    }

    @Test
    public void weexLinkThatTheServiceDoesNotAnswerIsRenderedAsWeexFromItsLink() throws Exception {
        Activity page = Start.launch(link(CXCommonActivity.class,
                "https://market.m.shop.example/app/content/index?wh_weex=false&wx_eagle=true&contentId=7"));
        // No answer folder is set here. The expected bundle is the link with `xsl` absent and
        // `wh_weex` switched to true.
        pageRendering("https://market.m.shop.example/app/content/index?wh_weex=true&wx_eagle=true&contentId=7");
        assertTrue(!page.isFinishing());
    }

    @Test
    public void fullScreenVideoLinkRendersItsOwnBundleUnderASeeThroughStatusBar() throws Exception {
        Activity page = Start.launch(link(CXCommonActivity.class,
                "https://market.m.shop.example/app/tb-source-app/video-fullpage/pages/index2?wh_weex=false&id=7&type=video"));
        pageRendering("https://market.m.shop.example/app/tb-source-app/video-fullpage/pages/index2?wh_weex=true&id=7&type=video");
        assertEquals(Color.TRANSPARENT, page.getWindow().getStatusBarColor());
    }

    @Test
    public void floatingLayerGrowsFromItsPictureRendersItsTemplateAndItsPictureClosesIt() throws Exception {
        Intent intent = link(CXCommonActivity.class, "https://market.m.shop.example/app/content/index?contentId=7")
                .putExtra("extraData", "{\"animInfo\":{\"imgUrl\":\"https://img.example.com/1.jpg\",\"position\":\"100|300|540|540\"}}");
        Activity page = Start.launch(intent);
        // The link has no `wh_weex` flag, so the test expects the floating layer's default Weex
        // URL.
        pageRendering(CXFloatingLayerViewController.DEFAULT_WEEX_URL);
        ViewGroup image = page.findViewById(R.id.cx_root_image_layout);
        TUrlImageView picture = (TUrlImageView) image.getChildAt(0);
        assertEquals("https://img.example.com/1.jpg", picture.getImageUrl());
        picture.performClick();
        // Clicking only starts the shrink animation; the page must still be open at this point.
        assertTrue(!page.isFinishing());
        // the shrink runs to its end as the layer is drawn
        Animation shrink = image.getAnimation();
        // The first call starts the animation at the current time. The second call, 1000 ms later,
        // passes the end of an animation shorter than that, so its end is reached; idling then
        // runs whatever that end posts.
        shrink.getTransformation(SystemClock.uptimeMillis(), new Transformation());
        shrink.getTransformation(SystemClock.uptimeMillis() + 1000, new Transformation());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void linkOfNoWeexPageGoesToTheWebView() {
        Intent intent = link(CXCommonActivity.class, "https://market.m.shop.example/app/content/index?xsl=true&contentId=7");
        // Only `create` runs, because the page is expected to finish already in `onCreate` and
        // hand the link on.
        Activity page = Robolectric.buildActivity(CXCommonActivity.class, intent).create().get();
        assertTrue(page.isFinishing());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(intent.getData(), next.getData());
        assertTrue(next.hasCategory("com.taobao.intent.category.HYBRID_UI"));
    }

    @Test
    public void linkOfNoWeexPageIsNotAlsoRenderedFromTheServicesAnswer() throws Exception {
        System.setProperty("mtop.response.dir", "src/test/resources/live/content");
        Intent intent = link(CXCommonActivity.class, "https://market.m.shop.example/app/content/index?xsl=true&contentId=7&source=video");
        Activity page = Robolectric.buildActivity(CXCommonActivity.class, intent).create().get();
        assertTrue(page.isFinishing());
        // For about two seconds (40 rounds of 50 ms), no instance whose context is this page may
        // have a bundle URL. The failure message is the offending URL.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (WXSDKInstance instance : WXSDKManager.getInstance().getAllInstanceMap().values()) {
                assertTrue(instance.getBundleUrl(), instance.getContext() != page || instance.getBundleUrl() == null);
            }
            Thread.sleep(50);
        }
    }
}
