/*
 * Shows an order's title and optional icon from an OrderInfoComponent in the shared order-info
 * layout. makeView caches the two views and bindData fills them.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;

/**
 * 显示卖家名称、Icon的订单Component
 */
public class OrderInfoViewHolder extends PurchaseViewHolder {
    protected TextView tvTitle;
    protected ImageView ivIcon;

    public OrderInfoViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        View view = View.inflate(context, R.layout.purchase_holder_order_info, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        return view;
    }

    @Override
    protected void bindData() {
        OrderInfoComponent orderInfoComponent = ((OrderInfoComponent) component);
        String title = orderInfoComponent.getTitle();
        // An empty or null title is replaced by a fixed placeholder, so the row never shows blank
        // text.
        if (TextUtils.isEmpty(title)) {
            title = "店铺：暂无店铺信息";
        }

        tvTitle.setText(title);

        String icon = orderInfoComponent.getIcon();
        // Only a null url hides the icon; an empty one is still passed to the loader at the icon's
        // layout size. VISIBLE is set again because an earlier bind may have hidden the view.
        if (icon != null) {
            int layoutWidth = ivIcon.getLayoutParams().width;
            int layoutHeight = ivIcon.getLayoutParams().height;
            ImageLoaderWrapper.loadImage(icon, layoutWidth, layoutHeight, ivIcon);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
    }
}
