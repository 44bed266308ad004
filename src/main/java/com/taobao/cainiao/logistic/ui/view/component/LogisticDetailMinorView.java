/*
 * Displays the carrier name and tracking number for a package in one tappable line, plus an
 * optional service-rights icon on the right. showMailNoInfo is the entry point. It hides the whole
 * view when the package has neither company nor mail-number info, builds the label from the last
 * entry of companyList, then calls showMailNoView and showRightIcon. Tapping the number runs
 * copyMailNo, which either shows a toast or opens a confirmation dialog, depending on a flag
 * computed from the package when the label is built. Image results are posted through UiThreadUtil
 * before the icon is changed.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.milavan.logistic.response.model.newlogisticdetail.LogisticsCompanyDO;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.cainiao.logistic.response.model.ServiceRightDTO;
import com.taobao.cainiao.logistic.ui.view.customer.CustomerServiceDialog;
import com.taobao.cainiao.logistic.util.ClipboardUtil;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.ToastUtil;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.ImageLoader;
import tb.NavigationHelper;
import tb.UtTracker;

/**
 * 快递单号，快递公司
 *
 */
public class LogisticDetailMinorView extends LinearLayout {

    /**
     * Set once in initView from the inflated layout and reused by every showMailNoInfo call.
     */
    private ImageView mImageView;
    private TextView mailNoTextView;
    private Context mContext;

    static {
        ComponentRegistry.register(-1584817177);
    }

    public LogisticDetailMinorView(Context context) {
        this(context, null);
    }

    public LogisticDetailMinorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailMinorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_card_minor_layout, this);
        mailNoTextView = (TextView) findViewById(R.id.mailno_textview);
        mImageView = (ImageView) findViewById(R.id.right_icon);
    }

    public void showMailNoInfo(LogisticsPackageDO packageData) {
        // 快递公司&快递单号信息都没有，则不显示
        if (!LogisticCheckUtil.hasCompanyInfo(packageData) && !LogisticCheckUtil.hasMailNoInfo(packageData)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // The indexing below requires companyList to be non-empty whenever hasCompanyInfo returns
        // true.
        if (LogisticCheckUtil.hasCompanyInfo(packageData)) {
            LogisticsCompanyDO logisticsCompany = packageData.companyList.get(packageData.companyList.size() - 1);
            StringBuilder mailnoTextBuilder = new StringBuilder();

            // The label is the company name, or a fixed prefix when the name is missing; for
            // example, company "SF" with mailNo "123" yields "SF 123".
            if (null != logisticsCompany && !TextUtils.isEmpty(logisticsCompany.companyName)) {
                mailnoTextBuilder.append(logisticsCompany.companyName);
            } else {
                mailnoTextBuilder.append("运单编号");// 没有公司名称只有mailno
            }

            // When the last company has no mail number, the text view is not touched here, so it
            // keeps its current state.
            if (null != logisticsCompany && !TextUtils.isEmpty(logisticsCompany.mailNo)) {
                showMailNoView(mailnoTextBuilder.append(" ").append(logisticsCompany.mailNo).toString(),
                        logisticsCompany.mailNo,
                        LogisticCheckUtil.needsCopyDialog(packageData));
            }
        } else {
            mailNoTextView.setVisibility(GONE);
        }

        // Runs whether or not company info exists, so the icon can show even when the number line
        // is hidden.
        showRightIcon(packageData);
    }

    // 是否有物流邮件相关信息
    private boolean haveMailInfo(LogisticsPackageDO packageData) {
        return LogisticCheckUtil.hasMailInfo(packageData) || !TextUtils.isEmpty(packageData.mailNo);
    }

    private void showMailNoView(String mailNoText, final String mailNo,
            boolean needCopyDialog) {
        // Either string being empty hides the line; the label alone is never shown without a
        // number to copy.
        if (TextUtils.isEmpty(mailNoText) || TextUtils.isEmpty(mailNo)) {
            mailNoTextView.setVisibility(GONE);
        } else {
            mailNoTextView.setVisibility(VISIBLE);
            mailNoTextView.setText(mailNoText);
            // The listener captures the raw number and the dialog flag, so a tap copies just the
            // number, without the company prefix.
            mailNoTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyMailNo(mailNo, needCopyDialog);
                }
            });
        }
    }

    private void showRightIcon(LogisticsPackageDO packageData) {
        // If any link in this chain is null, or the icon URL is empty, the icon keeps whatever the
        // layout gives it.
        if (packageData != null && packageData.extPackageAttr != null && packageData.extPackageAttr.SERVICE_RIGHTS != null) {
            ServiceRightDTO right = packageData.extPackageAttr.SERVICE_RIGHTS;
            String rightIconUrl = right.iconUrl;
            final String serviceUrl = right.serviceUrl;
            if (!TextUtils.isEmpty(rightIconUrl)) {
                ImageLoader.getInstance().load(rightIconUrl, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, final Bitmap bitmap) {
                        UiThreadUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                mImageView.setImageBitmap(bitmap);
                                // The click target is attached only after a successful load and
                                // only when a service URL exists, so a failed icon never
                                // navigates.
                                if (!TextUtils.isEmpty(serviceUrl)) {
                                    mImageView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NavigationHelper.getInstance().navigate(getContext(), serviceUrl);
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        UiThreadUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failed load hides the icon completely instead of leaving an
                                // empty slot.
                                mImageView.setVisibility(GONE);
                            }
                        });
                    }
                });
            }
        }
    }

    private void copyMailNo(String mailNo,
            boolean needCopyDialog) {
        try {
            // Any exception here is logged, and neither the toast nor the dialog appears.
            ClipboardUtil.copyText(mContext, mailNo);
            UtTracker.click("Page_CNMailDetail", "detail_cpcard_copymailno");
            // Without the dialog flag, a toast confirms the copy; with it, the dialog's title
            // shows the same success text, so no toast appears.
            if (!needCopyDialog) {
                ToastUtil.showToast(getContext(), getResources().getString(
                        R.string.logistic_detail_copy_success));
                return;
            }
            showCopyMailNoDialog();
        } catch (Exception e) {
            Log.e("LogisticCopy", "clipboard error");
        }
    }

    private void showCopyMailNoDialog() {
        // A finishing Activity gets no dialog; contexts that are not an Activity skip this check
        // and always show it.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        final CustomerServiceDialog dialog = new CustomerServiceDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.logistic_detail_copy_success));
        dialog.setMessage(mContext.getString(R.string.logistic_detail_mailno_copy_tip));
        dialog.setStyle(1);
        dialog.setPositiveText(mContext.getString(R.string.logistic_detail_ok));
        dialog.setPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button only closes the dialog; the number was already copied before
                // the dialog opened.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
