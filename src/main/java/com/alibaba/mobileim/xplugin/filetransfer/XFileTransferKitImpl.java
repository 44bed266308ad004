/*
 * Handles a tap on a file message cell in a chat: it hides the keyboard and, for messages of
 * subtype 113 only, either shows a toast chosen by the file-message backup configuration or asks
 * for SD card read permission and then opens FileTransferDetailActivity. The activity gets the
 * file meta, user context, conversation id, message id and author id as extras, and its result
 * comes back to the given fragment.
 */
package com.alibaba.mobileim.xplugin.filetransfer;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.filetransfer.filetransferdetail.FileTransferDetailActivity;
import com.alibaba.mobileim.utility.FileTransferCoreProcesser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferKit;
import com.alibaba.mobileim.xplugin.filetransfer.listener.IChattingDetailView;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

/**
 * 处理文件消息cell点击事件
 */
public class XFileTransferKitImpl extends FileTransferCoreProcesser implements IXFileTransferKit {
    private String TAG = "FileTransferKitProcesser";

    @Override
    public void onClickFileTransferItem(final YWMessage msg, IChattingDetailView view, final Fragment mFragment,
                                        boolean isGroupChat, String cid, final UserContext mUserContext, final YWConversation mConversation, boolean rightOrLeft, String conversationId) {
        // The keyboard is hidden for every subtype, before the subtype check, so even a tap that
        // opens nothing dismisses it.
        view.hidKeyBoard();
        int subType = msg.getSubType();
        if (subType == 113) {
            // A toast is shown and nothing opens only when exactly one of the two backup plans is
            // enabled for this cid; with both enabled or both disabled the code falls through to
            // the permission request.
            if (ConfigUtils.enableFileMsgBackupPlan1(cid) && !ConfigUtils.enableFileMsgBackupPlan2(cid)) {
                Toast.makeText(SysUtil.getApplication(), R.string.ft_filemsg_backup_plan_1_text, Toast.LENGTH_LONG).show();
                return;
            } else if (!ConfigUtils.enableFileMsgBackupPlan1(cid) && ConfigUtils.enableFileMsgBackupPlan2(cid)) {
                Toast.makeText(SysUtil.getApplication(), R.string.ft_filemsg_backup_plan_2_text, Toast.LENGTH_LONG).show();
                return;
            }
            RequestPermissionUtil.requestReadSdCardPermission(mFragment, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {

                    Intent intent = new Intent(mFragment.getContext(), FileTransferDetailActivity.class);
                    // The file meta is attached only when the message is the concrete Message
                    // model; other YWMessage implementations reach the detail screen without it.
                    if (msg instanceof com.alibaba.mobileim.lib.model.message.Message) {
                        intent.putExtra("ACKEY_CONTENT_FILEMETA", ((com.alibaba.mobileim.lib.model.message.Message) msg).getFileMeta());
                    }
                    intent.putExtra("user_context", mUserContext);
                    intent.putExtra("ACKEY_CONVERSATIONID", mConversation.getConversationId());
                    intent.putExtra("msgId", msg.getMsgId());
                    intent.putExtra("authorId", msg.getAuthorId());
                    // SINGLE_TOP reuses a detail activity already on top of the stack instead of
                    // stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Started through the fragment so the result arrives in its onActivityResult
                    // under request code 9888.
                    mFragment.startActivityForResult(intent, 9888);
                }

                @Override
                public void onError(int errCode, String errInfo) {

                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }


}
