/*
 * Shows an order-timeout notice made of a title and an icon loaded from a URL. makeViewInternal
 * inflates the layout and keeps both child views, and bindDataInternal fills them from the cell's
 * timeout component.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.ImageManagerHelper;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.OrderTimeOutComponent;

public class OrderTimeoutHolder extends AbsHolder<OrderCell> {

    /**
     * View references captured once at inflation; bindDataInternal writes into them, so
     * makeViewInternal must run first.
     */
    private AliImageView mIconView;
    private TextView mTitleView;

    public OrderTimeoutHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_timeout, parent, false);

        mTitleView = (TextView) view.findViewById(R.id.timeout_title);
        mIconView = (AliImageView) view.findViewById(R.id.timeout_icon);

        return view;
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        // Only a null cell returns false; any non-null cell fills the title and icon and returns
        // true.
        if (content != null) {
            OrderTimeOutComponent timeoutComponent = (OrderTimeOutComponent) content.getComponent(ComponentType.BIZ,
                ComponentTag.ORDER_TIMEOUT);

            mTitleView.setText(timeoutComponent.getTitle());
            // The icon is loaded from the component's URL into the kept image view through the
            // shared image helper.
            ImageManagerHelper.getInstance().loadImageUrl(timeoutComponent.getIcon(), mIconView, true);
            return true;
        }
        return false;
    }

    public static class Factory implements ICellHolderFactory<OrderTimeoutHolder> {

        @Override
        public OrderTimeoutHolder create(Context context) {
            return new OrderTimeoutHolder(context);
        }
    }
}
