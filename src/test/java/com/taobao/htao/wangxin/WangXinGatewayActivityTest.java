/*
 * Logs a buyer into the session, then checks that two forms of chat link both resolve to the
 * gateway activity through StartAccess.intent. Building the gateway from the hash-dialog link must
 * bind the app's chatting-operation and conversation-UI advice. The bound operation, created
 * through AdviceObjectInitUtil, must keep both reply bar items and hide only the red packet one.
 * The gateway is then polled until it finishes, and getMainAccount is checked for one input.
 */
package com.taobao.htao.wangxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.htao.android.StartAccess;
import com.taobao.login4android.session.SessionManager;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A chat link of the H5 pages (#!dialog-base64(nick)-itemId) opens the gateway, which binds the
 * app's chatting page hooks and logs the buyer into messaging before it opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class WangXinGatewayActivityTest {

    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        // The same value is stored under keys 0 and 2 in a fresh temporary folder, which the
        // security property points at for the whole class.
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @After
    public void logout() {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSessionInfo();
    }

    @Test
    public void dialogLinkOpensTheGatewayWhichLogsIntoMessaging() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);

        // NO_WRAP keeps a line break out of the link. The 11 bytes of "Silk_Seller" encode to 16
        // characters ending in one "=" pad.
        String nick = Base64.encodeToString("Silk_Seller".getBytes("UTF-8"), Base64.NO_WRAP);
        // The fragment is "#!dialog-", then the encoded nick, "-" and the item id 123.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/ww/index.htm#!dialog-" + nick + "-123"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The resolved intent replaces the link, so the gateway below is built from an intent with
        // its component set.
        link = StartAccess.intent(link);
        assertEquals(WangXinGatewayActivity.class.getName(), link.getComponent().getClassName());
        Intent imLink = new Intent(Intent.ACTION_VIEW, Uri.parse("http://im.m.taobao.com/ww/ww_dialog.htm?to_user=" + nick));
        imLink.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WangXinGatewayActivity.class.getName(), StartAccess.intent(imLink).getComponent().getClassName());

        WangXinGatewayActivity gateway = Robolectric.buildActivity(WangXinGatewayActivity.class, link).setup().get();
        // the chatting pages it opens use the app's hooks
        assertEquals(CustomChattingPageOperation.class.getName(),
                AdviceBinder.getAdviceByPointCutName(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT));
        assertEquals(CustomConversationUI.class.getName(),
                AdviceBinder.getAdviceByPointCutName(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT));
        // the chat's reply bar keeps its red packet item but hides it
        ReplyBarItem redPacket = new ReplyBarItem();
        redPacket.setItemLabel("红包");
        ReplyBarItem photo = new ReplyBarItem();
        photo.setItemLabel("photo");
        CustomChattingPageOperation operation = (CustomChattingPageOperation)
                AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, null);
        // Only the list argument is given, and it is mutable. The result must keep the order and
        // both items, with the red packet item first and hidden.
        List<ReplyBarItem> items = operation.getCustomReplyBarItemList(null, null, new ArrayList<ReplyBarItem>(Arrays.asList(redPacket, photo)));
        assertEquals(2, items.size());
        assertTrue(items.get(0).isNeedHide());
        assertFalse(items.get(1).isNeedHide());
        // the messaging login needs a token of the login server; with none there the gateway closes
        for (int i = 0; i < 250 && !gateway.isFinishing(); i++) {
            // Up to 250 rounds of 20 ms (about 5 seconds), draining the main looper until the
            // gateway finishes.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(gateway.isFinishing());
        // For the input "cntaobaoseller", getMainAccount must return "seller".
        assertEquals("seller", gateway.getMainAccount("cntaobaoseller"));
    }
}
