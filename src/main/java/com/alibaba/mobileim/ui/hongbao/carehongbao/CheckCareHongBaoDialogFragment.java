/*
 * Shows a full-screen dialog that fetches the details of one red packet and displays its amount
 * and a status line, laid out according to whether the current user owns the packet. The caller
 * must call init before showing the dialog. onCreate then compares the packet's nick with the
 * logged-in user to set mType, onCreateView builds the window and views, and onViewCreated starts
 * the details query. The query callback stores the response and posts rendering to the main
 * looper, which shows either an expired panel or the amount with a status line. Closing by back
 * key, background tap or close button fades the view out and dismisses only after the fade
 * finishes.
 */
package com.alibaba.mobileim.ui.hongbao.carehongbao;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.hongbao.QueryHongbaoDetailsResponse;
import com.alibaba.mobileim.lib.presenter.hongbao.HongbaoKitProcesser;
import com.alibaba.mobileim.ui.hongbao.OpenHongbaoPresenter;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.taobao.htao.android.R;

public class CheckCareHongBaoDialogFragment extends DialogFragment implements
        View.OnClickListener, MoneyNumberScrollView.MoneyNumberScrollListener {
    private static final String TAG = "CheckCareHongBaoDialogFragment";
    private Activity mActivity;
    private View mView;
    private LinearLayout mainLayout;
    private LinearLayout showLayout;
    private LinearLayout controlBtnLayout;
    private RelativeLayout overtimeTipLayout;
    private TextView scrollTip;
    private TextView statusTip;
    private TextView title;
    private RelativeLayout cancelBtn;
    private MoneyNumberScrollView moneyNumberScrollView;
    private LayoutInflater mInflater;
    /**
     * Reassigned in onCreate, so this default only matters before then; a null nick also ends up
     * as 2.
     */
    private int mType = 2; //1为自己点击，2为其他人点击
    private String mHongbaoUniqueId;
    private String mHongbaoUserNick;
    private UserContext mUserContext;
    private OpenHongbaoPresenter mOpenHongbaoPresenter;
    private QueryHongbaoDetailsResponse mQueryHongbaoDetailsResponse;
    /**
     * Bound to the main looper, so callback results and dismissals touch views on the UI thread
     * whatever thread posts them.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * The animated amount scroll runs only when this is true, mType is 2 and the amount is
     * positive; otherwise the amount is set statically.
     */
    private boolean needScroll = false;
    /**
     * 2 selects the care title and isCare=true, 1 the reward title; any other value leaves the
     * title as inflated and only logs.
     */
    private int subType = 2;

    /**
     * Same as the five-argument init with needScroll false.
     */
    public void init(UserContext userContext, String hongbaoUniqueId, String hongbaoUserNick, int subType) {
        init(userContext, hongbaoUniqueId, hongbaoUserNick, subType, false);
    }

    /**
     * Must be called before the fragment is created, because onCreate reads mHongbaoUserNick and
     * mUserContext and queryHongBaoDetail dereferences mUserContext; these values live only in
     * fields and are not put into the fragment's arguments.
     */
    public void init(UserContext userContext, String hongbaoUniqueId,
                     String hongbaoUserNick, int subType, boolean needScroll) {
        this.mUserContext = userContext;
        this.mHongbaoUniqueId = hongbaoUniqueId;
        this.mHongbaoUserNick = hongbaoUserNick;
        this.needScroll = needScroll;
        this.subType = subType;
        WxLog.i(TAG, "CheckCareHongBaoDialogFragment init,mUserContext=" + mUserContext
                + ",mHongbaoUniqueId=" + mHongbaoUniqueId
                + ",mHongbaoUserNick=" + mHongbaoUserNick + ",subType=" + subType + ",needScroll=" + needScroll);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen, no-title theme lets the dialog cover the whole screen, which
        // initDialogWindow then fills edge to edge.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen);
        String tbId = mHongbaoUserNick;
        if (tbId != null) {
            // Both the nick and the current user's long id go through the same tbIdToHupanId
            // conversion before equals, so the two are compared in one form.
            if (AccountUtils.tbIdToHupanId(tbId).equals(AccountUtils.tbIdToHupanId(mUserContext
                    .getLongUserId()))) {
                mType = 1;//自己点击自己的关怀红包或讨要红包
            } else {
                mType = 2;//其他人点击自己的关怀红包或讨要红包
            }
        } else {
            mType = 2;
        }
        WxLog.i(TAG, "onCreate mType=" + mType);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        WxLog.i(TAG, "SendCareHongBaoDialogFragment onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later clicks cannot reach a dead activity; onClick checks it for null before
        // use.
        this.mActivity = null;
        WxLog.i(TAG, "SendCareHongBaoDialogFragment onDetach");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialogWindow();
        initView(inflater);
        // The listener returns true for every key, so all keys are consumed; back starts the
        // fade-out rather than an immediate dismiss.
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    hideDialogFragmentAnimate();
                }
                return true;
            }
        });

        // The 300 ms fade-in matches the 300 ms fade-out in hideDialogFragmentAnimate.
        mainLayout.setAlpha(0f);
        mainLayout.animate().alpha(1f).setDuration(300).start();

        return mView;
    }

    private void initDialogWindow() {
        // Centered, match-parent in both directions and with a transparent background, so only the
        // inflated layout is visible over the screen.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams localLayoutParams = getDialog().getWindow().getAttributes();
        localLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        localLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        localLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        localLayoutParams.x = 0;
        getDialog().getWindow().setAttributes(localLayoutParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Falls back to an inflater built from mActivity when none is passed; a tap anywhere on the
     * root view closes the dialog.
     */
    private void initView(LayoutInflater inflater) {
        if (inflater != null) {
            mInflater = inflater;
        } else {
            mInflater = LayoutInflater.from(mActivity);
        }
        mView = mInflater.inflate(
                R.layout.aliwx_chatting_check_care_hongbao_fragment, null);
        mView.setWillNotDraw(false);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialogFragmentAnimate();
            }
        });
        allFindViewById();
        cancelBtn.setOnClickListener(this);
        initTitle();
        // Scrolling stays off here; handleTakenAmount decides later whether to start the
        // animation.
        moneyNumberScrollView.setEnableScroll(false);
    }

    private void initTitle() {
        if (subType == 2) {
            title.setText(getString(R.string.care_hongbao));
        } else if (subType == 1) {
            title.setText(getString(R.string.reward_hongbao));
        } else {
            WxLog.i(TAG, "initView contact wrong,subType=" + subType + ",userId=" + mHongbaoUserNick);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The query starts only after the views exist, because the success path writes into them.
        queryHongBaoDetail();
    }

    private void queryHongBaoDetail() {
        mOpenHongbaoPresenter = new OpenHongbaoPresenter();
        // The result comes back through mOpenHongbaoInitCallback, which stores the response before
        // anything is rendered.
        mOpenHongbaoPresenter.queryHongbaoDetails(mUserContext.getIMCore().getWxAccount(),
                mHongbaoUniqueId, 1, null,mHongbaoUserNick, mOpenHongbaoInitCallback);
    }

    private void onGetOpenHongbaoDetailSuccess() {
        // Without a response nothing is rendered, and the layout keeps its inflated state.
        if (this.mQueryHongbaoDetailsResponse == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable can run after the fragment has been removed; getString would
                // throw IllegalStateException on a detached fragment, so the work is skipped.
                if (!isAdded()) {
                    return;
                }
                WxLog.d(TAG, "mQueryHongbaoDetailsResponse.getMsg="+ mQueryHongbaoDetailsResponse.getMsg());
                int mHongbaoStatus =mQueryHongbaoDetailsResponse.getStatus();
                WxLog.d(TAG, "onGetOpenHongbaoDetailSuccess mType=" + mType + ",mHongbaoStatus=" + mHongbaoStatus);
                // For a non-owner, status 3 replaces the whole amount panel with the overtime tip;
                // an owner with status 3 takes the other branch and still sees the amount.
                if (mType == 2 && mHongbaoStatus == 3) {//红包过期
                    overtimeTipLayout.setVisibility(View.VISIBLE);
                    showLayout.setVisibility(View.GONE);
                    controlBtnLayout.setVisibility(View.GONE);
                } else {//其他情况
                    showLayout.setVisibility(View.VISIBLE);
                    controlBtnLayout.setVisibility(View.VISIBLE);
                    overtimeTipLayout.setVisibility(View.GONE);
                    scrollTip.setText(mQueryHongbaoDetailsResponse.getNote());
                    // total_amount is divided by 100.0 before display, for example 1234 becomes
                    // 12.34.
                    handleTakenAmount(mQueryHongbaoDetailsResponse.getTotal_amount() / 100.0);
                    if (mType == 2) {
                        // A non-owner with status 4 sees the save-money text followed by the
                        // account text, and statusTip becomes clickable to open the user's red
                        // packet list.
                        if (mType == 2 && mHongbaoStatus == 4) {//红包已领取
                            String saveMoney = getString(R.string.save_money);
                            String boundAlipay = getString(R.string.aliyw_hongbao_bound_alipay_account);
                            if (isChildUser()) {
                                //如果是子账号登录，那么就不显示绑定账户了
                                boundAlipay = getString(R.string.alipay_main_account);
                            }
                            String str = saveMoney + boundAlipay;
                            SpannableString spannableString = new SpannableString(str);
                            // The white colour and the underline cover only the appended account
                            // text: with a 5-character prefix and an 8-character suffix,
                            // characters 5 to 13 are styled.
                            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), saveMoney.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new UnderlineSpan(), saveMoney.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            statusTip.setText(spannableString);
                            statusTip.setOnClickListener(CheckCareHongBaoDialogFragment.this);
                            // These returns only end the runnable early; a non-owner with any
                            // status other than 3 or 4 keeps the inflated statusTip text.
                            return;
                        } else if (mType == 2 && mHongbaoStatus == 3) {//红包过期
                            statusTip.setText(getString(R.string.hongbao_expired));
                            return;
                        }
                    } else {
                        // Owner view: 4 and 3 get their own messages, and every other status shows
                        // the waiting text.
                        if (mHongbaoStatus == 4) {//对方已领取
                            statusTip.setText(getString(R.string.peer_already_get_hongbao));
                        } else if (mHongbaoStatus == 3) {//红包过期
                            String returnToAlipay = getString(R.string.return_to_alipay);
                            statusTip.setText(returnToAlipay);
                        } else {//其他状态
                            statusTip.setText(getString(R.string.waiting_for_peer_to_get));
                        }
                    }
                }
            }
        });
    }

    /**
     * True only when the long user id contains a colon; a null context or an empty id both give
     * false.
     */
    private boolean isChildUser() {
        if (mUserContext == null) {
            return false;
        }
        String userId = mUserContext.getLongUserId();
        if (TextUtils.isEmpty(userId)) {
            return false;
        } else {
            if (userId.indexOf(":") != -1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Tips vanish at once while the number scrolls and fade back in over 300 ms in onScrollEnd;
     * both callbacks fire only when handleTakenAmount registers this fragment.
     */
    @Override
    public void onScrollStart() {
        scrollTip.setAlpha(0f);
        statusTip.setAlpha(0f);
    }

    @Override
    public void onScrollEnd(float money, String selectedMoney) {
        scrollTip.animate().alpha(1f).setDuration(300).start();
        statusTip.animate().alpha(1f).setDuration(300).start();
    }

    /**
     * A zero or negative amount leaves the scroll view untouched. The animated path needs mType 2,
     * a positive amount and needScroll; any other positive amount is shown statically, with isCare
     * following subType in both paths.
     */
    public void handleTakenAmount(double num) {
        if (mType == 2 && num > 0 && needScroll) {
            boolean isCare;
            if (subType == 2) {
                isCare = true;
            } else {
                isCare = false;
            }
            moneyNumberScrollView.init(isCare, (float)num, getString(R.string.gong_xi_fa_cai));
            moneyNumberScrollView.setmMoneyNumberScrollListener(CheckCareHongBaoDialogFragment.this);
            moneyNumberScrollView.startScroll();
        } else if (num > 0) {
            boolean isCare;
            if (subType == 2) {
                isCare = true;
            } else {
                isCare = false;
            }
            moneyNumberScrollView.init(isCare);
            moneyNumberScrollView.setText((float)num);
        }
    }

    /**
     * Must run after mView is inflated; every other method relies on these fields being set here.
     */
    private void allFindViewById() {
        mainLayout = (LinearLayout) mView.findViewById(R.id.main_layout);
        showLayout = (LinearLayout) mView.findViewById(R.id.show_layout);
        controlBtnLayout = (LinearLayout) mView.findViewById(R.id.control_btn_layout);
        statusTip = (TextView) mView.findViewById(R.id.status_tip);
        cancelBtn = (RelativeLayout) mView.findViewById(R.id.close_btn);
        scrollTip = (TextView) mView.findViewById(R.id.scroll_tip);
        title = (TextView) mView.findViewById(R.id.title);
        moneyNumberScrollView = (MoneyNumberScrollView) mView.findViewById(R.id.number_scroll);
        overtimeTipLayout = (RelativeLayout) mView.findViewById(R.id.overtime_tip);
    }

    /**
     * Work is posted to the main looper. If no view exists the dialog is dismissed at once;
     * otherwise it fades out over 300 ms, and the dismissal is posted again from onAnimationEnd. A
     * cancelled fade does not dismiss.
     */
    private void hideDialogFragmentAnimate() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView == null) {
                    hideDialogFragment();
                    return;
                }
                // 淡出动画结束后再关闭对话框
                mView.animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideDialogFragment();
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }
        });
    }

    public void hideDialogFragment() {
        // A non-null host means the fragment is attached, which is when onAttach has set
        // mActivity. dismissAllowingStateLoss avoids the exception a plain dismiss throws after
        // state is saved, and any other failure is only reported through AppMonitorWrapper.
        if (getFragmentManager() != null && getHost() != null && !mActivity.isFinishing()
                && !getFragmentManager().isDestroyed() && isVisible()) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                AppMonitorWrapper.alarmCommitFailWithNetStatus("hide_PhotoQuickPickDialogFragment", "hide", "-101",
                        "hide dialog fail");
            }
        }
    }

    public void showDialogFragment(FragmentManager manager, String tag) {
        // Both checks keep repeated calls from adding the same fragment twice.
        if (!isAdded() && manager != null && !isVisible()) {
            show(manager, tag);
        }
    }

    @Override
    public void onClick(View v) {
        // A single listener serves the close button and the status tip; the tip only receives this
        // listener in the non-owner status-4 path.
        int i = v.getId();
        if (i == R.id.close_btn) {
            hideDialogFragmentAnimate();
        } else if (i == R.id.status_tip) {
            if (mActivity != null && mUserContext != null) {
                HongbaoKitProcesser.startMyHongbaoActivity(mActivity, mUserContext);
            } else {
                WxLog.d(TAG, "ClickAbleSpan mActivity=" + mActivity + ",mUserContext=" + mUserContext);
            }
        }
    }

    /**
     * Can be invoked off the main thread, which is why both results are handed to uiHandler before
     * touching views.
     */
    IWxCallback mOpenHongbaoInitCallback = new IWxCallback() {

        @Override
        public void onSuccess(Object... result) {
            // A result whose first element is not a details response is only logged, so the dialog
            // keeps its inflated content.
            if (result != null && result.length > 0 && result[0] instanceof QueryHongbaoDetailsResponse) {
                mQueryHongbaoDetailsResponse = (QueryHongbaoDetailsResponse) result[0];
                //初始化成功后才能做后面的动作
                onGetOpenHongbaoDetailSuccess();
            } else {
                WxLog.i(TAG, "queryHongbaoDetails onSuccess,but result=" + result);
            }
        }

        @Override
        public void onError(final int code, final String info) {
            WxLog.w(TAG, "queryHongbaoDetails onError code=" + code + ",info=" + info);
            // The toast uses the application context, so it can still be shown after the fragment
            // detaches; an empty info falls back to the generic query-failure string.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(info)) {
                        Toast.makeText(IMChannel.getApplication(), IMChannel
                                        .getApplication().getString(R.string.aliwx_hongbao_query_hongbao_detail_fail),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(IMChannel.getApplication(), info, Toast.LENGTH_SHORT).show();
                    }

                    String errorInitInfo = "queryHongbaoDetailInit onError >> code = " + code + "; info = " + info;
                }
            });
        }

        // Progress updates are ignored.
        @Override
        public void onProgress(int progress) {

        }
    };
}
