/*
 * Checks the conversation list's search from login to screenshot. Three kits log in, the seller
 * and courier each message the buyer, the two peers log out, and the conversation activity opens
 * with SearchingAdvice bound at the conversation fragment pointcut. Typing a name swaps the list's
 * adapter for a ConversationSearchAdapter holding only the matching conversation, and clearing the
 * box brings both back. Answer turns each asynchronous login into a blocking wait that idles the
 * main looper.
 */
package com.alibaba.mobileim.kit.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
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
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationFragmentAdvice;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wxlib.jnilib.InetServer;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.CustomConversationAdvice;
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
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The conversation list's search, which an advice that enables it shows above the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationSearchTest {
    /**
     * Holds the login answer directory for this test; it is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The app's conversation list advice with the search turned on, as a host would give it. */
    public static class SearchingAdvice extends CustomConversationAdvice implements CustomConversationFragmentAdvice {
        public SearchingAdvice(Pointcut pointcut) {
            super(pointcut);
        }

        /**
         * Returning true turns on the search box that the tests type into.
         */
        public boolean enableSearchConversations(Fragment fragment) {
            return true;
        }

        public boolean initSearchData(Fragment fragment) {
            return true;
        }

        public boolean onBeginSearch(Fragment fragment) {
            return false;
        }

        public View getCustomSearchView(Fragment fragment, View.OnClickListener listener) {
            return null;
        }
    }

    @BeforeClass
    public static void securityImage() throws Exception {
        // Writes a keys file into a fresh temporary directory and points the security guard at it,
        // once for the class.
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void typedNameKeepsOnlyTheMatchingConversations() throws Exception {
        InetServer.reset();
        File login = folder.newFolder("login");
        // The answer file's token is token-42, the same token logIn sends.
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        // Set before any login so the RPC service reads its answer from this directory.
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit buyer = WangXinUtil.getSingleton().getMIMKit();
        logIn(buyer, "buyer");
        YWIMKit seller = YWAPI.getIMKitInstance("seller", Environment.getInstance().getAppKey());
        logIn(seller, "seller");
        YWIMKit courier = YWAPI.getIMKitInstance("courier", Environment.getInstance().getAppKey());
        logIn(courier, "courier");
        // Each peer opens a conversation with the buyer and sends hello, giving the buyer two
        // conversations, one per sender.
        for (YWIMKit kit : new YWIMKit[] {seller, courier}) {
            kit.getConversationService().getConversationCreater().createConversationIfNotExist("buyer")
                    .getMessageSender().sendMessage(YWMessageChannel.createTextMessage("hello"), 10, null);
        }
        // Polls up to 250 times at 20 ms, about five seconds, idling the main looper so both
        // messages reach the buyer's list.
        for (int i = 0; i < 250 && buyer.getConversationService().getConversationList().size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, buyer.getConversationService().getConversationList().size());
        // the peers log out: the conversation list shows the account still logged in, the buyer
        seller.getLoginService().logout(null);
        courier.getLoginService().logout(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Must be bound before the activity starts, so the fragment gets the search enabled when
        // it is created.
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT, SearchingAdvice.class);

        Activity activity = StartAccess.launch(StartAccess.intent(buyer.getConversationActivityIntent()));
        View root = activity.getWindow().getDecorView();
        // The first shown ListView and EditText, found depth-first from the window's decor view.
        ListView list = find(root, ListView.class);
        EditText box = find(root, EditText.class);
        assertNotNull(box);
        // Before typing, the plain list shows both conversations.
        assertEquals(2, list.getAdapter().getCount());

        box.setText("sell");
        // Idling runs the filtering that the text change starts, before the adapter is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getAdapter() instanceof ConversationSearchAdapter);
        assertEquals(1, list.getAdapter().getCount());
        // A measure and layout pass at the current size makes the ListView build its row views, so
        // getChildAt(0) holds the filtered row.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        TextView row = (TextView) list.getChildAt(0);
        // The row shows the peer's name followed by (1), then the last message on its second line.
        assertEquals("seller (1)\nhello", row.getText().toString());
        // Writes a screenshot to the path in the start.png system property, or to
        // target/conversation-search.png when it is unset.
        png(root, System.getProperty("start.png", "target/conversation-search.png"));

        // An empty query shows both conversations again.
        box.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    private static void logIn(YWIMKit kit, String user) throws Exception {
        YWLoginParam param = YWLoginParam.createLoginParam(user, "token-42");
        param.setPwdType(YWPwdType.havana_token);
        Answer answer = new Answer();
        // Answer receives either outcome, await blocks until one arrives, and the state check
        // afterwards fails on anything but success.
        kit.getLoginService().login(param, answer);
        answer.await();
        assertEquals(YWLoginState.success, kit.getIMCore().getLoginState());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches in pre-order, depth-first: only a shown view of the type is returned, children
        // are searched in index order, and null comes back when none matches.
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

    private static void png(View root, String file) throws Exception {
        // Creates a bitmap the size of the laid-out root; the native graphics mode makes root.draw
        // paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect; try-with-resources
            // closes the file on the way out.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Records a login outcome for await: both callbacks set done, but only onSuccess sets result.
     */
    private static class Answer implements IWxCallback {
        /**
         * Volatile so that writes from whichever thread calls back are seen by await's polling
         * loop.
         */
        volatile Object[] result;
        volatile boolean done;

        public void onSuccess(Object... result) {
            this.result = result;
            done = true;
        }

        public void onError(int code, String info) {
            done = true;
        }

        public void onProgress(int progress) {
        }

        void await() throws Exception {
            // Waits at most 20 seconds, idling the main looper each turn so callbacks posted to it
            // can run.
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // A last idle runs what was posted just before the wait ended; a null result then
            // means an error or a timeout, and both fail with no answer.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull("no answer", result);
        }
    }
}
