/*
 * Shows the latest logistics message and its time for an order, and reacts to taps.
 * bindDataInternal fills the two text views from the cell's logistics-holder component and tags
 * the root view with the cell's storage component. onClick reads that tag back, posts event 11 and
 * commits a monitoring event. The bound cell is kept so that a later onLoadSuccess callback
 * changes the text only when its id equals the cell's main order id.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.EventMonitor;
import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.LogisticsHolderComponent;
import com.taobao.order.component.biz.StorageComponent;

import java.util.HashMap;
import java.util.Map;

public class LogisticsHolder extends AbsHolder<OrderCell> implements View.OnClickListener, LogisticsHolderComponent.CallbackListener{

    private TextView mLogisticsInfoTextView;
    private TextView mLogisticsTimeTextView;
    /**
     * Last bound cell, possibly null. onLoadSuccess checks it so that a result for another order
     * is ignored.
     */
    private OrderCell mOrderCell;

    public LogisticsHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_logistic, parent, false);
        mLogisticsInfoTextView = (TextView) contentView.findViewById(R.id.tv_logistic_info);
        mLogisticsTimeTextView = (TextView) contentView.findViewById(R.id.tv_logistic_info_time);

        return contentView;
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        mOrderCell = content;
        if (content != null) {
            LogisticsHolderComponent lhc = (LogisticsHolderComponent)content
                    .getComponent(ComponentType.BIZ,
                            ComponentTag.LOGISTICS_HOLDER);
            if (lhc != null) {
                // When message and time are both empty, a fixed "no logistics information yet"
                // text is shown and the time is cleared.
                if (TextUtils.isEmpty(lhc.getMessage()) && TextUtils.isEmpty(lhc.getTime())) {
                    setTextView(mLogisticsInfoTextView, "暂无物流信息！");
                    setTextView(mLogisticsTimeTextView, "");
                } else {
                    setTextView(mLogisticsInfoTextView, lhc.getMessage());
                    setTextView(mLogisticsTimeTextView, lhc.getTime());
                }

                // The root is tagged, made visible and made clickable only when the component
                // exists. Otherwise its state from an earlier bind is left as it was.
                mView.setTag(R.layout.order_detail_logistic,content.getStorageComponent());
                mView.setVisibility(View.VISIBLE);
                mView.setOnClickListener(this);
            }
        }
        // Returns true even for a null cell or a missing component.
        return true;
    }

    @Override
    public void onClick(View v) {
        EventParam param = new EventParam((StorageComponent)v.getTag(R.layout.order_detail_logistic));
        postEvent(11, param);
        Map<String,String> params = new HashMap<String,String>(){};
        // The native cell type key is added to the params before the monitoring event is
        // committed.
        EventMonitor.appendNativeCellTypeKV(params);
        EventMonitor.commitEventSuccessRun("openLogisticWithOrderId",null,this,params);
    }

    @Override
    public void onLoadSuccess(String id,String message, String time) {
        if (mOrderCell != null && mOrderCell.getStorageComponent() != null && mOrderCell.getStorageComponent().getMainOrderId().equals(id)) {
            setTextView(mLogisticsInfoTextView, message);
            setTextView(mLogisticsTimeTextView, time);
        }
    }

    @Override
    public void onLoadFailed(String id,String message) {

    }

    public static class Factory implements ICellHolderFactory {
        @Override
        public AbsHolder create(Context context) {
            return new LogisticsHolder(context);
        }
    }
}
