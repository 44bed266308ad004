/*
 * Shows an alert telling the user that promotions have changed. The parameter must be a
 * ShowPromotionChangedTipsBean. Empty title or message fields are filled with a default string
 * before display. Confirming posts a back-to-top event for the list, requests a new cart query and
 * closes the dialog.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.event.bean.ShowPromotionChangedTipsBean;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.protocol.widget.IACKAlertDialog;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;

/**
 * 当活动变化时显示提示信息
 */
public class ShowPromotionChangedTipsSubscriber extends AbsCartSubscriber {
    @Override
    protected EventResult onHandleEvent(final CartEvent event) {
        EventResult result;

        if (event.getParam() instanceof ShowPromotionChangedTipsBean) {
            ShowPromotionChangedTipsBean bean = (ShowPromotionChangedTipsBean) event.getParam();

            // The bean is modified in place, so the defaults stay in it after this call. Title and
            // message both fall back to the same string resource.
            if (TextUtils.isEmpty(bean.mTitle)) {
                bean.mTitle = event.getContext().getString(R.string.ack_dialog_promotion_changed);
            }
            if (TextUtils.isEmpty(bean.mMessage)) {
                bean.mMessage = event.getContext().getString(R.string.ack_dialog_promotion_changed);
            }

            // The alert is built as not cancellable and offers only a positive button, so the
            // reload below is tied to that button.
            ACKWidgetFactory
                    .newAlertDialog(event.getContext())
                    .setTitle(bean.mTitle)
                    .setMessage(bean.mMessage)
                    .setCancellable(false)
                    .setPositiveName(R.string.ack_dialog_promotion_changed_ok)
                    .setOnAlertListener(new IACKAlertDialog.SimpleOnAlertListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog) {
                            // event is final so this listener can still read it when the click
                            // arrives later. The engine is used as a raw AbsCartEngine here.
                            AbsCartEngine engine = event.getEngine();

                            // The back-to-top event is posted before queryCart(true) is called,
                            // and the dialog is dismissed only after both.
                            Event backToTopEvent = CartEvent.Builder.of(EventDefs.EVENT_BIZ_BACK_TO_LIST_TOP, engine).build();
                            engine.getEventCenter().postEvent(backToTopEvent);
                            engine.queryCart(true);

                            dialog.dismiss();
                        }
                    })
                    .show();

            // SUCCESS here means the alert was shown; the reload happens only later, on the click.
            result = EventResult.SUCCESS;

        } else {
            result = EventResult.FAILURE;
        }

        return result;
    }
}
