/*
 * Exercises a chat's settings screen and the chatting presenter under Robolectric with native
 * graphics, so views lay out and draw real pixels. Class setup writes the same security key file
 * as the messaging tests; each test then records an app session for the buyer, logs the IM kit in
 * and works from that kit's user context. One test launches the settings activity for a P2P chat,
 * checks its setting rows, saves a screenshot and follows the receive setting row; the other
 * checks the intent the presenter builds to open a chat.
 */
package com.alibaba.mobileim.chatsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.htao.android.R;
import com.taobao.htao.android.StartAccess;
import com.taobao.htao.android.bundle.wangxin.WangXinUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;
import com.taobao.qui.component.menuitem.CoMenuItemListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** A chat's settings screen: the peer's header and the message settings rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatSettingActivityTest {

    /**
     * The key file must be in place before any test starts the application code that reads it.
     */
    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void settingsOfAChatShowThePeerAndItsMessageSettings() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        // No callback and no wait; the tests below use the user context, not the login result.
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);

        // Class name set explicitly with the app's package; the extras name the user context, a
        // P2P chat and its conversation id.
        Intent intent = new Intent().setClassName("com.taobao.htao.android", ChatSettingActivity.class.getName())
                .putExtra("user_context", kit.getUserContext())
                .putExtra("conversationType", YWConversationType.P2P.getValue())
                .putExtra("conversationId", "cnhhupanfriend");
        Activity activity = StartAccess.launch(StartAccess.intent(intent));
        // Runs one second of main-looper time so loading and layout finish before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Still open, so the activity did not reject these extras.
        assertFalse(activity.isFinishing());

        View root = activity.getWindow().getDecorView();
        CoMenuItemListView settings = (CoMenuItemListView) activity.findViewById(R.id.msg_setting_list_view);
        // A height above zero shows the list was laid out, not only inflated.
        assertTrue(settings.isShown() && settings.getHeight() > 0);
        assertTrue(hasText(settings, activity.getString(R.string.msg_receive_setting)));
        assertTrue(hasText(settings, activity.getString(R.string.aliyw_chat_receive_and_remind)));
        assertTrue(hasText(settings, activity.getString(R.string.aliyw_chat_top_chat)));
        assertTrue(hasText(settings, activity.getString(R.string.clear_chatting_msg)));
        // The screenshot goes to the start.png property, or to the target folder by default, which
        // must already exist.
        png(root, System.getProperty("start.png", "target/chat-setting.png"));

        // the receive setting row opens its screen for this chat with the current flag
        settings.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetMsgRecTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cnhhupanfriend", next.getStringExtra("conversationId"));
        // -1 as the default makes a missing extra fail rather than match.
        assertEquals(YWConversationType.P2P.getValue(), next.getIntExtra("conversationType", -1));
    }

    @Test
    public void chattingPresenterOpensTheChatOfTheGivenContact() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);

        // the robot row's chat and the contact search open the chat this way: contact id, then app key
        Intent chat = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory()
                .createChattingPresenter(kit.getUserContext()).getChattingActivityIntent("friend", "23456789");
        assertEquals(WxChattingActvity.class.getName(), chat.getComponent().getClassName());
        assertEquals("friend", chat.getStringExtra("extraUserId"));
        assertEquals("23456789", chat.getStringExtra("extraAppKey"));
    }

    /**
     * isShown requires the view and all its ancestors to be visible; the text must match in full.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The bitmap takes the root's laid-out size; a width or height of zero makes createBitmap
     * throw. PNG is lossless, so the quality of 100 has no effect, and the stream is closed by
     * try-with-resources.
     */
    private static void png(View root, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
