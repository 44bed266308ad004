/*
 * Lists an order's extra info as name/value rows and lets rows marked for copying put their value
 * on the clipboard. makeViewInternal inflates the container and reads the highlight and normal
 * text colours. bindDataInternal clears the container, walks every OrderInfoComponent in the cell
 * and inflates a row for each entry that has both a name and a value. A copy tap copies the value,
 * posts event 16 with the component, records a "copyText" monitoring entry and shows a toast.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.biz.OrderInfoComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderInfoHolder extends AbsHolder<OrderCell> {

    public OrderInfoHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.order_detail_orderinfo, parent, false);
        // Both colours are read once here, so bindDataInternal depends on makeViewInternal having
        // run; before that they stay 0, which is fully transparent.
        mHLTextColor = getContext().getResources().getColor(R.color.order_detail_highlight_text_color);
        mNormalTextColor = getContext().getResources().getColor(R.color.order_detail_head_text_color);
        return view;
    }

    private int mHLTextColor;
    private int mNormalTextColor;

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        ((ViewGroup) mView).removeAllViews();
        // A null component list fails the bind; entries of other component types are skipped.
        if (content.getComponentList() == null) {
            return false;
        }
        for (Component component : content.getComponentList()) {
            if (component == null || !(component instanceof OrderInfoComponent)){
                continue;
            }
            final OrderInfoComponent orderInfoComponent = (OrderInfoComponent) component;
            List<Component.LabelDesc> infoList = orderInfoComponent.getExtraPayInfos();

            // Any OrderInfoComponent without entries ends the whole bind with false, even if rows
            // from an earlier component were already added.
            if (infoList == null || infoList.isEmpty()) {
                return false;
            }
            for (final Component.LabelDesc labelDesc : infoList) {
                // Entries missing a name or value are skipped quietly, so a component whose
                // entries are all incomplete still gives true with no rows.
                if (labelDesc == null || TextUtils.isEmpty(labelDesc.name) || TextUtils.isEmpty(labelDesc.value)){
                    continue;
                }
                // Inflated with no parent, so the item's root layout attributes are dropped and
                // addView gives it the container's default layout params.
                View orderInfoItemView = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_orderinfo_item,null);
                TextView titleTv = (TextView) orderInfoItemView.findViewById(R.id.biz_label_desc_title);
                TextView valueTv = (TextView) orderInfoItemView.findViewById(R.id.biz_label_desc_value);
                Button copyBtn = (Button) orderInfoItemView.findViewById(R.id.biz_label_copy);
                titleTv.setText(labelDesc.name);
                valueTv.setText(labelDesc.value);
                // The highlight flag sets the colour of both the title and the value.
                if (labelDesc.highLight) {
                    titleTv.setTextColor(mHLTextColor);
                    valueTv.setTextColor(mHLTextColor);
                } else {
                    titleTv.setTextColor(mNormalTextColor);
                    valueTv.setTextColor(mNormalTextColor);
                }
                // The copy button appears only for entries flagged for copying; others hide it and
                // have no listener.
                if (labelDesc.copy) {
                    copyBtn.setVisibility(View.VISIBLE);
                    copyBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager cbm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // The clipboard entry is labelled "OrderId" and holds this row's
                            // value.
                            ClipData cd = ClipData.newPlainText("OrderId", labelDesc.value);
                            cbm.setPrimaryClip(cd);

                            EventParam param = new EventParam(orderInfoComponent);
                            postEvent(16, param);

                            Map<String, String> extraKVs = new HashMap<>();
                            EventMonitor.appendNativeCellTypeKV(extraKVs);
                            // The monitor is given no component here, unlike the operation click
                            // monitor.
                            EventMonitor.commitEventSuccessRun("copyText", null, OrderInfoHolder.this, extraKVs);

                            // The toast text is the same whichever row was copied.
                            Toast.makeText(getContext(), "订单号已复制成功！", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    copyBtn.setVisibility(View.GONE);
                    copyBtn.setOnClickListener(null);
                }

                ((ViewGroup) mView).addView(orderInfoItemView);
            }
        }
        // True when every OrderInfoComponent had entries, and also when the list holds no
        // OrderInfoComponent at all, leaving the container empty.
        return true;
    }


    public static class Factory implements ICellHolderFactory<OrderInfoHolder> {

        @Override
        public OrderInfoHolder create(Context context) {
            return new OrderInfoHolder(context);
        }

    }
}
