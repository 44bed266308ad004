package com.alibaba.tcms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.taobao.htao.android.StartAccess;

/** The monitor screen hands its command on to the TCMS service and closes at once. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    @Test
    public void passesTheCommandToTheTcmsServiceAndFinishes() {
        // services that the program's start bound (Ranger) are no part of this job
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class);
        intent.putExtra("command", "tcms://start");
        intent.putExtra("appName", "htao");
        MonitorActivity activity = Robolectric.buildActivity(MonitorActivity.class, intent).create().get();

        Intent started = StartAccess.nextStartedService(shadowOf(activity));
        assertEquals(TCMSService.class.getName(), started.getComponent().getClassName());
        assertEquals("tcms://start", started.getStringExtra("command"));
        assertEquals("htao", started.getStringExtra("appName"));
        assertEquals(0, started.getIntExtra("withLogin", -1));
        assertTrue(activity.isFinishing());
    }
}
