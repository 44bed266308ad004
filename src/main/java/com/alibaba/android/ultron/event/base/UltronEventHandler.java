/*
 * Receives DinamicX view events and turns each one into UltronEvents for the subscribers
 * registered under their type. onReceiveEvent takes the event name from the data, the component
 * from the dinamicContext map, and the configured IDMEvents from the component's event map. Each
 * IDMEvent that has a type becomes its own UltronEvent. If the component has no events for that
 * name, one event named after it is sent instead. dispatchEvent looks up mEventSubscribers by
 * type, so that map must be filled before any typed event is dispatched, and nothing is delivered
 * once mDestroyed is true.
 */
package com.alibaba.android.ultron.event.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.ultron.vfw.event.OnDynamicEventListener;
import com.alibaba.android.ultron.vfw.instance.IUltronInstance;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.IDMEvent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 事件处理器
 * <p>
 * 服务端事件对接, 负责接收与分发原生组件或虚拟组件上的各种事件
 */
public class UltronEventHandler implements OnDynamicEventListener {

    /**
     * These keys are used both to read the dinamicContext map and to store values in each event's
     * extra data.
     */
    public static final String KEY_DXEVENT = "DXEvent";
    public static final String KEY_TRIGGER_VIEW_HOLDER = "triggerViewHolder";
    public static final String KEY_VIEW_PARAMS = "viewParams";
    public static final String KEY_EXTRA_PARAMS = "extraParams";
    public static final String KEY_BIZ_PARAMS = "bizParams";


    protected boolean mDestroyed;
    protected Context mContext;
    protected IUltronInstance mInstance;
    protected UltronEvent mCurrentEvent;
    protected Map<String, List<ISubscriber>> mEventSubscribers;


    /**
     * Only the context and instance are filled in; the caller sets the type, component and
     * parameters.
     */
    public UltronEvent buildUltronEvent() {
        return new UltronEvent().setContext(mContext).setUltronInstance(mInstance);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceiveEvent(View view, String module, Object data, Object cellModule, Object dinamicContext, ArrayList viewParams) {
        // The event name is the first element of a non-empty List or array, or the data itself if
        // it is a String. For example, ["openUrl", "x"] gives "openUrl", while an empty list or
        // null leaves args null and the method returns below.
        Object args = null;
        if (data instanceof List && !((List) data).isEmpty()) {
            args = ((List) data).get(0);
        } else if (data instanceof String) {
            args = data;
        } else if (data instanceof Object[] && ((Object[]) data).length > 0) {
            args = ((Object[]) data)[0];
        }

        if (!(args instanceof String)) {
            return;
        }

        if (!(dinamicContext instanceof Map) || view == null) {
            return;
        }


        // The component comes from the dinamicContext under "DinamicXComponent"; any other type,
        // including null, stops handling.
        Object oComponent = ((Map) dinamicContext).get("DinamicXComponent");
        Object viewHolder = ((Map) dinamicContext).get(KEY_TRIGGER_VIEW_HOLDER);

        if (!(oComponent instanceof IDMComponent)) {
            UnifyLog.e("UltronEventHandler", "oComponent is null");
            return;
        }
        IDMComponent component = (IDMComponent) oComponent;

        int status = component.getStatus();

        UnifyLog.e("UltronEventHandler", "onReceiveEvent", "component", component.getType(), component.getTag(), "status:", String.valueOf(status));

        List<IDMEvent> events = null;

        // events is null when the component has no event map or no entry for this name.
        if (component.getEventMap() != null) {
            events = component.getEventMap().get((String) args);
        }

        // status 1: component is not handled
        if (status != 1) {
            // With no configured events, the trigger name itself becomes the event type and the
            // event params are null.
            if (events == null) {
                UnifyLog.e("UltronEventHandler", "send event directly: ", String.valueOf(args));
                UltronEvent serviceEvent = buildUltronEvent().setEventType(String.valueOf(args));
                serviceEvent.setExtraData(KEY_VIEW_PARAMS, viewParams);
                serviceEvent.setExtraData(KEY_EXTRA_PARAMS, data);
                // A key that is missing from dinamicContext is stored as null.
                serviceEvent.setExtraData(KEY_BIZ_PARAMS, ((Map<String, Object>) dinamicContext).get(KEY_BIZ_PARAMS));
                serviceEvent.setExtraData(KEY_DXEVENT, ((Map<String, Object>) dinamicContext).get(KEY_DXEVENT));
                serviceEvent.setExtraData(KEY_TRIGGER_VIEW_HOLDER, viewHolder);
                serviceEvent.setComponent(component);
                serviceEvent.setTriggerArea((String) args);
                serviceEvent.setEventParams(null);
                dispatchEvent(serviceEvent);
            } else {
                // Events are dispatched one by one, in list order. For example, [openUrl,
                // userTrack] causes two dispatches, each carrying its own IDMEvent as params. Null
                // entries and entries with an empty type are skipped.
                for (int index = 0; index < events.size(); index++) {
                    IDMEvent event = events.get(index);
                    if (event == null) {
                        continue;
                    }

                    String eventType = event.getType();
                    UnifyLog.e("UltronEventHandler", "onReceiveEvent", "eventType", eventType);

                    if (TextUtils.isEmpty(eventType)) {
                        continue;
                    }

                    UltronEvent serviceEvent = buildUltronEvent().setEventType(eventType);

                    serviceEvent.setExtraData(KEY_VIEW_PARAMS, viewParams);
                    serviceEvent.setExtraData(KEY_EXTRA_PARAMS, data);
                    serviceEvent.setExtraData(KEY_BIZ_PARAMS, ((Map<String, Object>) dinamicContext).get(KEY_BIZ_PARAMS));
                    serviceEvent.setExtraData(KEY_DXEVENT, ((Map<String, Object>) dinamicContext).get(KEY_DXEVENT));
                    serviceEvent.setExtraData(KEY_TRIGGER_VIEW_HOLDER, viewHolder);

                    serviceEvent.setComponent(component);
                    serviceEvent.setTriggerArea((String) args);
                    serviceEvent.setEventParams(event);
                    dispatchEvent(serviceEvent);
                }
            }
        }
    }


    public void dispatchEvent(UltronEvent event) {
        String eventType = event.getEventType();
        // A null type or a destroyed handler drops the event without logging.
        if (eventType == null || mDestroyed) {
            return;
        }

        // The lookup matches the type exactly; a type with no subscribers is only logged.
        List<ISubscriber> subscribers = mEventSubscribers.get(eventType);
        if (subscribers == null) {
            UnifyLog.e("UltronEventHandler", "事件未找到", eventType);
        } else {
            // Subscribers are called in list order; null entries are skipped.
            for (ISubscriber subscriber : subscribers) {
                if (subscriber == null) {
                    continue;
                }
                subscriber.handleEvent(event);
            }
        }
    }

    /**
     * The event is only stored here; nothing in this class reads it back.
     */
    public void setCurrentEvent(UltronEvent event) {
        mCurrentEvent = event;
    }
}
