/*
 * Opens a buyer's chat with a seller, pushes a hand-built invitation into the conversation as if
 * the seller had sent it, and clicks its row once it appears in the list. The click must start
 * VoiceChatActivity with the conversation id as target. That activity is then run: it must stay
 * open, the engine must hold the same target, and the cancel button must be laid out. A PNG of its
 * window is saved. Cancelling must finish the screen, and once it is destroyed a video chat kit
 * from the plugin factory reports an empty target. Native graphics mode lets the window be
 * measured and drawn.
 */
package com.alibaba.mobileim.vchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.mobileim.vchat.ui.VoiceChatActivity;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.htao.android.R;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.htao.android.bundle.wangxin.WxChattingCall;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/** A voice chat invitation in a chat: tapped, it places the call on the voice chat screen (the video chat plugin, found by its class name). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoiceChatTest {

    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void tappedInvitationPlacesTheVoiceCall() throws Exception {
        ChattingFragment chat = openSellerChat();
        Conversation conversation = (Conversation) chat.getPresenter().getConversation();
        // The conversation id is used as the invitation's sender and author, and as the target the
        // call must reach.
        String cvsId = conversation.getConversationId();
        // the seller's invitation as it arrives: a custom message (66) whose content names the voice chat (VoiceChatPluginActionHandler.sendInviteCustomMsg)
        Message invite = new Message();
        // A fixed id lets the message be found again among the adapter's items.
        invite.setMsgId(7L);
        invite.setSubType(66);
        invite.setContent("{\"customType\":\"14006\",\"senderId\":\"" + cvsId + "\",\"receiverId\":\"buyer\"}");
        // The millisecond clock is divided by 1000, so the message time is set in seconds.
        invite.setTime(System.currentTimeMillis() / 1000);
        invite.setAuthorId(cvsId);
        // The invitation goes in as a one-message push batch under the conversation id.
        conversation.getMessageList().onPushMessage(cvsId, Collections.<IMsg>singletonList(invite));
        ListView list = chat.getMessageListView().getRefreshableView();
        int position = -1;
        // Polls up to 500 times, 20 ms apart (about 10 seconds), idling the main looper each time
        // so the list can take in the pushed message. The loop stops as soon as the row is found.
        for (int i = 0; i < 500 && position < 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (int row = 0; row < list.getAdapter().getCount(); row++) {
                Object item = list.getAdapter().getItem(row);
                if (item instanceof Message && ((Message) item).getMsgId() == invite.getMsgId()) {
                    // Adapter rows include header views, but the position passed to the presenter
                    // is counted without them. With one header and the message at row 3, for
                    // example, the position is 2.
                    position = row - list.getHeaderViewsCount();
                }
            }
        }
        assertTrue(position >= 0);

        // A new plain view is passed as the clicked row; the position alone picks the message.
        chat.getPresenter().onItemClick(position, new View(chat.getActivity()));
        // The shadow's queue gives back each started intent once, so this is the intent the click
        // produced.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(VoiceChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(cvsId, intent.getStringExtra("EXTRA_TARGET_ID"));

        // The activity is built from the intent the click started, so it gets the same extras.
        ActivityController<VoiceChatActivity> controller = Robolectric.buildActivity(VoiceChatActivity.class, intent).setup().visible();
        Activity call = controller.get();
        // idleFor advances the main looper's clock by one second and runs the work due in it; the
        // screen must still be open afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(call.isFinishing());
        // the engine holds the call's peer, and the calling page waits with its cancel button
        assertEquals(cvsId, VChatEngineManager.getInstance().getTargetId());
        View cancel = call.findViewById(R.id.voice_chat_cancel_tv);
        assertTrue(cancel.isShown() && cancel.getWidth() > 0);
        // The output path comes from the start.png system property, or a default under target.
        png(call.getWindow().getDecorView(), System.getProperty("start.png", "target/voice-chat.png"));

        // cancelled before the seller answers: the screen closes
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(call.isFinishing());
        // once the screen is gone the plugin reports no call, so the chat's camera and recorder work again
        controller.pause().stop().destroy();
        // A kit freshly created from the plugin factory must report an empty target once the
        // screen is gone.
        assertTrue(TextUtils.isEmpty(VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory().createVideoChatKit().getTargetId()));
    }

    /**
     * Opens a buyer session and logs the IM kit in under that nick, then lets WxChattingCall's
     * success start the chat. The started intent becomes a visible WxChattingActvity, and its
     * ChattingFragment is returned. If there is none, the test fails.
     */
    private ChattingFragment openSellerChat() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);
        new WxChattingCall("seller_nick").onSuccess();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(WxChattingActvity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof ChattingFragment) {
                return (ChattingFragment) f;
            }
        }
        throw new AssertionError("no chat");
    }

    /**
     * Draws the view tree into a bitmap of the root's size and writes it as a PNG at quality 100.
     * The root must already be laid out, since Bitmap.createBitmap throws on a width or height of
     * 0.
     */
    private static void png(View root, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
