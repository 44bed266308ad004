/*
 * Drives a whole tribe @-message flow under Robolectric and checks what AtMsgListActivity shows in
 * its two tabs. Three accounts log in through a canned token response: the session's buyer, alice
 * as the seller, and bob. Alice creates a tribe that the other two join, then sends two @ messages
 * over the socket channel, and the buyer sends one. Each network step is awaited by polling,
 * through Answer.await for callbacks and bounded sleep-and-idle loops for messages and list loads,
 * because main-looper posts only run when the looper is idled. The activity is then launched and
 * its tabs are read by searching the view tree.
 */
package com.alibaba.mobileim.ui.atmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.xplugin.tribe.TribeAtMember;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.ali.user.mobile.service.RpcService;
import com.alibaba.wxlib.jnilib.InetServer;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.nio.file.Files;

/** The @ messages of a tribe: the received tab lists the messages that reached the member with its @ (not another member's), the sent tab those it sent. */
@RunWith(RobolectricTestRunner.class)
public class AtMsgListActivityTest {

    /**
     * Runs once before the class, so the security component's directory property is set before any
     * kit is created. It writes a keys file into a fresh temporary directory and names that
     * directory through the property.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void receivedTabListsTheAtMessagesThatReachTheMember() throws Exception {
        // The buyer's session is set before the kit is taken from WangXinUtil. The buyer's IM
        // login below uses Login.getNick rather than a literal name.
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        // the buyer and a seller log in with the token the login server issued
        File login = Files.createTempDirectory("login").toFile();
        // This is the token response that the RPC service reads from the directory set just after.
        // Every logIn call passes the same "token-42" as this response holds.
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
        InetServer.reset();
        logIn(kit, Login.getNick());
        // The buyer's lid is read after login, because the activity receives it as its user id.
        String lid = kit.getIMCore().getWxAccount().getLid();
        YWIMKit seller = YWAPI.getIMKitInstance("alice", Environment.getInstance().getAppKey());
        logIn(seller, "alice");
        // the seller's tribe, which the buyer joins
        Answer created = new Answer();
        seller.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        // createTribe's success passes the new YWTribe as its first result. Its id is used for the
        // joins, the conversation and the activity's bundle.
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        Answer joined = new Answer();
        kit.getTribeService().joinTribe(joined, tid);
        joined.await();
        // This is the buyer's conversation for the tribe. The loops below poll it to see each
        // incoming message.
        YWConversation chat = kit.getConversationService().getConversationCreater().createTribeConversation(tid);
        // a third member
        YWIMKit bob = YWAPI.getIMKitInstance("bob", Environment.getInstance().getAppKey());
        logIn(bob, "bob");
        Answer bobJoined = new Answer();
        bob.getTribeService().joinTribe(bobJoined, tid);
        bobJoined.await();

        // the seller @s the buyer through the channel: the buyer's tribe chat gets it flagged
        TribeAtMember buyer = new TribeAtMember();
        buyer.setUserId("buyer");
        buyer.setTribeNick("buyer");
        MessageItem atBuyer = new MessageItem(System.currentTimeMillis());
        atBuyer.setContent("@buyer the order shipped");
        // Sends as alice directly through SocketChannel, with the buyer as the single @ member.
        // The reply goes to a throwaway Answer that is never awaited, so arrival is checked on the
        // buyer's chat instead.
        SocketChannel.getInstance().sendTribeAtMessageWithNick(seller.getIMCore().getWxAccount().getWXContext(),
                new Answer(), tid, atBuyer, 1, Collections.singletonList(buyer), 10);
        // Waits up to 250 rounds of 20 ms (about 5 s) for the latest message to have this text,
        // idling the main looper each round so posted deliveries run. The null check is needed
        // because the chat starts empty.
        for (int i = 0; i < 250 && (chat.getLastestMessage() == null
                || !"@buyer the order shipped".equals(chat.getLastestMessage().getContent())); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // An at flag of 1 marks a message that @s the receiving account.
        assertEquals(1, ((Message) chat.getLastestMessage()).getAtFlag());
        // the seller @s bob: the buyer, not named, gets it without the flag (bob's copy is dropped here: in one
        // process only the first account that a tribe message reaches keeps it, MessageList's key cache is static)
        TribeAtMember named = new TribeAtMember();
        named.setUserId("bob");
        named.setTribeNick("bob");
        MessageItem atBob = new MessageItem(System.currentTimeMillis());
        atBob.setContent("@bob your parcel left");
        SocketChannel.getInstance().sendTribeAtMessageWithNick(seller.getIMCore().getWxAccount().getWXContext(),
                new Answer(), tid, atBob, 1, Collections.singletonList(named), 10);
        // No null check is needed here, because the previous wait already left a latest message in
        // the chat.
        for (int i = 0; i < 250 && !"@bob your parcel left".equals(chat.getLastestMessage().getContent()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A flag of 0 means the buyer received bob's @ message but is not named in it.
        assertEquals(0, ((Message) chat.getLastestMessage()).getAtFlag());
        // the buyer @s the seller in its tribe chat
        TribeAtMember alice = new TribeAtMember();
        alice.setUserId("alice");
        alice.setTribeNick("alice");
        Answer sent = new Answer();
        // Sent through the buyer's own tribe chat. sent.error stays 0 unless onError ran, and
        // onError turns a zero code into -1, so the assertion catches any reported failure.
        chat.getMessageSender().sendMessage(YWMessageChannel.createTribeAtMessage("@alice see the new price",
                Collections.singletonList(alice), 1), 10, sent);
        sent.await();
        assertEquals(0, sent.error);

        // The activity gets the tribe id and the buyer's lid in a bundle under
        // AtMsgListActivity.BUNDLE. The kit's user context goes in as a separate extra.
        Bundle bundle = new Bundle();
        bundle.putLong("extraTribeId", tid);
        bundle.putString("extraUserId", lid);
        Intent intent = new Intent().setClassName("com.taobao.htao.android", AtMsgListActivity.class.getName());
        intent.putExtra(AtMsgListActivity.BUNDLE, bundle);
        intent.putExtra("user_context", kit.getUserContext());
        Activity activity = StartAccess.launch(StartAccess.intent(intent));
        // the received tab loads the stored @ messages off the main thread
        for (int i = 0; i < 100 && list(activity).getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(AtMsgListActivity.class, activity.getClass());
        View root = activity.getWindow().getDecorView();
        ListView list = list(activity);
        assertNotNull(list);
        // Exactly one row is expected: the @ to the buyer. The @ to bob also reached the buyer's
        // chat, but it must not be listed.
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(findText(root, "@buyer the order shipped"));
        assertNull(findText(root, "@bob your parcel left"));
        // the row lies under the title bar and the tabs
        int[] row = new int[2];
        int[] tabs = new int[2];
        // Compares window y coordinates. The row's top must be at or below the bottom edge of the
        // tab layout, so the list is not drawn under the tabs.
        list.getChildAt(0).getLocationInWindow(row);
        View tabLayout = activity.findViewById(com.taobao.htao.android.R.id.tab_layout);
        tabLayout.getLocationInWindow(tabs);
        assertTrue(row[1] >= tabs[1] + tabLayout.getHeight());
        // Renders the decor view to a PNG under target for viewing. This relies on the NATIVE
        // graphics mode set on this test, and the target directory must exist for
        // FileOutputStream. Nothing asserts on the image.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/at-msg-list.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the sent tab lists the @ message the buyer sent in the tribe
        ((View) findText(root, activity.getString(com.taobao.htao.android.R.string.aliyw_tribe_at_message_send)).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        SendAtMessageListFragment sentTab = null;
        // Keeps the last SendAtMessageListFragment found among the support fragments. It stays
        // null, and the next assertion fails, if none was added.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof SendAtMessageListFragment) {
                sentTab = (SendAtMessageListFragment) f;
            }
        }
        assertNotNull(sentTab);
        // The sent list is the refreshable view inside the fragment's PullToRefreshListView,
        // looked up under the fragment's own view rather than through list(activity).
        ListView sentList = ((PullToRefreshListView) sentTab.getView().findViewById(
                com.taobao.htao.android.R.id.at_msg_listview)).getRefreshableView();
        for (int i = 0; i < 100 && sentList.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, sentList.getAdapter().getCount());
        assertNotNull(findText(sentTab.getView(), "@alice see the new price"));
    }

    /**
     * Logs a kit in with the havana token type and the shared token, then waits for the callback.
     * The core's state is checked afterwards because the callback also completes on an error.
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
        /**
         * Stays 0 until onError runs. A zero error code is stored as -1, so 0 here always means no
         * error was reported.
         */
        volatile int error;
        volatile boolean done;

        public void onSuccess(Object... result) {
            this.result = result;
            done = true;
        }

        public void onError(int code, String info) {
            error = code == 0 ? -1 : code;
            done = true;
        }

        public void onProgress(int progress) {
        }

        /**
         * Idles and sleeps 20 ms for up to 1000 rounds (about 20 s), then idles once more to flush
         * posts queued by the callback. It fails if no callback came, and returns null after an
         * error because only onSuccess sets result.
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

    /**
     * Finds the received tab's list by its id in the activity's views.
     */
    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(com.taobao.htao.android.R.id.at_msg_listview);
    }

    /**
     * Depth-first search for the first TextView whose text contains the given string, whether
     * shown or not. It returns null when there is none.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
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
