/*
 * Shows a feedback entry with an optional icon and text; setData makes it visible and clickable
 * only when a GuoguoBusiness listener is registered and the package carries a non-empty feedback
 * service list, otherwise it is hidden. A click builds a query-string url from the package fields
 * and navigates to it.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.GuoguoBusiness;
import tb.ListenerManager;
import tb.NavigationHelper;
import tb.UtTracker;

/**
 * 用于发起用户反馈的入口
 *
 */
public class LogisticDetailUserReportView extends LinearLayout {
    /**
     * Fetched once per instance at field initialisation; only its presence is checked before
     * showing the view.
     */
    private GuoguoBusiness mGuoguoBusiness = (GuoguoBusiness) ListenerManager.getInstance().getListener(GuoguoBusiness.class.getName());
    private String baseUrl = "https://page.example/mcn/package_error_feedback/index.html";

    static {
        ComponentRegistry.register(-605514665);
    }

    public LogisticDetailUserReportView(Context context) {
        this(context, null);
    }

    public LogisticDetailUserReportView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailUserReportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates into this layout, so setReportIcon and setReportText find their children by id.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.milavan_logistic_detail_userpost_view_layout, this);
    }

    /**
     * Resource id 0 hides the icon instead of loading it.
     */
    public void setReportIcon(@DrawableRes int iconId) {
        ImageView iconImageView = (ImageView) findViewById(R.id.icon_imageview);
        if (iconId != 0) {
            iconImageView.setVisibility(View.VISIBLE);
            iconImageView.setImageResource(iconId);
        } else {
            iconImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty or null text hides the text view.
     */
    public void setReportText(String text) {
        TextView textView = (TextView) findViewById(R.id.icon_textview);
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * The url is built at click time from the package captured here, so later changes to that same
     * object's fields show up in it.
     */
    public void setData(final LogisticsPackageDO packageDO, long tradeId) {
        if (mGuoguoBusiness != null && packageDO != null && packageDO.extPackageAttr != null
                && packageDO.extPackageAttr.FEEDBACK_V2_SERVICE != null
                && packageDO.extPackageAttr.FEEDBACK_V2_SERVICE.size() != 0) {
            // The display event is tracked on every qualifying setData call.
            setVisibility(View.VISIBLE);
            UtTracker.trackEvent("Page_CNMailDetail", "detail_reportdisplay");
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtTracker.trackEvent("Page_CNMailDetail", "detail_report");
                    String url = getUserReportUrl(packageDO);

                    // An empty url, returned only for a null package, skips navigation.
                    if (!TextUtils.isEmpty(url)) {
                        NavigationHelper.getInstance().navigate(getContext(), url);
                    }
                }
            });
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Starts from baseUrl with appName and appends each field only when present, values added as
     * they are. Example: tradeId 5 and mailNo "M1" give
     * baseUrl?appName=GUOGUO&tradeId=5&mailNo=M1. isNewPackageModel is added whenever extended
     * attributes exist, which setData already requires.
     */
    private String getUserReportUrl(LogisticsPackageDO lpdo) {
        if (lpdo == null) {
            return "";
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl).append("?appName=GUOGUO");
        if (lpdo.tradeId > 0) {
            urlBuilder.append("&tradeId=" + lpdo.tradeId);
        }
        if (!TextUtils.isEmpty(lpdo.orderCode)) {
            urlBuilder.append("&orderCode=" + lpdo.orderCode);
        }
        if (!TextUtils.isEmpty(lpdo.mailNo)) {
            urlBuilder.append("&mailNo=" + lpdo.mailNo);
        }
        if (!TextUtils.isEmpty(lpdo.brandCodeOrResCode)) {
            urlBuilder.append("&resCode=" + lpdo.brandCodeOrResCode);
        }
        if (lpdo.extPackageAttr != null) {
            String newModelable = lpdo.extPackageAttr.pdsNewModel ? "true" : "false";
            urlBuilder.append("&isNewPackageModel=" + newModelable);
            if (!TextUtils.isEmpty(lpdo.extPackageAttr.lpcPackageId)) {
                urlBuilder.append("&lpcPackageId=" + lpdo.extPackageAttr.lpcPackageId);
            }
            String notSelfFelds = lpdo.extPackageAttr.isNotSelfPack4feedback;
            // The flag is appended only for the exact string "true".
            if ("true".equals(notSelfFelds)) {
                urlBuilder.append("&isNotSelfPack4feedback=true");
            }
        }

        return urlBuilder.toString();
    }
}
