/*
 * Callback contract a host app implements so video chat can query its app key, environment, icon
 * and feature switches, and hand off notifications, outgoing messages, link clicks and permission
 * requests.
 */
package com.alibaba.mobileim.ui.videochat.custom;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 可视聊天自定义功能操作类，实现后向IMSdk进行数据回调
 */
public interface VideoChatCustomOperation {
    /**
     * 获取用户申请的AppKey
     */
    String getAppKey();
    /**
     * 得到环境的定义
     */
    int getEnvironment();
    /**
     * 得到App的icon
     */
    int getAppIconResId();
    void setChatNick(String chatNick);
    /**
     * 是否支持Accs
     */
    boolean supportAccs();
    boolean enableCustomNotification();
    boolean enableCustomRecevicing();
    boolean disableDefaultVideo();
    boolean enableVideoWindowModel();
    boolean supportBeauty();
    boolean clickTaobaoItemUrl(String url);
    boolean isForeground();
    /**
     * Receives the view id and intent along with the title and type text.
     */
    void showCustomNotification(int mViewId, Intent mIntent, String titleStr, String typeStr);
    boolean sendMessage(YWMessage message, String peerId_noSuffix);
    /**
     * Reports its outcome through the given callback, not a return value.
     */
    void requestCustomPermission(Context context, String[] permissions, String description, IWxCallback callback);
}
