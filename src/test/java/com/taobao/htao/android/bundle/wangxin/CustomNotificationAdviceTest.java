package com.taobao.htao.android.bundle.wangxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.taobao.htao.android.common.activity.MainDockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start binds its notification advice where the kit's push notification handler looks
 * it up; asked for a message's intent, it brings up the main screen and leaves the kit's default.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomNotificationAdviceTest {

    @Test
    public void newMessageBringsUpTheMainScreen() {
        BaseAdvice advice = AdviceObjectInitUtil.initAdvice(PointCutEnum.NOTIFICATION_POINTCUT, null);
        assertTrue(advice instanceof CustomNotificationAdvice);

        assertNull(((CustomNotificationAdvice) advice).getCustomNotificationIntent(null, null, 1));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainDockerActivity.class.getName(), started.getComponent().getClassName());
    }
}
