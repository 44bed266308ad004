/*
 * Turns dynamic-view callbacks into PurchaseEvents and delivers them to subscribers registered per
 * event type. onReceiveEvent reads the trigger string and finds the component stored under
 * "DinamicXComponent". It then looks up that component's event list for the trigger and builds one
 * PurchaseEvent per usable entry. dispatchEvent hands each event to its subscribers in order. For
 * openUrl, the caller stores the event with setCurrentEvent; handleActivityResult later turns the
 * activity result into an openUrlResult event and clears it. destroy drops the context and all
 * subscribers.
 */
package com.taobao.android.purchase.core.event.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.ultron.vfw.event.OnDynamicEventListener;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.utils.UmbrellaUtils;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.IDMEvent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PurchaseEventHandler implements OnDynamicEventListener {
    public static final String KEY_VIEW_PARAMS = "viewParams";
    public static final String KEY_EXTRA_PARAMS = "extraParams";
    public static final String KEY_COMPONENT = "component";
    public static final String KEY_VIEW = "view";

    private Context mContext;
    /**
     * Each event type has its own subscriber list, kept in registration order. getSubscriberList
     * creates a list the first time a type is used.
     */
    private Map<String, List<IPurchaseSubscriber>> mEventSubscribers = new HashMap<String, List<IPurchaseSubscriber>>();
    private PurchaseEvent mCurrentEvent;
    private PurchasePresenter mPresenter;


    /**
     * The context is read from the presenter once, here, and reused for every event this handler
     * builds.
     */
    public PurchaseEventHandler(PurchasePresenter purchasePresenter) {
        if (purchasePresenter == null) {
            throw new IllegalArgumentException("presenter can not be null");
        }
        this.mPresenter = purchasePresenter;
        this.mContext = purchasePresenter.getContext();
    }

    private List<IPurchaseSubscriber> getSubscriberList(String eventTag) {
        List<IPurchaseSubscriber> list = mEventSubscribers.get(eventTag);
        if (list == null) {
            list = new ArrayList<>();
            mEventSubscribers.put(eventTag, list);
        }
        return list;
    }

    /**
     * A null tag or subscriber is ignored. A subscriber already in the list (by equals) is not
     * added again, so it is called only once per dispatch.
     */
    public void addSubscriber(String eventTag, IPurchaseSubscriber subscriber) {
        if (eventTag != null && subscriber != null) {
            List<IPurchaseSubscriber> list = getSubscriberList(eventTag);
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
        }
    }

    /**
     * Discards every existing subscriber for the tag, leaving this one as the only receiver.
     */
    public void replaceSubscriber(String eventTag, IPurchaseSubscriber subscriber) {
        if (eventTag != null && subscriber != null) {
            List<IPurchaseSubscriber> list = getSubscriberList(eventTag);
            list.clear();
            list.add(subscriber);
        }
    }

    /**
     * Null entries, keys or values are skipped through addSubscriber. Registration follows the
     * map's iteration order, which for a HashMap is unspecified.
     */
    public void addSubscribers(Map<String, IPurchaseSubscriber> eventSubscriber) {
        if (eventSubscriber != null && !eventSubscriber.isEmpty()) {
            Iterator<Map.Entry<String, IPurchaseSubscriber>> iterator = eventSubscriber.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, IPurchaseSubscriber> entry = iterator.next();
                if (entry != null) {
                    String key = entry.getKey();
                    IPurchaseSubscriber value = entry.getValue();
                    addSubscriber(key, value);
                }
            }
        }
    }

    /**
     * Other packages need this method to get an event, because the event's constructor and its
     * context and presenter setters are package-private.
     */
    public PurchaseEvent buildPurchaseEvent() {
        return new PurchaseEvent().setContext(mContext).setPresenter(mPresenter);
    }

    @Override
    public void onReceiveEvent(View view, String module, Object data, Object dinamicEvent, Object dinamicContext, ArrayList viewParams) {
        // The trigger is the first element of a non-empty list or the string itself. For example,
        // data ["onTap", x] gives "onTap". An empty list, or any other data, leaves arg null, and
        // the check below then returns.
        Object arg = null;
        if (data instanceof List && !((List) data).isEmpty()) {
            arg = ((List) data).get(0);
        } else if (data instanceof String) {
            arg = data;
        }
        // Bails out when the trigger is not a string (for example, a list whose first element is
        // an Integer), when the context is not a Map, or when there is no view.
        if (!(arg instanceof String) || !(dinamicContext instanceof Map) || view == null) {
            return;
        }
        Object obj = ((Map) dinamicContext).get("DinamicXComponent");
        if (!(obj instanceof IDMComponent) || ((IDMComponent) obj).getEventMap() == null) {
            return;
        }
        IDMComponent component = (IDMComponent) obj;
        int status = component.getStatus();
        UnifyLog.e("PurchaseEventHandler", "onReceiveEvent", "component", component.getType(), component.getTag(), "status:", String.valueOf(status));
        // The lookup uses the trigger string. A trigger with no events yields null, and nothing is
        // dispatched.
        List<IDMEvent> eventList = component.getEventMap().get(arg);
        // status 1: component is not to take events
        if (eventList != null && status != 1) {
            // One trigger can fire several events. Each non-null entry with a non-empty type
            // becomes its own PurchaseEvent, dispatched in list order.
            for (int i = 0; i < eventList.size(); ++i) {
                IDMEvent event = eventList.get(i);
                if (event == null) {
                    continue;
                }
                String eventType = event.getType();
                UnifyLog.e("PurchaseEventHandler", "onReceiveEvent", "eventType", eventType);
                if (TextUtils.isEmpty(eventType)) {
                    continue;
                }
                /**事件分发*/
                PurchaseEvent purchaseEvent = buildPurchaseEvent().setEventType(eventType);
                purchaseEvent.setExtraData(KEY_VIEW_PARAMS, viewParams);
                // Stores the whole raw data, not only the extracted trigger, so subscribers can
                // reach the remaining list elements.
                purchaseEvent.setExtraData(KEY_EXTRA_PARAMS, data);
                purchaseEvent.setComponent(component);
                purchaseEvent.setTriggerArea((String) arg);
                purchaseEvent.setEventParams(event);
                dispatchEvent(purchaseEvent);
            }
        }
    }

    /**
     * Subscribers run synchronously on the calling thread, in registration order. A subscriber
     * must not add or replace subscribers for the same type while handling, because this list is
     * iterated directly.
     */
    public void dispatchEvent(PurchaseEvent purchaseEvent) {
        String eventType = purchaseEvent.getEventType();
        if (eventType == null) {
            return;
        }
        List<IPurchaseSubscriber> subscriberList = mEventSubscribers.get(eventType);
        // A type with no registered list is logged and passed to
        // UmbrellaUtils.commitEventNotFountFail, and no subscriber is called.
        if (subscriberList == null) {
            UnifyLog.e("PurchaseEventHandler", "事件未找到", eventType);
            UmbrellaUtils.commitEventNotFountFail(eventType,"");
            return;
        }
        Iterator<IPurchaseSubscriber> iterator = subscriberList.iterator();
        while (iterator.hasNext()) {
            IPurchaseSubscriber subscriber = iterator.next();
            if (subscriber != null) {
                subscriber.handleEvent(purchaseEvent);
            }
        }
    }

    /**
     * 当前事件为openUrl时，把Activity的返回结果作为openUrlResult事件分发
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        PurchaseEvent curEvent = mCurrentEvent;
        // The comparison ignores case, unlike the map lookup in dispatchEvent.
        if (curEvent != null && EventType.EVENT_TYPE_OPEN_URL.equalsIgnoreCase(curEvent.getEventType())) {
            // The new event carries the request code, result code and result intent. It also
            // carries the original openUrl event under "openUrlEvent", so subscribers can reach
            // its component and params.
            PurchaseEvent purchaseEvent =
                buildPurchaseEvent().setEventType(EventType.EVENT_TYPE_OPEN_URL_RESULT).setComponent(curEvent.getComponent())
                    .setExtraData("activityRequestCode", requestCode).setExtraData("activityResultCode", resultCode)
                    .setExtraData("activityResultData", data).setExtraData("openUrlEvent", curEvent);
            dispatchEvent(purchaseEvent);
        }
        // The current event is cleared in both branches, so each setCurrentEvent yields at most
        // one openUrlResult. A later result without a new setCurrentEvent is dropped.
        destroyCurrentEvent();
    }

    public void setCurrentEvent(PurchaseEvent event) {
        mCurrentEvent = event;
    }

    public void destroyCurrentEvent() {
        mCurrentEvent = null;
    }

    /**
     * After this, buildPurchaseEvent gives events with a null context, and every dispatch takes
     * the not-found path. mCurrentEvent is not cleared here.
     */
    public void destroy() {
        mContext = null;
        if (mEventSubscribers != null) {
            mEventSubscribers.clear();
        }
    }

}
