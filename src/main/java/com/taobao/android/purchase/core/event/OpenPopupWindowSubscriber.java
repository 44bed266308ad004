/*
 * Opens a popup showing the components attached to the event's IDMEvent, described by a model
 * parsed from the event fields. It snapshots those components for rollback and undoes changes if
 * the user cancels. It also stores the opening (component, event) pair in the view manager, which
 * ConfirmPopupWindowSubscriber reads when the popup is confirmed.
 */
package com.taobao.android.purchase.core.event;

import android.util.Pair;

import com.alibaba.android.ultron.vfw.popupwindow.PopupWindowManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.core.event.model.OpenPopupWindowEventModel;
import com.taobao.android.purchase.core.event.rollback.MultiComponentRollbackHandler;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.IDMEvent;

import java.util.List;

/**
 * Component发布交易4.0通知Purchase事件（弹出价格明细）响应Subscriber
 *
 */
public class OpenPopupWindowSubscriber extends BaseSubscriber {

    public OpenPopupWindowSubscriber() {
        enableControlFrequency();//为视图相关事件限制频率
    }

    @Override
    public void onHandleEvent(PurchaseEvent event) {

        IDMEvent idmEvent = getIDMEvent();
        if (idmEvent == null || idmEvent.getFields() == null) {
            return;
        }
        // {"dmType":"com.taobao.android.ultron.common.model.IDMEvent",
        // "fields":{"hasPopUpWindow":true,"popWindowList":[{"component":{"dmType":
        // "com.taobao.android.ultron.common.model.IDMComponent","fields":{"type":
        // "bizItem","showSubmitButton":true,"title":"选择颜色分类"},
        // "key":"ProdRpc_sel_attrs_P5","popUpWindowType":"sku"}]},
        // "preheatEvents":[],"type":"call_container","isDynamic":true}
        JSONObject eventJSONObject = idmEvent.getFields();
        OpenPopupWindowEventModel model = null;
        // A parse failure is ignored and leaves model null, which is passed to showPopup as is.
        try {
            model = JSON.parseObject(eventJSONObject.toJSONString(), OpenPopupWindowEventModel.class);
        } catch (Exception ex) {

        }
        //此事件直接打开组件，所以获取需要打开的组件。
        final List<IDMComponent> components = idmEvent.getComponents();

        //记录此次全部组件刷新，增加回滚机制；
        MultiComponentRollbackHandler handler = new MultiComponentRollbackHandler(components);
        // recordData takes the snapshot now, before the popup is shown, so a later rollback
        // restores the state from before it opened.
        handler.recordData();
        event.setRollbackListener(handler);

        // 用户取消，回滚组件数据
        mPresenter.getViewManager().showPopup(components, model, new PopupWindowManager.OnCancelListener() {
            @Override
            public void onCancel() {
                // Uses the same event, so cancelling runs the handler set above.
                event.rollback();
            }
        });

        // 记录打开Popup弹窗操作的事件
        Pair<IDMComponent, IDMEvent> pair = new Pair<>(mComponent, idmEvent);
        // The confirm subscriber later takes the trigger component for its linkage request and the
        // trigger event to receive "params".
        mPresenter.getViewManager().setPopupWindowTrigger(pair);

    }
}
