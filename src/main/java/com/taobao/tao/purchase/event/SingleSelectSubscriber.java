/*
 * Shows a single-select panel for a generic select component and stores whatever id the panel
 * reports as the component's selected id.
 */
package com.taobao.tao.purchase.event;

import android.app.Activity;
import android.view.View;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.Subscriber;
import com.taobao.tao.purchase.ui.panel.SingleSelectPanel;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.SelectOption;

public class SingleSelectSubscriber implements Subscriber<DefaultEvent> {
    @Override
    public void inform(DefaultEvent event) {
        Object[] args = event.getArgs();

        final SelectComponent selectComponent = (SelectComponent) args[0];
        View anchor = (View) args[1];

        // The anchor view from the second argument must belong to an Activity, because the panel
        // is built with it.
        Activity context = (Activity) anchor.getContext();

        SingleSelectPanel<SelectComponent, SelectOption> dialog = new SingleSelectPanel<SelectComponent, SelectOption>(
                context);

        dialog.setOnSelectListener(new SingleSelectPanel.OnSelectListener() {
            @Override
            public void onOptionSelected(String selectedId) {
                // Unlike the delivery handler, this sets the id without first checking it against
                // the component's options.
                selectComponent.setSelectedId(selectedId);
            }
        });
        dialog.show(selectComponent);
    }
}
