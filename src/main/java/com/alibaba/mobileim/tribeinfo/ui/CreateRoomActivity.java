/*
 * Turns preselected member ids into a discussion group with no user input: onCreate builds a name
 * from the login id and the members' display nicknames, cut to MAX_TRIBE_NAME_COUNT, and
 * createRoom asks the tribe service for a no-verification CHATTING_GROUP holding only the login
 * user. On success the preselected ids are invited, with a failure dialog that can retry a bounded
 * number of times, or the group is opened at once. Every route that reaches the chat goes through
 * gotoChattingActivity, which hides the progress dialog, broadcasts a local finish action, opens
 * the chat and closes this screen; a creation error shows a toast and closes it.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.alibaba.mobileim.tribeinfo.TribeErrorToast;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.alibaba.wxlib.util.NetworkUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateRoomActivity extends TribeBaseActivity {

    private YWIMCore ywimCore;
    private static final String TAG = "CreateRoomActivity";
    private Activity mContext;
    public static final String PRE_SELECTED_IDS = "pre_selected_ids";

    /**
     * Only the key set is read here, both to build the group name and to build the invite list; an
     * intent extra under PRE_SELECTED_IDS replaces this empty default.
     */
    private HashMap<String, Integer> mSelectIds = new HashMap<String,Integer>(); // 群成员id存在，已选中某人
    /**
     * Counted in Java chars (UTF-16 units), so a 25-char generated name keeps its first 20 and may
     * cut a nickname in the middle.
     */
    public static final int MAX_TRIBE_NAME_COUNT = 20;  // 群聊名称的最大字符数，超出部分截断

    private ProgressDialog mProgressView; // 进度条
    /**
     * Counts taps on the retry button of the invite failure dialog; that button is offered only
     * while this is at most 3.
     */
    private int inviteMemberToTribeTimes = 0; // 邀请群成员失败后再次尝试的次数

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setTheme(R.style.Aliwx_TranslucentTheme);
        setContentView(R.layout.aliwx_create_room_activity);
        setTitleTheme();

        if (this.getIntent() != null && this.getIntent().hasExtra(PRE_SELECTED_IDS)) {
            mSelectIds = (HashMap<String, Integer>) this.getIntent().getSerializableExtra(PRE_SELECTED_IDS);
        }

        ywimCore = mUserContext.getIMCore();

        // 自动拼接群聊名称
        StringBuilder builder = new StringBuilder();
        String loginUserId = ywimCore.getLoginUserId();
        builder.append(loginUserId);
        // Each nickname, prefixed by the 、 separator, is inserted directly after the login id
        // rather than appended, so names come out in reverse iteration order: with login id "me"
        // and ids iterated a then b, the builder goes "me" to "me、a" to "me、b、a".
        for (String id: mSelectIds.keySet()) {
        	String disc = "、" + YWDnickUtil.getDnickIfCan(mUserContext.getLongUserId(), id);
            builder.insert(loginUserId.length(), disc);
        }
        String rst = builder.toString();
        if (rst.length() > MAX_TRIBE_NAME_COUNT) {
            rst = rst.substring(0, MAX_TRIBE_NAME_COUNT);
        }
        // Creation starts straight from onCreate, before the user has done anything on this
        // screen.
        createRoom(rst);
    }

    /**
     * 显示进度条
     *
     */
    public void showProgress(){
        // The dialog is built once and reused on later calls.
        if(mProgressView == null) {
            mProgressView = new ProgressDialog(this);
            mProgressView.setMessage(getResources().getString(R.string.create_room_progress));
            mProgressView.setIndeterminate(true);
            // Back can dismiss the dialog but a touch outside cannot; no cancel listener is
            // attached, so dismissing it does not stop the pending request.
            mProgressView.setCancelable(true);
            mProgressView.setCanceledOnTouchOutside(false);
        }
        mProgressView.show();
    }

    /**
     * 取消进度条
     *
     */
    public void cancelProgress(){
        // Does nothing when the dialog was never created or is already hidden.
        if(mProgressView != null && mProgressView.isShowing()){
            mProgressView.dismiss();
        }
    }

    private void createRoom(String name) {
        showProgress();
        final String loginUserId = ywimCore.getLoginUserId();

        // 创建群对象:类型+名称(+群成员id)
        YWTribeCreationParam param = new YWTribeCreationParam();
        param.setTribeType(YWTribeType.CHATTING_GROUP);
        param.setTribeName(name);
        List<String> list = new ArrayList<String>();
        // The creator is the only initial user; preselected members are added afterwards by
        // inviteMemberToTribe.
        list.add(loginUserId);
        param.setUsers(list);
        param.setCheckmode(YWTribeCheckMode.NO_VERIFICATION.type); //允许任何人加群
        ywimCore.getTribeService().createTribe(new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                // The first callback argument is cast to IXTribeItem, which is passed on both to
                // the invite and to the chat launcher.
                IXTribeItem item = (IXTribeItem)result[0];
                WxLog.d(TAG, "onSuccess: createTribe" + item.getTribeId());
                // 如果有选中某人，邀请默认选中人
                if(mSelectIds != null && !mSelectIds.isEmpty()) {
                    // The keys are copied into a list because inviteMembers takes a List of ids.
                    List<String> list = new ArrayList<String>();
                    for (String id: mSelectIds.keySet()) {
                        list.add(id);
                    }
                    inviteMemberToTribe(item, list);

                }
                // 直接进入到此群
                else {
                    gotoChattingActivity(item);
                }
            }

            @Override
            public void onError(final int code, final String info) {
                WxLog.d(TAG, "create Tribe onError: code " + code + " info = " + info);
                // The dialog, toast and finish are posted to the main looper so they run on the UI
                // thread whichever thread delivers this callback.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        CreateRoomActivity.this.cancelProgress();
                        TribeErrorToast.show(mContext, getString(R.string.kit_create_discussion_group), code);
                        // The screen closes after a failed creation; nothing is retried here.
                        finish();
                    }

                });
            }

            @Override
            public void onProgress(int process) {

            }
        }, param);
    }

    private void gotoChattingActivity(final IXTribeItem tribe){
        // The 200 ms delayed post runs all of this on the UI thread after the callback has
        // returned; the order is hide progress, broadcast the finish action to local receivers,
        // start the chat, then finish this activity.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CreateRoomActivity.this.cancelProgress();
                Intent intent = new Intent("broadcastActionFinishActivity");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                startTribeChatActivity(tribe);
                finish();
            }
        }, 200);
    }

    //创建窗口
    private void startTribeChatActivity(YWTribe tribe) {
        // An existing conversation for the tribe is reused; one is created only if the manager has
        // none.
        YWConversation conversation = ywimCore.getConversationManager().getTribeConversation(tribe.getTribeId());
        if(conversation == null){
            conversation = ywimCore.getConversationManager().getConversationCreater().createTribeConversation(tribe.getTribeId());
        }
        startActivity(getTribeIntent(mContext, conversation.getConversationId()));
    }

    public Intent getTribeIntent(Context context, String conversationId) {
        // The numeric tribe id is recovered by deleting every "tribe" substring and parsing the
        // rest, so "tribe12345" gives 12345; any other leftover text makes Long.valueOf throw
        // NumberFormatException.
        long tribeId = Long.valueOf(conversationId.replace("tribe", ""));
        IXChattingPresenterFactory chattingPresenterFactory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
        // Null is returned when no chatting plugin factory is registered or it yields no
        // presenter.
        if (null == chattingPresenterFactory) {
            return null;
        }
        IXChattingPresenter chattingPresenter = chattingPresenterFactory.createChattingPresenter(mUserContext);
        if (null == chattingPresenter) {
            return null;
        }
        Intent intent = chattingPresenter.getTribeChattingActivityIntent(tribeId);
        // CLEAR_TOP brings an already open instance of the chat activity forward with the
        // activities above it removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    // 邀请人进群
    private void inviteMemberToTribe(final IXTribeItem tribe, final List<String> idsString) {
        // Without a network a toast is shown, no invite is sent, and the group's chat is opened.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, this);
            gotoChattingActivity(tribe);
            return;
        }
        // The invite targets the new tribe's id with the copied ids and the CHATTING_GROUP type.
        ywimCore.getTribeService().inviteMembers(new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                gotoChattingActivity(tribe);
            }

            @Override
            public void onError(int code, String info) {
                // On failure a dialog offers entering the group anyway or, while the counter
                // allows, resending the same invite.
                WxAlertDialog.Builder builder = new WxAlertDialog.Builder(mContext);
                builder.setTitle(getString(R.string.kit_add_discussion_group_members_failed))
                        .setPositiveButton(getString(R.string.kit_in_discussion_group), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gotoChattingActivity(tribe);
                            }
                        });
                // The counter rises after each retry tap, so retry is offered at counts 0 to 3: at
                // most four retries, after which only the enter button remains.
                if(inviteMemberToTribeTimes <= 3){
                    builder.setNegativeButton(getString(R.string.kit_re_add_members), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            inviteMemberToTribe(tribe, idsString);
                            inviteMemberToTribeTimes++;
                        }
                    });
                }
                // The message shows the service's info text followed by the error code.
                builder.setMessage(info + " :　" + code);
                WxAlertDialog dialog = builder.create();
                dialog.show();

            }

            @Override
            public void onProgress(int progress) {

            }
        }, tribe.getTribeId(), idsString, YWTribeType.CHATTING_GROUP);
    }



}
