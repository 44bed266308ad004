/*
 * Drives the safe-mode crash listener with two crashes in the same launch. The first crash must
 * start nothing; the second must start SafeModeActivity with the launch flag. The test then builds
 * that screen from the captured intent, checks that its tip has text, clicks skip, and expects
 * MainDockerActivity to start while the safe-mode screen finishes.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.taobao.safemode.SafeModeActivity;
import android.taobao.safemode.SafeModeCrashListener;
import android.widget.TextView;

import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.tao.watchdog.LaunchdogAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Safe mode: a second crash during the launch opens the safe mode screen, whose skip button
 * starts the app again.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeModeTest {

    @Test
    public void secondLaunchCrashOpensSafeModeAndSkipRestartsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the launch watchdog with the application before the listener is built and any
        // crash is reported.
        LaunchdogAlarm.init(app);
        SafeModeCrashListener listener = new SafeModeCrashListener(app, "1.0");

        listener.onCrashCaught(Thread.currentThread(), new IllegalStateException("first"));
        // A single crash must not open safe mode, so nothing has been started yet.
        assertNull(shadowOf(app).getNextStartedActivity());
        listener.onCrashCaught(Thread.currentThread(), new IllegalStateException("second"));
        Intent safeMode = shadowOf(app).getNextStartedActivity();
        assertNotNull(safeMode);
        assertEquals(SafeModeActivity.class.getName(), safeMode.getComponent().getClassName());
        // LAUNCH_KEY tells SafeModeActivity that it was opened from a launch crash; without the
        // extra the getter returns false.
        assertTrue(safeMode.getBooleanExtra(SafeModeActivity.LAUNCH_KEY, false));

        // The fix may end before the skip (no update info): either way the app starts again.
        Activity activity = Robolectric.buildActivity(SafeModeActivity.class, safeMode).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.safemode_tip)).getText().length() > 0);
        activity.findViewById(R.id.safemode_skip).performClick();
        // The restart may be posted rather than run inside the click, so the main looper is run
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The restart intent is read from the activity's shadow, because the activity itself
        // starts it.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainDockerActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
