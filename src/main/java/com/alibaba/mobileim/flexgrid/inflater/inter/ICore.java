/*
 * Declares the host-side operations that inflater code can call, keeping it independent of any
 * concrete message list. Most queries take an int list position, and isSafePosition lets a caller
 * check one before use. Others are keyed by a template, a conversation id or an author id. The
 * remaining methods hand actions, head images, keyboard, toasts, logging and handleHongbaoClick to
 * the implementer.
 */
package com.alibaba.mobileim.flexgrid.inflater.inter;

import android.content.Context;
import android.view.View;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.dynamic.Template;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.wxlib.util.IWxCallback;

import java.util.List;

/**
 * Interface fields are implicitly public, static and final, so every implementer shares the same
 * send-state codes.
 */
public interface  ICore {
    /**
     * 发送状态，初始
     */
    static final int SEND_STATE_INIT = 0;

    /**
     * 发送状态，正在是发送
     */
    static final int SEND_STATE_SENDING = 1;

    /**
     * 发送状态，发送失败
     */
    static final int SEND_STATE_FAIL = 2;

    /**
     * 发送状态，已经发送
     */
    static final int SEND_STATE_RECEIVED = 3;

    /**
     * 校验position合法性
     */
    boolean isSafePosition(int position);

    /**
     * 获取卖家信息，用于判断是否显示左边name
     * @param template
     * @return true显示，false不显示
     */
    boolean showLeftName(Template template);

    String getLid();

    /**
     * Typed as Object, so callers must cast the result to whatever the implementer stores for that
     * position.
     */
    Object getTagMessage(int position);

    boolean needSetMergeHeadPadding(int position);

    boolean isSysMsg(int position);

    boolean isSelf(int position);

    /**
     * Keyed by conversation id rather than by position, unlike getMessageTimeVisable below.
     */
    boolean isMessageTimeVisible(String conversationId);

    String getMessageTimeVisable(int position);

    String getSenderName(String authorId);

    int getAppId();

    boolean isTBAppid();

    int getSendState(int position);

    void logError(String errror, String info);

    void callActions(Context context, List<String> action, IActionCallback actionCallback);

    void inflateHead(Template template, WXNetworkImageView headView);

    void hidKeyBoard();

    boolean clickTemplateContent(String url, boolean l, View view, IWxCallback mCallback);

    void bindActionParser();

    void showToast(int r, Context context);

    void handleHongbaoClick(String user_nick, String hongBaoId, String anonymousUserId, int hbCanRob, int hbType, String ytPageName);

    String getExtraUtPageName();

    boolean needMergeHead(int i);

    boolean showCurMsgTimeString(int i);
}
