/*
 * Shows a card row of action entries (instant messaging, evaluation, phone call and a reward
 * area), each hidden at first and revealed only when its setter gets a non-empty value. The
 * setters store a URL or phone number in fields that onClick reads later, so a setter must run
 * before its entry is clicked. A click on an entry whose stored value is empty does nothing.
 * Otherwise the click logs an event, then navigates to the stored URL or opens a phone dialog.
 * setPhoneNo also stores the mail and order codes that the IM click log reuses.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;
import tb.NavigationHelper;
import tb.PhoneCallDialog;
import tb.UtTracker;

/**
 * 带电话，IM,评价等个性化入口模块
 */
public class LogisticDetailPostmanActionPanel extends LogisticDetailCardBaseLayout implements View.OnClickListener {

    private View contact_im_rl;
    private LogisticDetailPostmanRewardView mRewardPostmanArea;

    private TextView evaluationTextView;
    private TextView message_count_textView;
    private TextView phoneTextView;

    private String imUrl;
    private String evaluateUrl;
    private String phoneNo;

    private String mOrderCode;
    private String mMailNo;

    static {
        // Registers two fixed ids with ComponentRegistry once, when the class is first loaded.
        ComponentRegistry.register(-1165539577);
        ComponentRegistry.register(-1201612728);
    }

    public LogisticDetailPostmanActionPanel(Context context) {
        this(context, null);
    }

    public LogisticDetailPostmanActionPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailPostmanActionPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.milavan_logistic_detail_postman_evaluate_panel;
    }

    @Override
    protected void initView() {
        // Each lookup is used right away below, so the layout from getLayoutId must contain all
        // five ids or the listener calls fail.
        contact_im_rl = this.findViewById(R.id.contact_im_rl);
        evaluationTextView = (TextView) this.findViewById(R.id.evaluation_textview);
        message_count_textView = (TextView) this.findViewById(R.id.message_count_textView);
        phoneTextView = (TextView) this.findViewById(R.id.phone_textview);
        mRewardPostmanArea = (LogisticDetailPostmanRewardView) this.findViewById(R.id.reward_postman_area);

        contact_im_rl.setOnClickListener(this);
        evaluationTextView.setOnClickListener(this);
        phoneTextView.setOnClickListener(this);

        // Every entry starts hidden, and each setter shows only its own entry when given usable
        // data, so an entry whose setter is never called stays GONE.
        mRewardPostmanArea.setVisibility(GONE);
        evaluationTextView.setVisibility(GONE);
        contact_im_rl.setVisibility(GONE);
        phoneTextView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id, and each branch acts only if the value its setter stored
        // is non-empty.
        int id = v.getId();
        if (id == R.id.contact_im_rl) {
            if (!TextUtils.isEmpty(imUrl)) {
                Map<String, String> params = new HashMap<String, String>();
                // These codes come from setPhoneNo, so if it has not run yet the logged parameters
                // are null.
                params.put("mailNo", mMailNo);
                params.put("orderCode", mOrderCode);
                UtTracker.trackClick("Page_CNMailDetail", "detail_mancard_IM", params);

                NavigationHelper.getInstance().navigate(mContext, imUrl);
                // Opening the chat clears the unread badge by passing 0, which hides it.
                setUnReadMessageCount(0);
            }
        } else if (id == R.id.evaluation_textview || id == R.id.reward_postman_area) {
            if (!TextUtils.isEmpty(evaluateUrl)) {
                UtTracker.trackClick("Page_CNMailDetail", "detail_mancard_score");
                NavigationHelper.getInstance().navigate(mContext, evaluateUrl);
            }
        } else if (id == R.id.phone_textview) {
            if (!TextUtils.isEmpty(phoneNo)) {
                UtTracker.trackClick("Page_CNMailDetail", "detail_mancard_phone");
                new PhoneCallDialog(getContext(), phoneNo).show();
            }
        }
    }

    /**
     * 设置未读消息数目
     */
    public void setUnReadMessageCount(int num) {
        // Counts above 99 are capped in the text: 5 shows "5" and 150 shows "99+".
        if (num > 0) {
            message_count_textView.setVisibility(View.VISIBLE);
            String numStr;
            if (num > 99) {
                numStr = "99+";
            } else {
                numStr = String.valueOf(num);
            }
            message_count_textView.setText(numStr);
        } else {
            // Zero or a negative count makes the badge INVISIBLE rather than GONE, so it keeps its
            // layout space.
            message_count_textView.setVisibility(View.INVISIBLE);
        }
    }

    public void setEvaluateUrl(LogisticsPackageDO packageDO) {

        // Each link of the chain is null-checked so a package without evaluation data hides the
        // entry instead of failing.
        if (packageDO != null && packageDO.extPackageAttr != null
            && packageDO.extPackageAttr.PINGJIA_V2_SERVICE != null && !TextUtils.isEmpty(packageDO.extPackageAttr.PINGJIA_V2_SERVICE.detailUrl)) {
            UtTracker.trackDisplay("Page_CNMailDetail", "detail_mancard_scoredisplay");

            evaluateUrl = packageDO.extPackageAttr.PINGJIA_V2_SERVICE.detailUrl;
            evaluationTextView.setVisibility(View.VISIBLE);
            // hasPingjia only picks between the two label strings, and the entry opens the same
            // detailUrl either way.
            if (packageDO.extPackageAttr.PINGJIA_V2_SERVICE.hasPingjia) {
                evaluationTextView.setText(getResources().getText(R.string.logistic_detail_card_has_evaluation));
            } else {
                evaluationTextView.setText(getResources().getText(R.string.logistic_detail_card_evaluation));
            }
            evaluationTextView.setOnClickListener(this);
        } else {
            evaluationTextView.setVisibility(View.GONE);
        }
    }

    public void setRewardPostmanEntry(LogisticsPackageDO packageDO, LogisticDetailPostmanRewardView.RewardHeightListener listener) {
        // The reward view decides its own visibility from the package and reports tip height
        // changes to the given listener.
        mRewardPostmanArea.setData(packageDO, listener);
    }

    public void changeRewardHeight(int height) {
        // Negative heights are clamped to zero bottom padding, so -40 becomes 0 while 40 stays 40.
        mRewardPostmanArea.setPadding(0, 0, 0, height < 0 ? 0 : height);
    }

    public void setPhoneNo(String phoneNo, String mailNo, String orderCode) {
        // All three values are stored even when phoneNo is empty, which keeps onClick and the IM
        // log consistent with the latest call.
        this.phoneNo = phoneNo;
        this.mMailNo = mailNo;
        this.mOrderCode = orderCode;

        if (TextUtils.isEmpty(phoneNo)) {
            phoneTextView.setVisibility(View.GONE);

        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mailNo", this.mMailNo);
            params.put("orderCode", this.mOrderCode);
            // The display event is logged only when the phone entry actually becomes visible.
            UtTracker.trackDisplay("Page_CNMailDetail", "detail_mancard_phonedisplay", params);
            phoneTextView.setVisibility(View.VISIBLE);
        }

    }

    public void setIMUrl(String url) {
        // The URL is stored even when empty, so a later click on a hidden entry still finds
        // nothing to open.
        imUrl = url;
        if (TextUtils.isEmpty(url)) {
            contact_im_rl.setVisibility(View.GONE);
        } else {
            contact_im_rl.setVisibility(View.VISIBLE);
        }
    }
}
