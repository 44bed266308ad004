package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.taobao.avplayer.playercontrol.danmaku.DWDanmakuWriteController;
import com.taobao.avplayer.playercontrol.hiv.DialogActivity;
import com.taobao.taolivehome.ui.H5Fragment;
import com.taobao.taolivehome.ui.h5.TBLiveWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The live part's screens, opened by intent as the player opens them. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    private static Intent danmakuInput() {
        return Start.intent(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                DialogActivity.class.getName()));
    }

    @Test
    public void danmakuInputSendsTextOnceToThePlayersCallback() throws Exception {
        final StringBuilder sent = new StringBuilder();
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
        assertNull(DialogActivity.danmakuWriteCallback.get());

        // with no callback left (sent, or cleared when the screen paused) it tells and closes
        Activity again = Start.launch(danmakuInput());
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
        assertNull(web.getUrl());

        tab.loadUrlIfNecessary();
        assertEquals("https://h5.example/live/tab.html", web.getUrl());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.retry_btn).getVisibility());
    }
}
