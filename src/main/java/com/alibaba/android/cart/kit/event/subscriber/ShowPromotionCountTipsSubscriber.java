/*
 * Warns the user when a promotion's item count limit is exceeded. It goes ahead only if the engine
 * has a VenusManager with the reminder enabled and the cart engine context feature holds a
 * non-empty exceedMaxCountTips string, which becomes the alert message. The negative button turns
 * the reminder off in VenusManager, so later events stop at the first check; the positive button
 * just closes the alert. Every path, including the one that shows the alert, returns FAILURE.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.protocol.widget.IACKAlertDialog;
import com.alibaba.android.cart.kit.venus.VenusManager;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;

/**
 * 超出优惠数量上限时显示提示弹窗
 */
public class ShowPromotionCountTipsSubscriber extends AbsCartSubscriber {

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine = event.getEngine();

        // Kept final so the anonymous listener can reach it on the negative click.
        final VenusManager venusManager = engine.getService(VenusManager.class);
        if (venusManager == null || !venusManager.isPromotionCountReminder())
            return EventResult.FAILURE;

        String exceedMaxCountTips = null;
        // Any exception along the getInstance, getContext, getFeature chain, such as a null
        // context or feature, is swallowed and leaves the tip null. A null tip then counts as
        // nothing to show.
        try {
            //noinspection ConstantConditions
            exceedMaxCountTips = CartEngine.getInstance(event.getEngine().getCartFrom()).getContext().getFeature().getString("exceedMaxCountTips");
        } catch (Exception ignored) {
            // do nothing
        }

        if (TextUtils.isEmpty(exceedMaxCountTips)) {
            // 不需要显示弹窗的数据,直接返回
            return EventResult.FAILURE;
        }

        // The title comes from a string resource and the message from the tip text. The positive
        // label reuses the promotion-changed OK string.
        IACKAlertDialog dialog = ACKWidgetFactory.newAlertDialog(event.getContext());
        dialog.setPositiveName(R.string.ack_dialog_promotion_changed_ok);
        dialog.setNegativeName(R.string.ack_dialog_promotion_count_no_reminder);

        dialog.setTitle(R.string.ack_dialog_promotion_count);

        dialog.setMessage(exceedMaxCountTips);

        dialog.setOnAlertListener(new IACKAlertDialog.OnAlertListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog) {
                // The reminder flag is cleared before dismissing, so the choice holds even though
                // this alert is already on screen.
                venusManager.setPromotionCountReminder(false);
                dialog.dismiss();
            }
        });

        dialog.show();

        return EventResult.FAILURE;
    }
}
