/*
 * Keeps a fixed table from event-type strings to subscriber classes. The table is filled once by a
 * static initializer when the class loads, and getEventsToSubscribe hands it out. Each entry holds
 * a class, not an instance, so an entry does nothing until an object of that class is created and
 * registered.
 */
package com.taobao.android.purchase.core.event.base;

import com.taobao.android.purchase.core.event.ChangeQuantitySubscriber;
import com.taobao.android.purchase.core.event.ClosePopupWindowSubscriber;
import com.taobao.android.purchase.core.event.ConfirmPopupWindowSubscriber;
import com.taobao.android.purchase.core.event.ConfirmTownSubscriber;
import com.taobao.android.purchase.core.event.InputSubscriber;
import com.taobao.android.purchase.core.event.OpenPopupWindowSubscriber;
import com.taobao.android.purchase.core.event.OpenUrlResultSubscriber;
import com.taobao.android.purchase.core.event.OpenUrlSubscriber;
import com.taobao.android.purchase.core.event.SelectSubscriber;
import com.taobao.android.purchase.core.event.SubmitSubscriber;
import com.taobao.android.purchase.core.event.VerificationCodeSubscriber;

import java.util.HashMap;
import java.util.Map;

public class EventSubscribeUtil {
    /**
     * Keys are the EventType strings. A key maps to at most one class, so a second put for the
     * same type would silently replace the first.
     */
    private static Map<String, Class<? extends IPurchaseSubscriber>> sSubscriberMap =
        new HashMap<String, Class<? extends IPurchaseSubscriber>>();

    static {
        // Eleven EventType constants get a class here. validateFailure, downgrade, undowngrade,
        // submitSuccess and inputConfirm have no entry.
        sSubscriberMap.put(EventType.EVENT_TYPE_OPEN_URL, OpenUrlSubscriber.class);
        sSubscriberMap.put(EventType.EVENT_TYPE_SUBMIT, SubmitSubscriber.class);
        sSubscriberMap.put(EventType.EVENT_TYPE_OPEN_URL_RESULT, OpenUrlResultSubscriber.class);
        sSubscriberMap.put(EventType.EVENT_TYPE_OPEN_POPUP_WINDOW, OpenPopupWindowSubscriber.class);
        sSubscriberMap.put(EventType.EVENT_TYPE_CHECK_SELECT, SelectSubscriber.class);
        sSubscriberMap.put(EventType.EVENT_TYPE_INPUT, InputSubscriber.class);
        sSubscriberMap.put(EventType.EVENT_TYPE_CHANGE_QUANTITY, ChangeQuantitySubscriber.class);
        sSubscriberMap.put(EventType.EVENT_TYPE_VERIFICATION_CODE, VerificationCodeSubscriber.class);
        sSubscriberMap.put(EventType.EVENT_TYPE_CLOSE_POPUP_WINDOW, ClosePopupWindowSubscriber.class);
        sSubscriberMap.put(EventType.EVENT_TYPE_CONFIRM_POPUP_WINDOW, ConfirmPopupWindowSubscriber.class);
        sSubscriberMap.put(EventType.EVENT_TYPE_CONFIRM_TOWN, ConfirmTownSubscriber.class);
    }

    /**
     * The private constructor keeps the class from being instantiated, since it only serves the
     * static table.
     */
    private EventSubscribeUtil() {
    }

    /**
     * Returns the shared map itself, not a copy, so any change a caller makes is seen by every
     * later caller.
     */
    public static Map<String, Class<? extends IPurchaseSubscriber>> getEventsToSubscribe() {
        return sSubscriberMap;
    }

}
