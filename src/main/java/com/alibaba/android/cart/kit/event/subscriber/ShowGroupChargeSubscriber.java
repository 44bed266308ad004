/*
 * Shows a list dialog with one row per charge group. Tapping a row posts EVENT_BIZ_GROUP_SUBMIT
 * with that group's item components. The method returns SUCCESS as soon as the dialog is shown,
 * before any row is chosen.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupChargeData;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupChargeTotalData;

import java.util.List;
import java.util.Locale;

/**
 * 已选商品不能一起结算时，列出各组（标题与合计），选中的一组去分组结算
 */
public class ShowGroupChargeSubscriber extends AbsCartSubscriber {

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        // A parameter of the wrong type, or one with no groups, fails without showing anything.
        if (!(event.getParam() instanceof GroupChargeTotalData)) {
            return EventResult.FAILURE;
        }
        final List<GroupChargeData> groups = ((GroupChargeTotalData) event.getParam()).getGroupChargeDatas();
        if (groups == null || groups.isEmpty()) {
            return EventResult.FAILURE;
        }
        // The engine is held in a final local so the click listener, which runs after this method
        // has returned, can still post through it.
        final AbsCartEngine<?, ?> engine = event.getEngine();
        String[] titles = new String[groups.size()];
        for (int i = 0; i < titles.length; i++) {
            GroupChargeData group = groups.get(i);
            // Each row shows the title, the total divided by 100 to two decimals, and the item
            // count. Title "A", total 12345 and three items give "A  123.45 (3)", and a null title
            // becomes empty. Locale.US keeps the decimal mark a dot.
            titles[i] = String.format(Locale.US, "%s  %.2f (%d)", group.getTitle() != null ? group.getTitle() : "",
                    group.getTotalPrice() / 100.0, group.getItemComponents().size());
        }
        new AlertDialog.Builder(event.getContext())
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the rows in the same order as groups, so tapping row i
                        // submits groups.get(i).
                        engine.getEventCenter().postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_GROUP_SUBMIT, engine)
                                .putParam(groups.get(which).getItemComponents()).build());
                    }
                })
                .show();
        return EventResult.SUCCESS;
    }
}
