package com.taobao.order.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taobao.android.order.kit.event.EventParam;

/** Event 12: an order's checkbox changed; its state goes to the list page's handler as "isChecked". */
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
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        return true;
    }
}
