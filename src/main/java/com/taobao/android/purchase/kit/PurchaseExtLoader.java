/*
 * Registers the purchase kit's event subscribers with an event center and tears that center down
 * again. load() gets the EventCenter tied to the context given at construction and binds one new
 * subscriber instance to each integer event id. unload() destroys the center for that same
 * context, so load() and unload() must be called on the same loader instance. Each subscriber
 * casts the event's component and context to a concrete type and then changes the component or
 * opens a panel, dialog or URL.
 */
package com.taobao.android.purchase.kit;

import android.content.Context;

import com.taobao.android.purchase.kit.event.CTSecDeliverySelectSubscriber;
import com.taobao.android.purchase.kit.event.CheckCouponSubscriber;
import com.taobao.android.purchase.kit.event.CheckInstallmentToggleSubscriber;
import com.taobao.android.purchase.kit.event.CheckTermsSubscriber;
import com.taobao.android.purchase.kit.event.CheckToggleSubscriber;
import com.taobao.android.purchase.kit.event.DecreaseQuantitySubscriber;
import com.taobao.android.purchase.kit.event.EditQuantitySubscriber;
import com.taobao.android.purchase.kit.event.IncreaseQuantitySubscriber;
import com.taobao.android.purchase.kit.event.InstallationAddressSubscriber;
import com.taobao.android.purchase.kit.event.MultiSelectSubscriber;
import com.taobao.android.purchase.kit.event.OpenCouponDetailSubscriber;
import com.taobao.android.purchase.kit.event.OpenShopPromotionDetailSubscriber;
import com.taobao.android.purchase.kit.event.OpenUrlSubscriber;
import com.taobao.android.purchase.kit.event.RichSelectSubscriber;
import com.taobao.android.purchase.kit.event.SelectDateSubscriber;
import com.taobao.android.purchase.kit.event.SelectDeliverySubscriber;
import com.taobao.android.purchase.kit.event.SelectGiftSubscriber;
import com.taobao.android.purchase.kit.event.SelectInstallmentSubscriber;
import com.taobao.android.purchase.kit.event.ShipDatePickerSubscriber;
import com.taobao.android.purchase.kit.event.SingleSelectSubscriber;
import com.taobao.android.purchase.kit.event.TownRemindConfirmSubscriber;
import com.taobao.android.purchase.kit.event.TownRemindUpdateSubscriber;
import com.taobao.android.purchase.kit.event.VerificationCodeSubscriber;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.android.trade.protocol.TradeKitLoader;

import java.util.Map;

/**
 * Acts as a TradeKitLoader, so a host using that protocol decides when load() and unload() run.
 */
public class PurchaseExtLoader implements TradeKitLoader {

    /**
     * Kept so that unload() passes the same context to EventCenterCluster as the one load() used
     * to fetch the center.
     */
    private Context context;

    public PurchaseExtLoader(Context context) {
        this.context = context;
    }

    @Override
    public void load(Map<String, Object> params) {
        // The center is looked up per context, so subscribers registered here only hear events
        // posted to this context's center.
        EventCenter center = EventCenterCluster.getInstance(context);
        // Each call binds a fresh subscriber to one id. A component that raises, for example, id
        // 1000 reaches InstallationAddressSubscriber.
        center.register(1000, new InstallationAddressSubscriber());
        center.register(1003, new SelectGiftSubscriber());
        center.register(1004, new ShipDatePickerSubscriber());
        center.register(1005, new OpenCouponDetailSubscriber());
        center.register(1006, new SelectInstallmentSubscriber());
        center.register(1007, new SelectDateSubscriber());
        center.register(1009, new CheckCouponSubscriber());
        center.register(1010, new OpenShopPromotionDetailSubscriber());
        center.register(1011, new CheckInstallmentToggleSubscriber());
        center.register(1014, new SelectDeliverySubscriber());
        // The quantity handlers use 1019 for decrease, 1017 for edit and 1018 for increase, so the
        // ids are not in the order these lines run.
        center.register(1019, new DecreaseQuantitySubscriber());
        center.register(1017, new EditQuantitySubscriber());
        center.register(1018, new IncreaseQuantitySubscriber());
        center.register(1016, new MultiSelectSubscriber());
        center.register(1020, new SingleSelectSubscriber());
        center.register(1015, new OpenUrlSubscriber());
        center.register(1022, new CheckToggleSubscriber());
        center.register(1021, new CheckTermsSubscriber());
        center.register(1023, new VerificationCodeSubscriber());
        // These two town-remind ids have five digits, unlike the others, and a sender must post
        // exactly 10027 or 10028 to reach them.
        center.register(10027, new TownRemindConfirmSubscriber());
        center.register(10028, new TownRemindUpdateSubscriber());
        center.register(1029, new RichSelectSubscriber());
        center.register(1030, new CTSecDeliverySelectSubscriber());
    }

    @Override
    public void unload() {
        // Drops the center for this loader's context. A later load() would have to register every
        // subscriber again.
        EventCenterCluster.destroy(context);
    }
}
