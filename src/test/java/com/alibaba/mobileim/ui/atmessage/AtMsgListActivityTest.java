package com.alibaba.mobileim.ui.atmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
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
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.login.YWPwdType;
import com.ali.user.mobile.service.RpcService;
import com.alibaba.wxlib.jnilib.InetServer;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.lib.model.provider.Constract;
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
        // the buyer logs in with the token the login server issued
        File login = Files.createTempDirectory("login").toFile();
        Files.write(new File(login, "alipay.aliusergw.applyToken.json").toPath(),
                "{\"resultStatus\":1000,\"result\":{\"code\":\"200\",\"token\":\"token-42\"}}".getBytes("UTF-8"));
        System.setProperty(RpcService.DIR_PROPERTY, login.getAbsolutePath());
        InetServer.reset();
        YWLoginParam param = YWLoginParam.createLoginParam(Login.getNick(), "token-42");
        param.setPwdType(YWPwdType.havana_token);
        final boolean[] loggedIn = new boolean[1];
        kit.getLoginService().login(param, new IWxCallback() {
            public void onSuccess(Object... result) {
                loggedIn[0] = true;
            }

            public void onError(int code, String info) {
            }

            public void onProgress(int progress) {
            }
        });
        for (int i = 0; i < 500 && !loggedIn[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(YWLoginState.success, kit.getIMCore().getLoginState());
        String lid = kit.getIMCore().getWxAccount().getLid();
        // the tribe's conversation, as the tribe chat creates it, once the account's data has loaded
        // (a login thread may still be loading it when the login is reported)
        for (int i = 0; ; i++) {
            try {
                kit.getConversationService().getConversationCreater().createTribeConversation(4242L);
                break;
            } catch (NullPointerException e) {
                if (i == 250) {
                    throw e;
                }
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        }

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
