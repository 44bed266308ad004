/*
 * Shows the ship-date picker row, with a description line, an optional tips line, an arrow and an
 * icon, all driven by a ShipDatePickerComponent. makeView inflates the layout and caches the child
 * views. bindData then reads the component on each bind and sets text, visibility and the icon URL
 * from it. enableDatePicker decides the row style in bindData and, through isEnabled, whether the
 * row counts as enabled.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodDatePicker;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ShipDatePickerComponent;

@ScanEvent
public class ShipDatePickerHolder extends PurchaseViewHolder {
    @BindEvent(1004)
    public View view;
    private TextView tvTips;
    private TextView tvDesc;
    private AliImageView ivIcon;
    private View arrowV;

    public ShipDatePickerHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_shipdatepicker, null);
        tvTips = (TextView) view.findViewById(R.id.tv_tips);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        ivIcon = (AliImageView) view.findViewById(R.id.iv_icon);
        arrowV = view.findViewById(R.id.iv_arrow);
        return view;
    }

    @Override
    protected void bindData() {
        ShipDatePickerComponent component = (ShipDatePickerComponent) this.component;
        // b holds the enableDatePicker flag. When it is false, the arrow and tips are hidden and
        // only the description and icon remain.
        boolean b = component.enableDatePicker();
        String tip = component.getTip();
        // A default description is set first, so no text is left over from an earlier bind. It is
        // the component tip if non-empty, or else the string resource.
        if (!TextUtils.isEmpty(tip)) {
            tvDesc.setText(tip);
        } else {
            tvDesc.setText(R.string.Purchase_Holder_ShipDatePicker_Desc);
        }
        String ivIconUrl = null;
        // 根据是否可以选择配送时间做组件样式变化
        boolean isSelectedTime = false;
        if (b) {
            arrowV.setVisibility(View.VISIBLE);
            DeliveryMethodDatePicker datePicker = component.getDatePicker();
            // A non-empty selected time replaces the description. Otherwise the tip or the
            // fallback text set just above is kept.
            if (!TextUtils.isEmpty(datePicker.getSelectedTimeText())) {
                tvDesc.setText(datePicker.getSelectedTimeText());
                isSelectedTime = true;
            } else if (!TextUtils.isEmpty(tip)) {
                tvDesc.setText(tip);
            }
            tvTips.setVisibility(View.VISIBLE);
            // The tips text depends on capacity: the normal tips string when capacity is
            // available, and the full tips string otherwise.
            if(datePicker.isAvailableCapacity()){
                tvTips.setText(R.string.Purchase_Holder_ShipDatePicker_Tips);
            } else {
                tvTips.setText(R.string.Purchase_Holder_ShipDatePicker_FullTips);
            }
        } else {
            arrowV.setVisibility(View.GONE);
            tvTips.setVisibility(View.GONE);
        }
        // A shown selected time switches the icon to the protocol ship icon; every other case uses
        // the service icon.
        if(isSelectedTime){
            //如果当前选择了时间， 显示selecteTime.icon
            ivIconUrl = component.getProtocolShipIcon();
        } else {
            //如果当前没有选择时间， 显示icon
            ivIconUrl = component.getServiceIcon();
        }
        // An empty URL hides the icon so no stale image stays visible. Otherwise the image is
        // requested at the icon's layout-param width and height.
        if (!TextUtils.isEmpty(ivIconUrl)) {
            ivIcon.setVisibility(View.VISIBLE);
            int width = ivIcon.getLayoutParams().width;
            int height = ivIcon.getLayoutParams().height;
            ImageLoaderWrapper.loadImage(ivIconUrl, width, height, ivIcon);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isEnabled() {
        // The row is enabled only when the base holder is enabled and the component allows picking
        // a date, so a disabled picker reports false even when the base says true.
        ShipDatePickerComponent component = (ShipDatePickerComponent) this.component;
        boolean b = component.enableDatePicker();
        return super.isEnabled()&&b;
    }
}
