/*
 * Shows a quantity stepper with the current count and increase and decrease controls. bindData
 * writes the count and turns click and focus on or off for all three controls according to the
 * component status. The three views are public and carry @BindEvent ids; this holder attaches no
 * click listeners itself.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;

@ScanEvent
public class QuantityViewHolder extends PurchaseViewHolder {

    public QuantityViewHolder(Context context) {
        super(context);
    }

    @BindEvent(1017)
    public TextView tvEdit;

    @BindEvent(1018)
    public ImageView ivIncrease;
    @BindEvent(1019)
    public ImageView ivDecrease;

    @Override
    protected View makeView() {
        View contentView = View.inflate(context, R.layout.purchase_holder_quantity, null);
        tvEdit = (TextView) contentView.findViewById(R.id.tv_num);
        ivIncrease = (ImageView) contentView.findViewById(R.id.iv_increase);
        ivDecrease = (ImageView) contentView.findViewById(R.id.iv_decrease);
        return contentView;
    }

    @Override
    protected void bindData() {
        QuantityComponent quantityComponent = (QuantityComponent) component;
        // Concatenating with "" turns the quantity into a String whatever its type, e.g. 2 becomes
        // "2".
        tvEdit.setText(""+ quantityComponent.getQuantity());

        ComponentStatus status = quantityComponent.getStatus();
        // Only NORMAL and DISABLE change the controls; any other status, or null, leaves them as
        // the previous bind set them.
        if(status == ComponentStatus.NORMAL){
            setStatus(true);
        }else if(status == ComponentStatus.DISABLE){
            setStatus(false);
        }
    }

    /**
     * The same flag goes to all three controls, so the editor and both buttons are enabled or
     * disabled together.
     */
    private void setStatus(boolean enabled){
        tvEdit.setClickable(enabled);
        tvEdit.setFocusable(enabled);

        ivIncrease.setClickable(enabled);
        ivIncrease.setFocusable(enabled);

        ivDecrease.setClickable(enabled);
        ivDecrease.setFocusable(enabled);

    }
}
