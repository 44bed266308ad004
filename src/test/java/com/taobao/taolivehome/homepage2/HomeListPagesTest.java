/*
 * Puts each home page fragment on a fresh FragmentActivity through show, which adds it to a
 * full-screen container, commits at once, and runs the main looper long enough for requests and
 * their answers to settle. Answers come from JSON files in the folder named by mtop.response.dir:
 * a checked-in resource folder for channel pages, and a temporary folder for the history. find
 * walks the view tree to reach views that have no id. tearDown removes the event listener and the
 * property so that the tests stay apart.
 */
package com.taobao.taolivehome.homepage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.live.home.business.BaseListRequest;
import com.taobao.live.home.dinamic.view.LiveRecyclerFragment;
import com.taobao.taolivehome.homepage2.fragment.HomeChannelDepthFragment;
import com.taobao.taolivehome.homepage2.fragment.HomeNormalFragment;
import com.taobao.taolivehome.homepage2.fragment.HomeWatchHistoryFragment;
import com.taobao.taolivehome.homepage2.fragment.selected.HomeFollowFragment;
import com.taobao.taolivehome.homepage2.view.LiveDinamicBanner;
import com.taobao.uikit.component.IndicatorView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tb.EventCenter;
import tb.LiveEventListener;

/**
 * The second live home's list pages, each on a plain page as its host would show it: a channel
 * page asks the live list API and shows the answer's leading banner card as its header over the
 * other cards; a channel's depth page puts the channel's picture over its list and tells its
 * title; the watch history tells an empty history, and it and the follow page tell a user who is
 * not logged in to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListPagesTest {

    /**
     * Stays empty unless a test writes into it, so any request without a file there gets no
     * answer.
     */
    @Rule
    public TemporaryFolder empty = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    /**
     * Records each EventCenter event as name=object, the form the depth-page test searches for.
     */
    private final LiveEventListener listener = (event, object) -> events.add(event + "=" + object);

    @After
    public void tearDown() {
        EventCenter.getInstance().unregister(listener);
        System.clearProperty("mtop.response.dir");
    }

    private static <T extends LiveRecyclerFragment> T show(T fragment, Bundle args) throws InterruptedException {
        fragment.setArguments(args);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(page);
        // The container needs an id of its own for the fragment transaction. One past
        // android.R.id.content keeps it apart from the platform's content id.
        root.setId(android.R.id.content + 1);
        // 1080 by 1920 gives the page a real size so that its list can lay out.
        page.setContentView(root, new ViewGroup.LayoutParams(1080, 1920));
        // commitNow adds the fragment synchronously, so its view exists before the looper loop
        // starts.
        page.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        // There is no early exit: 100 rounds of 50 ms of looper time and 10 ms of real sleep give
        // about 5 s of looper time for background answers to post back.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return fragment;
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, the root itself
     * included, or null if there is none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aChannelPageShowsTheLeadingBannerCardAsItsHeaderOverTheOtherCards() throws Exception {
        System.setProperty("mtop.response.dir", "src/test/resources/live/homepage2");
        Bundle args = new Bundle();
        args.putString("business_type", "likeBig");
        // Here channel_id is an int, whereas the depth page below receives it as a string.
        args.putInt("channel_id", 5);
        HomeNormalFragment page = show(new HomeNormalFragment(), args);

        assertEquals(3, page.getCount());
        LiveDinamicBanner banner = find(page.getView(), LiveDinamicBanner.class);
        assertNotNull(banner);
        assertEquals(2, find(banner, IndicatorView.class).getTotal());
        // With the banner as header, the top background and the placeholder are GONE, and the list
        // sits flush at the top with a zero top margin.
        assertEquals(View.GONE, page.getView().findViewById(R.id.live_home_top_background).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.live_fragment_placeholder).getVisibility());
        View list = page.getView().findViewById(R.id.live_dinamic_list);
        assertEquals(0, ((ConstraintLayout.LayoutParams) list.getLayoutParams()).topMargin);
    }

    @Test
    public void aChannelsDepthPageShowsItsPictureAndTellsItsTitle() throws Exception {
        System.setProperty("mtop.response.dir", "src/test/resources/live/homepage2");
        EventCenter.getInstance().register(listener);
        Bundle args = new Bundle();
        args.putString("channel_id", "88");
        Fragment page = show(new HomeChannelDepthFragment(), args);

        // The title arrives as an EventCenter event whose object is the title from the canned
        // answer.
        assertTrue(events.contains("com.taobao.taolive.update.channel.depth.title=美妆"));
        View list = page.getView().findViewById(R.id.live_dinamic_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0, ((ConstraintLayout.LayoutParams) list.getLayoutParams()).topMargin);
        // The top background is found inside the list view, so the channel's picture is part of
        // the list's own views.
        assertNotNull(list.findViewById(R.id.live_home_top_background));
    }

    @Test
    public void anEmptyWatchHistoryTellsSoWithoutARetry() throws Exception {
        // The history answer succeeds but has an empty dataList.
        java.nio.file.Files.write(new java.io.File(empty.getRoot(), "mtop.mediaplatform.live.videolist_5.0.json").toPath(),
                ("{\"api\":\"mtop.mediaplatform.live.videolist\",\"v\":\"5.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"startDate\":\"2026-12-01\",\"dataList\":[]}}").getBytes("UTF-8"));
        System.setProperty("mtop.response.dir", empty.getRoot().getPath());
        View root = show(new HomeWatchHistoryFragment(), new Bundle()).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.live_error_tips).getVisibility());
        // The retry view stays GONE for an empty history; in the login case below, the same view
        // carries the login text instead.
        assertEquals(View.GONE, root.findViewById(R.id.live_error_tips_retry).getVisibility());
        assertEquals("还没有观看记录", ((TextView) root.findViewById(R.id.live_error_tips_text)).getText().toString());
    }

    @Test
    public void theWatchHistoryAndFollowPagesAskAUserWhoIsNotLoggedInToLogIn() throws Exception {
        // There are no answer files and no logged-in user, so both pages show their login prompt
        // and hide the list.
        System.setProperty("mtop.response.dir", empty.getRoot().getPath());
        Fragment history = show(new HomeWatchHistoryFragment(), new Bundle());
        View root = history.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.live_error_tips).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.live_dinamic_list).getVisibility());
        assertEquals("登录", ((TextView) root.findViewById(R.id.live_error_tips_retry)).getText().toString());
        assertEquals("登录后查看观看记录", ((TextView) root.findViewById(R.id.live_error_tips_text)).getText().toString());

        Fragment follow = show(new HomeFollowFragment(), new Bundle());
        assertEquals(View.VISIBLE, follow.getView().findViewById(R.id.live_follow_not_login).getVisibility());
        assertEquals(View.GONE, follow.getView().findViewById(R.id.live_dinamic_list).getVisibility());
    }

    @Test
    public void aFailedLoadMoreAsksTheSamePageAgainOnTheNextScroll() {
        BaseListRequest request = new BaseListRequest();
        request.n = 10;
        HomeNormalFragment page = new HomeNormalFragment();
        // A failed load sits between two onLoadMore calls on the same request, and the second call
        // must leave s equal to 10.
        page.onLoadMore(request);
        page.onPageError("FAIL_SYS_NETWORK");

        page.onLoadMore(request);
        assertEquals(10, request.s);
    }
}
