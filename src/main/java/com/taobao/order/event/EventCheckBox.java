package com.taobao.order.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taobao.android.order.kit.event.EventParam;
import com.taobao.order.component.biz.StorageComponent;

/**
 * Event 12: an order's checkbox changed. The list page's handler gets its state ("isChecked") and
 * the order's batch data: its id ("order_id"), the batch group it pays with ("order_group") and
 * how many orders that group pays at once ("order_batch_max").
 */
public class EventCheckBox extends AbsOrderSubscriber {

    private final Handler mHandler;

    public EventCheckBox(HandlerParam param, Handler handler) {
        super(param);
        mHandler = handler;
    }

    protected boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param) {
        if (evt != 12 || mHandler == null) {
            return false;
        }
        Message msg = Message.obtain();
        msg.what = 12;
        Bundle bundle = new Bundle();
        Object checked = eventParam.getExtraParams() == null ? null : eventParam.getExtraParams().get(EventParam.MAP_ISCHECKED);
        bundle.putString(EventParam.MAP_ISCHECKED, checked == null ? null : String.valueOf(checked));
        StorageComponent storage = eventParam.getStorageComponent();
        if (storage != null) {
            bundle.putString("order_id", storage.getMainOrderId());
            bundle.putString("order_group", storage.getGroup());
            bundle.putInt("order_batch_max", storage.getMaxCount());
        }
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        return true;
    }
}
