/*
 * Hosts ShortVideoShareFragment in a CustomizedTimelineActivity and checks the share panel it
 * builds from a hand-filled ActivityInfo and ShortVideoDetailInfo. The panel lists share targets
 * and extra actions in two RecyclerViews. The test reads their cells as text and taps the report
 * entry to see its page opened. It then taps share and reads the text of the send intent, which is
 * wrapped in the started intent.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.timeline.CustomizedTimelineActivity;
import com.taobao.android.interactive.shortvideo.share.ShortVideoShareFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoShareFragmentTest {

    /**
     * Used here only as a FragmentActivity to host the panel.
     */
    private static FragmentActivity openHost() throws Exception {
        return (FragmentActivity) Start.launch(Start.intent(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                CustomizedTimelineActivity.class.getName())));
    }

    /**
     * Reads each laid-out child as a TextView, so it covers only the cells currently attached, not
     * every adapter item.
     */
    private static List<String> cells(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void panelSharesTheVideoLinkAndOpensItsReportPage() throws Exception {
        FragmentActivity host = openHost();
        ActivityInfo activityInfo = new ActivityInfo();
        // The shared link is built on this base url, with the detail's id and contentId added as
        // query parameters.
        activityInfo.baseUrl = "https://h5.m.taobao.com/video/index.html";
        ShortVideoDetailInfo detail = new ShortVideoDetailInfo();
        detail.id = 42;
        detail.title = "Silk";
        detail.contentId = "c7";
        detail.videoProducer = new ShortVideoDetailInfo.VideoProducer();
        detail.videoProducer.userId = 9;
        detail.reportUrl = "https://h5.m.taobao.com/report.html";
        ShortVideoShareFragment panel = new ShortVideoShareFragment();
        panel.initInfo(activityInfo, detail);
        // The panel is added into the host's content view and appears once the main looper runs.
        panel.showShare(host.getSupportFragmentManager(), android.R.id.content);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView targets = panel.getView().findViewById(R.id.rv_target_fullscreen_short_video_share);
        RecyclerView additions = panel.getView().findViewById(R.id.rv_addition_fullscreen_short_video_share);
        assertEquals("[分享]", cells(targets).toString());
        // no download link: no save entry; favourite is offered before the gateway answers
        assertEquals("[举报, 收藏]", cells(additions).toString());

        // Child 0 of the additions is the report entry, and its click opens the detail's
        // reportUrl.
        additions.getChildAt(0).performClick();
        assertEquals("https://h5.m.taobao.com/report.html", shadowOf(host).getNextStartedActivity().getDataString());

        targets.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent wraps the send intent under EXTRA_INTENT; its EXTRA_TEXT holds title,
        // description and link on separate lines.
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // the app's name as its title, the video's title as its description, then the video's link
        assertTrue(text, text.startsWith("短视频\nSilk\n"));
        // The link is taken from whatever follows the last newline, so newlines inside the title
        // can't shift it.
        Uri shared = Uri.parse(text.substring(text.lastIndexOf('\n') + 1));
        assertEquals("/video/index.html", shared.getPath());
        assertEquals("42", shared.getQueryParameter("id"));
        assertEquals("c7", shared.getQueryParameter("contentId"));
        // a share closes the panel
        assertNull(host.getSupportFragmentManager().findFragmentByTag("ShortVideoShareFragment"));
    }
}
