/*
 * Shows a coupon row: the icon, the total value as the title, a detail line with an optional icon,
 * and a check box for the selected state. The constructor injects the image loader that bindData
 * uses. makeView wires both the row and its detail area to onClick. A click on the detail area
 * posts an event, and a click on the row flips the coupon's selected flag. The component's status
 * also decides whether the check box and the detail area are enabled.
 */
package com.taobao.android.purchase.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.purchase.kit.R;
import com.taobao.android.purchase.kit.component.PurchaseExtViewHolder;
import com.taobao.android.purchase.kit.event.PurchaseExtEvent;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.android.trade.protocol.ImageManager;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent;

/**
 * @Desc 优惠券组件
 */
public class CouponHolder extends PurchaseExtViewHolder implements View.OnClickListener {

    private AliImageView iconIV;//icon
    private TextView titleTV;//标题
    private AliImageView detailIconIV;//详情icon
    private TextView detailTV;//详情文字描述
    private CheckBox checkBox;//复选框
    private View detailView;//详情区域
    @ExternalInject
    public Lazy<ImageManager> imageManagerLazy;//image的集中化处理

    private CouponComponent couponComponent;

    public CouponHolder(Context context) {
        super(context);
        // Runs in the constructor so that injection is done before bindData reads
        // imageManagerLazy.
        InjectEngine.inject(this);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_coupon, null);

        iconIV = (AliImageView) view.findViewById(R.id.coupon_icon);
        titleTV = (TextView) view.findViewById(R.id.coupon_title);
        detailIconIV = (AliImageView) view.findViewById(R.id.coupon_detailicon);
        detailTV = (TextView) view.findViewById(R.id.coupon_detailTitle);
        checkBox = (CheckBox) view.findViewById(R.id.coupon_check);
        detailView = view.findViewById(R.id.coupon_detail);
        // The detail area and the whole row share this listener, and onClick tells them apart by
        // identity.
        detailView.setOnClickListener(this);

        view.setOnClickListener(this);

        return view;
    }

    @Override
    protected void bindData() {
        couponComponent = (CouponComponent) component;

        //显示Coupon的icon
        imageManagerLazy.get().loadImage(((CouponComponent) component).getIcon(), iconIV);

        String detailIcon = ((CouponComponent) component).getDetailIcon();
        // A null or empty detail icon hides the image view instead of loading, so a rebind never
        // shows an earlier coupon's icon.
        if (!TextUtils.isEmpty(detailIcon)) {//如果有detail的icon
            //加载图片
            imageManagerLazy.get().loadImage(detailIcon, detailIconIV);

            detailIconIV.setVisibility(View.VISIBLE);
        } else {
            detailIconIV.setVisibility(View.GONE);
        }

        //设置Coupon的标题 --> TotalValue
        titleTV.setText(couponComponent.getTotalValue());
        //显示Coupon的详细信息 --> DetailTitle
        detailTV.setText(couponComponent.getDetailTitle());
        //展示Coupon的复选框checkBox
        checkBox.setChecked(couponComponent.getSelected());
    }

    @Override
    public void setEnabled() {
        // Extends the base by passing the same enabled state to the check box and the detail area,
        // so a DISABLE status turns off all three.
        super.setEnabled();
        checkBox.setEnabled(isEnabled());
        detailView.setEnabled(isEnabled());
    }

    @Override
    public void onClick(View v) {
        if (v == detailView) {
            EventCenter eventCenter = EventCenterCluster.getInstance(context);
            eventCenter.postEvent(new PurchaseExtEvent(context, component, 1003));
        } else {
            // A click on the row itself toggles the component's selected flag. onClick does not
            // update checkBox, which shows the new value only when bindData runs again.
            couponComponent.setSelected(!couponComponent.getSelected());
        }
    }
}
