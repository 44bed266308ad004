/*
 * Shows a merchant card for cross-border packages, filled by setCtInfo from the service provider
 * on a package record. It writes the provider name, an address line that falls back to default
 * text, and an office-hours line that is hidden when empty. It then picks one action by delivery
 * status: a signed package offers a review link, and any other status offers a phone call. The
 * card itself opens the provider info URL when one exists. The helpers set or hide their views on
 * every call, so a later record replaces the earlier state.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.PingjiaV2Service;
import com.taobao.milavan.logistic.response.model.ServiceProvider;
import com.taobao.milavan.logistic.util.UsrLogisticStatus;
import com.taobao.htao.android.R;

import tb.NavigationHelper;
import tb.PhoneCallDialog;
import tb.ReportUtil;
import tb.UtTracker;

public class LogisticDetailCardCountryPanel extends LogisticDetailCardBaseLayout {

    static {
        ReportUtil.addClassCallTime(-226686287);
    }

    private TextView mCountryNameTextView;
    private TextView mThirdTitleTextView;
    private TextView mSecondTitleTextView;
    private TextView mPhoneTextView;
    private TextView mEvaluationTextView;

    public LogisticDetailCardCountryPanel(Context context) {
        this(context, null);
    }

    public LogisticDetailCardCountryPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailCardCountryPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.milavan_logistic_detail_card_ct_info;
    }

    @Override
    protected void initView() {
        mCountryNameTextView = (TextView) findViewById(R.id.ct_card_name);
        mThirdTitleTextView = (TextView) findViewById(R.id.ct_card_address);
        mSecondTitleTextView = (TextView) findViewById(R.id.ct_card_time);
        mPhoneTextView = (TextView) findViewById(R.id.ct_card_call);
        mEvaluationTextView = (TextView) findViewById(R.id.evaluation_textview);
    }

    private void setJumpPage(final String url) {
        if (TextUtils.isEmpty(url)) {
            setOnClickListener(null);
        } else {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.getInstance().open(mContext, url);
                }
            });
        }
    }

    /**
     * True only when the record, its extension attributes and the service provider are all
     * non-null; setCtInfo returns silently otherwise.
     */
    private boolean checkParam(final LogisticsPackageDO logisticsDetail) {
        if (logisticsDetail == null || logisticsDetail.extPackageAttr == null || logisticsDetail.extPackageAttr.SERVICE_PROVIDER_SERVICE == null) {
            return false;
        }
        return true;
    }

    public void setCtInfo(final LogisticsPackageDO logisticsDetail) {
        if (!checkParam(logisticsDetail)) {
            return;
        }

        //国际-商家卡片-曝光
        UtTracker.trackExpose("Page_CNMailDetail", "detail_countrycarddislpay");
        // The exposure event is logged before any view is updated, once per successful call.
        ServiceProvider serviceProvider = logisticsDetail.extPackageAttr.SERVICE_PROVIDER_SERVICE;
        mCountryNameTextView.setText(serviceProvider.providerName);
        setAddressTextVIew(serviceProvider.lastOneServiceAddress);
        setCountryTimeTextView(serviceProvider.officeTime);
        setAction(logisticsDetail);
        setJumpPage(serviceProvider.infoUrl);
    }

    /**
     * Matches statusSeq against the SIGN status order. A match hides the phone view and offers a
     * review; otherwise the review view is hidden and the phone view is shown if a number exists.
     * The two views are never visible together.
     */
    private void setAction(final LogisticsPackageDO logisticsDetail) {
        if (logisticsDetail.status.statusSeq == UsrLogisticStatus.SIGN.getOrder()) {
            //签收状态，显示评价
            mPhoneTextView.setVisibility(View.GONE);
            setEvaluationTextView(logisticsDetail);
        } else {
            mEvaluationTextView.setVisibility(View.GONE);
            setContactTextView(logisticsDetail.extPackageAttr.SERVICE_PROVIDER_SERVICE.contactPhone);
        }
    }

    private void setAddressTextVIew(final String address) {
        if (!TextUtils.isEmpty(address)) {
            // A non-empty address is slotted into the resource template; an empty one uses a fixed
            // default string instead of formatting a blank value.
            mThirdTitleTextView.setText(String.format(getResources().getString(R.string.logistic_detail_address_text), address));
        } else {
            mThirdTitleTextView.setText(getResources().getString(R.string.logistic_detail_address_default_text));
        }
    }

    private void setCountryTimeTextView(final String officeTime) {
        if (!TextUtils.isEmpty(officeTime)) {
            mSecondTitleTextView.setVisibility(View.VISIBLE);
            // The office hours fill the work-time template; an empty value hides the whole line
            // rather than showing a bare label.
            mSecondTitleTextView.setText(String.format(getResources().getString(R.string.logistic_detail_work_time_text), officeTime));
        } else {
            mSecondTitleTextView.setVisibility(View.GONE);
        }
    }

    private void setContactTextView(final String phone) {
        if (!TextUtils.isEmpty(phone)) {
            mPhoneTextView.setVisibility(View.VISIBLE);
            // The number is captured in a new listener on each call, which replaces any earlier
            // one.
            mPhoneTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneCallDialog phoneCallDialog = new PhoneCallDialog(getContext(), phone);
                    phoneCallDialog.show();
                }
            });
        } else {
            mPhoneTextView.setVisibility(View.GONE);
        }
    }

    private void setEvaluationTextView(final LogisticsPackageDO logisticsDetail) {
        // The review view shows only for a review service that exists, has hasPingjia set and has
        // a non-empty detailUrl. For example, hasPingjia false with a URL still hides it.
        if (hasLookEvaluateUrl(logisticsDetail.extPackageAttr.PINGJIA_V2_SERVICE)) {
            mEvaluationTextView.setVisibility(View.VISIBLE);
            mEvaluationTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // detailUrl is read from the captured record when the view is tapped.
                    NavigationHelper.getInstance().open(mContext, logisticsDetail.extPackageAttr.PINGJIA_V2_SERVICE.detailUrl);
                }
            });
        } else {
            mEvaluationTextView.setVisibility(View.GONE);
        }
    }

    private boolean hasLookEvaluateUrl(PingjiaV2Service pingjiaV2Service) {
        if (pingjiaV2Service != null && pingjiaV2Service.hasPingjia && !(TextUtils.isEmpty(pingjiaV2Service.detailUrl))) {
            return true;
        }
        return false;
    }


}
