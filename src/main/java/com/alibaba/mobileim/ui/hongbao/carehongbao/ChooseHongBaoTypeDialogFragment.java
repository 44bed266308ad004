/*
 * Shows a centered dialog offering two ways to send a red packet (hongbao) in the current
 * conversation: a "care" packet or a normal one. Callers run init with the user context,
 * conversation type, conversation id and extra arguments, then call showDialogFragment.
 * onCreateView inflates the layout and labels the care button by whether the logged-in user's own
 * contact is a seller. A care click opens SendCareHongBaoDialogFragment and dismisses this dialog
 * shortly afterwards. A normal click either starts SendHongbaoActivity with intent extras or hands
 * off to the plugin presenter, depending on RedpackageUtil.isOldRedPackageWay. mActivity is set in
 * onAttach and cleared in onDetach, and both click paths and hideDialogFragment read it.
 */
package com.alibaba.mobileim.ui.hongbao.carehongbao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.ui.hongbao.SendHongbaoActivity;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.hongbao.HongbaoPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenter;
import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenterFactory;
import com.alibaba.mobileim.xplugin.redpackage.RedpackageUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

public class ChooseHongBaoTypeDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "ChooseHongBaoTypeDialogFragment";
    private YWConversationType yWConversationType;
    private IXHongbaoPresenter hongbaoPresenter;
    private LayoutInflater mInflater;
    private FragmentActivity mActivity;
    private Bundle args;
    private View mView;
    private TextView careBtn;
    private TextView normalBn;
    private String conversationId;
    private UserContext mUserContext;
    /**
     * Bound to the main looper, so the delayed dismiss posted by the care click runs on the UI
     * thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private IWxContact contact;

    /**
     * Should be called before the view is created; without a user context initView keeps the
     * layout's default text. hongbaoPresenter stays null when there is no user context or no plugin
     * factory; the plugin branch then launches nothing.
     */
    public void init(UserContext userContext, YWConversationType conversationType, String conversationId,
                     Bundle args) {
        this.mUserContext = userContext;
        this.yWConversationType = conversationType;
        this.conversationId = conversationId;
        this.args = args;
        WxLog.i(TAG, "ChooseHongBaoTypeDialogFragment init conversationId=" + conversationId + ",yWConversationType="
                + conversationType + ",args=" + args);
        if (mUserContext != null) {
            IXHongbaoPresenterFactory xHongbaoPresenterFactory = HongbaoPluginKitFactoryMgr.getInstance()
                    .getPluginFactory();
            if (xHongbaoPresenterFactory != null) {
                hongbaoPresenter = xHongbaoPresenterFactory.createHongbaoPresenter();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate so the style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AlertDialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity, or this cast throws ClassCastException. The care
        // click needs the host's support fragment manager.
        mActivity = (FragmentActivity)activity;
        WxLog.i(TAG, "ChooseHongBaoTypeDialogFragment onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        WxLog.i(TAG, "ChooseHongBaoTypeDialogFragment onDetach");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment has already created its dialog by the time it asks for the view, so
        // getDialog() can be used to set the window's gravity and background here.
        initDialogWindow();
        initView(inflater);
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    hideDialogFragment();
                }
                // Returning true consumes every key event on this view, not just Back, so no key
                // handled here reaches other listeners.
                return true;
            }
        });
        return mView;
    }

    private void initDialogWindow() {
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initView(LayoutInflater inflater) {
        if (inflater != null) {
            mInflater = inflater;
        } else {
            // If no inflater is passed in, one is built from the application context.
            mInflater = LayoutInflater.from(SysUtil.sApp);
        }
        mView = mInflater.inflate(R.layout.aliwx_chatting_choose_hongbao_fragment, null);
        mView.setWillNotDraw(false);
        // A tap on the root view outside the two buttons dismisses the dialog.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialogFragment();
            }
        });
        allFindViewById();
        if (mUserContext != null) {
            // The lookup uses the logged-in user's own id, not the conversation peer, so the label
            // reflects whether the current user is a seller.
            contact = mUserContext.getIMCore().getWXContactManager().getContact(mUserContext.getLongUserId());
        }
        // A seller gets the small_care label and a non-seller gets small_reward. A null contact
        // keeps the layout's default text and is only logged.
        if (contact != null && contact.isSeller()) {
            careBtn.setText(getString(R.string.small_care));
        } else if (contact != null && !contact.isSeller()) {
            careBtn.setText(getString(R.string.small_reward));
        } else {
            WxLog.i(TAG, "initView contact wrong,contact=" + contact + ",userId="
                    + (mUserContext != null ? mUserContext.getLongUserId() : null));
        }
        careBtn.setOnClickListener(this);
        normalBn.setOnClickListener(this);
    }

    private void allFindViewById() {
        careBtn = (TextView)mView.findViewById(R.id.care_btn);
        normalBn = (TextView)mView.findViewById(R.id.normal_btn);
    }

    public void hideDialogFragment() {
        // Dismisses only while attached to a live host, the activity is not finishing, the
        // fragment manager is not destroyed and the dialog is visible. Any exception from dismiss
        // is ignored, so a late call such as the delayed care-click dismiss cannot crash.
        if (getFragmentManager() != null && getHost() != null && !mActivity.isFinishing()
                && !getFragmentManager().isDestroyed()) {
            if (isVisible()) {
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        }
    }

    public void showDialogFragment(FragmentManager fragmentManager, String tag) {
        // Shows at most once while the fragment is added. mActivity is still null before the first
        // attach, so that case passes the finishing check.
        if (!isAdded() && fragmentManager != null) {
            if (!isVisible() && (mActivity == null || !mActivity.isFinishing())) {
                try {
                    show(fragmentManager, tag);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, and the handler is chosen by view id.
        int i = v.getId();
        if (i == R.id.care_btn) {
            handleCareBtnClick();
        } else if (i == R.id.normal_btn) {
            handleNormalBtnClick();
        }
    }

    private void handleCareBtnClick() {
        // A care packet is offered only outside tribe (group) conversations and needs a non-empty
        // conversation id and a user context. Otherwise the click is just logged.
        if (yWConversationType != YWConversationType.Tribe && !TextUtils.isEmpty(conversationId) && mUserContext != null) {
            SendCareHongBaoDialogFragment dialogFragment = new SendCareHongBaoDialogFragment();
            dialogFragment.init(mUserContext, conversationId);
            dialogFragment.showDialogFragment(mActivity.getSupportFragmentManager(), "SendCareHongBaoDialogFragment");
            // The new dialog is shown first, and this chooser hides itself 100 ms later on the
            // main thread instead of right away.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideDialogFragment();
                }
            }, 100);
        } else {
            WxLog.i(TAG, "ChooseHongBaoTypeDialogFragment handleCareBtnClick wrong,conversationId=" + conversationId
                    + ",mUserContext=" + mUserContext + ",yWConversationType=" + yWConversationType);
        }
    }

    private void handleNormalBtnClick() {
        if (!TextUtils.isEmpty(conversationId) && mUserContext != null) {
            Intent sendHongbaoIntent = new Intent(mActivity, SendHongbaoActivity.class);
            sendHongbaoIntent.putExtra("user_context", mUserContext);
            // Old path: P2P and SHOP send HONGBAO_TYPE 1 with the conversation id as receiver.
            // Tribe sends type 2 with the tribe id from args under "extraTribeId". Bundle.getLong
            // yields 0 if that key is absent.
            if (RedpackageUtil.isOldRedPackageWay()) {
                if(yWConversationType == YWConversationType.P2P){
                    //单聊
                    sendHongbaoIntent.putExtra("HONGBAO_TYPE", 1);
                    sendHongbaoIntent.putExtra("HONGBAO_RECEIVER_ID", conversationId);
                }else if(yWConversationType == YWConversationType.SHOP){
                    sendHongbaoIntent.putExtra("HONGBAO_TYPE", 1);
                    sendHongbaoIntent.putExtra("HONGBAO_RECEIVER_ID", conversationId);
                }else if(yWConversationType == YWConversationType.Tribe){
                    sendHongbaoIntent.putExtra("HONGBAO_TYPE", 2);
                    if (args != null) {
                        sendHongbaoIntent.putExtra("HONGBAO_RECEIVER_ID", args.getLong("extraTribeId"));
                    }
                }
                // Started for any conversation type. For a type matching none of the branches, the
                // intent carries only user_context.
                mActivity.startActivity(sendHongbaoIntent);
            } else {//通过插件打开发红包页面。
                // Plugin path: P2P and SHOP pass "1", "0" and "0_U_0_" followed by the converted
                // conversation id. Tribe passes "3", "0" and "0_G_0_" plus the tribe id, so tribe
                // 12345 gives "0_G_0_12345". Nothing is launched if the presenter is null.
                if(yWConversationType == YWConversationType.P2P){
                    //单聊
                    if (hongbaoPresenter != null) {
                        hongbaoPresenter.startSendHongbaoActivity(mActivity, mUserContext, "1", "0",
                                "0_U_0_" + AccountUtils.hupanIdToTbId(conversationId));
                    }
                }else if(yWConversationType == YWConversationType.SHOP){
                    if (hongbaoPresenter != null) {
                        hongbaoPresenter.startSendHongbaoActivity(mActivity, mUserContext, "1", "0",
                                "0_U_0_" + AccountUtils.hupanIdToTbId(conversationId));
                    }
                }else if(yWConversationType == YWConversationType.Tribe){
                    sendHongbaoIntent.putExtra("HONGBAO_TYPE", 2);
                    if (args != null && hongbaoPresenter != null) {
                        long tribeId = args.getLong("extraTribeId");
                        hongbaoPresenter.startSendHongbaoActivity(mActivity, mUserContext, "3", "0",
                                "0_G_0_" + tribeId);
                    }
                }
            }
            // The chooser is hidden after both paths, even when nothing was launched.
            hideDialogFragment();
        } else {
            WxLog.i(TAG, "ChooseHongBaoTypeDialogFragment handleNormalBtnClick wrong,conversationId=" + conversationId
                    + ",mUserContext=" + mUserContext + ",yWConversationType=" + yWConversationType);
        }
    }
}
