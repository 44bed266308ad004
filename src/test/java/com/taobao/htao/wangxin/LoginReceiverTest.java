/*
 * Before any test runs, writes a keys.properties file into a new temporary folder and points the
 * SecurityGuardManager directory property at it. The test first checks that the manifest lists
 * LoginReceiver for the login-success action. It then records a login in the session, sends the
 * success broadcast and drains the main looper. Finally it expects the messaging account map to
 * hold the key built from the stored value's prefix and the nick in lower case. The session is
 * cleared after each test.
 */
package com.taobao.htao.wangxin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.session.SessionManager;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A successful account login reaches the manifest's LoginReceiver, which sets up the buyer's messaging kit. */
@RunWith(RobolectricTestRunner.class)
public class LoginReceiverTest {

    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        // The same value is stored under keys 0 and 2; the expected map key's prefix below is
        // built from it.
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @After
    public void logout() {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSessionInfo();
    }

    @Test
    public void loginSuccessSetsUpTheBuyersMessagingKit() {
        Application app = RuntimeEnvironment.getApplication();
        boolean joined = false;
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(
                new Intent(LoginAction.NOTIFY_LOGIN_SUCCESS.name()).setPackage(app.getPackageName()), 0)) {
            // The |= keeps joined true once any resolved receiver is LoginReceiver.
            joined |= LoginReceiver.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(joined);

        SessionManager.getInstance(app).onLoginSuccess("sid", "ecode", "1001", "Buyer2", "Buyer2", null, 0, null);
        LoginBroadcastHelper.sendLoginBroadcast(app, LoginAction.NOTIFY_LOGIN_SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        // The nick "Buyer2" recorded above appears in the key as "buyer2".
        assertTrue(YWAPI.getMultiAccountIMKitMap().containsKey(AccountInfoTools.getPrefix("23456789") + "buyer2"));
    }
}
