/*
 * Runs two Robolectric UI tests of tribe screens, and each test logs in fresh accounts through
 * logIn and the Answer callback. Class setup points SecurityGuardManager at a temporary keys file
 * once. Before each test, InetServer is reset and a token reply file is written to a per-test
 * folder whose path goes to RpcService.DIR_PROPERTY. Each test launches an activity through
 * StartAccess, passing the user context and tribe id as extras, then polls the main looper until
 * the screen shows the expected state.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ali.user.mobile.service.RpcService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wxlib.jnilib.InetServer;
import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** A tribe's join page and its check mode screen, against the tribe server here; each test has accounts of its own. */
@RunWith(RobolectricTestRunner.class)
public class TribeJoinAndCheckModeScreensTest {
    /**
     * TemporaryFolder gives each test a new folder and deletes it afterwards, so the login reply
     * file never carries over from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void securityImage() throws Exception {
        // Created once for the whole class by @BeforeClass, so this directory sits outside the
        // per-test rule and is not deleted by it.
        File keys = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(keys, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        // System properties are JVM-wide, so every test in the class sees this directory.
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, keys.getAbsolutePath());
    }

    @Before
    public void loginServer() throws Exception {
        InetServer.reset();
        File login = folder.newFolder("login");
        // The token in this reply, token-42, is the same string logIn sends as the password with
        // the havana_token type.
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        // Set anew for each test after the folder exists, so the property always points at the
        // current test's folder.
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
    }

    /**
     * Builds a kit for the user under the app key and logs it in. It blocks in Answer.await for up
     * to 20 seconds, then requires the kit's login state to be success. A timeout fails with "no
     * answer" instead.
     */
    private static YWIMKit logIn(String user) throws Exception {
        YWIMKit kit = YWAPI.getIMKitInstance(user, Environment.getInstance().getAppKey());
        YWLoginParam param = YWLoginParam.createLoginParam(user, "token-42");
        param.setPwdType(YWPwdType.havana_token);
        Answer answer = new Answer();
        kit.getLoginService().login(param, answer);
        answer.await();
        assertEquals(YWLoginState.success, kit.getIMCore().getLoginState());
        return kit;
    }

    /** A tribe that is not on the phone (found or scanned): its join page opens and shows the server's copy. */
    @Test
    public void joinPageOfATribeNotOnThePhoneShowsTheServersCopy() throws Exception {
        YWIMKit seller = logIn("seller");
        Answer created = new Answer();
        seller.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        // createTribe hands the new tribe back as the first success result; the cast requires it
        // to be a YWTribe.
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        YWIMKit visitor = logIn("visitor");
        // Precondition for the case under test: before the join page opens, the visitor's side has
        // no copy of this tribe.
        assertEquals(null, visitor.getTribeService().getTribe(tid));
        Activity join = StartAccess.launch(StartAccess.intent(new Intent().setClassName("com.taobao.htao.android",
                JoinTribeActivity.class.getName()).putExtra("user_context", visitor.getUserContext()).putExtra("tribe_id", tid)));
        // The name can appear after launch, so the loop sleeps 20 ms and idles the main looper up
        // to 100 times, about 2 seconds. It stops as soon as a TextView reads "Shop fans".
        for (int i = 0; i < 100 && withText(join.getWindow().getDecorView(), "Shop fans") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked before the text so that a page which closed itself is reported as that, not as
        // missing text.
        assertFalse(join.isFinishing());
        assertNotNull(withText(join.getWindow().getDecorView(), "Shop fans"));
    }

    /** A plain member may not change the tribe's check mode: refused, the screen shows the mode the tribe still has. */
    @Test
    public void aRefusedCheckModeChangeLeavesTheOldModeChecked() throws Exception {
        YWIMKit host = logIn("host");
        Answer created = new Answer();
        host.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        YWIMKit courier = logIn("courier");
        Answer joined = new Answer();
        // The courier joins as a plain member; only the host created the tribe.
        courier.getTribeService().joinTribe(joined, tid);
        joined.await();
        // The screen starts from the mode given in the tribe_check_mode extra, here
        // NO_VERIFICATION, under the courier's user context.
        Activity screen = StartAccess.launch(StartAccess.intent(new Intent().setClassName("com.taobao.htao.android",
                SetTribeCheckModeActivity.class.getName()).putExtra("user_context", courier.getUserContext())
                .putExtra("tribe_id", tid).putExtra("tribe_check_mode", YWTribeCheckMode.NO_VERIFICATION.type)));
        RadioGroup group = (RadioGroup) screen.findViewById(R.id.tribe_check_mode_radio_group);
        // Radio button ids are the mode's type plus one, so a mode of type 0 would be button id 1.
        // The starting check must match the extra.
        assertEquals(YWTribeCheckMode.NO_VERIFICATION.type + 1, group.getCheckedRadioButtonId());
        // Clicking the ID_VERIFICATION button checks it at once, so the loop below waits for the
        // check to move back.
        group.findViewById(YWTribeCheckMode.ID_VERIFICATION.type + 1).performClick();
        // Polls up to 150 times at 20 ms, about 3 seconds, until NO_VERIFICATION is checked again
        // after the refusal. If it never comes back, the assertion below fails.
        for (int i = 0; i < 150 && group.getCheckedRadioButtonId() != YWTribeCheckMode.NO_VERIFICATION.type + 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(YWTribeCheckMode.NO_VERIFICATION.type + 1, group.getCheckedRadioButtonId());
        // After a refusal the screen must stay open rather than finish.
        assertFalse(screen.isFinishing());
    }

    /**
     * Searches depth-first from view and returns the first TextView whose text equals text, or
     * null. contentEquals compares characters, so styled text matches too, and hidden views are
     * matched as well.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A callback that the test waits for; await gives the success's results, or null after an error. */
    private static class Answer implements IWxCallback {
        /**
         * The fields are volatile so that writes made on a callback thread are seen by the polling
         * loop in await.
         */
        volatile Object[] result;
        volatile int error;
        volatile boolean done;

        public void onSuccess(Object... result) {
            this.result = result;
            done = true;
        }

        public void onError(int code, String info) {
            // A zero code becomes -1, so error is nonzero whenever onError ran: code 0 gives -1,
            // and code 7 gives 7.
            error = code == 0 ? -1 : code;
            done = true;
        }

        public void onProgress(int progress) {
        }

        Object[] await() throws Exception {
            // The deadline is 20 000 ms from now. Each round idles the main looper, so callbacks
            // posted there can run, then sleeps 20 ms.
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One more idle after done, so work posted alongside the callback has run before the
            // caller asserts.
            shadowOf(Looper.getMainLooper()).idle();
            // Reaching the deadline without either callback fails the test with "no answer".
            assertTrue("no answer", done);
            return result;
        }
    }
}
