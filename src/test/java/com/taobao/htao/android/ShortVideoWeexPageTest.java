/*
 * Drives the short video Weex page in Robolectric and checks how its two elements behave: the
 * share panel and the immersive video element. Each test opens CustomizedTimelineActivity through
 * Start.launch. It then builds an element by hand on a WXSDKInstance of that page, adds the
 * element's host view to the page's content and idles the main looper so the lists lay out.
 * Toasts, started intents and the static ShortVideoConfig.activityInfo carry the results the tests
 * read. The favourite test points the mtop.response.dir property at a directory of answers, and
 * the @After method clears it again.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.interactive.shortvideo.ScrollListeners;
import com.taobao.android.interactive.shortvideo.ShortVideoConfig;
import com.taobao.android.interactive.shortvideo.base.presentation.view.ShortVideoFragment;
import com.taobao.android.interactive.shortvideo.weex.IctImmersiveVideoWXComponent;
import com.taobao.android.interactive.shortvideo.weex.IctWXComponentService;
import com.taobao.android.interactive.timeline.CustomizedTimelineActivity;
import com.taobao.android.interactive.wxplatform.component.InteractiveShareComponent;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The short video Weex page (CustomizedTimelineActivity) and its share element, as the page registers it. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoWeexPageTest {

    /**
     * The favourite test leaves mtop.response.dir naming the live answers, so it is cleared here
     * before any later test opens a page and reads the gateway.
     */
    @After
    public void clearAnswers() {
        System.clearProperty("mtop.response.dir");
    }

    /**
     * The intent already names its component, so Start.intent keeps it unresolved. Start.launch
     * then runs the lifecycle up to a focused window and idles the main looper.
     */
    private static Activity openPage() throws Exception {
        return Start.launch(Start.intent(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                CustomizedTimelineActivity.class.getName())));
    }

    /**
     * Returns the text of each child the RecyclerView has laid out, in child order, for example
     * "[举报, 自动连播]". Only attached children count, so callers idle the looper first. Every child is
     * cast to TextView, and an empty list gives "[]".
     */
    private static List<String> cells(View panel, int row) {
        RecyclerView list = panel.findViewById(row);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Only the page's own layout is checked here: a FrameLayout as the first child of the content
     * view, plus the toast its render listener raises.
     */
    @Test
    public void pageOpensOnItsSpaceBackgroundAndToldThatTheWeexPageFailed() throws Exception {
        Activity page = openPage();
        ViewGroup content = page.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        // without a Weex renderer the bundle can't render: the page shows the render listener's error
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("s:wx_create_instance_error"));
    }

    @Test
    public void sharePanelListsTheChannelsAndItsActionsAndSwitchesContinuousPlay() throws Exception {
        Activity page = openPage();
        BasicComponentData data = new BasicComponentData();
        // The bizType "timeline" is the key that ScrollListeners.getContinuousPlayStatus is asked
        // about after the continuous-play click.
        data.getAttrs().put("bizType", "timeline");
        InteractiveShareComponent share = new InteractiveShareComponent(new WXSDKInstance(page), null, data);
        share.setReportUrl("https://h5.m.taobao.com/report.html");
        share.setShowContinuousPlay("true");
        LinearLayout panel = share.getHostView();
        // The element is bound to itself before its panel joins the window. The looper idle that
        // follows lets both RecyclerViews lay out their rows, which cells needs.
        share.bindData(share);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(panel);
        shadowOf(Looper.getMainLooper()).idle();

        // A report URL and showContinuousPlay "true" give the second list two actions, while the
        // channel list holds one entry.
        assertEquals("[分享]", cells(panel, R.id.rv_target_fullscreen_short_video_share).toString());
        assertEquals("[举报, 自动连播]", cells(panel, R.id.rv_addition_fullscreen_short_video_share).toString());

        RecyclerView additions = panel.findViewById(R.id.rv_addition_fullscreen_short_video_share);
        // Child 1 is the "自动连播" row. Clicking it turns continuous play on for "timeline", raises
        // the confirming toast and relabels the row "关闭连播" once the looper has run.
        additions.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScrollListeners.getContinuousPlayStatus("timeline"));
        assertEquals("自动连播打开", ShadowToast.getTextOfLatestToast());
        assertEquals("[举报, 关闭连播]", cells(panel, R.id.rv_addition_fullscreen_short_video_share).toString());

        // Child 0 is the report row. Its click starts an activity whose data is exactly the URL
        // given to setReportUrl.
        additions.getChildAt(0).performClick();
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals("https://h5.m.taobao.com/report.html", report.getDataString());
    }

    @Test
    public void immersiveVideoElementFromTheLookupServiceHostsTheVideoListAndClosesThePageWithoutAPlayableVideo() throws Exception {
        Activity page = openPage();
        // Robolectric creates and starts the lookup service. The name "immersivevideo" is then
        // resolved through it for the given instance, as the Weex engine would ask for an external
        // component.
        IctWXComponentService lookup = Robolectric.setupService(IctWXComponentService.class);
        WXSDKInstance instance = new WXSDKInstance(page);
        Class<? extends WXComponent> type = lookup.getExternalComponentClass("immersivevideo", instance);
        assertEquals(IctImmersiveVideoWXComponent.class, type);

        // The element is built through its (instance, parent, data) constructor by reflection, the
        // way a component class from the lookup is made. The parent container is null.
        IctImmersiveVideoWXComponent video = (IctImmersiveVideoWXComponent) type
                .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                .newInstance(instance, null, new BasicComponentData("12"));
        video.setId("123");
        video.setSource("search");
        video.setType("video");
        // The biz parameters land in the static ShortVideoConfig.activityInfo, so later tests in
        // the same run share this state.
        video.setBizParameters("{\"scene\":\"weex\"}");
        assertEquals("{\"scene\":\"weex\"}", ShortVideoConfig.activityInfo.bizParameters);
        FrameLayout host = video.getHostView();
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(host);
        video.bindData(video);
        shadowOf(Looper.getMainLooper()).idle();

        // The video list is a ShortVideoFragment placed in fragment_content. Its view's parent
        // being the host shows that the element hosts the list inside itself.
        ShortVideoFragment list = (ShortVideoFragment) ((FragmentActivity) page).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content);
        assertEquals(host, list.getView().getParent());
        assertEquals(View.GONE, host.findViewById(R.id.close_btn).getVisibility());
        // the element names the video's id alone, no address to play: the list can't show it
        assertEquals("获取视频详情失败", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // Releases the element after the assertions, since the page is already finishing.
        video.destroy();
    }

    /**
     * Has no assertion: the test passes only if destroy throws nothing when getHostView and
     * bindData were never called.
     */
    @Test
    public void shareElementThatThePageDropsBeforeItsViewWasMadeGoesQuietly() throws Exception {
        Activity page = openPage();
        InteractiveShareComponent share = new InteractiveShareComponent(new WXSDKInstance(page), null, new BasicComponentData());
        // the page drops the element before it ever showed it: no sharer was made, and none is released
        share.destroy();
    }

    /**
     * Both elements share one instance. Once the first is destroyed, the second's setSource must
     * still reach the static ShortVideoConfig.activityInfo.
     */
    @Test
    public void immersiveVideoElementTakesItsSettingsAfterAnotherOneOnThePageWasDropped() throws Exception {
        Activity page = openPage();
        WXSDKInstance instance = new WXSDKInstance(page);
        IctImmersiveVideoWXComponent first = new IctImmersiveVideoWXComponent(instance, null, new BasicComponentData("12"));
        IctImmersiveVideoWXComponent second = new IctImmersiveVideoWXComponent(instance, null, new BasicComponentData("13"));
        first.destroy();
        second.setSource("search");
        second.setType("video");
        assertEquals("search", ShortVideoConfig.activityInfo.source);
        second.destroy();
    }

    /** Waits for the gateway's answer, which comes back on the main thread. */
    private static void awaitToast(String text) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper each time so the
        // answer posted from the request thread can raise its toast. It stops early on a match. On
        // timeout, the assertion shows the last toast instead.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteTurnsIntoItsCancelOnlyOnceTheGatewayHasAddedIt() throws Exception {
        Activity page = openPage();
        InteractiveShareComponent share = new InteractiveShareComponent(new WXSDKInstance(page), null, new BasicComponentData());
        // With favour shown, and neither a report URL nor continuous play set, the additions list
        // holds the single "收藏" row.
        share.setShowFavor("true");
        share.setVideoId("42");
        LinearLayout panel = share.getHostView();
        share.bindData(share);
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView additions = panel.findViewById(R.id.rv_addition_fullscreen_short_video_share);
        assertEquals("[收藏]", cells(panel, R.id.rv_addition_fullscreen_short_video_share).toString());

        // With no answer directory set, the add fails. Its toast appears and the row keeps "收藏",
        // so the label flips only after a successful add.
        additions.getChildAt(0).performClick();
        awaitToast("添加收藏失败");
        assertEquals("[收藏]", cells(panel, R.id.rv_addition_fullscreen_short_video_share).toString());

        // From here the gateway answers come from src/test/resources/live. The same click then
        // succeeds and the row turns into "取消收藏". clearAnswers removes the property afterwards.
        System.setProperty("mtop.response.dir", "src/test/resources/live");
        additions.getChildAt(0).performClick();
        awaitToast("收藏成功，去收藏夹浏览");
        assertEquals("[取消收藏]", cells(panel, R.id.rv_addition_fullscreen_short_video_share).toString());
    }
}
