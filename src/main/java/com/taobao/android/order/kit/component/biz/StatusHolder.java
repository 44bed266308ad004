/*
 * Draws the order status header, which has a background, a status line, a description and an
 * optional flag image. bindDataInternal fails only when the cell has no component list. Otherwise
 * it looks up the BIZ/STATUS component and hands it to bindTaobaoData. bindTaobaoData looks up its
 * child views on every bind and picks one of three backgrounds from the component's gradual flag
 * and colour strings.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.ImageManagerHelper;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.StatusComponent;

public class StatusHolder extends AbsHolder<OrderCell> {

    private View mStatusView;

    public StatusHolder(Context act) {
        super(act);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.order_detail_status_tb, parent,
                false);
        // The status container is the only cached view, and every child is found inside it at bind
        // time.
        mStatusView = view.findViewById(R.id.ll_order_status);
        return view;
    }

    @Override
    protected boolean bindDataInternal(OrderCell data) {
        boolean ret = false;
        if (data.getComponentList() == null) {
            ret = false;
            return ret;
        } else {
            // The lookup is by type and tag, not by scanning the list, and the result is used
            // directly by bindTaobaoData.
            StatusComponent statusComponent = (StatusComponent) data.getComponent(ComponentType.BIZ,
                    ComponentTag.STATUS);
            bindTaobaoData(statusComponent);
        }

        ret = true;
        return ret;
    }

    private void bindTaobaoData(StatusComponent statusComponent) {
        TextView tv_orderStatus = (TextView) mStatusView.findViewById(R.id.tv_orderStatus);
        TextView tv_order_status_describe = (TextView) mStatusView.findViewById(R.id.tv_order_status_describe);
        AliImageView iv_order_status = (AliImageView) mStatusView.findViewById(R.id.order_status_iv);

        // findViewById checks the view's own id first, so this resolves to mStatusView itself.
        View llStatusContainer = mStatusView.findViewById(R.id.ll_order_status);

        Drawable bgColor = null;
        // A gradual component with both colour strings gets a left-to-right gradient. A gradual
        // component missing either colour gets the bundled background drawable. A non-gradual
        // component gets a flat colour.
        if (statusComponent.isGradual()) {

            if (!TextUtils.isEmpty(statusComponent.getBgColorStart())
                    && !TextUtils.isEmpty(statusComponent.getBgColorEnd())) {
                // Each colour string is parsed by Tools.parseColor together with a resource colour
                // passed as its second argument.
                int startColor = Tools.parseColor(statusComponent.getBgColorStart(),
                        mContext.getResources().getColor(R.color.order_status_gradient_start_color));
                int endColor = Tools
                        .parseColor(statusComponent.getBgColorEnd(),
                                mContext.getResources().getColor(R.color.order_status_gradient_end_color));
                // Array order sets direction, so startColor is at the left edge and endColor at
                // the right.
                int[] bgColors = { startColor, endColor };

                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        bgColors);

                bgColor = gradientDrawable;

            } else {
                bgColor = mContext.getResources().getDrawable(R.drawable.order_status_bg);
            }

        } else {
            ColorDrawable colorDrawable = new ColorDrawable();
            colorDrawable.setColor(Tools.parseColor(statusComponent.getBgColor(), mContext.getResources().getColor(
                    R.color.order_status_bg_color)));
            bgColor = colorDrawable;
        }
        llStatusContainer.setBackgroundDrawable(bgColor);

        setTextView(tv_orderStatus, statusComponent.getText());

        // The description comes from the component's extra string values, not from a dedicated
        // field.
        setTextView(tv_order_status_describe, statusComponent.getStringExtraValues());

        // The flag image is visible only when a picture URL is present, so a bind without one
        // hides an image left by an earlier bind.
        if (!TextUtils.isEmpty(statusComponent.getFlagPic())) {
            iv_order_status.setVisibility(View.VISIBLE);
            ImageManagerHelper.getInstance().loadImageUrl(statusComponent.getFlagPic(), iv_order_status, false,
                    Integer.MAX_VALUE);

        } else {
            iv_order_status.setVisibility(View.GONE);
        }

    }

    /**
     * Supplies the cell renderer with new StatusHolder instances.
     */
    public static class Factory implements ICellHolderFactory<StatusHolder> {
        @Override
        public StatusHolder create(Context act) {
            return new StatusHolder(act);
        }

    }

}
