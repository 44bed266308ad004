/*
 * Tests social sign-in. The first test sets the lite guide as the login guide fragment and
 * launches the login activity. It clicks through to the LINE button, builds the screen that the
 * resulting intent resolves to, and feeds that screen's result back. It then expects a toast about
 * the missing authentication result. The second test writes a canned snsLogin answer into a
 * temporary folder and points the directory property at it. It then calls the LINE helper's
 * success listener, waits for the login-success broadcast, and checks the session that was stored.
 * Global state is restored in finally blocks.
 */
package com.taobao.android.sns4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.service.RpcService;
import com.facebook.FacebookSdk;
import com.taobao.android.sns4android.line.LineSignInHelper;
import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;
import com.taobao.login4android.fragment.LiteGuideFragment;
import com.taobao.login4android.session.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Social sign-in from the lite guide: the sign-in services are stand-ins, the login server's answer is real. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    /**
     * A fresh folder for canned server answers, deleted after each test.
     */
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @Test
    public void lineSignInWithoutLineReportsTheErrorOnThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host that turns the lite guide on starts the Facebook SDK (LoginApplication.onCreate)
        FacebookSdk.sdkInitialize(app);
        // The appearance extensions are static, so the old value is kept and restored in finally
        // for other tests.
        LoginApprearanceExtensions appAppearance = AliUserLogin.mAppreanceExtentions;
        LoginApprearanceExtensions appearance = new LoginApprearanceExtensions();
        appearance.setFullyCustomizeGuideFragment(LiteGuideFragment.class);
        AliUserLogin.setLoginAppreanceExtions(appearance);
        try {
            Activity activity = StartAccess.launch(new Intent().setClassName(app, UserLoginActivity.class.getName()));
            // The LINE button is clicked only after the "more" control is clicked.
            activity.findViewById(R.id.ali_user_guide_more).performClick();
            activity.findViewById(R.id.ali_user_guide_line_login_btn2).performClick();

            // The shadow recorded the startActivityForResult call, including the intent the LINE
            // button sent.
            ShadowActivity.IntentForResult toLine = shadowOf(activity).getNextStartedActivityForResult();
            // Resolving through the package manager finds the activity that the manifest declares
            // for this intent. The message names the intent if none does.
            ResolveInfo screen = app.getPackageManager().resolveActivity(toLine.intent, 0);
            assertNotNull("no activity takes " + toLine.intent, screen);
            @SuppressWarnings("unchecked")
            Activity line = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(screen.activityInfo.name),
                    toLine.intent).setup().get();
            // The LINE screen has already finished during setup, so its result code and intent are
            // ready.
            assertTrue(line.isFinishing());
            // The result is handed back the way the system delivers onActivityResult.
            shadowOf(activity).receiveResult(toLine.intent, shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            // Idling above lets the posted toast appear. The failure message shows the toast's
            // actual text.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Authentication result is not found"));
        } finally {
            AliUserLogin.setLoginAppreanceExtions(appAppearance);
        }
    }

    @Test
    public void signedInTokenLogsTheUserInAtTheLoginServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is named after the API, and its data field is a JSON string nested inside JSON,
        // which is why the inner quotes are escaped twice.
        Files.write(new File(server.getRoot(), "mtop.taobao.mloginService.snsLogin.json").toPath(),
                ("{\"code\":3000,\"actionType\":\"SUCCESS\",\"returnValue\":{\"data\":"
                        + "\"{\\\"sid\\\":\\\"sid-line\\\",\\\"userId\\\":\\\"77\\\",\\\"nick\\\":\\\"liner\\\"}\"}}")
                        .getBytes(StandardCharsets.UTF_8));
        // Sets RpcService's directory property to the folder. The finally block clears it so later
        // tests do not see it.
        System.setProperty(RpcService.DIR_PROPERTY, server.getRoot().getPath());
        final List<String> loggedIn = new ArrayList<String>();
        // Each login-success broadcast adds its action, so the count shows how many logins
        // completed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loggedIn.add(intent.getAction());
            }
        }, new IntentFilter("com.ali.user.sdk.login.SUCCESS"));
        SessionManager session = SessionManager.getInstance(app);
        try {
            SNSAuth.init(SNSPlatform.PLATFORM_LINE, "channel", null);
            SNSSignInAccount account = new SNSSignInAccount();
            account.snsType = "Line";
            account.token = "line-token";
            // what LINE hands back once the user signed in there
            LineSignInHelper.create("channel").snsSignInListener.onSucceed(account);

            // Polls every 50 ms for up to 10 seconds, idling the main looper so work posted there
            // runs.
            long end = System.currentTimeMillis() + 10000;
            while (loggedIn.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, loggedIn.size());
            // sid and nick come from the nested data string in the canned answer.
            assertEquals("sid-line", session.getSid());
            assertEquals("liner", session.getNick());
        } finally {
            System.clearProperty(RpcService.DIR_PROPERTY);
            // The session manager is shared across the process, so the session is cleared for
            // later tests.
            session.clearSessionInfo();
        }
    }
}
