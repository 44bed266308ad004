package com.taobao.login4android.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.constants.LoginStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Login broadcasts keep the login flags: a user login sets them, any end of a login clears them,
 * a failure the sender wants shown is told to the user, and unknown actions change nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBroadcastReceiverTest {

    @Test
    public void loginActionsSetAndResetTheFlags() {
        Context context = RuntimeEnvironment.getApplication();
        LoginBroadcastReceiver receiver = new LoginBroadcastReceiver();

        receiver.onReceive(context, new Intent("NOTIFY_USER_LOGIN"));
        assertTrue(LoginStatus.isUserLogin());
        receiver.onReceive(context, new Intent("some.other.action"));
        assertTrue(LoginStatus.isUserLogin());

        LoginStatus.setLogining(true);
        receiver.onReceive(context, new Intent("NOTIFY_LOGIN_SUCCESS"));
        assertFalse(LoginStatus.isUserLogin());
        assertFalse(LoginStatus.isLogining());
        assertNull(ShadowToast.getLatestToast());

        receiver.onReceive(context, new Intent("NOTIFY_LOGIN_FAILED").putExtra("showToast", true));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
