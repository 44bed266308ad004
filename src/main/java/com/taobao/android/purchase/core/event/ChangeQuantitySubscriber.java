/*
 * Handles quantity stepper actions. Extra parameter 1 names the action, the IDMEvent fields give
 * min, max and step, and the component's current "quantity" field is adjusted. An increase or
 * decrease that leaves the range shows a toast and stops. Otherwise the new quantity is written to
 * both the component and the event fields, and a linkage request follows. A rollback handler is
 * set first so the change can be undone.
 */
package com.taobao.android.purchase.core.event;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.core.event.model.ChangeQuantityEventModel;
import com.taobao.android.purchase.core.event.rollback.DefaultRollbackHandler;
import com.taobao.android.purchase.core.utils.TypeConvertUtils;
import com.taobao.android.ultron.common.model.IDMEvent;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Component发布交易4.0通知控制Purchase事件（例如增加减少数量）响应Subscriber
 *
 */
public class ChangeQuantitySubscriber extends BaseSubscriber {

    public ChangeQuantitySubscriber() {
        enableControlFrequency();//为视图相关事件限制频率
    }

    @Override
    public void onHandleEvent(PurchaseEvent event) {
        //data为点击动作，增加/减少/输入
        String data = getExtraParams(1);

        //{ "fields":{"max":"800","min":"50","step":"50", "type":"change"},
        // "type":"changeQuantity"}
        IDMEvent iEvent = getIDMEvent();
        JSONObject eventJson = iEvent.getFields();
        ChangeQuantityEventModel model = JSON.parseObject(eventJson.toJSONString(), ChangeQuantityEventModel.class);
        if (model == null) {
            return;
        }
        //事件出发时修改UI缓存数据，接口请求错误时自动回滚UI缓存
        event.setRollbackListener(new DefaultRollbackHandler(mComponent, mPresenter));

        int min = TypeConvertUtils.string2int(model.getMin());
        int max = TypeConvertUtils.string2int(model.getMax());
        int step = TypeConvertUtils.string2int(model.getStep());
        // Nothing happens when the component has no quantity field.
        Object o = mComponent.getFields().get("quantity");
        if (o != null) {
            int res = TypeConvertUtils.string2int(String.valueOf(o));

            switch (data) {
                case "decrease":
                    res = res - step;
                    // Example: quantity 50 with step 50 and min 50 gives 0, which is below min, so
                    // a toast is shown and nothing is written.
                    if (res < min) {
                        Toast.makeText(mContext, mContext.getString(R.string.can_not_decrease_quantity), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case "increase":
                    res = res + step;
                    if (res > max) {
                        Toast.makeText(mContext, mContext.getString(R.string.can_not_increase_quantity), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case "change":
                    // The typed text comes from view parameter 1 and is first clamped into [min,
                    // max].
                    CharSequence text = getViewParams(1);
                    if (text != null) {
                        int textValue = TypeConvertUtils.string2int(text.toString());
                        if (textValue > max) {
                            textValue = max;
                        } else if (textValue < min) {
                            textValue = min;
                        }
                        //按步长向上取整到 min + n * step
                        res = (textValue - min + (step - 1)) / step * step + min;
                        if (res > max) {
                            res -= step;
                        }
                        // An unchanged result skips both writing and the request.
                        if (res == TypeConvertUtils.string2int(String.valueOf(o))) {
                            return;
                        }
                    } else {
                        return;
                    }
                    break;
            }
            Map<String, String> fields = new HashMap<>();
            fields.put("quantity", String.valueOf(res));
            writeDataBackToComponent(fields);
            writeDataBackToEvent(fields);
            // Runs after the new value has been put into the component and the event fields.
            mPresenter.getDataManager().respondToLinkage(mComponent, event);
        }

    }


}
