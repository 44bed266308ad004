/*
 * Runs the tribe chat and the member picker end to end under Robolectric with native graphics. A
 * buyer logs in and creates a tribe, and two other accounts log in and join it. Typing "@" in the
 * tribe chat must start SelectTribeMemberActivity for a result; the test then drives its list,
 * search and confirm and feeds the result back to the chat. Callbacks are awaited by pumping the
 * main looper.
 */
package com.alibaba.mobileim.kit.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ali.user.mobile.service.RpcService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeMember;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/** The tribe's member picker that "@" in the tribe chat opens: the members, the search, and the pick back in the input. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectTribeMemberActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once before all tests: writes a keys file into a new temporary directory and points
     * SecurityGuardManager's directory property at it.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void atInTribeChatPicksAMember() throws Exception {
        YWIMKit buyer = loggedInBuyer();
        Answer created = new Answer();
        buyer.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        // createTribe reports the new tribe as the first callback argument; its id is used for
        // every later tribe call and for the chat intent.
        long tid = ((YWTribe) created.await()[0]).getTribeId();
        // two other accounts join the tribe on the server
        for (String user : new String[]{"seller", "carol"}) {
            YWIMKit other = YWAPI.getIMKitInstance(user, Environment.getInstance().getAppKey());
            logIn(other, user);
            Answer joined = new Answer();
            other.getTribeService().joinTribe(joined, tid);
            joined.await();
        }
        // carol sets her nick in the tribe
        YWIMKit carol = YWAPI.getIMKitInstance("carol", Environment.getInstance().getAppKey());
        Answer nick = new Answer();
        carol.getTribeService().modifyTribeUserNick(tid, Environment.getInstance().getAppKey(), "carol", "Carol", nick);
        nick.await();

        // the buyer types "@" in the tribe's chat: the member picker opens for the tribe
        Activity chatActivity = StartAccess.launch(StartAccess.intent(buyer.getTribeChattingActivityIntent(tid)));
        // Runs posted main-thread work so the chat fragment is attached before the fragment list
        // is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ChattingFragment chat = null;
        for (Fragment f : ((FragmentActivity) chatActivity).getSupportFragmentManager().getFragments()) {
            if (f instanceof ChattingFragment) {
                chat = (ChattingFragment) f;
            }
        }
        // The first EditText found depth-first in the fragment's view tree is taken as the message
        // input.
        EditText input = find(chat.getView(), EditText.class);
        input.performClick();
        // Setting the text fires the input's text watchers; the looper is idled afterwards so that
        // posted reactions, such as starting the picker, run.
        input.setText("@");
        shadowOf(Looper.getMainLooper()).idle();
        // Pops the next intent the chat started for a result; it is null if nothing was started.
        ShadowActivity.IntentForResult started = shadowOf(chatActivity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(SelectTribeMemberActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(tid, started.intent.getLongExtra(SelectTribeMemberActivity.EXTRA_ID, 0));

        // the other members are listed (the buyer is not)
        Activity picker = StartAccess.launch(StartAccess.intent(started.intent));
        View root = picker.getWindow().getDecorView();
        ListView list = find(root.findViewById(R.id.aliwx_listview), ListView.class);
        // Members load asynchronously, so this polls up to 250 times, 20 ms apart (about 5 s),
        // idling the looper each time, until two rows besides the header views appear.
        for (int i = 0; i < 250 && list.getAdapter().getCount() - list.getHeaderViewsCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Saves the drawn picker to the path in the start.png system property, or to the target
        // folder by default.
        png(root, System.getProperty("start.png", "target/select-tribe-member.png"));

        // the search keeps the members whose name holds the word
        root.findViewById(R.id.aliwx_search_layout).performClick();
        ((EditText) root.findViewById(R.id.aliwx_search_key)).setText("caro");
        // Search results fill their own list, separate from the member list; it is polled up to
        // 100 times, about 2 s, until it has a row.
        ListView found = (ListView) root.findViewById(R.id.aliwx_search_contacts_listview);
        for (int i = 0; i < 100 && found.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(root.findViewById(R.id.aliwx_search_contacts_layout).isShown());
        assertEquals(1, found.getAdapter().getCount());

        // picking the found member and confirming hands it back
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.at_sure_layout).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        @SuppressWarnings("unchecked")
        ArrayList<YWTribeMember> picked = (ArrayList<YWTribeMember>) result.getSerializableExtra("atMemberMap");
        assertEquals(1, picked.size());
        // The uid is compared by its ending, so any prefix before the user name does not matter.
        assertTrue(((IXTribeMember) picked.get(0)).getUid().endsWith("carol"));
        assertEquals("Carol", picked.get(0).getTribeNick());

        // and the chat's input gets the member's mention
        shadowOf(chatActivity).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(input.getText().toString(), input.getText().toString().contains("@Carol "));
        // the picker closed by the back key gives no data: the input stays as it was
        shadowOf(chatActivity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(input.getText().toString().contains("@Carol "));
    }

    @Test
    public void atRightAfterAWordOpensNoPicker() throws Exception {
        YWIMKit buyer = loggedInBuyer();
        Answer created = new Answer();
        buyer.getTribeService().createTribe(created, "Shop fans", "welcome", new ArrayList<String>());
        long tid = ((YWTribe) created.await()[0]).getTribeId();

        // the buyer types an address such as "buyer1@" in the tribe's chat: no member picker opens
        Activity chatActivity = StartAccess.launch(StartAccess.intent(buyer.getTribeChattingActivityIntent(tid)));
        shadowOf(Looper.getMainLooper()).idle();
        ChattingFragment chat = null;
        for (Fragment f : ((FragmentActivity) chatActivity).getSupportFragmentManager().getFragments()) {
            if (f instanceof ChattingFragment) {
                chat = (ChattingFragment) f;
            }
        }
        EditText input = find(chat.getView(), EditText.class);
        input.performClick();
        input.setText("buyer1@");
        shadowOf(Looper.getMainLooper()).idle();
        // Checked right after idling, so any picker start posted by the text change would already
        // be recorded.
        assertNull(shadowOf(chatActivity).getNextStartedActivityForResult());
        assertEquals("buyer1@", input.getText().toString());
    }

    private YWIMKit loggedInBuyer() throws Exception {
        InetServer.reset();
        File login = folder.newFolder("login");
        // Writes a token reply file and points RpcService's directory property at this folder;
        // logIn passes the same token as the password.
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit buyer = WangXinUtil.getSingleton().getMIMKit();
        logIn(buyer, "buyer");
        return buyer;
    }

    /**
     * Logs one kit in with the shared token, waits for the callback and fails unless the core's
     * state is success; an error answer sets no result, so await fails first.
     */
    private static void logIn(YWIMKit kit, String user) throws Exception {
        YWLoginParam param = YWLoginParam.createLoginParam(user, "token-42");
        param.setPwdType(YWPwdType.havana_token);
        Answer answer = new Answer();
        kit.getLoginService().login(param, answer);
        answer.await();
        assertEquals(YWLoginState.success, kit.getIMCore().getLoginState());
    }

    /**
     * Depth-first search that returns the first view that is an instance of type, checking the
     * view itself before its children; returns null if none match.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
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

    private static void png(View root, String file) throws Exception {
        // createBitmap throws on a width or height of 0, so the root must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Turns an asynchronous IWxCallback into a blocking wait; the fields are volatile because the
     * callback may run on a thread other than the polling one.
     */
    private static class Answer implements IWxCallback {
        volatile Object[] result;
        volatile boolean done;

        public void onSuccess(Object... result) {
            this.result = result;
            done = true;
        }

        public void onError(int code, String info) {
            // Marks done without a result, so await stops waiting and then fails on the null
            // result.
            done = true;
        }

        public void onProgress(int progress) {
        }

        Object[] await() throws Exception {
            // Polls for up to 20 s, idling the main looper each round so callbacks posted to it
            // can run.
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
