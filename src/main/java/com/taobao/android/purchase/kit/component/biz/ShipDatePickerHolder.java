/*
 * Shows the expected delivery date row. bindData first sets the description from the component's
 * tip or a string resource. When enableDatePicker() is true, it then shows the arrow, replaces the
 * description with the selected time text if there is one, and shows a tips line chosen by the
 * picker's capacity. Otherwise the arrow and the tips line are hidden. The same enableDatePicker()
 * flag also narrows isEnabled, and a click posts an event with code 1002.
 */
package com.taobao.android.purchase.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.purchase.kit.R;
import com.taobao.android.purchase.kit.component.PurchaseExtViewHolder;
import com.taobao.android.purchase.kit.event.PurchaseExtEvent;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodDatePicker;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ShipDatePickerComponent;

/**
 * @Desc 期望配送时间
 * 默认显示Tips
 * enable>0且当前组件可用才显示ArrowIndicator
 * 且当前选择了具体的日期，才显示具体日期，否则显示Tips
 * 且如果当前配送方式下，当前日期已满，显示满额提示
 */
public class ShipDatePickerHolder extends PurchaseExtViewHolder implements View.OnClickListener {

    private TextView tipsTV;
    private TextView descTV;
    private View arrowV;

    public ShipDatePickerHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_shipdatepicker, null);

        tipsTV = (TextView) view.findViewById(R.id.shipdatepicker_tips);
        descTV = (TextView) view.findViewById(R.id.shipdatepicker_desc);
        arrowV = view.findViewById(R.id.shipdatepicker_arrow);

        view.setOnClickListener(this);

        return view;
    }

    @Override
    protected void bindData() {
        ShipDatePickerComponent shipDatePickerComponent = (ShipDatePickerComponent) component;
        boolean isEnable = shipDatePickerComponent.enableDatePicker();

        //组件内部的描述文字，不一定是时间的描述
        String inTip = shipDatePickerComponent.getTip();

        if (!TextUtils.isEmpty(inTip)) {
            descTV.setText(inTip);
        } else {
            descTV.setText(R.string.Purchase_Holder_ShipDatePicker_Desc);
        }

        // When the date picker is enabled, the description is overwritten. The selected time text
        // wins. Otherwise the tip or the resource fallback set above is kept.
        if (isEnable) {
            arrowV.setVisibility(View.VISIBLE);

            //取出DatePicker
            DeliveryMethodDatePicker picker = shipDatePickerComponent.getDatePicker();

            // For example, with an empty tip and an empty selected time, neither branch runs and
            // descTV keeps the resource fallback set above.
            if (!TextUtils.isEmpty(picker.getSelectedTimeText())) {
                descTV.setText(picker.getSelectedTimeText());
            } else if (!TextUtils.isEmpty(inTip)) {
                descTV.setText(shipDatePickerComponent.getTip());
            }

            //需要显示Tips
            tipsTV.setVisibility(View.VISIBLE);

            // The capacity check picks either the normal tips text or the full-date text, and both
            // are resource strings.
            tipsTV.setText(picker.isAvailableCapacity() ? R.string.Purchase_Holder_ShipDatePicker_Tips : R.string.Purchase_Holder_ShipDatePicker_FullTips);
        } else {
            //由于enable == false，arrowIndicator，fullTips都不需要展示
            arrowV.setVisibility(View.GONE);
            // Hidden together with the arrow, so a rebind from enabled to disabled clears both.
            tipsTV.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isEnabled() {
        ShipDatePickerComponent shipDatePickerComponent = (ShipDatePickerComponent) component;
        boolean isEnabled = shipDatePickerComponent.enableDatePicker();

        // The row is enabled only when the status is not DISABLE and the date picker is enabled,
        // which is the same flag bindData uses for the arrow.
        return super.isEnabled() && isEnabled;
    }

    @Override
    public void onClick(View v) {
        // No event is posted while no component is bound.
        if (component != null) {
            EventCenter eventCenter = EventCenterCluster.getInstance(context);
            eventCenter.postEvent(new PurchaseExtEvent(context, component, 1002));
        }
    }
}
