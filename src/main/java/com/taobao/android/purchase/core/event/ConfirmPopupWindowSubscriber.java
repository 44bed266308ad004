/*
 * Handles the confirm action inside a popup, using the (component, event) trigger pair held by the
 * view manager. If any popup component's data differs from its stashed copy, it sets a rollback
 * handler over those components. It then writes each component's data into the trigger event under
 * "params" and requests linkage for the trigger component. Once past the trigger check, the popup
 * is closed with true whether or not anything changed.
 */
package com.taobao.android.purchase.core.event;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.core.event.rollback.MultiComponentRollbackHandler;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.IDMEvent;

import java.util.List;
import java.util.Set;

/**
 * Popup弹出框里边的组件，发出确定按钮调用接口，接口回来后，执行这个Subscriber
 *
 */
public class ConfirmPopupWindowSubscriber extends BaseSubscriber {

    public ConfirmPopupWindowSubscriber() {
        enableControlFrequency();//为视图相关事件限制频率
    }


    /**
     * 用户点击确定按钮，执行下列操作：
     * 1 记录此次组件刷新，增加回滚机制；
     * 2 执行回填（需要）
     * 3 重新请求缓存，刷新
     * 4 关闭弹窗
     * 5 错误的情况回滚数据，关闭弹窗，给出错误提示
     *
     * @param event
     */
    @Override
    protected void onHandleEvent(PurchaseEvent event) {
        IDMEvent triggerEvent = getTriggerEvent();
        // Without a stored trigger there is nothing to confirm, and the popup stays open.
        if (triggerEvent == null) {
            return;
        }
        List<IDMComponent> components = triggerEvent.getComponents();
        // An unchanged popup skips the request but is still closed below.
        boolean needRequest = hasComponnetsDataChanged(components);
        if (needRequest) {
            //1 记录此次全部组件刷新，增加回滚机制；
            //事件出发时修改UI缓存数据，接口请求错误时自动回滚UI缓存
            event.setRollbackListener(new MultiComponentRollbackHandler(components));

            //2 执行回填（需要）
            writeEventFieldsToPopupTrigger();

            //3 重新请求缓存，刷新
            mPresenter.getDataManager().respondToLinkage(getTrigger(), event);

        }

        //4 关闭弹窗
        mPresenter.getViewManager().closePopupWindow(true);
    }


    /**
     * 获取发起触发Popup弹窗的信息（一般是个Button）
     * @return
     */
    private IDMComponent getTrigger() {
        Pair<IDMComponent, IDMEvent> pair  = mPresenter.getViewManager().getPopupWindowTrigger();
        return pair == null ? null : pair.first;
    }

    private IDMEvent getTriggerEvent() {
        Pair<IDMComponent, IDMEvent> pair  = mPresenter.getViewManager().getPopupWindowTrigger();
        return pair == null ? null : pair.second;
    }

    /**
     * 将弹窗内各组件的data以"params"字段写入触发PopupWindow的那个IEvent的fields,
     * 比如点击确定按钮，点击的事件里边的内容为{"fields":{"type":"confirm","request":true},"type":"tap"}
     */
    private void writeEventFieldsToPopupTrigger() {
        IDMEvent event = getIDMEvent();
        // Only runs when the current event carries fields and the popup is showing.
        if (event == null || event.getFields() == null) {
            return;
        }
        if (!mPresenter.getViewManager().isPopupShowing()) {
            return;
        }
        IDMComponent trigger = getTrigger();
        IDMEvent triggerEvent = getTriggerEvent();
        if (trigger == null || triggerEvent == null) {
            return;
        }
        //需要返回给和服的数据只有各组件的data吧， 解析为了也快些
        List<IDMComponent> components = triggerEvent.getComponents();
        if (components == null) {
            return;
        }

        int componentCount = components.size();
        JSONObject valueJson = new JSONObject();
        for (int i = 0; i < componentCount; i++) {
            IDMComponent component = components.get(i);
            // Each value is the component's data serialized to a JSON string and keyed by
            // component key, giving {"params":{"keyA":"{...}"}} after the write below.
            valueJson.put(component.getKey(), component.getData().toJSONString());
        }
        JSONObject value = new JSONObject();
        value.put("params", valueJson);
        // Overwrites any existing "params" entry in the trigger event's fields.
        writeDataBackToEvent(triggerEvent, value);
    }


    private boolean hasComponnetsDataChanged(List<IDMComponent> components) {
        // Returns true at the first non-null component whose data changed; null or empty lists
        // count as unchanged.
        if (components == null || components.isEmpty()) {
            return false;
        }
        for (IDMComponent component : components) {
            if (component == null) {
                continue;
            }
            boolean b = hasComponentDataChanged(component);
            if (b) {
                return true;
            }
        }
        return false;
    }

    /**
     * 较于回滚机制中缓存组件的stashData数据，按照深度遍历的方法比较，
     * 将两个Json中的每一个字段都比较一次
     */
    private boolean hasComponentDataChanged(IDMComponent component) {
        JSONObject orignaJson = component.getStashData();
        JSONObject currJson = component.getData();
        // A missing stash or missing data counts as unchanged, so that component alone triggers no
        // request.
        if (orignaJson == null || currJson == null) {
            return false;
        }
        boolean jsonEqual = false;
        try {
            // Any exception during comparison leaves jsonEqual false, so it counts as a change.
            jsonEqual = isJsonEqual(currJson, orignaJson);
        } catch (Exception ex) {
        }
        return !jsonEqual;
    }

    /**
     * 以json1的字段为准逐个深度比较两个Json
     */
    private boolean isJsonEqual(JSONObject json1, JSONObject json2) {
        if (json1 == null || json2 == null) {
            return false;
        }
        // Only keys of json1 are checked, so keys present only in json2 are ignored: {"a":1}
        // equals {"a":1,"b":2}, but not the reverse.
        Set<String> key1s = json1.keySet();
        for (String key1 : key1s) {
            // An empty key makes the objects unequal.
            if (TextUtils.isEmpty(key1)) {
                return false;
            }
            Object value1 = json1.get(key1);
            Object value2 = json2.get(key1);
            if (value1 instanceof JSONObject) {
                // Nested objects recurse; a non-object value2 here throws ClassCastException,
                // which the caller treats as a change.
                boolean result = isJsonEqual((JSONObject) value1, (JSONObject) value2);
                if (!result) {
                    return false;
                }
            } else {
                boolean b = value1.equals(value2);
                if (!b) {
                    return false;
                }
            }
        }
        return true;
    }


}
