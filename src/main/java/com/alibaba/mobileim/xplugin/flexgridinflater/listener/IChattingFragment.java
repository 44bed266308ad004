package com.alibaba.mobileim.xplugin.flexgridinflater.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wxlib.util.IWxCallback;

/**
 * Resources are looked up by name in getString but by int id in showToast.
 */
public interface IChattingFragment {
    public static final String EXTRA_UT_PAGE_NAME = "extraUtPageName";

    Activity getActivity();

    ViewGroup getView();

    /**
     *
     * @param msgextraInfo  msgextraInfo
     * @param isOpenToMore isOpenToMore
     * @param v v
     * @param callback callback
     * @return boolean
     */
    boolean clickTemplateContent(String msgextraInfo, boolean isOpenToMore, View v, IWxCallback callback);

    /**
     * 绑定ActionParser
     */
    void bindActionParser();


    /**
     * 获取自定义String
     *
     * @param resIdentifier resIdentifier
     * @return str
     */
    String getString(String resIdentifier);


    /**
     * chatting fragment显示toast
     *
     * @param identifier identifier
     * @param context    context
     */
    void showToast(int identifier, Context context);

    /**
     * close keyboard
     *
     */
    void hidKeyBoard();

    /**
     * 处理红包打开
     *
     * @param cvsTarId     cvsTarId
     * @param curUserId    curUserId
     * @param appKey       appKey
     * @param conversation conversation
     */
    void handleHongbaoClick(final String cvsTarId, final String curUserId, final String appKey, int conversation, int contentType, String fromId);
}
