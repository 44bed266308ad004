package com.alibaba.tcms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.taobao.htao.android.StartAccess;

/** The keep-alive job starts the TCMS service when it is not running. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    @Test
    public void jobStartsTheStoppedTcmsService() {
        // services that the program's start bound (Ranger) are no part of this job
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class).create().get();

        assertFalse(service.onStartJob(null));

        Intent started = StartAccess.nextStartedService(shadowOf(service));
        assertEquals(TCMSService.class.getName(), started.getComponent().getClassName());
    }
}
