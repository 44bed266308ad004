package com.alibaba.mobileim.ui.atmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.account.Account;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.nio.file.Files;

/** The @ messages of a tribe: the received tab lists the stored messages that @ the user, the sent tab those the user sent. */
@RunWith(RobolectricTestRunner.class)
public class AtMsgListActivityTest {

    @BeforeClass
    public static void securityImage() throws Exception {
        File dir = Files.createTempDirectory("securityguard").toFile();
        Files.write(new File(dir, "keys.properties").toPath(), "0=23456789\n2=23456789\n".getBytes("UTF-8"));
        System.setProperty(SecurityGuardManager.DIR_PROPERTY, dir.getAbsolutePath());
    }

    @Test
    public void receivedTabListsStoredAtMessages() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication())
                .onLoginSuccess("sid", "ecode", "1001", "buyer", "buyer", null, 0, null);
        WangXinUtil.getSingleton().setContext(RuntimeEnvironment.getApplication());
        YWIMKit kit = WangXinUtil.getSingleton().getMIMKit();
        kit.getLoginService().login(YWLoginParam.createLoginParam(Login.getNick(), "token"), null);
        String lid = kit.getIMCore().getWxAccount().getLid();
        // the tribe's conversation, as the tribe plugin makes it when the tribe's first message arrives
        Account account = kit.getIMCore().getWxAccount();
        ConversationManager manager = (ConversationManager) account.getConversationManager();
        ConversationModel model = new ConversationModel("tribe4242", account);
        model.setConversationType(YWConversationType.Tribe);
        Constructor<TribeConversation> make = TribeConversation.class.getDeclaredConstructor(Account.class,
                IConversation.IConversationListListener.class, ConversationModel.class, Context.class);
        make.setAccessible(true);
        manager.updateTempConversation(make.newInstance(account, manager.getConversationListModel(), model,
                RuntimeEnvironment.getApplication()));

        Message message = new Message(7L);
        message.setConversationId("tribe4242");
        message.setAuthorId("cntaobaoalice");
        message.setContent("@buyer the order shipped");
        message.setTime(System.currentTimeMillis() / 1000);
        message.setAtFlag(1);
        DataBaseUtils.replaceValue(RuntimeEnvironment.getApplication(), Constract.Messages.CONTENT_URI, lid,
                message.getContentValues(), true);
        Message sent = new Message(8L);
        sent.setConversationId("tribe4242");
        sent.setAuthorId(lid);
        sent.setContent("@alice see the new price");
        sent.setTime(System.currentTimeMillis() / 1000);
        sent.setAtFlag(1);
        DataBaseUtils.replaceValue(RuntimeEnvironment.getApplication(), Constract.Messages.CONTENT_URI, lid,
                sent.getContentValues(), true);

        // the chat has loaded the tribe's messages (an empty chat clears the @ list)
        Conversation conversation = (Conversation) kit.getConversationService().getConversation(4242L);
        conversation.getMessageLoader().loadMessage(20, null);
        for (int i = 0; i < 100 && conversation.getMessageList().size() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Bundle bundle = new Bundle();
        bundle.putLong("extraTribeId", 4242L);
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
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(findText(root, "@buyer the order shipped"));

        // the sent tab lists the @ message the buyer sent in the tribe
        ((View) findText(root, activity.getString(com.taobao.htao.android.R.string.aliyw_tribe_at_message_send)).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        SendAtMessageListFragment sentTab = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof SendAtMessageListFragment) {
                sentTab = (SendAtMessageListFragment) f;
            }
        }
        assertNotNull(sentTab);
        ListView sentList = ((PullToRefreshListView) sentTab.getView().findViewById(
                com.taobao.htao.android.R.id.at_msg_listview)).getRefreshableView();
        for (int i = 0; i < 100 && sentList.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, sentList.getAdapter().getCount());
        assertNotNull(findText(sentTab.getView(), "@alice see the new price"));
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(com.taobao.htao.android.R.id.at_msg_listview);
    }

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
