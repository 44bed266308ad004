/*
 * Presenter contract for the chat screen, built for a given UserContext by
 * IXChattingPresenterFactory. It holds shared string keys and request codes for Intent extras and
 * activity results. It also builds Intents for one-to-one, tribe, custom and hybrid chat screens,
 * turns smiley text into spans and drawables, and hands out contact profile and head-click
 * callbacks. Because these constants live on the interface, any module that names them compiles
 * the values in, so changing one needs every user rebuilt.
 */
package com.alibaba.mobileim.xplugin.chatting.interfacex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.callback.IYWProfileCallbackEx;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.util.IKeepClassForProguard;

/**
 * 聊天界面的Presenter层
 *
 */
public interface IXChattingPresenter extends IKeepClassForProguard {
    String AT_MSG = "atMsg";
    String RESULT_LIST = "result_list";
    /**
     * Request code for forwarding a message from the menu; it differs from
     * ADD_CUSTOM_EXPRESSION_REQUEST_CODE (903), which lets onActivityResult tell the two results
     * apart.
     */
    public static final int FORWARD_MSG_FROM_MENU_CLICK_CODE = 1003;
    /**
     * Intent extra keys: the sender and the receiver must use the same constant, or the value is
     * silently missing on the reading side.
     */
    public static final String EXTRA_CVSID = "conversationId";
    public static final String EXTRA_TRIBEID = "extraTribeId";
    public static final String EXTRA_USERID = "extraUserId";
    public static final String EXTRA_CVS_TYPE = "conversationType";
    public static final String EXTRA_AT_MSG = "atMsgId";
    public static final String ACTION_SCROLL_TO_BOTTOM = "ACTION_SCROLL_TO_BOTTOM";
    public static final String EXTRA_MSG_RECEIVE_TYPE = "msgRecType";
    public static final int ADD_CUSTOM_EXPRESSION_REQUEST_CODE = 903;
    public static final String UPDATE_CUSTOM_EXPRESSION_ACTION = "updateCustomExpressionAction";
    public static final String FINISH_WXCHATTING = "finish_wx_chatting";
    public void cancelNotification();

    public CharSequence getSmilySpan(Context context, String msg, int height, boolean show70Percent);

    /**
     * 兼容聊天检测异常的情况，尽量少调用
     */
    public void initMatcher();

    public IYWContactProfileCallback getProfileCallback();

    public IYWProfileCallbackEx getProfileCallbackEx();

    public IYWContactHeadClickListener getContactHeadClickListener();

    /**
     * 设置按钮标签
     */
    public int getIconResId();

    public IYWContactHeadClickCallback getContactHeadClickCallback();

    public IYWCrossContactProfileCallback getCrossProfileCallback();

    public Intent getTribeChattingActivityIntent(long tribeId);

    /**
     * Each of these builders returns an Intent for the chosen screen, keyed by tribe id, user id
     * plus app key, or feed id plus title.
     */
    public Intent getChattingActivityIntent(String userId, String appKey);

    public Intent getAMPTribeCustomChatActivityIntent(String feedId, String title);

    public Intent getTribeCustomChatActivityIntent(long tribeId);

    public Intent getCustomHybridActivity(Activity activity, String url, String t);

    public Intent getWxChattingActvityIntent(Context context);

    public Drawable getSmilyDrawable(Context context, String s);

    public String matchItemUrl(UserContext userContext, String itemTitle);

    public void startMultiPickGalleryActivity(Activity activity, UserContext userContext, int selectedFlag, String olderPrefixStr);
}
