/*
 * Builds, once at class load, one shared map from event tag to subscriber instance for the
 * delivery time, gift, installment, date picker and validation failure events.
 * getEventsToSubscribe hands out that same map object, so each caller gets the same five
 * subscriber instances and sees any change made to it.
 */
package com.taobao.android.purchase.ext.event;

import com.taobao.android.purchase.core.event.base.IPurchaseSubscriber;
import com.taobao.android.purchase.ext.event.subscriber.DatePickerSubscriber;
import com.taobao.android.purchase.ext.event.subscriber.InstallmentPickerSubscriber;
import com.taobao.android.purchase.ext.event.subscriber.SelectDeliveryTimeSubscriber;
import com.taobao.android.purchase.ext.event.subscriber.SelectGiftSubscriber;
import com.taobao.android.purchase.ext.event.subscriber.ValidateFailureSubscriber;

import java.util.HashMap;
import java.util.Map;

public class EventExtSubscribeUtil {

    private static Map<String, IPurchaseSubscriber> sSubscriberMap = new HashMap<String, IPurchaseSubscriber>();

    static {
        sSubscriberMap.put(ExtEventType.EVENT_TAG_SELECT_DELIEVERY_TIME, new SelectDeliveryTimeSubscriber());
        sSubscriberMap.put(ExtEventType.EVENT_TAG_SELECT_GIFT, new SelectGiftSubscriber());
        sSubscriberMap.put(ExtEventType.EVENT_TAG_INSTALLMENT_PICKER, new InstallmentPickerSubscriber());
        sSubscriberMap.put(ExtEventType.EVENT_TAG_SELECT_DATE_PICKER, new DatePickerSubscriber());
        // This tag has no ExtEventType constant, so a change to it means editing this literal.
        sSubscriberMap.put("validateFailure", new ValidateFailureSubscriber());
    }

    private EventExtSubscribeUtil() {
    }

    /**
     * Returns the field itself, not a copy; a put or remove on the result changes what every later
     * caller receives.
     */
    public static Map<String, IPurchaseSubscriber> getEventsToSubscribe() {
        return sSubscriberMap;
    }
}
