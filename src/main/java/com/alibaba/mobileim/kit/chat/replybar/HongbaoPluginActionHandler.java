/*
 * Handles a tap on the red-packet entry of the chat reply bar. execute works out a page name for
 * the click event, sets a first-use marker and refreshes the reply bar grid, then reads per-user
 * server flags from the HongbaoPrefs preferences. When creation is disabled it shows a toast;
 * otherwise it hands off to the optional IXHongbaoPresenter. Non-tribe conversations get a
 * type-choice dialog, and tribe conversations open a send screen keyed by the tribe id from the
 * fragment arguments.
 */
package com.alibaba.mobileim.kit.chat.replybar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenter;
import com.alibaba.mobileim.xplugin.redpackage.RedpackageUtil;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

/**
 * 处理红包插件
 */
public class HongbaoPluginActionHandler implements YWReplyBarPluginItemHandler {

    private final ChattingFragment fragment;
    private final ReplyBarItem replyBarItem;
    private final UserContext userContext;
    private NormalChattingDetailPresenter presenter;
    private IXHongbaoPresenter hongbaoPresenter;
    private String extraUtPageName;

    public HongbaoPluginActionHandler(ReplyBarItem replyBarItem, ChattingFragment fragment, UserContext userContext, NormalChattingDetailPresenter presenter, IXHongbaoPresenter hongbaoPresenter) {
        this.replyBarItem = replyBarItem;
        this.fragment = fragment;
        this.userContext = userContext;
        this.presenter = presenter;
        this.hongbaoPresenter = hongbaoPresenter;
    }

    @Override
    public void execute() {
        // The page name falls back first to the activity's page name, then to the literal Chat
        // when there is no activity; getArguments must not return null here.
        extraUtPageName = fragment.getArguments().getString("extraUtPageName");
        if(extraUtPageName == null && fragment.getActivityWrapper() != null){
            extraUtPageName = IMUtil.getActivityPageName(fragment.getActivityWrapper());
        }else if(extraUtPageName == null && fragment.getActivityWrapper() == null){
            extraUtPageName = "Chat";
        }
        UTWrapper.controlClick(extraUtPageName, "Plugin_Hongbao");
        // HONGBAO_ITEM_NEW2 is written once, so the grid refresh runs only on the first tap, when
        // the flag goes from false to true.
        if (!IMPrefsTools.getBooleanPrefs(fragment.getActivityWrapper(), "HONGBAO_ITEM_NEW2", false)) {
            IMPrefsTools.setBooleanPrefs(fragment.getActivityWrapper(), "HONGBAO_ITEM_NEW2", true);
            //通知底部grid fragment刷新
            if (fragment != null)
                fragment.getChattingReplyBar().notifyGridViewDataSetChanged();
        }
        SharedPreferences redPacketPlugPrefs = IMPrefsTools.getPreferences(IMChannel.getApplication(), "HongbaoPrefs");
        // Keys are the short user id plus a suffix, so each account has its own flags; a missing
        // value defaults to 1, which allows creation.
        int isCreateHongbaoEnable = redPacketPlugPrefs.getInt(userContext.getShortUserId() + "HongbaoServerCreateEnableState", 1);
        if (isCreateHongbaoEnable != 1) {
            String hongbaoMsg = redPacketPlugPrefs.getString(userContext.getShortUserId() + "HongbaoServerCreateMsgState", "");
            // A server-provided message takes precedence; an empty or missing one falls back to
            // the bundled upgrade text.
            if (!TextUtils.isEmpty(hongbaoMsg)) {
                Toast.makeText(fragment.getActivityWrapper(), hongbaoMsg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.getActivityWrapper(), fragment.getString(R.string.aliwx_hongbao_upgrade_msg), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Every conversation type other than Tribe, including P2P and SHOP, takes this dialog
            // path; nothing happens when hongbaoPresenter is null.
            if(presenter.getConversation().getConversationType() != YWConversationType.Tribe) {
                if (hongbaoPresenter != null) {
                    hongbaoPresenter.showChooseHongBaoTypeDialogFragment(userContext,
                            presenter.getConversation().getConversationType(),
                            presenter.getConversation().getConversationId(),
                            fragment.getArguments(),
                            fragment.getActivityWrapper().getSupportFragmentManager());
                }
            } else {
                YWConversationType conversationType = presenter.getConversation().getConversationType();
                if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {//单聊，普通红包
                    if (hongbaoPresenter != null) {
                        if (RedpackageUtil.isOldRedPackageWay()) {
                            hongbaoPresenter.startSingleSendHongbaoActivity(fragment.getActivityWrapper(), userContext,
                                    presenter.getConversation().getConversationId());
                        } else {
                            String tbId = AccountUtils.hupanIdToTbId(presenter.getConversation().getConversationId());
                            hongbaoPresenter.startSendHongbaoActivity(fragment.getActivity(), userContext, "1", "0", "0_U_0_" + tbId);
                        }
                    }
                } else if (conversationType == YWConversationType.Tribe) {
                    // The tribe id comes from the extraTribeId argument; getLong returns 0 when
                    // the key is absent, and that 0 is passed on unchanged.
                    Bundle bundle = fragment.getArguments();
                    if (bundle != null && hongbaoPresenter != null) {
                        long tribeId = bundle.getLong("extraTribeId");
                        // The old way passes the numeric id; the new way passes string codes and a
                        // composite key, so a tribe id of 42 becomes 0_G_0_42.
                        if (RedpackageUtil.isOldRedPackageWay()) {
                            hongbaoPresenter.startTribeSendHongbaoActivity(fragment.getActivityWrapper(), userContext,
                                    tribeId);
                        } else {
                            hongbaoPresenter.startSendHongbaoActivity(fragment.getActivity(), userContext, "3", "0", "0_G_0_" + tribeId);
                        }
                    }
                }
            }
        }
    }
}
