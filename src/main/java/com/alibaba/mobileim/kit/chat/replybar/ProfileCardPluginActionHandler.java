/*
 * Handles the reply-bar entry for sending a profile card by opening a friend-picker screen
 * supplied by the friend-select plugin. The picker is set to single choice with tribes hidden and
 * is tagged with actionSendProfileCard. It is started from the grid fragment with request code 5,
 * so that fragment receives the result.
 */
package com.alibaba.mobileim.kit.chat.replybar;

import android.content.Intent;

import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.widget.GridViewFragment;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.selectfriend.FriendSelectPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelect;
import com.alibaba.mobileim.xplugin.selectfriend.interfacex.IXFriendSelectPluginKitFactory;
import com.taobao.htao.android.R;

public class ProfileCardPluginActionHandler implements YWReplyBarPluginItemHandler {
    private final ChattingFragment fragment;
    private final ReplyBarItem replyBarItem;
    private final UserContext userContext;
    private final GridViewFragment gridFragment;

    public ProfileCardPluginActionHandler(ReplyBarItem replyBarItem, ChattingFragment fragment, UserContext userContext, GridViewFragment gridFragment) {
        this.replyBarItem = replyBarItem;
        this.fragment = fragment;
        this.userContext = userContext;
        this.gridFragment = gridFragment;
    }

    @Override
    public void execute() {
        IXFriendSelectPluginKitFactory pluginFactory = FriendSelectPluginKitFactoryMgr.getInstance().getPluginFactory();
        // A missing plugin factory is treated as a setup error and throws, whereas a factory that
        // yields no selector just ends the tap silently.
        if(pluginFactory == null) {
            throw new IllegalStateException(FriendSelectPluginKitFactoryMgr.getInstance().getPluginNotFoundHint());
        }
        IXFriendSelect friendSelector = pluginFactory.createFriendSelector();
        if(friendSelector == null) {
            return;
        }
        Intent intent = friendSelector.getSelectFriendsActivityIntent(fragment.getContext());
        intent.putExtra("user_context", userContext);
        intent.putExtra("action_param_flag", "actionSendProfileCard");
        intent.putExtra("show_tribe", false);
        intent.putExtra("needMultiChoose", false);
        gridFragment.startActivityForResult(intent, 5);
        // Must follow startActivityForResult so the slide-in animation applies to the picker being
        // opened.
        gridFragment.getActivity().overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
    }
}
