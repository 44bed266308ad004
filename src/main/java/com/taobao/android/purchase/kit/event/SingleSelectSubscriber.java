/*
 * Handles a generic select event by opening a SingleSelectPanel over the event's SelectComponent.
 * An anonymous listener stores whatever option id the user picks as the component's selected id.
 * SUCCESS is returned once the panel is shown.
 */
package com.taobao.android.purchase.kit.event;

import android.app.Activity;

import com.taobao.android.purchase.kit.view.panel.SingleSelectPanel;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

/**
 * 选择组件的处理订阅类
 */
public class SingleSelectSubscriber extends AbsSubscriber{
    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("SingleSelectSubscriber","handleEvent");
        super.handleEvent(event);
        final SelectComponent selectComponent = (SelectComponent) event.component;
        Activity activity = (Activity) event.context;

        SingleSelectPanel<SelectComponent, SelectOption> dialog =
                new SingleSelectPanel<SelectComponent, SelectOption>(activity);
        // The picked id is written as given, with no lookup against the component's options. The
        // listener is set before show, so no pick made in the panel is missed.
        dialog.setOnSelectListener(new SingleSelectPanel.OnSelectListener() {
            @Override
            public void onOptionSelected(String selectedId) {
                selectComponent.setSelectedId(selectedId);
            }
        });
        dialog.show(selectComponent);

        return EventResult.SUCCESS;
    }
}
