/*
 * Shop self-help menu helper. needRequest decides whether the menu, and the chat background that
 * comes with it, must be fetched again, using a one-day expiry on its last update time. onClick
 * records a click event and runs the item's action string against the fragment's activity. destroy
 * drops the fragment and bar, so clicks after it do nothing.
 */
package com.alibaba.mobileim.kit.selfhelpmenu;

import android.text.TextUtils;

import com.alibaba.mobileim.gingko.plugin.action.ActionUtils;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.lib.model.selfhelpmenu.BaseMenuItem;
import com.alibaba.mobileim.lib.model.selfhelpmenu.SelfHelpMenu;
import com.alibaba.mobileim.ui.selfhelpmenu.SelfHelpMenuBar;
import com.alibaba.mobileim.utility.UserContext;

/**
 * 店铺自助菜单：判断菜单和聊天背景是否需要向服务端重新拉取，执行菜单项的动作
 */
public class SelfHelpMenuUtil implements SelfHelpMenuBar.OnMenuItemClickListener {

    /** 本地菜单一天内有效 */
    private static final long UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;

    private UserContext mUserContext;
    private ChattingFragment mFragment;
    private final String mConversationId;
    private final long mChatId;
    private SelfHelpMenuBar mMenuBar;

    public SelfHelpMenuUtil(UserContext userContext, ChattingFragment fragment, String conversationId, long chatId,
                            SelfHelpMenuBar menuBar) {
        mUserContext = userContext;
        mFragment = fragment;
        mConversationId = conversationId;
        mChatId = chatId;
        mMenuBar = menuBar;
    }

    /** 本地没有菜单或菜单已过期 */
    public boolean needRequest(SelfHelpMenu selfHelpMenu) {
        // Example: an update 25 hours ago exceeds 24 hours, so this returns true; 23 hours returns
        // false. A null menu always returns true.
        return selfHelpMenu == null || System.currentTimeMillis() - selfHelpMenu.getLastUpdateTime() > UPDATE_INTERVAL;
    }

    /** 聊天背景随菜单一起下发，按菜单的更新时间判断 */
    public boolean needRequestChatBg(SelfHelpMenu selfHelpMenu) {
        // Uses the same rule as the menu itself.
        return needRequest(selfHelpMenu);
    }

    @Override
    public void onClick(BaseMenuItem menuItem) {
        // Covers both a detached fragment and calls made after destroy.
        if (menuItem == null || mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        // The click is recorded before the action runs, even when the action turns out to be
        // empty.
        TBSMenuEvent.doCustomClickEvent(mFragment.getExtraUtPageName(), "Page_Message_Button-Bmenu-Click", mConversationId,
                null);
        if (!TextUtils.isEmpty(menuItem.getAction())) {
            // Needs a user context with an IM core and account; mUserContext is not cleared by
            // destroy.
            ActionUtils.callAction(mFragment.getActivity(), menuItem.getAction(), mUserContext.getIMCore().getWxAccount().getWXContext());
        }
    }

    /**
     * Only the view references are dropped; the user context, conversation id and chat id remain.
     */
    public void destroy() {
        mFragment = null;
        mMenuBar = null;
    }
}
