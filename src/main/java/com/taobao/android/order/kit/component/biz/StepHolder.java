/*
 * Builds the installment (step) payment panel of an order cell. On every bind the root container
 * is emptied and one item view is inflated per non-null StepInfo from the BIZ/STEP component. Each
 * item gets its name, total fee, status, status memo and labels, plus an optional price and
 * payment detail panel inflated from a ViewStub. The status colour comes from
 * mStepStatusViewFiller, which reads mIsCurrentStep. The loop must therefore set that field before
 * it calls Tools.fillView. After layout, a one-shot listener stretches each item's current-step
 * strip to the item's height.
 */
package com.taobao.android.order.kit.component.biz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.ImageManagerHelper;
import com.taobao.android.order.kit.utils.TextPriceHelper;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.StepComponent;
import com.taobao.order.model.FeeInfo;

import java.util.List;

/**
 * @Description 分期信息栏
 */
public class StepHolder extends AbsHolder<OrderCell> {
    /**
     * This is the detail panel padding, converted once from 9dp to pixels and truncated by the int
     * cast. For example, density 1.5 gives 13.5, which becomes 13 px.
     */
    private int mPadding;

    public StepHolder(Context act) {
        super(act);
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, act.getResources().getDisplayMetrics());
    }

    @SuppressLint("InflateParams")
    @Override
    protected View makeViewInternal(ViewGroup parent) {
        // The root is inflated without a parent and becomes the container that bindDataInternal
        // fills with step items.
        return LayoutInflater.from(getContext()).inflate(R.layout.order_detail_step_pay_info, null);
    }

    @SuppressLint("InflateParams")
    @Override
    protected boolean bindDataInternal(OrderCell data) {
        // 删除之前所有的view
        ((ViewGroup) mView).removeAllViews();
        // The container is already emptied at this point. It stays empty with a true result when
        // the info list is null or empty, and false is returned only when there is no
        // StepComponent.
        boolean ret = true;
        StepComponent stepComponent = (StepComponent) data.getComponent(ComponentType.BIZ, ComponentTag.STEP);
        if (stepComponent == null) {
            ret = false;
        } else {
            if (stepComponent.getExtraPayInfos() == null || stepComponent.getExtraPayInfos().size() <= 0) {
                return ret;
            }
            for (int index = 0; index < stepComponent.getExtraPayInfos().size(); index++) {
                final StepComponent.StepInfo stepInfo = stepComponent.getExtraPayInfos()
                        .get(index);
                if (stepInfo == null) {
                    continue;
                }
                // The item is inflated without attaching to mView, so that it is added only after
                // all of its fields are filled. Null StepInfo entries are skipped without creating
                // a view.
                final View view = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_step_pay_info_item,
                        (ViewGroup) mView, false);
                final View stepView = view.findViewById(R.id.step_info_container);
                TextView tv_nifty_pay_number = (TextView) view.findViewById(R.id.step_name);
                TextView tv_step_price = (TextView) view.findViewById(R.id.step_price);
                TextView tv_step_status = (TextView) view.findViewById(R.id.order_status_info);
                TextView tv_step_status_desc = (TextView) view.findViewById(R.id.step_status_desc);
                TextView tv_step_desc = (TextView) view.findViewById(R.id.step_desc);
                final ImageView currentStep = (ImageView) view.findViewById(R.id.current_step);
                ViewStub vs_fee_pay_detail = (ViewStub) view.findViewById(R.id.step_pay_detail_container);
                // This field must be set before Tools.fillView below, because
                // mStepStatusViewFiller reads it to colour the status text.
                mIsCurrentStep = stepInfo.current;
                // The strip is always shown. Only its colour changes, orange for the current step
                // and light grey otherwise.
                currentStep.setVisibility(View.VISIBLE);
                if (stepInfo.current) {
                    currentStep.setImageDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.order_a_orange)));
                } else {
                    currentStep.setImageDrawable(new ColorDrawable(Color.parseColor("#F5F5F5")));
                }
                Tools.fillView(tv_step_status, stepInfo.status, mStepStatusViewFiller);
                tv_nifty_pay_number.setText(stepInfo.name);
                tv_step_price.setText(stepInfo.totalFee);
                // notShowValue hides the total fee, and the text is still set even when it is
                // hidden.
                if (!stepInfo.notShowValue) {
                    tv_step_price.setVisibility(View.VISIBLE);
                } else {
                    tv_step_price.setVisibility(View.GONE);
                }

                fillStatusMemoInfo(stepInfo, tv_step_status_desc);
                fillLabelInfo(stepInfo, tv_step_desc);
                fillStepPayDetailInfo(stepInfo, vs_fee_pay_detail);
                ((ViewGroup) mView).addView(view);
                // The item's height is known only after layout, so the strip is resized in a
                // layout callback. The callback removes itself on its first call, so each item is
                // resized once.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams stepviewParams = currentStep.getLayoutParams();
                        // The strip copies the container's measured height. For example, a 120 px
                        // step container gives a 120 px strip.
                        stepviewParams.height = stepView.getHeight();
                        currentStep.setLayoutParams(stepviewParams);
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        view.clearFocus();
                    }
                });
            }
        }
        return ret;
    }

    private void fillLabelInfo(StepComponent.StepInfo stepInfo, TextView tv_step_desc) {
        // Only null hides the label view. An empty list leaves it visible with empty text.
        if (stepInfo.labels != null) {
            tv_step_desc.setText(getExtraLabels(stepInfo.labels));
            tv_step_desc.setVisibility(View.VISIBLE);
        } else {
            tv_step_desc.setVisibility(View.GONE);
        }
    }

    private void fillStatusMemoInfo(StepComponent.StepInfo stepInfo, TextView tv_step_status_desc) {
        // The memo is shown only when it has a value, prefixed with its name if there is one. For
        // example, name "Due" and value "10" gives "Due: 10", and an empty name gives just "10".
        // Highlighted memos are orange, and others use the header text colour.
        if (stepInfo.statusMemo != null && !TextUtils.isEmpty(stepInfo.statusMemo.value)) {
            tv_step_status_desc.setVisibility(View.VISIBLE);
            String memo = stepInfo.statusMemo.value;
            if (!TextUtils.isEmpty(stepInfo.statusMemo.name)) {
                memo = stepInfo.statusMemo.name + ": " + stepInfo.statusMemo.value;
            }
            tv_step_status_desc.setText(memo);
            if (stepInfo.statusMemo.highLight) {
                tv_step_status_desc.setTextColor(getContext().getResources().getColor(R.color.order_a_orange));
            } else {
                tv_step_status_desc.setTextColor(getContext().getResources().getColor(R.color.order_detail_head_text_color));
            }
        } else {
            tv_step_status_desc.setVisibility(View.GONE);
        }
    }

    /**
     * Joins labels one per line as "name: value", or just the value when the name is empty, and
     * trims the final newline. For example, [("a","1"), ("","2")] gives "a: 1\n2", and a null list
     * gives "".
     */
    public String getExtraLabels(List<Component.LabelDesc> labels) {
        StringBuilder labelString = new StringBuilder("");

        if (labels != null) {
            for (int index = 0; index < labels.size(); index++) {
                Component.LabelDesc ld = labels.get(index);
                if (!TextUtils.isEmpty(ld.name)) {
                    labelString.append(ld.name);
                    labelString.append(": ");
                }
                labelString.append(ld.value);
                labelString.append("\n");
            }
        }
        return labelString.toString().trim();
    }

    private void fillStepPayDetailInfo(StepComponent.StepInfo stepInfo, ViewStub viewStubStepInfo) {
        // The stub is inflated only when price details exist. Each bind inflates fresh item views,
        // so each stub is inflated at most once.
        if (stepInfo.orderPriceDetails != null && stepInfo.orderPriceDetails.size() > 0) {
            View inflatedView = viewStubStepInfo.inflate();
            final ViewGroup priceDetailContainer = (ViewGroup) inflatedView.findViewById(R.id.order_price_detail_container);
            final ViewGroup payDetailContainer = (ViewGroup) inflatedView.findViewById(R.id.order_pay_detail_container);
            final View dividerView = inflatedView.findViewById(R.id.order_pay_detail_divider);
            List<FeeInfo> orderPriceDetails = stepInfo.orderPriceDetails;
            addView(priceDetailContainer, orderPriceDetails);
            List<FeeInfo> payDetails = stepInfo.payDetails;
            // With no payment details, the price list gets equal padding on all sides and the
            // payment list and divider are hidden. Otherwise the bottom padding is dropped, and
            // the divider and payment list show below the price list.
            if (payDetails == null || payDetails.size() <= 0) {
                priceDetailContainer.setPadding(mPadding, mPadding, mPadding, mPadding);
                payDetailContainer.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            } else {
                addView(payDetailContainer, payDetails);
                priceDetailContainer.setPadding(mPadding, mPadding, mPadding, 0);
                dividerView.setVisibility(View.VISIBLE);
                payDetailContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Colours the status text orange or grey depending on mIsCurrentStep as it stands when
     * Tools.fillView calls back, then sets the text.
     */
    private Tools.FillViewCallback<TextView> mStepStatusViewFiller = new Tools.FillViewCallback<TextView>() {
        @Override
        public void fillView(TextView targetView, CharSequence data) {
            if (mIsCurrentStep) {
                targetView.setTextColor(getContext().getResources().getColor(R.color.order_a_orange));
            } else {
                targetView.setTextColor(getContext().getResources().getColor(R.color.order_b_e));
            }
            targetView.setText(data);
        }
    };
    /**
     * This field is shared between the bind loop and mStepStatusViewFiller, and it holds the
     * current flag of the step being filled.
     */
    public boolean mIsCurrentStep;

    private void addView(final ViewGroup viewGroup, List<FeeInfo> feeInfos) {
        // A null or empty list, or a null container, adds nothing.
        if (feeInfos == null || feeInfos.isEmpty() || viewGroup == null) {
            return;
        }
        // Each FeeInfo becomes one row inserted at index i, so the rows keep list order ahead of
        // any children already in the container.
        for (int i = 0; i < feeInfos.size(); i++) {
            FeeInfo feeInfo = feeInfos.get(i);
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_paydetail_item, viewGroup, false);
            TextView tv_payinfo_key = (TextView) itemView.findViewById(R.id.tv_payinfo_name);
            setTextView(tv_payinfo_key, feeInfo.name);
            TextView tv_payinfo_value = (TextView) itemView.findViewById(R.id.tv_payinfo_value);
            setTextView(tv_payinfo_value, feeInfo.value);
            // 设置样式
            Tools.applyCssStyle(tv_payinfo_key, feeInfo.css);
            Tools.applyCssStyle(tv_payinfo_value, feeInfo.css);
            // Highlighting runs after the CSS style, so its price formatting and colour replace
            // whatever the style set on the value.
            if (feeInfo.highLight) {
                TextPriceHelper.setPriceText(tv_payinfo_value, feeInfo.value, true);
                tv_payinfo_value.setTextColor(mContext.getResources().getColor(R.color.order_detail_highlight_text_color));
            }
            AliImageView order_pay_detail_icon = (AliImageView) itemView.findViewById(R.id.order_pay_detail_icon);
            String picUrl = feeInfo.icon;
            // The icon is visible only when the fee has an icon URL, and it is hidden otherwise.
            if (!TextUtils.isEmpty(picUrl)) {
                ImageManagerHelper.getInstance().loadImageUrl(picUrl, order_pay_detail_icon,
                        order_pay_detail_icon.getWidth(), order_pay_detail_icon.getHeight(), false, 0);
                order_pay_detail_icon.setVisibility(View.VISIBLE);
            } else {
                order_pay_detail_icon.setVisibility(View.GONE);
            }

            viewGroup.addView(itemView, i);
        }

    }

    /**
     * Supplies the cell renderer with new StepHolder instances.
     */
    public static class Factory implements ICellHolderFactory<StepHolder> {

        /**
         * {@inheritDoc}
         */
        @Override
        public StepHolder create(Context act) {
            return new StepHolder(act);
        }

    }

}
