/*
 * Shows a centered dialog with a transparent background. In it a MoneyNumberScrollView draws a
 * random money amount and greeting, and the dialog then sends a red packet for that amount to the
 * receiver through one of two presenters. init must run before the view is created, because
 * initView reads mUserContext. The scroll view reports through onScrollStart and onScrollEnd,
 * which store the amount in hundredths and the greeting for the send button to pass on. The
 * presenter's callbacks either fade the dialog out or re-enable sending, and every UI update from
 * a callback is posted to the main-thread handler.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.ui.hongbao.NewSendHongbaoPresenter;
import com.alibaba.mobileim.ui.hongbao.SendHongbaoContract;
import com.alibaba.mobileim.ui.hongbao.SendHongbaoPresenter;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.redpackage.RedpackageUtil;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.math.BigDecimal;

/**
 * 商家关怀-红包弹出框
 */
public class SendCareHongBaoDialogFragment extends DialogFragment implements View.OnClickListener, SendHongbaoContract.View, MoneyNumberScrollView.MoneyNumberScrollListener {

    private static final String TAG = "SendCareHongBaoDialogFragment";
    /**
     * Amount in hundredths of the scrolled money value; it stays 1 until onScrollEnd replaces it.
     */
    private long amountLong = 1;

    private Activity mActivity;
    private LayoutInflater mInflater;
    private View mView;

    private LinearLayout mainLayout;
    private LinearLayout changeBtn;
    private RelativeLayout cancelBtn;
    private TextView sendBtn;
    private LinearLayout controlBtnLayout;
    private MoneyNumberScrollView mMoneyNumberScrollView;
    private TextView scrollTip;
    private TextView title;

    /**
     * Starts as a string resource set in onAttach and is replaced by the scroll view's text on
     * each onScrollEnd.
     */
    private String greetingsString;
    private String receiver;
    private IWxContact contact;

    private UserContext mUserContext;

    private SendHongbaoContract.Presenter mSendHongbaoPresenter;

