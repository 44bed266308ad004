/*
 * Checks that the member-name map AtMsgListActivity builds for a tribe does not pick up a nick the
 * seller has in a different tribe. The buyer and alice log in through a canned token response,
 * alice creates a tribe, and the buyer joins it. Before the activity opens, a nick for alice is
 * stored under the next tribe id in the buyer's tribe manager. The test then polls until
 * getTribeMembers is non-empty and checks that none of its values is that foreign nick.
 */
package com.alibaba.mobileim.ui.atmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.ali.user.mobile.service.RpcService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wxlib.jnilib.InetServer;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The names that the @ messages of a tribe are shown with: the tribe's own members, in a process of its own (AtMsgListActivityTest's accounts and tribes would stay). */
@RunWith(RobolectricTestRunner.class)
public class AtMsgListTribeNicksTest {

    /**
     * Runs once per class: writes a keys file into a fresh temporary directory and names that
     * directory to the security component through its system property.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    /** A nick that a member has in another tribe is not taken for this tribe: the @ list's names are this tribe's members. */
    @Test
    public void aNickFromAnotherTribeIsNotTakenForThisTribesMembers() throws Exception {
        // The session must hold the buyer before the kit is taken and before Login.getNick is read
        // for the buyer's login.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        File login = Files.createTempDirectory("login").toFile();
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        // Names the directory of the canned token response that every logIn call depends on. It is
        // set before InetServer.reset and before the first login.
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
        InetServer.reset();
        logIn(kit, Login.getNick());
        String lid = kit.getIMCore().getWxAccount().getLid();
        YWIMKit seller = YWAPI.getIMKitInstance("alice", Environment.getInstance().getAppKey());
        logIn(seller, "alice");
        Answer created = new Answer();
        seller.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        // The new tribe comes back as the first success result, and its id is used by the join,
        // the saved nick and the bundle.
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        Answer joined = new Answer();
        kit.getTribeService().joinTribe(joined, tid);
        joined.await();
        // the seller's nick in another tribe of the buyer's, kept as a nick change there keeps it
        kit.getIMCore().getWXTribeManager().saveNewNick(seller.getIMCore().getWxAccount().getLid(), tid + 1, "Alice elsewhere");

        Bundle bundle = new Bundle();
        bundle.putLong("extraTribeId", tid);
        bundle.putString("extraUserId", lid);
        Intent intent = new Intent().setClassName("com.taobao.htao.android", AtMsgListActivity.class.getName());
        intent.putExtra(AtMsgListActivity.BUNDLE, bundle);
        intent.putExtra("user_context", kit.getUserContext());
        // The cast is needed to reach getTribeMembers on the launched activity.
        AtMsgListActivity activity = (AtMsgListActivity) StartAccess.launch(StartAccess.intent(intent));
        // the buyer's own nick in this tribe may be cached by now, else the members are fetched
        for (int i = 0; i < 500 && activity.getTribeMembers().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Requiring a non-empty map first means the next check cannot pass merely because nothing
        // loaded.
        assertFalse(activity.getTribeMembers().isEmpty());
        // The map's values are the names, so the foreign nick must appear under no key at all.
        assertFalse(activity.getTribeMembers().containsValue("Alice elsewhere"));
    }

    /**
     * Logs in with the havana token type and the shared token, waits for the callback, then
     * requires the success state.
     */
    private static void logIn(YWIMKit kit, String user) throws Exception {
        YWLoginParam param = YWLoginParam.createLoginParam(user, "token-42");
        param.setPwdType(YWPwdType.havana_token);
        Answer answer = new Answer();
        kit.getLoginService().login(param, answer);
        answer.await();
        assertEquals(YWLoginState.success, kit.getIMCore().getLoginState());
    }

    /** A callback that the test waits for; await gives the success's results. */
    private static class Answer implements IWxCallback {
        volatile Object[] result;
        volatile int error;
        volatile boolean done;

        public void onSuccess(Object... result) {
            this.result = result;
            done = true;
        }

        public void onError(int code, String info) {
            // A zero code is stored as -1, so error is non-zero after any failure.
            error = code == 0 ? -1 : code;
            done = true;
        }

        public void onProgress(int progress) {
        }

        /**
         * Runs idle-and-sleep rounds for about 20 s, then a final idle. It fails if neither
         * callback ran, and result is null after an error.
         */
        Object[] await() throws Exception {
            for (int i = 0; i < 1000 && !done; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            ShadowLooper.idleMainLooper();
            assertTrue("no answer", done);
            return result;
        }
    }
}
