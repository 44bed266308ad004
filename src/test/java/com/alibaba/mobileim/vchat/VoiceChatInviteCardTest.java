/*
 * Logs two IM kits into the same app key, a buyer and a seller, and has the seller send a voice
 * chat invitation into its conversation with the buyer. The test then waits for the buyer's copy
 * to arrive. Login reads a token answer from a file in a temporary folder whose path is passed as
 * a system property. The security guard reads keys from a directory set up once for the class. The
 * received message must have subtype 65, and the first action in its template data must link the
 * seller's id as sender and the conversation id as receiver.
 */
package com.alibaba.mobileim.vchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ali.user.mobile.service.RpcService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.chat.replybar.VoiceChatPluginActionHandler;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wxlib.jnilib.InetServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The invitation card that VoiceChatPluginActionHandler sends along with a voice chat invitation. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChatInviteCardTest {
    /**
     * A new folder for each test, removed afterwards, holds the login answer file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    /** The seller invites the buyer to a voice chat (type 14006): the card the buyer gets links the voice call between the two. */
    @Test
    public void voiceInvitationCardLinksTheVoiceCall() throws Exception {
        // InetServer is reset before either kit logs in, so both start from its reset state.
        InetServer.reset();
        File login = folder.newFolder("login");
        // The file answers the applyToken call with resultStatus 1000 and the same token that
        // logIn passes as the password, so both logins can succeed.
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
        // Both kits use the same app key under different users, so both sides of the chat run in
        // one process.
        final YWIMKit buyer = YWAPI.getIMKitInstance("buyer", Environment.getInstance().getAppKey());
        logIn(buyer, "buyer");
        YWIMKit seller = YWAPI.getIMKitInstance("seller", Environment.getInstance().getAppKey());
        logIn(seller, "seller");
        // The seller's long login id is used both as the sender passed to the invitation and in
        // the expected link.
        String sellerId = seller.getIMCore().getLongLoginUserId();
        YWConversation conversation = seller.getConversationService().getConversationCreater()
                .createConversationIfNotExist("buyer");

        VoiceChatPluginActionHandler.sendInviteCustomMsg(conversation, sellerId, conversation.getConversationId(), "14006", seller);
        // A one-element array lets the anonymous Callable hand the message out, since it can only
        // capture final locals.
        final YWMessage[] card = new YWMessage[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                YWConversation received = buyer.getConversationService().getConversationByUserId("seller");
                // The buyer may have no conversation with the seller yet; null keeps the wait
                // going.
                card[0] = received == null ? null : received.getLastestMessage();
                // A last message of any other subtype also keeps the wait going.
                return card[0] != null && card[0].getSubType() == 65;
            }
        });
        // waitFor does not fail on timeout, so these asserts separate "nothing arrived" from
        // "wrong kind of message".
        assertNotNull(card[0]);
        assertEquals(65, card[0].getSubType());
        // the card's action: template 20014's box, tapped, opens this link
        String action = new JSONObject(card[0].getContent()).getJSONObject("template").getJSONObject("data")
                .getJSONObject("body").getJSONArray("sv").getJSONObject(0).getJSONArray("ac").getString(0);
        assertEquals("wangx://InviteMsg/audio?senderId=" + sellerId + "&receiverId=" + conversation.getConversationId()
                + "&isSelf=true", action);
    }

    /**
     * Logs in with the token password type and the token the answer file returns, then polls until
     * the core reports success. The last assert turns a timed-out wait into a test failure.
     */
    private static void logIn(final YWIMKit kit, String user) throws Exception {
        YWLoginParam param = YWLoginParam.createLoginParam(user, "token-42");
        param.setPwdType(YWPwdType.havana_token);
        kit.getLoginService().login(param, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return kit.getIMCore().getLoginState() == YWLoginState.success;
            }
        });
        assertEquals(YWLoginState.success, kit.getIMCore().getLoginState());
    }

    /**
     * Polls the condition every 20 ms for up to 20 seconds, idling the main looper between polls
     * so work posted there can run. One more idle after the loop runs anything the last poll left
     * posted. It returns without failing on timeout, so callers assert the outcome themselves.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
