package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;

import java.util.List;

/**
 * aop切面
 * 提供：
 * 对话列表中View的更换、事件监听
 */
public interface CustomConversationAdvice{
    /**
     * 获取当前会话的头像路径
     *
     * @param fragment
     * @param yWConversation
     * @return headPath;返回长度为0，但path不为null，认为不需要要头像
     */
    public String getConversationHeadPath(Fragment fragment, YWConversation yWConversation);

    /**
     * 获取当前会话的默认头像id
     *
     * @param fragment
     * @param yWConversation
     * @return resId;返回<0表示不需要头像
     */
    public int getConversationDefaultHead(Fragment fragment, YWConversation yWConversation);

    /**
     * 获取当前会话的Item名字
     *
     * @param fragment
     * @param yWConversation
     */
    public String getConversationName(Fragment fragment, YWConversation yWConversation);

    /**
     * 点击会话Item，可重写整个点击事件
     *
     * @param fragment
     * @param yWConversation
     */
    public void onConversationItemClick(Fragment fragment, YWConversation yWConversation);

    /**
     * 点击会话Item
     *
     * @param fragment
     * @param yWConversation
     */
    public boolean onItemClick(Fragment fragment, YWConversation yWConversation);

    /**
     * 长按会话Item，可重写整个长按事件
     *
     * @param fragment
     * @param yWConversation
     */
    public boolean onConversationItemLongClick(Fragment fragment, YWConversation yWConversation);

    /**
     * 在对话上长按，弹出框内容列表
     *
     * @param fragment
     * @param yWConversation
     */
    public List<String> getLongClickMenuList(Fragment fragment, YWConversation yWConversation);

    /**
     * 长按菜单点击事件
     *
     * @param fragment
     * @param yWConversation
     * @param menuStr
     */
    public void onConversationItemLongClick(Fragment fragment, YWConversation yWConversation, String menuStr);

    /** 会话的显示名（新版），返回null时使用getConversationName或默认名字 */
    public String getConversationNameV2(Fragment fragment, YWConversation yWConversation);
}