    /**
     * Bound to the main looper, so presenter and scroll callbacks can touch views whatever thread
     * they arrive on.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Must be called before the dialog is shown; initView dereferences mUserContext, and receiver
     * is what handleSendBtnClick passes to the presenter.
     */
    public void init(UserContext userContext,String receiver) {
        this.mUserContext = userContext;
        this.receiver = receiver;
        WxLog.i(TAG,"SendCareHongBaoDialogFragment init,mUserContext="+mUserContext+",receiver="+receiver);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AlertDialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Loaded here so a greeting exists even if no scroll has finished yet.
        greetingsString = getString(R.string.gong_xi_fa_cai);
        WxLog.i(TAG, "SendCareHongBaoDialogFragment onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        WxLog.i(TAG, "SendCareHongBaoDialogFragment onDetach");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialogWindow();
        initView(inflater);
        // The listener returns true, so it consumes every key it sees; back starts the fade-out
        // rather than closing at once.
        mView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    hideDialogFragmentAnimate();
                }
                return true;
            }
        });
        // Fades the main content in over 300 ms.
        mainLayout.setAlpha(0F);
        mainLayout.animate().alpha(1).setDuration(300).start();
        return mView;
    }

    private void initDialogWindow() {
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initView(LayoutInflater inflater) {
        // Inflates with the application context held in SysUtil.sApp, not the supplied inflater,
        // and with no parent view.
        mInflater = LayoutInflater.from(SysUtil.sApp);
        mView = mInflater.inflate(R.layout.aliwx_chatting_send_care_hongbao_fragment, null);
        mView.setWillNotDraw(false);
        // A tap on the root view that no inner view consumes closes the dialog with the fade.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialogFragmentAnimate();
            }
        });

        allFindViewById();
        cancelBtn.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        // The contact is looked up by mUserContext.getLongUserId(), not by receiver. A seller gets
        // the care title and any other found contact the reward title; if none is found the
        // layout's default title stays and the case is logged.
        contact = mUserContext.getIMCore().getWXContactManager().getContact(mUserContext.getLongUserId());
        if (contact != null && contact.isSeller()) {
            title.setText(getString(R.string.care_hongbao));
        }else if (contact != null && !contact.isSeller()) {
            title.setText(getString(R.string.reward_hongbao));
        }else {
            WxLog.i(TAG, "initView contact wrong,contact=" + contact+",userId="+receiver);
        }

        // The send and change controls stay invisible until the first onScrollEnd fades them in.
        controlBtnLayout.setAlpha(0F);
        mMoneyNumberScrollView.setmMoneyNumberScrollListener(this);
        mMoneyNumberScrollView.init(contact != null && contact.isSeller());

    }

    private void allFindViewById() {
        mainLayout = (LinearLayout) mView.findViewById(R.id.main_layout);
        changeBtn = (LinearLayout) mView.findViewById(R.id.change_btn_layout);
        sendBtn = (TextView) mView.findViewById(R.id.send_btn);
        cancelBtn = (RelativeLayout) mView.findViewById(R.id.close_btn);
        mMoneyNumberScrollView = (MoneyNumberScrollView) mView.findViewById(R.id.number_scroll);
        scrollTip = (TextView) mView.findViewById(R.id.scroll_tip);
        controlBtnLayout = (LinearLayout) mView.findViewById(R.id.control_btn_layout);
        title = (TextView) mView.findViewById(R.id.title);
    }

    /**
     * Posts to the main thread and fades the whole view out over 300 ms, then posts
     * hideDialogFragment. If the view was never created, it dismisses with no animation.
     */
    private void hideDialogFragmentAnimate() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    mView.animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideDialogFragment();
                                }
                            });
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).start();
                } else {
                    hideDialogFragment();
                }
            }
        });
    }

    public void hideDialogFragment() {
        // Dismisses only when there is a fragment manager that is not destroyed, a host, a
        // non-finishing activity and a visible fragment. dismissAllowingStateLoss lets this run
        // even after state was saved, and any exception is reported to the monitor instead of
        // thrown.
        if (getFragmentManager() != null && this.getHost() != null && !mActivity.isFinishing() && !getFragmentManager().isDestroyed() && this.isVisible()) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                AppMonitorWrapper.alarmCommitFailWithNetStatus("hide_PhotoQuickPickDialogFragment", "hide", "-101", "hide dialog fail");
            }
        }
    }

    public void showDialogFragment(FragmentManager fragmentManager, String tag) {
        // Skips showing if the fragment is already added or visible, so repeated calls do not
        // stack dialogs.
        if (!isAdded() && fragmentManager != null && !this.isVisible()) {
            show(fragmentManager, tag);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.send_btn) {
            handleSendBtnClick();
        } else if (id == R.id.change_btn_layout) {
            handleChangeBtnClick();
        } else if (id == R.id.close_btn) {
            hideDialogFragmentAnimate();
        }
    }

    private void handleChangeBtnClick() {
        WxLog.w(TAG,"handleChangeBtnClick");
        // Re-inits with the same seller flag before scrolling to draw a new amount; onScrollStart
        // then disables this button until onScrollEnd.
        mMoneyNumberScrollView.init(contact != null && contact.isSeller());
        mMoneyNumberScrollView.startScroll();
    }

    private void handleSendBtnClick() {
        WxLog.w(TAG,"handleSendBtnClick amountLong="+amountLong+",greetingsString="+greetingsString+",receiver="+receiver);
        // Disabled to block repeat sends. Only onPayError or onCreateHongbaoError re-enable it;
        // after onPaySuccess the dialog closes.
        sendBtn.setEnabled(false);
        // 2 for a seller contact, 1 for any other known contact, 0 when the contact is missing
        int sendHongbaoType = 0;
        if (contact != null && contact.isSeller()) {
            sendHongbaoType = 2;
        } else if (contact != null && !contact.isSeller()) {
            sendHongbaoType = 1;
        } else {
            WxLog.i(TAG, "handleSendBtnClick contact wrong,contact=" + contact+",userId="+receiver);
        }
        // A new presenter is built on each click, the legacy or the new one as RedpackageUtil
        // decides, with this fragment as its view.
        if (RedpackageUtil.isOldRedPackageWay()) {
            mSendHongbaoPresenter = new SendHongbaoPresenter(mActivity,this);
        }else {
            mSendHongbaoPresenter = new NewSendHongbaoPresenter(mActivity,this);
        }
        // Sends the current amountLong, greetingsString, receiver and type together with the
        // literal arguments 0 and 1.
        mSendHongbaoPresenter.handleSendHongbao(mUserContext.getIMCore().getWxAccount(),amountLong, 0, 1, greetingsString, receiver,mActivity,sendHongbaoType);
    }

    /**
     * Left empty; the presenter is created in handleSendBtnClick instead.
     */
    @Override
    public void setPresenter(SendHongbaoContract.Presenter presenter) {

    }

    @Override
    public void onPaySuccess() {
        WxLog.w(TAG,"onPaySuccess");
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                hideDialogFragmentAnimate();
            }
        });
    }

    @Override
    public void onPayError(final int code, final String info) {
        WxLog.w(TAG,"onPayError code="+code+",info="+info);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The server text is shown only when it is non-empty and the code is positive;
                // otherwise the generic pay error appears.
                if (!TextUtils.isEmpty(info) && code > 0) {
                    Toast.makeText(IMChannel.getApplication(), info, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(IMChannel.getApplication(), R.string.pay_error, Toast.LENGTH_SHORT).show();
                }
                sendBtn.setEnabled(true);
            }
        });
    }

    @Override
    public void onCreateHongbaoError(final int code, final String info) {
        WxLog.w(TAG,"onCreateHongbaoError code="+code+",info="+info);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike onPayError, any non-empty text is shown whatever the code; server_busy
                // appears only when the text is empty.
                if (!TextUtils.isEmpty(info) && code > 0) {
                    Toast.makeText(IMChannel.getApplication(), info, Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(info)) {
                    Toast.makeText(IMChannel.getApplication(), info, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(IMChannel.getApplication(), R.string.server_busy, Toast.LENGTH_SHORT).show();
                }
                sendBtn.setEnabled(true);
            }
        });

    }

    @Override
    public void onScrollStart() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollTip.setText(getString(R.string.in_random));
                changeBtn.setEnabled(false);
            }
        });
    }

    @Override
    public void onScrollEnd(final float money, final String text) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Goes through String.valueOf so the float's decimal form is scaled, not its
                // binary value: 8.88f becomes "8.88", then 888. longValue drops any remaining
                // fraction, so 1.005 gives 100.5 and then 100.
                amountLong = new BigDecimal(String.valueOf(money)).multiply(new BigDecimal("100")).longValue();
                greetingsString = text;
                changeBtn.setEnabled(true);
                scrollTip.setText(text);
                // Only the first scroll end fades the controls in; after that their alpha is
                // already 1.
                if(controlBtnLayout.getAlpha() == 0F) {
                    controlBtnLayout.animate().setDuration(500).alpha(1F).start();
                }
            }
        });
    }

}
