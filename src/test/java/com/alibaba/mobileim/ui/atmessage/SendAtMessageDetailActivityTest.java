/*
 * Opens SendAtMessageDetailActivity for a hand-built Message and tribe id, without a server, and
 * checks its view tree twice: once after a plain launch and once after a Robolectric recreate. The
 * buyer's session is set, and a login is started with a null callback and never awaited, so
 * neither test depends on its outcome. Two recursive helpers count shown views of a type and find
 * a shown TextView with an exact text.
 */
package com.alibaba.mobileim.ui.atmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

/** The detail of an @ message sent in a tribe: its text, and the grids of members who read it or not. */
@RunWith(RobolectricTestRunner.class)
public class SendAtMessageDetailActivityTest {

    /**
     * Runs once per class: points the security component at a keys file in a fresh temporary
     * directory through its system property.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void detailShowsTheMessageAndMemberGrids() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        // Starts a login without waiting for it. Everything the screen shows comes from the
        // intent.
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);

        // setTime is given seconds, computed as the current milliseconds divided by 1000.
        Message message = new Message(1L);
        message.setContent("@alice see the new price");
        message.setTime(System.currentTimeMillis() / 1000);
        Intent intent = new Intent().setClassName("com.taobao.htao.android", SendAtMessageDetailActivity.class.getName());
        // No tribe with this id is created in the test, so the detail is built from the intent
        // extras alone.
        intent.putExtra(SendAtMessageDetailActivity.TRIBE_ID, 4242L);
        intent.putExtra(SendAtMessageDetailActivity.YW_MESSAGE, message);
        Activity activity = StartAccess.launch(StartAccess.intent(intent));

        assertEquals(SendAtMessageDetailActivity.class, activity.getClass());
        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, "@alice see the new price"));
        // findText matches the whole text of a shown TextView, so a label reading exactly "@
        // message" must be visible.
        assertNotNull(findText(root, "@ message"));
        // Only shown views are counted, so a grid that is present but hidden would not count
        // toward the two.
        assertEquals(2, count(root, GridView.class));
    }

    @Test
    public void rotatingKeepsTheRestoredDetail() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);

        Message message = new Message(1L);
        message.setContent("@alice see the new price");
        message.setTime(System.currentTimeMillis() / 1000);
        Intent intent = new Intent().setClassName("com.taobao.htao.android", SendAtMessageDetailActivity.class.getName());
        intent.putExtra(SendAtMessageDetailActivity.TRIBE_ID, 4242L);
        intent.putExtra(SendAtMessageDetailActivity.YW_MESSAGE, message);
        // setup takes the activity through create, start and resume to visible, so the views exist
        // before the recreate.
        ActivityController<SendAtMessageDetailActivity> controller =
                Robolectric.buildActivity(SendAtMessageDetailActivity.class, intent).setup();

        // Destroys and re-creates the activity as on a configuration change, so it is rebuilt from
        // its saved state.
        controller.recreate();

        SendAtMessageDetailActivity activity = controller.get();
        // Exactly one fragment is expected. A restored fragment plus a newly added one would make
        // two.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertNotNull(findText(activity.getWindow().getDecorView(), "@alice see the new price"));
    }

    private static int count(View view, Class<?> type) {
        // A view adds 1 only if it is of the type and shown, meaning it and all its ancestors are
        // visible and attached. Children are still walked, but a child of a hidden parent is never
        // shown.
        int n = type.isInstance(view) && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), type);
            }
        }
        return n;
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares the whole text, unlike the contains search in the list test, and
        // hidden TextViews are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
