/*
 * Follows the "add member" path from TribeMemberActivity to SelectFriendsActivity and back. The
 * buyer and a seller log in through a canned token response, the buyer creates a chatting tribe,
 * and the seller sends the buyer a text so the buyer has one recent conversation. The test clicks
 * the add button in the member list's header and launches the recorded intent itself. It then
 * ticks the seller in the recent list, picks it again through search, confirms, and hands the
 * result back with receiveResult. It passes once the invitation's success toast shows, and each
 * asynchronous step is awaited by idling the main looper between 20 ms sleeps.
 */
package com.alibaba.mobileim.ui.selectfriend;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.service.RpcService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.alibaba.mobileim.tribeinfo.ui.TribeMemberActivity;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wxlib.jnilib.InetServer;
import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.session.SessionManager;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** The tribe member list's "add member": the select-friends screen's recent contacts, its search, the pick and the invitation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectFriendsActivityTest {
    /**
     * A fresh folder per test holds the token response, and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once per class: names a temporary directory holding a keys file to the security
     * component through its system property.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void addMemberPicksARecentContactAndInvitesIt() throws Exception {
        // InetServer.reset runs before the RPC directory and the session are set and before any
        // login.
        InetServer.reset();
        File login = folder.newFolder("login");
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit buyer = WangXinUtil.getSingleton().getMIMKit();
        // The buyer logs in under the literal name "buyer", the same nick the session was given.
        logIn(buyer, "buyer");
        YWIMKit seller = YWAPI.getIMKitInstance("seller", Environment.getInstance().getAppKey());
        logIn(seller, "seller");
        YWTribeCreationParam param = new YWTribeCreationParam();
        param.setTribeName("Shop fans");
        // The chatting tribe type set here is passed again to TribeMemberActivity as tribe_type
        // below.
        param.setTribeType(YWTribeType.CHATTING_TRIBE);
        Answer created = new Answer();
        buyer.getTribeService().createTribe(created, param);
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        // the seller has written to the buyer: the buyer's recent conversation
        YWConversation chat = seller.getConversationService().getConversationCreater().createConversationIfNotExist("buyer");
        // The send has a null callback and is not awaited. The loop below waits for the buyer's
        // side instead.
        chat.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("hello"), 10, null);
        // Polls up to 250 rounds of 20 ms (about 5 s) until the buyer has any conversation.
        for (int i = 0; i < 250 && buyer.getConversationService().getConversationList().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked with endsWith, so any prefix in the conversation id before the seller's name is
        // allowed.
        assertTrue(buyer.getConversationService().getConversationList().get(0).getConversationId().endsWith("seller"));

        // the tribe's member list: "add member" opens the select-friends screen
        Intent members = new Intent().setClassName("com.taobao.htao.android", TribeMemberActivity.class.getName());
        // The member list gets a UserContext built from "buyer" and the app key, plus the tribe
        // type and the tribe id.
        members.putExtra("user_context", new UserContext("buyer", Environment.getInstance().getAppKey()));
        members.putExtra("tribe_type", YWTribeType.CHATTING_TRIBE.type);
        members.putExtra("extra_id", tid);
        Activity memberList = StartAccess.launch(StartAccess.intent(members));
        // the list's header holds the button (the screen's layout has another view of that id)
        ListView memberRows = (ListView) memberList.getWindow().getDecorView().findViewById(R.id.listview);
        // Position 0 of the adapter is the header, so getView builds a header row, and
        // findViewById on it reaches the header's button rather than the layout's other view with
        // that id. Clicking it starts an activity for result, which the shadow records.
        memberRows.getAdapter().getView(0, null, memberRows).findViewById(R.id.add_tribe_member).performClick();
        ShadowActivity.IntentForResult started = shadowOf(memberList).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(SelectFriendsActivity.class.getName(), started.intent.getComponent().getClassName());

        // its recent tab lists the seller; a tap ticks it and the confirm counts it
        Activity picker = StartAccess.launch(StartAccess.intent(started.intent));
        View root = picker.getWindow().getDecorView();
        ListView recent = (ListView) root.findViewById(R.id.recent_listview);
        assertTrue(recent.isShown());
        // One recent row is expected: the seller's conversation set up above.
        assertEquals(1, recent.getAdapter().getCount());
        // The PNG path can be overridden through the start.png system property, and its directory
        // must exist.
        png(root, System.getProperty("start.png", "target/select-friends.png"));
        View row = recent.getAdapter().getView(0, null, recent);
        assertEquals("seller", find(row, TextView.class, "seller").getText().toString());
        // performItemClick runs the list's item click on the row view built above, so the tick is
        // read from that same view's CheckBox.
        recent.performItemClick(row, 0, 0);
        assertTrue(find(row, CheckBox.class, null).isChecked());
        // the search finds the seller by part of its name; picking it again keeps one pick
        root.findViewById(R.id.aliwx_search_layout).performClick();
        ((EditText) root.findViewById(R.id.aliwx_search_key)).setText("sell");
        ListView found = (ListView) root.findViewById(R.id.search_contacts_listview);
        // Search results load asynchronously, so this polls up to 100 rounds of 20 ms until the
        // result list has a row.
        for (int i = 0; i < 100 && found.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(found.isShown());
        assertEquals(1, found.getAdapter().getCount());
        // Picking the already ticked seller from the results hides the results list. The confirm
        // below still reads a count of 1, so the pick is not doubled.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertTrue(!found.isShown());
        // The confirm button is found by an exact match on the formatted string with a count of 1.
        TextView confirm = find(root, TextView.class, picker.getString(R.string.aliyw_confirm_with_number, 1));
        assertNotNull(confirm);
        confirm.performClick();
        // Confirming finishes the picker with RESULT_OK and a contactList extra holding the picked
        // ids.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        ArrayList<String> picked = result.getStringArrayListExtra("contactList");
        assertEquals(1, picked.size());
        assertTrue(picked.get(0), picked.get(0).endsWith("seller"));

        // back in the member list, the pick is invited through the server
        shadowOf(memberList).receiveResult(started.intent, Activity.RESULT_OK, result);
        String sent = memberList.getString(R.string.tribe_invite_send_success);
        // Polls up to 250 rounds of 20 ms until the latest toast is the invite-sent string.
        for (int i = 0; i < 250 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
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

    /** the first view of the type (with the text, if given) */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A text may only be given with a TextView type, because the view is cast to TextView to
        // read it. Matching is on the whole text, depth first.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void png(View root, String file) throws Exception {
        // Draws the whole decor view at its laid-out size into an ARGB_8888 bitmap and writes it
        // as a lossless PNG. This relies on the class's NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static class Answer implements IWxCallback {
        volatile Object[] result;
        volatile boolean done;

        public void onSuccess(Object... result) {
            this.result = result;
            done = true;
        }

        /**
         * Sets no result, so await fails after an error.
         */
        public void onError(int code, String info) {
            done = true;
        }

        public void onProgress(int progress) {
        }

        Object[] await() throws Exception {
            // Waits by wall clock for up to 20 s, idling the main looper between 20 ms sleeps,
            // then idles once more. It asserts on result rather than done, so an onError also
            // fails the wait.
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("no answer", result);
            return result;
        }
    }
}
