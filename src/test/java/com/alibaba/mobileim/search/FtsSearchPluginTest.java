/*
 * Two accounts log in through their kits, and the second sends the first a text so that the buyer
 * gets a recent conversation. The plugin factory's presenter then searches that account's recent
 * conversations by a name fragment. The security key directory and the token response file are set
 * up as system properties before any login. SessionManager records a login and WangXinUtil gets a
 * context before its kit is fetched. "sell" must find exactly the seller; "nobody" must find none.
 */
package com.alibaba.mobileim.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ali.user.mobile.service.RpcService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.ftssearch.FtsSearchPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.ftssearch.interfacex.IXFtsSearchPresnterFactory;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wxlib.jnilib.InetServer;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.session.SessionManager;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The search plugin that PluginNameEnum names: its presenter finds a recent chat's partner by part of the name. */
@RunWith(RobolectricTestRunner.class)
public class FtsSearchPluginTest {
    /**
     * A fresh folder per test holds the token response file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once per class: it writes keys.properties into a new temp directory and points
     * SecurityGuardManager.DIR_PROPERTY at that directory.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void pluginSearchFindsTheRecentChatPartner() throws Exception {
        InetServer.reset();
        // The JSON gives resultStatus 1000, code 200 and the token "token-42", the same string
        // that logIn passes as the password.
        File login = folder.newFolder("login");
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit buyer = WangXinUtil.getSingleton().getMIMKit();
        logIn(buyer, "buyer");
        YWIMKit seller = YWAPI.getIMKitInstance("seller", Environment.getInstance().getAppKey());
        logIn(seller, "seller");
        // The seller creates the chat with the buyer and sends into it; the buyer's conversation
        // list fills only once that message is delivered.
        YWConversation chat = seller.getConversationService().getConversationCreater().createConversationIfNotExist("buyer");
        chat.getMessageSender().sendMessage(YWMessageChannel.createTextMessage("hello"), 10, null);
        // Polls at most 250 times, 20 ms apart (about 5 s), and idles the main looper each round
        // so that posted callbacks run. It stops early once the buyer has any conversation; there
        // is no assertion here, so a timeout shows up in the search checks.
        for (int i = 0; i < 250 && buyer.getConversationService().getConversationList().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        IXFtsSearchPresnterFactory factory = FtsSearchPluginKitFactoryMgr.getInstance().getPluginFactory();
        assertNotNull(factory);
        UserContext userContext = new UserContext("buyer", Environment.getInstance().getAppKey());
        // The search gets the buyer's UserContext, so it looks through the buyer's recent
        // conversations, where the seller is the only partner.
        List<IYWContact> found = factory.createGifSearchPresnter().searchContactFromRecentConversation(userContext, "sell");
        assertEquals(1, found.size());
        assertEquals("seller", found.get(0).getUserId());
        assertTrue(factory.createGifSearchPresnter().searchContactFromRecentConversation(userContext, "nobody").isEmpty());
    }

    /**
     * After the callback, the core's login state is checked too, so a callback that answered
     * without reaching success still fails.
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
     * onError only sets done, so await's assertNotNull on result fails with "no answer" both on an
     * error and on a timeout.
     */
    private static class Answer implements IWxCallback {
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

        /**
         * Waits at most 20 s, idling the main looper before each 20 ms sleep so that callbacks
         * posted there are delivered. One more idle after the loop flushes whatever the final
         * answer posted.
         */
        Object[] await() throws Exception {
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
