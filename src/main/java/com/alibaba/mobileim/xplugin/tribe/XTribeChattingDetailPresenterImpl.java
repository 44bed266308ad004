/*
 * Drives the tribe chat detail screen's reaction to losing membership. init must run first because
 * it supplies the activity, conversation, conversation manager, user context and handler that
 * every other method uses. handleMySelfInfo asks the tribe manager about the current user's
 * membership, and on certain errors it shows a kick dialog, deletes the conversation and quits the
 * tribe; it also registers a listener whose onTribeQuit shows the same dialog. Confirming the
 * dialog returns a "kick" result and finishes the activity. onDestroy dismisses the dialog and
 * unregisters the listener.
 */
package com.alibaba.mobileim.xplugin.tribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.lib.presenter.conversation.ITribeConversation;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingDetailPresenter;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.taobao.htao.android.R;

public class XTribeChattingDetailPresenterImpl implements IXTribeChattingDetailPresenter {

    private UserContext mUserContext;

    protected Activity context;
    protected Handler handler;
    protected YWConversation mConversation;
    protected YWConversationManager mConversationManager;

    @Override
    public void init(Activity context, YWConversation mConversation, YWConversationManager mConversationManager, UserContext mUserContext, Handler handler) {
        this.context = context;
        this.mUserContext = mUserContext;
        this.mConversation = mConversation;
        this.mConversationManager = mConversationManager;
        this.handler = handler;
    }


    /**
     * Created lazily on the first showKickDialog and reused afterwards, so later calls show the
     * message from the first call, because setMessage runs only when the dialog is built.
     */
    private Dialog alertDialog;
    /**
     * Only onTribeQuit acts; the other callbacks do nothing.
     */
    private ITribeConversation.ITribeConversationListener mTribeConversationListener = new ITribeConversation.ITribeConversationListener() {
        @Override
        public void onTribeQuit(String reason) {
            showKickDialog(reason);
        }

        @Override
        public void onItemComing() {

        }

        @Override
        public void onItemUpdated() {

        }

        @Override
        public void onInputStatus(byte status) {
        }

    };

    @Override
    public void handleMySelfInfo(int conversationType, final long tribeId) {
        // Only tribe conversations query membership, while the listener registration below happens
        // for any conversation type whenever a conversation exists.
        if (conversationType == YWConversationType.Tribe.getValue()) {
            IXTribeManager tribeManager = mUserContext.getIMCore().getWXTribeManager();
            if (tribeManager != null) {
                // A final copy lets the anonymous callback call quitTribe on the same manager.
                final IXTribeManager finalTribeManager = tribeManager;
                tribeManager.getMySelfInfoInTribe(tribeId, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(final int code, String info) {
                        // Code 1 shows the tribe-not-exist text and code 9 the me-not-exist text;
                        // every other error code, and every success, is ignored.
                        if (code == 9 || code == 1) {
                            // The dialog and cleanup run through the handler passed to init, not
                            // on the callback's own thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (code == 1) {
                                        showKickDialog(context.getString(R.string.aliyw_tribe_trb_tribe_not_exist));
                                    } else {
                                        showKickDialog(context.getString(R.string.tribe_me_not_exist));
                                    }
                                    // The dialog is shown before the conversation is deleted and
                                    // the tribe quit, so the user sees the notice even though the
                                    // chat data is already gone.
                                    mConversationManager.deleteConversation(mConversation);
                                    finalTribeManager.quitTribe(tribeId);
                                }
                            });
                        }
                    }
                });
            }
        }
        if (mConversation != null) {
            mConversation.getMessageLoader().addMessageListener(mTribeConversationListener);
        }
    }

    @Override
    public void showKickDialog(final String msg) {
        // Nothing is shown if init has not supplied an activity or the activity is already
        // finishing.
        if (context != null && !context.isFinishing()) {
            if (alertDialog == null) {
                int confirm = R.string.aliyw_common_confirm;
                alertDialog = new WxAlertDialog.Builder(context, 1010, null, null)
                        .setTitle(context.getString(R.string.kit_notice))
                        .setMessage(msg)
                        .setNegativeButton(confirm,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The "kick" extra set to true lets the activity that
                                        // started this screen tell this exit apart from a normal
                                        // close.
                                        Intent intent = new Intent();
                                        intent.putExtra("kick", true);
                                        context.setResult(Activity.RESULT_OK, intent);
                                        context.finish();
                                    }
                                }).create();
            }
            alertDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses only a dialog that was created and is still visible.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // Unlike handleMySelfInfo, there is no null check here, so init must have supplied a
        // conversation.
        mConversation.getMessageLoader().removeMessageListener(mTribeConversationListener);
    }
}
