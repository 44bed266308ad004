/*
 * Shows a single review link for a package. setBagDatas stores the record and shows the link only
 * when the review service has a non-empty detail URL, choosing the label by whether a review
 * already exists. The panel itself is the click listener and opens that URL from the stored
 * record.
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

import tb.NavigationHelper;
import tb.ReportUtil;
import tb.UtTracker;

public class LogisticDetailCardFeedbackPanel extends LogisticDetailCardBaseLayout implements View.OnClickListener {

    static {
        ReportUtil.addClassCallTime(1361310524);
        ReportUtil.addClassCallTime(-1201612728);
    }

    private TextView evaluationTextView;
    /**
     * The last record passed to setBagDatas; onClick reads from it, so a later call changes the
     * target page.
     */
    private LogisticsPackageDO bagDatas;

    public LogisticDetailCardFeedbackPanel(Context context) {
        super(context);
    }

    public LogisticDetailCardFeedbackPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public LogisticDetailCardFeedbackPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.milavan_logistic_detail_card_feedback_panel;
    }

    @Override
    protected void initView() {
        evaluationTextView = (TextView) findViewById(R.id.evaluation_textview);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.evaluation_textview) {
            // The listener is attached in setBagDatas only when detailUrl was non-empty, so this
            // check covers just the service object.
            if (bagDatas != null && bagDatas.extPackageAttr != null && bagDatas.extPackageAttr.PINGJIA_V2_SERVICE != null) {
                UtTracker.trackExpose("Page_CNMailDetail", "detail_pickupcard_score");//UT曝光埋点
                NavigationHelper.getInstance().open(mContext, bagDatas.extPackageAttr.PINGJIA_V2_SERVICE.detailUrl);
            }
        }
    }

    public void setBagDatas(LogisticsPackageDO bagDatas) {
        this.bagDatas = bagDatas;
        // Any missing step in the chain, or an empty detailUrl, hides the link entirely.
        if (bagDatas != null && bagDatas.extPackageAttr != null && bagDatas.extPackageAttr.PINGJIA_V2_SERVICE != null && !TextUtils.isEmpty(bagDatas.extPackageAttr.PINGJIA_V2_SERVICE.detailUrl)) {
            evaluationTextView.setVisibility(VISIBLE);
            // hasPingjia picks the label: the "already evaluated" text when true, the plain
            // "evaluate" text when false.
            if (bagDatas.extPackageAttr.PINGJIA_V2_SERVICE.hasPingjia) {
                evaluationTextView.setText(getResources().getText(R.string.logistic_detail_card_has_evaluation));
            } else {
                evaluationTextView.setText(getResources().getText(R.string.logistic_detail_card_evaluation));
            }
            evaluationTextView.setOnClickListener(this);
            //服务评分-曝光
            UtTracker.trackExpose("Page_CNMailDetail", "detail_pickupcard_scoredisplay");
        } else {
            evaluationTextView.setVisibility(GONE);
        }
    }


}
