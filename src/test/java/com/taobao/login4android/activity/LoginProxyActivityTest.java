/*
 * Tests that the login proxy activity stays open after setup and finishes once the app broadcasts
 * a login cancel. The main looper is idled after each step so posted work and the broadcast are
 * delivered before the asserts.
 */
package com.taobao.login4android.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taobao.login4android.broadcast.LoginAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login proxy screen starts a login and closes when the login ends. */
@RunWith(RobolectricTestRunner.class)
public class LoginProxyActivityTest {

    @Test
    public void closesWhenTheLoginIsCancelled() {
        LoginProxyActivity activity = Robolectric.buildActivity(LoginProxyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // The action is the enum constant's name, and the intent is limited to the app's own
        // package.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LoginAction.NOTIFY_LOGIN_CANCEL.name())
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }
}
