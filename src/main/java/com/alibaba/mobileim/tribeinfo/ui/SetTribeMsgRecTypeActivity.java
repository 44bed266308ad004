/*
 * Shows one tribe's message-receive setting as three radio choices (receive and remind, only
 * receive, not receive) and pushes a changed choice to the tribe service. The user context,
 * current type and tribe id come from the launching intent. A new selection goes through an
 * offline check, a progress dialog and one of three service calls, and a callback that either
 * keeps the new choice and closes or restores the old one. The closing screen returns the chosen
 * type as its result code. A tribe listener is added in onCreate and removed in onDestroy; it
 * reacts when the current user is removed or loses a role, or when this tribe is disbanded.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMsgRecType;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribeinfo.TribeErrorToast;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;
import com.taobao.qui.component.menuitem.CoMenuRadioGroup;
import com.taobao.qui.component.titlebar.CoTitleBar;

/**
 * 群消息接收设置
 */
public class SetTribeMsgRecTypeActivity extends TribeBaseActivity implements RadioGroup.OnCheckedChangeListener {
    private int mRecTribeMsgType;
    private IYWTribeService mTribeService;
    private CoTitleBar coTitleBar;
    private CoMenuRadioGroup msgRecRadioGroup;
    private long mTribeId;
    private YWTribe mTribe;
    private UserContext mUserContext;
    private IYWTribeChangeListener mTribeChangeListener;
    /**
     * 为了在UI线程做操作
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Aliwx_ContentOverlay);
        setContentView(R.layout.activity_set_tribe_msg_rec_type);
        setTitleTheme();
        Intent intent = getIntent();
        // The intent must carry a user context, because the next lines dereference it without a
        // check.
        mUserContext = (UserContext) intent.getParcelableExtra("user_context");
        // Falls back to 0 when the extra is absent; initMsgRecTypeView shows any value other than
        // the first two types as not receive.
        mRecTribeMsgType = intent.getIntExtra("tribe_msg_rec_type", 0);
        mTribeId = intent.getLongExtra("tribe_id", 0L);
        mTribeService = mUserContext.getIMCore().getTribeService();
        // The tribe is looked up once here, and every later service call passes this same object.
        mTribe = mTribeService.getTribe(mTribeId);
        // The listener is registered before the view exists, but its callbacks only read fields
        // and mContext when an event arrives.
        initTribeChangeListener();
        initView();
        mContext = this;
    }

    private void initView() {
        coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
        coTitleBar.setBackActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type is passed as the result code itself, not RESULT_OK, so the caller reads
                // the chosen type from resultCode.
                setResult(mRecTribeMsgType);
                finish();
            }
        });
        coTitleBar.setTitle(getResources().getString(R.string.aliyw_tribe_tribe_message_status));
        msgRecRadioGroup = (CoMenuRadioGroup) findViewById(R.id.msg_rec_set_radio_group);
        msgRecRadioGroup.setOnCheckedChangeListener(this);
        // Checking the initial button fires onCheckedChanged, which returns early because
        // mRecTribeMsgType already equals that type.
        initMsgRecTypeView(mRecTribeMsgType);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.receive_and_remind) {
            modifyTribeMsgRecType(YWTribeMsgRecType.RECEIVE_AND_REMIND.type);
        } else if (checkedId == R.id.only_receive) {
            modifyTribeMsgRecType(YWTribeMsgRecType.ONLY_RECEIVE.type);
        } else if (checkedId == R.id.not_receive) {
            modifyTribeMsgRecType(YWTribeMsgRecType.NOT_RECEIVE.type);
        }
    }

    private void modifyTribeMsgRecType(int msgRecType) {
    	// This guard stops a service call whenever the group is checked programmatically with the
    	// type already in effect.
    	if (mRecTribeMsgType == msgRecType) 
    		return;
    	if(YWChannel.getInstance().getNetWorkState().isNetWorkNull()){
            IMNotificationUtils.getInstance()
                    .showToast(R.string.aliyw_common_net_null_setting, SetTribeMsgRecTypeActivity.this);
            // Reselects the old button; mRecTribeMsgType is unchanged, so the resulting check
            // event ends at the guard above.
            initMsgRecTypeView(mRecTribeMsgType);
            return;
        }
        // The dialog is dismissed by either callback branch, or in onDestroy if the screen closes
        // first.
        baseShowProgressDialog(R.string.operate_loading);
        if (msgRecType == YWTribeMsgRecType.RECEIVE_AND_REMIND.type) {
            mTribeService.unblockTribe(mTribe, new ModifyTribeMsgReceiveCallback(msgRecType));
        } else if (msgRecType == YWTribeMsgRecType.ONLY_RECEIVE.type) {
            mTribeService.receiveNotAlertTribeMsg(mTribe, new ModifyTribeMsgReceiveCallback(msgRecType));
        } else if (msgRecType == YWTribeMsgRecType.NOT_RECEIVE.type) {
            mTribeService.blockTribe(mTribe, new ModifyTribeMsgReceiveCallback(msgRecType));
        }
    }

    /**
     * Sets mRecTribeMsgType synchronously before the posted check, so the check event it causes
     * already matches and triggers no request. For example, ONLY_RECEIVE checks only_receive and
     * leaves the field at ONLY_RECEIVE.
     */
    private void initMsgRecTypeView(final int flag) {
    	mRecTribeMsgType = flag;
    	// Posting to the main looper lets the service callbacks call this from any thread.
    	mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (flag == YWTribeMsgRecType.RECEIVE_AND_REMIND.type) {
                        msgRecRadioGroup.check(R.id.receive_and_remind);
                    } else if (flag == YWTribeMsgRecType.ONLY_RECEIVE.type) {
                        msgRecRadioGroup.check(R.id.only_receive);
                    } else {
                        msgRecRadioGroup.check(R.id.not_receive);
                    }
                    mRecTribeMsgType = flag;
                }
            });
    }

    private void initTribeChangeListener() {
        mTribeChangeListener = new IYWTribeChangeListener() {
            @Override
            public void onInvite(YWTribe tribe, YWTribeMember inviter) {

            }

            @Override
            public void onUserJoin(YWTribe tribe, YWTribeMember user) {

            }

            @Override
            public void onUserQuit(YWTribe tribe, YWTribeMember user) {

            }

            @Override
            public void onUserRemoved(YWTribe tribe, YWTribeMember sourceUser) {
                // Events for other tribes are ignored, because the listener is registered on the
                // shared service.
                if (tribe.getTribeId() != mTribeId) {
                    return;
                }
                String messageDialog = String.format(mContext.getString(R.string.kit_out_tribe_info), tribe.getTribeName());
                TribeErrorToast.showKickDialog(SetTribeMsgRecTypeActivity.this, messageDialog);
            }

            @Override
            public void onTribeDestroyed(YWTribe tribe) {
                if (tribe.getTribeId() != mTribeId) {
                    return;
                }
                // The tribe name is put before the localized disband text, not formatted into it.
                String messageDialog = tribe.getTribeName() + mContext.getString(R.string.aliyw_tribe_out_tribe_disbanded);
                TribeErrorToast.showKickDialog(SetTribeMsgRecTypeActivity.this, messageDialog);
            }

            @Override
            public void onTribeRoleChanged(YWTribe tribe, YWTribeMember operatedUser) {
                if (tribe.getTribeId() != mTribeId) {
                    return;
                }
                // The member's app key and user id are joined and reduced with getPrefix so they
                // can be compared with the current user's id.
                String appkey_userId = operatedUser.getAppKey() + operatedUser.getUserId();
                // Only a role change on the current user matters here; in that case the screen
                // closes.
                if (mUserContext.getLongUserId().equals(AccountInfoTools.getPrefix(appkey_userId))) {
                    if (operatedUser.getTribeRole() == 4) {//取消了管理员角色
                        IMNotificationUtils.getInstance()
                                .showToast(mContext.getString(R.string.kit_cancel_manager), SetTribeMsgRecTypeActivity.this);
                        finish();
                    }
                }
            }

            @Override
            public void onTribeManagerChanged(YWTribe tribe, YWTribeMember operatedUser) {

            }

            @Override
            public void onTribeInfoUpdated(YWTribe tribe) {

            }
        };
        mTribeService.addTribeListener(mTribeChangeListener);

    }

    @Override
    public void onBackPressed() {
        // The back key also returns the current type as the result code, the same as the title bar
        // back action.
        setResult(mRecTribeMsgType);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the service from calling back into a finished activity.
        mTribeService.removeTribeListener(mTribeChangeListener);
        baseDismissProgressDialog();
    }

    /**
     * Each request gets its own instance holding the requested type, because mRecTribeMsgType
     * still holds the old type until success.
     */
    public class ModifyTribeMsgReceiveCallback implements IWxCallback {

        private int mMsgReceiveType;

        ModifyTribeMsgReceiveCallback(int msgReceiveType) {
            mMsgReceiveType = msgReceiveType;
        }

        @Override
        public void onSuccess(Object... results) {
            // Updating the view first also sets mRecTribeMsgType, so onBackPressed returns the new
            // type as the result.
            initMsgRecTypeView(mMsgReceiveType);
            baseDismissProgressDialog();
            onBackPressed();
        }

        @Override
        public void onError(int errCode, String description) {
            baseDismissProgressDialog();
            // Restores the old selection; its check event matches mRecTribeMsgType and sends
            // nothing.
            initMsgRecTypeView(mRecTribeMsgType);
            TribeErrorToast.show(SetTribeMsgRecTypeActivity.this,
                    getString(R.string.modify_msg_rec_fail), errCode);
        }

        @Override
        public void onProgress(int progress) {
        }
    }

}
