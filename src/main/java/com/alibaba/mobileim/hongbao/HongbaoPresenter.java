/*
 * Implements the plugin presenter interface for hongbao features by handing each call to
 * mediators, helper processors, a manager singleton, or screens started through intents. Clicks
 * are routed by RedpackageUtil.isOldRedPackageWay to either the old or the new mediator, while
 * back presses are answered only by the old one. The two send screens share one activity and
 * differ only in the type extra and the type of the receiver value.
 */
package com.alibaba.mobileim.hongbao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.hongbao.HongbaoKitProcesser;
import com.alibaba.mobileim.lib.presenter.hongbao.HongbaoManager;
import com.alibaba.mobileim.lib.presenter.hongbao.HongbaoMediator;
import com.alibaba.mobileim.lib.presenter.hongbao.NewHongbaoMediator;
import com.alibaba.mobileim.ui.hongbao.SendHongbaoActivity;
import com.alibaba.mobileim.ui.hongbao.carehongbao.ChooseHongBaoTypeDialogFragment;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenter;
import com.alibaba.mobileim.xplugin.redpackage.RedpackageUtil;

/**
 * 红包相关presenter
 */
public class HongbaoPresenter implements IXHongbaoPresenter {
    /**
     * Both mediators are created with the presenter and live as long as it does, so any state they
     * hold carries over between calls.
     */
    private HongbaoMediator hongbaoMediator = new HongbaoMediator();
    private NewHongbaoMediator newHongbaoMediator = new NewHongbaoMediator();

    @Override
    public boolean onBackPressed() {
        // Consults only the old-style mediator, whichever route click handling takes.
        return hongbaoMediator.onBackPressed();
    }

    @Override
    public void handleHongbaoClick(ViewGroup hongbaoCell, String sessionId, String hongbaoId, String cibn,
                                   int status, int hongbaoType, FragmentActivity activity, UserContext userContext, String msgId) {
        // The flag is read on every click, so the route can change between calls without
        // recreating the presenter.
        if(RedpackageUtil.isOldRedPackageWay()){
            hongbaoMediator.handleHongbaoClick(hongbaoCell, sessionId, hongbaoId, cibn, status, hongbaoType, activity, userContext, msgId);
        }else {
            newHongbaoMediator.handleHongbaoClick(hongbaoCell, sessionId, hongbaoId, cibn, status, hongbaoType, activity, userContext, msgId);
        }

    }

    @Override
    public void showChooseHongBaoTypeDialogFragment(UserContext userContext, YWConversationType conversationType, String sessionId, Bundle bundle, FragmentManager supportFragmentManager) {
        ChooseHongBaoTypeDialogFragment dialogFragment = new ChooseHongBaoTypeDialogFragment();
        // init must run before showDialogFragment so the fragment already holds its context,
        // conversation type, session and extras when it is shown.
        dialogFragment.init(userContext, conversationType, sessionId, bundle);
        dialogFragment.showDialogFragment(supportFragmentManager, "ChooseHongBaoTypeDialogFragment");
    }

    @Override
    public void startSingleSendHongbaoActivity(Activity activity, UserContext userContext, String receiverId){
        Intent singleSendIntent = new Intent(activity, SendHongbaoActivity.class);
        singleSendIntent.putExtra("user_context", userContext);
        // Type 1 goes with a String receiver id; the tribe variant below uses type 2 with a long
        // tribe id under the same key, so the receiving screen must read that extra with the
        // matching type.
        singleSendIntent.putExtra("HONGBAO_TYPE", 1);
        singleSendIntent.putExtra("HONGBAO_RECEIVER_ID", receiverId);
        activity.startActivity(singleSendIntent);   //发单聊红包
    }

    @Override
    public void startTribeSendHongbaoActivity(Activity activity, UserContext userContext, long tribeId){
        Intent tribeSendIntent = new Intent(activity, SendHongbaoActivity.class);
        tribeSendIntent.putExtra("user_context", userContext);
        tribeSendIntent.putExtra("HONGBAO_TYPE", 2);    //群组单红包
        tribeSendIntent.putExtra("HONGBAO_RECEIVER_ID", tribeId);
        activity.startActivity(tribeSendIntent);    //发群聊红包
    }

    @Override
    public void startOpenHongbaoActivity(Activity activity, UserContext userContext, String contentText, String sessionId, int hongbaoType){
        // Arguments are reordered to put the session id first, and the trailing 0 is passed
        // through unchanged.
        HongbaoKitProcesser.startOpenHongbaoActivity(sessionId, contentText, activity, userContext, hongbaoType, 0);
    }

    @Override
    public void checkHongbaoEnabled(Account account, IWxCallback callback) {
        HongbaoKitProcesser.checkHongbaoEnabled(account, callback);
    }

    @Override
    public void resendHongbaoMsg(Account account, YWMessage message, IWxCallback callback) {
        // Delegates to the shared manager instance, which receives the caller's callback.
        HongbaoManager.getInstance().resendHongbaoMsg(account, message, callback);
    }

    @Override
    public void startSendHongbaoActivity(Context context, UserContext userContext, String amount, String content, String bizType) {
        HongbaoKitProcesser.startSendHongbaoActivity(context, userContext, amount, content, bizType);
    }

}
