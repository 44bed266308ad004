package com.taobao.weapp.tb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.sql.Timestamp;

/**
 * The app's page engine registers the shop's own components: a count-down timer bound to a start
 * and an end time shows the phase it is in; a GIF shows its picture under the GIF mark.
 */
@RunWith(RobolectricTestRunner.class)
public class TBWeAppEngineTest {

    private static String page(long start, long end) {
        return "{\"view\":{\"type\":\"countDownTimer\",\"dataBinding\":{"
                + "\"startTime\":\"" + new Timestamp(start) + "\",\"endTime\":\"" + new Timestamp(end) + "\","
                + "\"preBgColor\":\"#3366CC\",\"ingBgColor\":\"#FF5000\",\"endBgColor\":\"#999999\"}}}";
    }

    private static String tips(long start, long end) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = new TBWeAppEngine(activity).renderWithProtocol(page(start, end), null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView tips = root.getRootView().findViewById(R.id.tv_tips);
        assertNotNull(tips);
        return tips.getText().toString();
    }

    @Test
    public void countDownTimerShowsItsPhase() {
        long now = System.currentTimeMillis();
        assertEquals("距结束", tips(now - 60000L, now + 3600000L));
        assertEquals("距开始", tips(now + 60000L, now + 3600000L));
        assertEquals("已结束", tips(now - 7200000L, now - 3600000L));
    }

    @Test
    public void gifComponentLoadsItsPictureUnderTheGifMark() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = new TBWeAppEngine(activity).renderWithProtocol("{\"view\":{\"type\":\"shopGif\","
                + "\"dataBinding\":{\"url\":\"https://img.example/sale.gif\"}}}", null);
        shadowOf(Looper.getMainLooper()).idle();
        TUrlImageView content = root.getRootView().findViewById(R.id.iv_gif_content);
        assertEquals("https://img.example/sale.gif", content.getImageUrl());
        assertNotNull(root.getRootView().findViewById(R.id.iv_gif_logo));
    }
}
