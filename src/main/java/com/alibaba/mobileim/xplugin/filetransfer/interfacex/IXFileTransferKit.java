/*
 * Contract for the UI half of file transfer. Its one method reacts to a tap on a file transfer
 * message. The constants name the action, extra keys, type values and request codes used when
 * handing off to member selection, tribe creation or invitation, and message forwarding.
 */
package com.alibaba.mobileim.xplugin.filetransfer.interfacex;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.filetransfer.listener.IChattingDetailView;
import com.alibaba.util.IKeepClassForProguard;

/**
 * 文件传输能力
 */
public interface IXFileTransferKit extends IKeepClassForProguard{
    /**
     * Each key and value here is matched as an exact string, so both sides of a hand-off must use
     * these constants rather than retyped literals.
     */
    public static final String QN_ENTERPRISE_SELECT_MEMBER_ACTION = "com.taobao.qianniu.activity.SELECT";
    public static final String TYPE = "type";
    public static final String TYPE_TRANSFER = "transfer";
    public static final String TYPE_CREATE_TRIBE = "create_tribe";
    public static final String TYPE_INVITE_TRIBE_MEMBER = "invite_tribe_member";
    public static final String TRIBEID = "tribeId";
    public static final String SELECTED_OPENIDS = "selected_openids";
    public static final String SELECTED_TRIBEIDS = "selected_tribeids";
    public static final String MUST_SELECTED_STAFF = "must_selected_staff";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_AUTHOR_ID = "authorId";
    public static final String BUNDLE_TRANSFER_MESSAGE = "transfer_msg";
    /**
     * The request codes 1002 and 9888 differ, so a returned result can be matched back to the
     * request that started it.
     */
    public static final int INVITE_TO_JOIN_TRIBE_ENTERPRISE_CODE = 1002;
    public static final String TYPE_MSG_FORWARD = "merge_transfer";
    public static final int REQUEST_KEY_FT = 9888;

    /**
     * 点击文件传输消息详情
     */
    public void onClickFileTransferItem(final YWMessage msg, IChattingDetailView mChattingDetailView, final Fragment mFragment,
                                        boolean mIsMyComputer, final String longUserId, final UserContext mUserContext,
                                        final YWConversation mConversation, boolean isMsgPushCurrentDevice, String defalutConversationName);


}
