/*
 * Robolectric tests for the video timeline and the full-screen video pages. Each page is opened
 * from an ACTION_VIEW intent whose link query carries the inputs (videoId, videoUrl, videoRatio,
 * from, degradeToOldController), built with Start.intent and started with Start.launch. The tests
 * check whether the page stays open and what its views hold. The timeline tests also drive it
 * further: they send the share event through EventCenter, click the close button, and recreate the
 * activity through its controller.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.interactive.timeline.VideoListActivity;
import com.taobao.android.interactive.timeline.recommend.model.VideoFeed;
import com.taobao.htao.android.R;

import com.taobao.android.interactive.timeline.TransparentVideoListActivity;
import com.taobao.android.interactive.timeline.VideoListActivity2;

import tb.EventCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** The video timeline (VideoListActivity) and the full screen video pages (VideoListActivity2 and its see-through form), opened by intent with their link. */
@RunWith(RobolectricTestRunner.class)
public class VideoListPageTest {

    /**
     * Aims the intent at the page class by name inside the test application, so the link's data
     * URI is the only thing the tests vary.
     */
    private static Activity open(Class<?> page, String link) throws Exception {
        return Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), page.getName())));
    }

    @Test
    public void transparentPageShowsTheLinkedVideoFullScreenInItsTab() throws Exception {
        Activity page = open(TransparentVideoListActivity.class,
                "https://video.example.com/play?videoId=123&videoUrl=https://video.example.com/v/123.mp4");
        // With both videoId and videoUrl in the link the page stays open, in contrast to the page
        // without a video below.
        assertFalse(page.isFinishing());
        ViewGroup content = page.findViewById(android.R.id.content);
        // The first child of the content frame is the tab; it must hold exactly one view, and that
        // view must have been laid out with a non-zero size.
        ViewGroup tab = (ViewGroup) content.getChildAt(0);
        assertEquals(1, tab.getChildCount());
        assertTrue(tab.getChildAt(0).getWidth() > 0 && tab.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void singleControllerPageWithoutAVideoCloses() throws Exception {
        // The link names no videoId or videoUrl, only degradeToOldController=true, so the page
        // finishes right after launch.
        Activity page = open(VideoListActivity2.class, "https://video.example.com/play?degradeToOldController=true");
        assertTrue(page.isFinishing());
    }

    @Test
    public void timelineListsTheLinkedVideoAtItsRatioAndItsCloseButtonClosesIt() throws Exception {
        // its callers hand on the page they come from (the tracking reads it from the extras)
        Activity page = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://video.example.com/timeline?videoId=123&videoUrl=https://video.example.com/v/123.mp4&videoRatio=4:3&from=search"))
                .putExtra("spm-url", "a2141.7631564")
                .setClassName(RuntimeEnvironment.getApplication(), VideoListActivity.class.getName())));
        // The root's first child is the list and its last child is the close button (read further
        // down).
        ViewGroup root = page.findViewById(R.id.rl_video_root_view);
        ListView list = (ListView) root.getChildAt(0);
        // The single feed is built from the link: videoId=123 becomes mVId and from=search becomes
        // mBizCode.
        VideoFeed feed = (VideoFeed) list.getAdapter().getItem(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("123", feed.mVId);
        assertEquals("search", feed.mBizCode);
        View player = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        // videoRatio=4:3 sets height to width times 3/4 in integer math; for a width of 1080 the
        // height must be 810.
        assertEquals(player.getWidth() * 3 / 4, player.getHeight());
        // a feed's share event opens the timeline's share panel over the list
        EventCenter.getInstance().send(page, "com.taobao.android.interactive.timeline.shareVideo", feed);
        // Drains the main looper so work queued by the share event runs before the share container
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup shareContainer = page.findViewById(R.id.share_container_layout);
        assertTrue(shareContainer.getChildCount() > 0);
        TextView close = (TextView) root.getChildAt(root.getChildCount() - 1);
        close.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void timelineOpenedWithItsCallersFeedKeepsTheFeedsTrackingParams() throws Exception {
        VideoFeed given = new VideoFeed();
        given.mVId = "123";
        given.mVUrl = "https://video.example.com/v/123.mp4";
        given.mBizCode = "search";
        given.extParam = "{\"scm\":\"1007.12\"}";
        // the caller hands on its feed; the link names the video alone, with no extParam
        Activity page = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://video.example.com/timeline?videoId=123"))
                .putExtra("videoFeed", JSON.toJSONString(given))
                .setClassName(RuntimeEnvironment.getApplication(), VideoListActivity.class.getName())));
        // Here the feed comes from the videoFeed extra as JSON, so its extParam scm value 1007.12
        // survives even though the link carries no extParam.
        assertFalse(page.isFinishing());
        ListView list = (ListView) ((ViewGroup) page.findViewById(R.id.rl_video_root_view)).getChildAt(0);
        VideoFeed feed = (VideoFeed) list.getAdapter().getItem(0);
        assertEquals("123", feed.mVId);
        assertEquals("1007.12", JSON.parseObject(feed.extParam).getString("scm"));
    }

    @Test
    public void sharePanelThatTheSystemBringsBackWithoutItsVideoClosesItself() throws Exception {
        Intent intent = Start.intent(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://video.example.com/timeline?videoId=123&videoUrl=https://video.example.com/v/123.mp4&from=search"))
                .setClassName(RuntimeEnvironment.getApplication(), VideoListActivity.class.getName()));
        // Builds the controller directly instead of through Start.launch so the same activity can
        // be recreated later.
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((ViewGroup) controller.get().findViewById(R.id.rl_video_root_view)).getChildAt(0);
        EventCenter.getInstance().send(controller.get(), "com.taobao.android.interactive.timeline.shareVideo",
                list.getAdapter().getItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ViewGroup) controller.get().findViewById(R.id.share_container_layout)).getChildCount() > 0);

        // a rotation: the system makes the open panel anew, without the video it was given
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the share container must have no children, meaning the panel that came
        // back without its video removed itself.
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.share_container_layout)).getChildCount());
    }
}
