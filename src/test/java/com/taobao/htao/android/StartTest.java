package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.taobao.htao.android.app.MainApplication;
import com.taobao.htao.android.bundle.home.HomeFragment;
import com.taobao.htao.android.bundle.home.HomeGuideFragment;
import com.taobao.htao.android.common.activity.MainDockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: MainApplication from the manifest, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheUserGuideAndSkipLeadsHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Activity activity = Start.launch(Start.intent());
        assertEquals(MainDockerActivity.class, activity.getClass());
        assertTrue(shown(activity) instanceof HomeGuideFragment);

        activity.findViewById(R.id.tv_ignore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity next = Start.launch(Start.intent());
        assertTrue(shown(next) instanceof HomeFragment);
    }

    private static Fragment shown(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
