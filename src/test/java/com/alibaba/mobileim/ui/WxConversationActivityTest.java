/*
 * Checks the conversation list screen under Robolectric in two setups. In the first, it is opened
 * through StartAccess for a logged-in buyer, and its list must sit below a title bar and fill most
 * of the window. In the second, it is built directly while no one is logged in, and a login that
 * succeeds while the screen is stopped must leave a single fragment when the screen comes back.
 * That test swaps static user, account type and login callback state, then restores all of them in
 * a finally block.
 */
package com.alibaba.mobileim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.IYWLoginStateCallback;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** The conversation list that the app opens for a logged-in buyer, under the app's own top bar. */
@RunWith(RobolectricTestRunner.class)
public class WxConversationActivityTest {

    /**
     * Runs once for the class because the security guard's directory is given through a JVM-wide
     * system property.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void conversationListShowsUnderTheTopBar() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);

        // The kit's own conversation intent is launched through StartAccess, and the returned
        // activity must be WxConversationActivity.
        Activity activity = StartAccess.launch(StartAccess.intent(kit.getConversationActivityIntent()));

        assertEquals(WxConversationActivity.class, activity.getClass());
        View root = activity.getWindow().getDecorView();
        ListView list = find(root, ListView.class);
        // the title bar that the bound conversation list advice gives, above the list
        View bar = ((ViewGroup) list.getParent()).getChildAt(0);
        assertTrue(bar != list && bar.isShown());
        assertTrue(bar.getHeight() > 0 && bar.getHeight() < root.getHeight() / 4);
        assertTrue(list.getHeight() > root.getHeight() / 2);
    }

    @Test
    public void aLoginThatSucceedsWhileTheListIsStoppedShowsItOnReturn() throws Exception {
        // Keeps the current user so that the finally block can restore it for later tests of the
        // run.
        String current = YWAPI.mCurrentUser;
        // no one logged in: the list asks the login screen first
        YWAPI.mCurrentUser = null;
        WXAPI.getInstance().changeTopAccountType(YWAccountType.open);
        YWIMKit kit = YWAPI.getIMKitInstance(YWAccountType.open);
        final IWxCallback[] login = new IWxCallback[1];
        // Replaces the login check with one that only keeps the callback, so the test decides when
        // the login succeeds.
        kit.getIMCore().setLoginStateCallback(new IYWLoginStateCallback() {
            @Override
            public void checkLoginState(Context context, IWxCallback callback) {
                login[0] = callback;
            }
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxConversationActivity.class);
            ActivityController<WxConversationActivity> controller =
                    Robolectric.buildActivity(WxConversationActivity.class, intent).setup();
            // the login screen covers the list
            controller.pause().stop();

            // The success is delivered and the looper idled while the activity is stopped; after
            // restart and resume, exactly one fragment must be in the manager, so the late result
            // must not add a second list.
            login[0].onSuccess();
            shadowOf(Looper.getMainLooper()).idle();
            controller.restart().resume();

            assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        } finally {
            // Restores the callback, current user and account type whatever the outcome, since
            // this static state is shared with other tests of the run.
            kit.getIMCore().setLoginStateCallback(null);
            YWAPI.mCurrentUser = current;
            WXAPI.getInstance().changeTopAccountType(YWAccountType.open);
        }
    }

    /**
     * Same depth-first walk as in the chat test: returns the first shown view of the type, or
     * null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
