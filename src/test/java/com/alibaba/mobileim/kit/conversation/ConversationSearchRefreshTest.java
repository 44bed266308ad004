/*
 * Checks that a filtered conversation list follows a conversation's new message. Two kits log in
 * against a token answer file, the seller messages the buyer and logs out, and the conversation
 * activity opens with the searching advice bound; typing a name filters the list to one row. The
 * seller then logs back in and writes again, and the shown row must end with the new text. Every
 * wait polls with short sleeps while idling the main looper, since delivery and login callbacks
 * are posted there.
 */
package com.alibaba.mobileim.kit.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.user.mobile.service.RpcService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wxlib.jnilib.InetServer;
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

import java.io.File;
import java.nio.file.Files;

/** The conversation list's search results while the conversations they show change. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationSearchRefreshTest {
    /**
     * Holds the login answer directory; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void securityImage() throws Exception {
        // Writes a keys file into a fresh temporary directory and points the security guard at it
        // before any test runs.
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    /** A new message in the conversation a search shows: the shown result gets its last line, as the full list would. */
    @Test
    public void shownSearchResultFollowsANewMessage() throws Exception {
        InetServer.reset();
        File login = folder.newFolder("login");
        // The token in this answer is token-42, the same one logIn sends.
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        // Points the RPC service at the directory holding that answer file; this must happen
        // before any login reads it.
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit buyer = WangXinUtil.getSingleton().getMIMKit();
        logIn(buyer, "buyer");
        YWIMKit seller = YWAPI.getIMKitInstance("seller", Environment.getInstance().getAppKey());
        logIn(seller, "seller");
        seller.getConversationService().getConversationCreater().createConversationIfNotExist("buyer")
                .getMessageSender().sendMessage(YWMessageChannel.createTextMessage("hello"), 10, null);
        // Polls up to 250 times at 20 ms, about five seconds, idling the main looper so the
        // delivered message can reach the buyer's conversation list.
        for (int i = 0; i < 250 && buyer.getConversationService().getConversationList().size() < 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, buyer.getConversationService().getConversationList().size());
        // Logged out so only the buyer's kit is logged in when the activity starts.
        seller.getLoginService().logout(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Bound before launching, so the fragment the activity creates already gets the search
        // turned on.
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT, ConversationSearchTest.SearchingAdvice.class);

        Activity activity = StartAccess.launch(StartAccess.intent(buyer.getConversationActivityIntent()));
        View root = activity.getWindow().getDecorView();
        // Takes the first shown ListView and EditText in depth-first order; the search box must
        // exist for the test to go on.
        ListView list = find(root, ListView.class);
        EditText box = find(root, EditText.class);
        assertNotNull(box);
        box.setText("sell");
        // Idling lets the filtering that the text change starts finish before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // A ListView builds its row views during layout, so without this pass getChildAt(0) would
        // not give the filtered row.
        layout(root);
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().endsWith("\nhello"));

        // the seller, back online, writes again while the search is shown
        logIn(seller, "seller");
        seller.getConversationService().getConversationCreater().createConversationIfNotExist("buyer")
                .getMessageSender().sendMessage(YWMessageChannel.createTextMessage("again"), 10, null);
        YWConversation conversation = buyer.getConversationService().getConversationByUserId("seller");
        // Waits, as above, until the buyer's conversation reports again as its latest content.
        for (int i = 0; i < 250 && !"again".equals(conversation.getLatestContent()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Extra time and an idle for any list refresh posted after the conversation changed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        layout(root);
        assertEquals(1, list.getAdapter().getCount());
        String row = ((TextView) list.getChildAt(0)).getText().toString();
        // The row text is the failure message, so a stale row shows what it still reads.
        assertTrue(row, row.endsWith("\nagain"));
    }

    private static void layout(View root) {
        // Measures and lays out at the current size, which makes the list rebuild its visible rows
        // from its adapter.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    private static void logIn(YWIMKit kit, String user) throws Exception {
        YWLoginParam param = YWLoginParam.createLoginParam(user, "token-42");
        param.setPwdType(YWPwdType.havana_token);
        // Set by success and error alike, so either one ends the wait; the login state check
        // afterwards tells them apart.
        final boolean[] done = new boolean[1];
        kit.getLoginService().login(param, new IWxCallback() {
            public void onSuccess(Object... result) {
                done[0] = true;
            }

            public void onError(int code, String info) {
                done[0] = true;
            }

            public void onProgress(int progress) {
            }
        });
        // Waits at most 20 seconds, idling the main looper on each turn so callbacks posted there
        // can run.
        long end = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(YWLoginState.success, kit.getIMCore().getLoginState());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first in pre-order: a view is returned only if it has the type and is
        // shown, otherwise its children are searched in index order; null means none matched.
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
