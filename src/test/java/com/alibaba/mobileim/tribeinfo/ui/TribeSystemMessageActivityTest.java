/*
 * Runs one Robolectric test that follows a tribe invitation from start to finish between two
 * accounts. Setup resets InetServer, writes a token reply file for RpcService, and logs the
 * session's buyer in through WangXinUtil's kit, kept in buyer. The buyer creates a tribe and
 * invites a second kit's courier, and the test polls until the courier's conversations hold the
 * sysTribe row. It opens that row from the conversation list, accepts on
 * TribeSystemMessageActivity and saves a PNG of the screen. Then it switches that kit's login to
 * another user and back to courier, and checks that the row and the accepted invitation come back.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.service.RpcService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wxlib.jnilib.InetServer;
import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.session.SessionManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

/** A tribe invitation from another account here reaches the invited account's tribe system messages, where it is accepted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TribeSystemMessageActivityTest {
    /**
     * TemporaryFolder gives each test a new folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set before each test to the kit WangXinUtil returns after the session login; that kit is
     * then logged in as buyer.
     */
    private YWIMKit buyer;

    @BeforeClass
    public static void securityImage() throws Exception {
        // Created once for the class, outside the per-test folder, so it is not deleted by the
        // rule.
        File keys = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(keys, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, keys.getAbsolutePath());
    }

    @Before
    public void login() throws Exception {
        // The reset comes before the login reply is written and before either account logs in.
        InetServer.reset();
        File login = folder.newFolder("login");
        // The token here, token-42, is the same string logIn sends as a havana_token password.
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
        // Order matters here: the session login first, then the application context is set on
        // WangXinUtil, and only then is the kit taken and logged in.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        buyer = WangXinUtil.getSingleton().getMIMKit();
        // logIn returns once either callback arrives, success or error; this setup does not check
        // the login state.
        logIn(buyer, "buyer");
    }

    @Test
    public void invitationIsListedAndAcceptedFromTheConversationList() throws Exception {
        // a tribe (a discussion group takes the invited in without asking)
        YWTribeCreationParam param = new YWTribeCreationParam();
        param.setTribeName("Shop fans");
        param.setNotice("welcome");
        param.setTribeType(YWTribeType.CHATTING_TRIBE);
        Answer created = new Answer();
        buyer.getTribeService().createTribe(created, param);
        // The new tribe comes back as the first success result, and its id is used for every later
        // lookup.
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        // A second kit, made through YWAPI under the same app key, so that two accounts are logged
        // in at once.
        YWIMKit courier = YWAPI.getIMKitInstance("courier", Environment.getInstance().getAppKey());
        logIn(courier, "courier");
        Answer invited = new Answer();
        // Invites by user id; the test goes on once either callback has arrived.
        buyer.getTribeService().inviteMembers(invited, tid, Collections.singletonList("courier"));
        invited.await();
        // the server tells the courier: its conversation list gets the tribe system messages' row
        YWConversation system = null;
        // Polls up to 100 times at 20 ms, about 2 seconds, looking the sysTribe conversation up by
        // id each round.
        for (int i = 0; i < 100 && system == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            system = courier.getConversationService().getConversationByConversationId("sysTribe");
        }
        assertNotNull(system);
        // The conversation list activity starts from the courier kit's own intent.
        Activity list = StartAccess.launch(StartAccess.intent(courier.getConversationActivityIntent()));
        // find returns the first shown ListView in the window, and the test uses it as the
        // conversation list.
        ListView rows = find(list.getWindow().getDecorView(), ListView.class);
        // The row's position is its index in the service's list. getChildAt only returns laid-out
        // children, so the row must be on screen.
        int row = courier.getConversationService().getConversationList().indexOf(system);
        assertTrue(row >= 0);
        rows.performItemClick(rows.getChildAt(row), row, row);
        // Under Robolectric the click records the intent rather than starting the activity;
        // getNextStartedActivity returns it, and it is launched by hand below.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TribeSystemMessageActivity.class.getName(), open.getComponent().getClassName());

        // the screen lists the buyer's invitation to the tribe (by its id: the courier doesn't know the
        // tribe yet); accepted, the courier is in the tribe
        Activity screen = StartAccess.launch(open);
        ListView invitations = (ListView) screen.findViewById(R.id.tribe_system_message_list);
        // Rows can fill after launch, so this polls up to 100 times at 20 ms, idling the main
        // looper each time.
        for (int i = 0; i < 100 && invitations.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        // Exactly one row, for the one invitation.
        assertEquals(1, invitations.getChildCount());
        // The row shows the tribe id as text; withText matches only among shown views.
        assertNotNull(withText(root, String.valueOf(tid)));
        String text = ((TextView) screen.findViewById(R.id.name)).getText().toString();
        // The row text is passed as the failure message, so a mismatch prints what the row said.
        assertTrue(text, text.endsWith(screen.getString(R.string.aliyw_tribe_invite_join_tribe)) && text.contains("buyer"));
        View accept = screen.findViewById(R.id.accept);
        assertTrue(accept.isShown() && accept.getHeight() > 0);
        // The output path comes from the start.png system property and defaults to a file under
        // target. The shot is taken before the click, so the image shows the pending invitation
        // with its accept button.
        png(root, System.getProperty("start.png", "target/tribe-system-messages.png"));
        accept.performClick();
        // Polls until the courier's tribe service can return the tribe, about 2 seconds at most.
        for (int i = 0; i < 100 && courier.getTribeService().getTribe(tid) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the loop, so anything the accept posted has run before the checks
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tid, courier.getTribeService().getTribe(tid).getTribeId());
        // The same root is searched again, so the row on screen must now show the joined label.
        assertNotNull(withText(root, screen.getString(R.string.aliyw_tribe_has_join_tribe)));

        // the kit logs out, another account in and out, then the courier again: its account is built
        // anew and reads its conversation list from what was stored, the tribe system messages' row too
        logOut(courier);
        // The kit was made for courier, yet logIn passes visitor as the user, so one kit serves
        // two accounts in turn.
        logIn(courier, "visitor");
        logOut(courier);
        logIn(courier, "courier");
        // Cleared so that the loop waits for the lookup made under the new courier login.
        system = null;
        for (int i = 0; i < 100 && system == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            system = courier.getConversationService().getConversationByConversationId("sysTribe");
        }
        assertNotNull(system);
        assertTrue(courier.getConversationService().getConversationList().contains(system));
        // This screen is started directly with only the user_context extra, taken from the courier
        // kit after its fresh login.
        screen = StartAccess.launch(new Intent(screen, TribeSystemMessageActivity.class)
                .putExtra("user_context", courier.getUserContext()));
        invitations = (ListView) screen.findViewById(R.id.tribe_system_message_list);
        // Polls up to about 2 seconds for the stored rows to load.
        for (int i = 0; i < 100 && invitations.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the stored invitation, as accepted
        assertEquals(1, invitations.getChildCount());
        assertNotNull(withText(screen.getWindow().getDecorView(), screen.getString(R.string.aliyw_tribe_has_join_tribe)));
    }

    /**
     * Returns once the logout callback arrives, or fails the test after 20 seconds.
     */
    private static void logOut(YWIMKit kit) throws Exception {
        Answer answer = new Answer();
        kit.getLoginService().logout(answer);
        answer.await();
    }

    /**
     * Draws the view tree into an ARGB_8888 bitmap the size of the root and writes it as PNG.
     * NATIVE graphics mode on the class makes the drawing produce real pixels. A zero width or
     * height makes createBitmap throw.
     */
    private static void png(View root, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is passed, but PNG is lossless, so the value has no effect on the
            // output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Sends the user with token-42 as a havana_token password and waits for the callback; it does
     * not check the resulting login state.
     */
    private static void logIn(YWIMKit kit, String user) throws Exception {
        YWLoginParam param = YWLoginParam.createLoginParam(user, "token-42");
        param.setPwdType(YWPwdType.havana_token);
        Answer answer = new Answer();
        kit.getLoginService().login(param, answer);
        answer.await();
    }

    /**
     * Searches depth-first and returns the first shown view of type, cast to T, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Matches TextView text by content, but only on shown views, so text in hidden rows is not
     * found.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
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
        volatile boolean done;

        public void onSuccess(Object... result) {
            this.result = result;
            done = true;
        }

        /**
         * An error only marks done; result stays null, and await returns that.
         */
        public void onError(int code, String info) {
            done = true;
        }

        public void onProgress(int progress) {
        }

        Object[] await() throws Exception {
            // The deadline is 20 000 ms from now. Each round idles the main looper, then sleeps 20
            // ms.
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One more idle after done, so work posted with the callback has run before the caller
            // continues.
            shadowOf(Looper.getMainLooper()).idle();
            // Reaching the deadline without either callback fails the test with "no answer".
            assertTrue("no answer", done);
            return result;
        }
    }
}
