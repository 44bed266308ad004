/*
 * Opens the live home page and two helper screens through intents, with Robolectric standing in
 * for the device. The home page's gateway answers come from JSON files in the folder named by
 * mtop.response.dir. firstChannelList polls until the first channel has cards, and the property is
 * cleared after each test so a test that sets none sees the built-in fallback. The danmaku input
 * screen reports its text through a static callback holder that the test fills before launching.
 * The H5 tab tests drive the fragment directly in a plain FragmentActivity to see when its web
 * view loads.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.avplayer.playercontrol.danmaku.DWDanmakuWriteController;
import com.taobao.avplayer.playercontrol.hiv.DialogActivity;
import com.taobao.taolivehome.TaoLiveHomepageActivity;
import com.taobao.taolivehome.dinamic.base.DinamicListFragment;
import com.taobao.taolivehome.dinamic.model.DinamicDataObject;
import com.taobao.taolivehome.ui.H5Fragment;
import com.taobao.taolivehome.ui.WeexFragment;
import com.taobao.taolivehome.ui.h5.TBLiveWebView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The live part's screens, opened by intent as the player opens them. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    /**
     * Builds an explicit intent for the danmaku input screen and passes it through Start.intent,
     * the same path the home-page launches take.
     */
    private static Intent danmakuInput() {
        return Start.intent(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                DialogActivity.class.getName()));
    }

    /**
     * A view intent with this link is what opens the home page in these tests.
     */
    private static final String HOME_LINK = "https://market.m.taobao.com/app/mtb/app-live-my-follows/pages/index";

    @After
    public void clearAnswers() {
        // Without this, answers set by one test would still be read by the next, including the
        // test that expects none.
        System.clearProperty("mtop.response.dir");
    }

    /** The first channel's list once it has its cards (waits for the gateway's answers). */
    private static DinamicListFragment firstChannelList(Activity home) throws InterruptedException {
        // Makes at most 100 tries, each draining the main looper and then sleeping 50 ms, about
        // five seconds in all for answers built off the main thread. It returns only when the
        // pager has pages, the first fragment is a DinamicListFragment and that fragment's
        // business holds data.
        ViewPager pager = home.findViewById(R.id.taolive_viewpager);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> pages = ((FragmentActivity) home).getSupportFragmentManager().getFragments();
            if (pager.getAdapter().getCount() > 0 && !pages.isEmpty() && pages.get(0) instanceof DinamicListFragment
                    && !((DinamicListFragment) pages.get(0)).getBusiness().getDataList().isEmpty()) {
                return (DinamicListFragment) pages.get(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the first channel listed nothing");
    }

    @SuppressWarnings("unchecked")
    private static String liveTitle(Object card) {
        // A card's data map holds "liveList", a list of maps. The title of the first live is the
        // value this returns.
        List<Map<String, Object>> lives = (List<Map<String, Object>>) ((DinamicDataObject) card).data.get("liveList");
        return (String) lives.get(0).get("title");
    }

    @Test
    public void homePageShowsTheMenusChannelsAndListsTheFirstChannelsCards() throws Exception {
        // The gateway's menu and list answers: src/test/resources/live.
        File menu = new File(getClass().getResource("/live/mtop.mediaplatform.live.tabmenu_2.0.json").toURI());
        // Pointing the property at the resource's parent folder makes every answer file beside the
        // menu file available.
        System.setProperty("mtop.response.dir", menu.getParent());
        Activity home = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW, Uri.parse(HOME_LINK))));
        assertTrue(home instanceof TaoLiveHomepageActivity);

        DinamicListFragment list = firstChannelList(home);
        // The tab strip's first child holds one view per channel, so its child count is the
        // channel count.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.taolive_tabstrip)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertEquals("精选", ((TextView) tabs.getChildAt(0)).getText().toString());
        // a new channel ("newOne") has a dot after its name
        assertEquals("美妆 \u2022", ((TextView) tabs.getChildAt(2)).getText().toString());
        // (the sample answer is the same for every page, so the short list asks for more pages)
        assertEquals("春装上新直播", liveTitle(list.getBusiness().getDataList().get(0)));
        assertEquals("美妆好物试用", liveTitle(list.getBusiness().getDataList().get(1)));
        assertEquals("taolive_live_card", ((DinamicDataObject) list.getBusiness().getDataList().get(0)).template.name);

        // Tapping the second tab should move the pager to index 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.taolive_viewpager)).getCurrentItem());

        // a Weex channel: with no Weex renderer in the app its page falls back to the url's degrade page
        tabs.getChildAt(3).performClick();
        // Idling lets the fourth tab's fragment be created before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        WeexFragment weex = null;
        // Keeps the last WeexFragment in the manager's list. Its view is searched for the web view
        // that shows the fallback page.
        for (Fragment page : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (page instanceof WeexFragment) {
                weex = (WeexFragment) page;
            }
        }
        TBLiveWebView degraded = findWebView(weex.getView());
        assertEquals("https://h5.example/live/clothes.html", degraded.getUrl());
    }

    /**
     * Depth-first search that returns the first TBLiveWebView met in child order, or null if the
     * tree holds none.
     */
    private static TBLiveWebView findWebView(View view) {
        if (view instanceof TBLiveWebView) {
            return (TBLiveWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TBLiveWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withNoAnswersTheHomePageShowsOneChannelWithTheBuiltInList() throws Exception {
        // No response directory is set here, so the home page has no gateway answers to read.
        Activity home = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW, Uri.parse(HOME_LINK))));
        DinamicListFragment list = firstChannelList(home);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.taolive_tabstrip)).getChildAt(0);
        assertEquals(1, tabs.getChildCount());
        assertEquals("精选", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The built-in list's first card has card type GROUP.
        DinamicDataObject first = (DinamicDataObject) list.getBusiness().getDataList().get(0);
        assertEquals("GROUP", first.template.cardType);
    }

    @Test
    public void theListsTvBarShowsItsTitleOpensItsLinkAndCloses() throws Exception {
        File menu = new File(getClass().getResource("/live/mtop.mediaplatform.live.tabmenu_2.0.json").toURI());
        System.setProperty("mtop.response.dir", menu.getParent());
        Activity home = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW, Uri.parse(HOME_LINK))));
        firstChannelList(home);
        shadowOf(Looper.getMainLooper()).idle();
        // The bar should be shown once the list has loaded with the sample answers.
        View bar = home.findViewById(R.id.taolive_tbtv_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("今晚八点 春装上新", ((TextView) home.findViewById(R.id.taolive_tbtv_title)).getText().toString());

        bar.performClick();
        // getNextStartedActivity gives the intent the bar's tap started. Its data string should be
        // the bar's link.
        assertEquals("https://h5.m.taobao.com/taolive/video.html?id=1003",
                shadowOf(home).getNextStartedActivity().getDataString());
        // The close button should hide the bar entirely (GONE), not merely make it invisible.
        home.findViewById(R.id.taolive_tbtv_close_btn).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void theUpArrowClosesTheHomePage() throws Exception {
        Activity home = Start.launch(Start.intent(new Intent(Intent.ACTION_VIEW, Uri.parse(HOME_LINK))));
        firstChannelList(home);
        Toolbar bar = home.findViewById(R.id.action_bar);
        // The test takes the toolbar's first child as its up button. Tapping it should leave the
        // activity finishing.
        bar.getChildAt(0).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void danmakuInputSendsTextOnceToThePlayersCallback() throws Exception {
        final StringBuilder sent = new StringBuilder();
        // The callback is stored before launching, so the screen finds it when the send button is
        // tapped.
        DialogActivity.danmakuWriteCallback.set(new DWDanmakuWriteController.DanmakuWriteCallback() {
            @Override
            public void callback(String text) {
                sent.append(text);
            }
        });
        Activity dialog = Start.launch(danmakuInput());
        ((EditText) dialog.findViewById(R.id.et_danmaku_input)).setText("666");
        dialog.findViewById(R.id.tv_danmaku_send_btn).performClick();
        assertEquals("666", sent.toString());
        assertTrue(dialog.isFinishing());
        // Sending empties the holder. A second send therefore cannot reach the same callback
        // again.
        assertNull(DialogActivity.danmakuWriteCallback.get());

        // with no callback left (sent, or cleared when the screen paused) it tells and closes
        Activity again = Start.launch(danmakuInput());
        // The holder is empty now, so the screen should show a toast and close. The unchanged
        // builder shows that no text was passed on.
        again.findViewById(R.id.tv_danmaku_send_btn).performClick();
        assertEquals("发送失败了，再试一下", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        assertEquals("666", sent.toString());
    }

    @Test
    public void h5TabLoadsItsPageOnceWhenTheHomePageAsks() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        H5Fragment tab = H5Fragment.newInstance("https://h5.example/live/tab.html");
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TBLiveWebView web = tab.getView().findViewById(R.id.taolive_home_h5_view);
        // A freshly added tab has not loaded anything; it loads only when loadUrlIfNecessary is
        // called.
        assertNull(web.getUrl());

        tab.loadUrlIfNecessary();
        assertEquals("https://h5.example/live/tab.html", web.getUrl());
        // After a load, the retry button stays hidden.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.retry_btn).getVisibility());
    }

    @Test
    public void h5TabLoadsItsPageAgainInTheViewItGetsBack() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        H5Fragment tab = H5Fragment.newInstance("https://h5.example/live/tab.html");
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.loadUrlIfNecessary();

        // the pager takes the tab's view away and gives it a new one when the user comes back
        home.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        TBLiveWebView web = tab.getView().findViewById(R.id.taolive_home_h5_view);
        assertNull(web.getUrl());

        tab.loadUrlIfNecessary();
        assertEquals("https://h5.example/live/tab.html", web.getUrl());
    }
}
