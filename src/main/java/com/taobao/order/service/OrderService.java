/*
 * A process-wide singleton that turns an OrderEventOperation into either one callback call or one
 * gateway request. startOrderOperate resolves the template event; for gateway events it builds the
 * parameters and calls sendRequestMtop. sendRequestMtop records the request in mRequests under the
 * operation's BasicInfo, so that cancelOrderOperate can stop it, and each listener outcome removes
 * it through finish. A successful answer goes through onAnswer, which may refresh the templates
 * and uses parseOrders to group cells into MainOrderCell objects. free drops the instance after
 * cancelling everything still in flight.
 */
package com.taobao.order.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.order.OrderSdk;
import com.taobao.order.cell.MainOrderCell;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentFactory;
import com.taobao.order.component.basic.LabelComponent;
import com.taobao.order.component.biz.DynamicComponent;
import com.taobao.order.component.biz.PageComponent;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.protocol.ApiProtocol;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.template.TemplateManager;
import com.taobao.order.template.event.AlertEvent;
import com.taobao.order.template.event.BaseEvent;
import com.taobao.order.template.event.CurrentViewUrlEvent;
import com.taobao.order.template.event.MtopEvent;
import com.taobao.order.template.event.NativeEvent;
import com.taobao.order.template.event.ToastEvent;
import com.taobao.order.template.event.UrlEvent;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.order.utils.WarnCode;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Runs order operations: an operation's event template decides whether it opens a page, shows an
 * alert or toast, hands over to native code, or calls the gateway (an alert or native step names
 * the event that the button runs when it comes back); list and detail queries call
 * the gateway directly. A gateway answer's "templates" refresh TemplateManager, and its "group"
 * (one array of cells per main order), "page" and "label" become the orders handed to the callback.
 */
public class OrderService {

    private static final String TAG = "OrderService";

    private static OrderService sInstance;

    /** Requests in flight by the BasicInfo that started them, so that they can be cancelled. */
    private final Map<BasicInfo, RemoteBusiness> mRequests = new HashMap<BasicInfo, RemoteBusiness>();

    public static synchronized OrderService getInstance() {
        if (sInstance == null) {
            sInstance = new OrderService();
        }
        return sInstance;
    }

    /**
     * After this, the next getInstance builds a fresh service with an empty request map.
     */
    public static synchronized void free() {
        if (sInstance != null) {
            for (RemoteBusiness business : sInstance.mRequests.values()) {
                business.cancelRequest();
            }
            sInstance.mRequests.clear();
        }
        sInstance = null;
    }

    /** Runs the event template that the operation's button names. */
    public void startOrderOperate(OrderEventOperation op) {
        // Without a BasicInfo there is no event id to look up, so the operation is dropped with no
        // warning and no callback.
        if (op == null || op.getInfo() == null) {
            return;
        }
        BasicInfo info = op.getInfo();
        OrderOperateCallback callback = op.getOperateCallback();
        // A button that comes back after its alert or native step (the user confirmed, or chose a
        // cancel reason) carries that step's next event.
        String eventId = TextUtils.isEmpty(info.nextEventId) ? info.eventId : info.nextEventId;
        BaseEvent event = TemplateManager.getTemplateManager().getEventByEventId(eventId);
        if (event == null) {
            // An unknown event id is only reported as a warning, with the button's code. The
            // callback is never told.
            OrderProfiler.onWarn(WarnCode.EVENT_INVALID, info.code, eventId);
            return;
        }
        StorageComponent component = op.getComponent();
        int index = op.getIndex();
        // Gateway events are handled before the callback check, so the request is sent even with a
        // null callback. Every other event kind below needs a callback.
        if (event instanceof MtopEvent) {
            MtopEvent mtopEvent = (MtopEvent) event;
            Map<String, String> params = event.assemblyParams(info, component, index, op.getExtra(), op.getExtraParams());
            // A null parameter map becomes an empty one, so apiProtocol.onRequest gets a map and
            // the request data is an empty JSON object rather than "null".
            sendRequestMtop(op, mtopEvent.getApi(), mtopEvent.getV(), params == null ? new HashMap<String, String>() : params);
        } else if (callback == null) {
            return;
        } else if (event instanceof UrlEvent) {
            UrlEvent urlEvent = (UrlEvent) event;
            // isH5 is true for a URL event and false for NATIVEURL (see EventFactory). The native
            // branch hands over an assembled parameter map instead of a url, and it leaves out
            // extraParams.
            if (urlEvent.isH5) {
                callback.onH5(info, urlEvent.assemblyUrl(info, component, index), false);
            } else {
                callback.onNativeUrl(info, component, event.assemblyParams(info, component, index, op.getExtra()));
            }
        } else if (event instanceof CurrentViewUrlEvent) {
            callback.onH5(info, ((CurrentViewUrlEvent) event).url, true);
        } else if (event instanceof AlertEvent) {
            AlertEvent alert = (AlertEvent) event;
            // The alert's follow-up is stored on the shared BasicInfo. When the page calls
            // startOrderOperate again with this same object, the event is chosen from nextEventId
            // instead of eventId. For example, a button whose eventId names an alert with next
            // event X shows the alert on the first call and runs X on the second.
            info.nextEventId = alert.getNextEventId();
            callback.onAlert(info, component, alert.getTitle(), alert.getMsg());
        } else if (event instanceof ToastEvent) {
            callback.onToast(info, component, ((ToastEvent) event).getMsg());
        } else if (event instanceof NativeEvent) {
            // This stores the follow-up in the same way as an alert, so the event X runs when the
            // native step calls startOrderOperate again with this info.
            info.nextEventId = ((NativeEvent) event).getNextEventId();
            callback.onNative(info, component, ((NativeEvent) event).getNativeResponse());
        }
    }

    /**
     * The entry is removed under the lock and cancelled outside it. A BasicInfo with no request in
     * flight, because it was never sent or has already finished, is a no-op.
     */
    public void cancelOrderOperate(BasicInfo basicInfo) {
        RemoteBusiness business;
        synchronized (mRequests) {
            business = mRequests.remove(basicInfo);
        }
        if (business != null) {
            business.cancelRequest();
        }
    }

    /** Calls the gateway's api at version v with params; the answer goes to the operation's callback. */
    public void sendRequestMtop(final OrderEventOperation op, String api, String v, final Map<String, String> params) {
        final OrderOperateCallback callback = op.getOperateCallback();
        // This is an optional hook that sees api, version and the very map that is serialized
        // next, so any change it makes to params is sent.
        ApiProtocol apiProtocol = OrderSdk.getApiProtocol();
        if (apiProtocol != null) {
            apiProtocol.onRequest(api, v, params);
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(v);
        request.setNeedEcode(true);
        request.setNeedSession(true);
        // All parameters travel as one JSON string in the request data.
        request.setData(JSON.toJSONString(params));
        final RemoteBusiness business = RemoteBusiness.build(request, TaoHelper.getTTID());
        business.mtopProp.setMethod(MethodEnum.POST);
        final BasicInfo info = op.getInfo();
        business.registeListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
                // Each outcome first removes the request from mRequests, so a later
                // cancelOrderOperate for this info does nothing. It then reports, with onMtopEnd
                // last. The callback is the one captured when the request was sent.
                finish(info);
                if (callback != null) {
                    onAnswer(op, response, params, callback);
                    callback.onMtopEnd();
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
                finish(info);
                if (callback != null) {
                    callback.onMtopError(info, response);
                    callback.onMtopEnd();
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object context) {
                finish(info);
                if (callback != null) {
                    callback.onMtopSystemError(info, response);
                    callback.onMtopEnd();
                }
            }
        });
        // A request without a BasicInfo is still sent but can't be cancelled here. BasicInfo
        // doesn't override equals or hashCode, so entries are keyed by object identity, and a
        // second request with the same object replaces the first entry.
        if (info != null) {
            synchronized (mRequests) {
                mRequests.put(info, business);
            }
        }
        // onMtopStart fires before startRequest, so it comes before any listener call.
        if (callback != null) {
            callback.onMtopStart();
        }
        business.startRequest();
    }

    private void finish(BasicInfo info) {
        if (info != null) {
            synchronized (mRequests) {
                mRequests.remove(info);
            }
        }
    }

    private void onAnswer(OrderEventOperation op, MtopResponse response, Map<String, String> params, OrderOperateCallback callback) {
        JSONObject data = null;
        // The body is decoded with the platform's default charset. With no body, or with a body
        // lacking a "data" object, the callback gets onMtopSuccess with null orders, page and
        // label, and no onMtopParseOrderCell.
        byte[] bytes = response == null ? null : response.getBytedata();
        if (bytes != null) {
            JSONObject whole = JSON.parseObject(new String(bytes));
            data = whole == null ? null : whole.getJSONObject("data");
        }
        BasicInfo info = op.getInfo();
        if (data == null) {
            callback.onMtopSuccess(info, response, null, null, null, params);
            return;
        }
        JSONObject templates = data.getJSONObject("templates");
        if (templates != null) {
            TemplateManager manager = TemplateManager.getTemplateManager();
            // updateTemplateMap runs only when isValidTemplate accepts the answer's "templates"
            // object, and this happens before the orders are parsed.
            if (manager.isValidTemplate(templates)) {
                manager.updateTemplateMap();
            }
        }
        List<MainOrderCell> orders = parseOrders(data.getJSONArray("group"), op);
        PageComponent page = null;
        LabelComponent label = null;
        // A failure while making page or label is only logged. The one not yet built stays null,
        // and the orders are still delivered.
        try {
            Component pageComponent = data.getJSONObject("page") == null ? null : ComponentFactory.make(data.getJSONObject("page"));
            // A component of another type is treated as missing.
            page = pageComponent instanceof PageComponent ? (PageComponent) pageComponent : null;
            Component labelComponent = data.getJSONObject("label") == null ? null : ComponentFactory.make(data.getJSONObject("label"));
            label = labelComponent instanceof LabelComponent ? (LabelComponent) labelComponent : null;
        } catch (Exception e) {
            OrderProfiler.e(TAG, "parse page or label failed", String.valueOf(e));
        }
        // Both calls receive the same orders, page and label objects.
        callback.onMtopParseOrderCell(info, response, orders, page, label);
        callback.onMtopSuccess(info, response, orders, page, label, params);
    }

    /** Each entry of group is one main order: an array of cells {"cellType", "cellData"}. */
    private List<MainOrderCell> parseOrders(JSONArray group, OrderEventOperation op) {
        // The result is an empty list, never null, when "group" is absent.
        List<MainOrderCell> orders = new ArrayList<MainOrderCell>();
        if (group == null) {
            return orders;
        }
        for (int i = 0; i < group.size(); i++) {
            JSONArray cells = group.getJSONArray(i);
            // A null entry of group is skipped and adds no main order.
            if (cells == null) {
                continue;
            }
            MainOrderCell main = new MainOrderCell();
            for (int j = 0; j < cells.size(); j++) {
                OrderCell cell = new OrderCell(cells.getJSONObject(j));
                List<Component> components = cell.getComponentList();
                if (components != null) {
                    for (Component component : components) {
                        // Only the first StorageComponent and the first DynamicComponent across
                        // all cells of a main order are kept. The storage one is stamped with the
                        // operation's tag.
                        if (component instanceof StorageComponent && main.getStorageComponent() == null) {
                            StorageComponent storage = (StorageComponent) component;
                            storage.setApiTag(op.getTag());
                            main.setStorageComponent(storage);
                        } else if (component instanceof DynamicComponent && main.getDynamicComponent() == null) {
                            main.setDynamicComponent((DynamicComponent) component);
                        }
                    }
                }
                main.addOrderCell(cell);
            }
            // After all cells are read, every cell gets the main order's components. For example,
            // with cells [A, B] and the StorageComponent in B, A was added before B was read, and
            // this loop still gives A the component from B.
            if (main.getOrderCells() != null) {
                for (OrderCell cell : main.getOrderCells()) {
                    cell.setStorageComponent(main.getStorageComponent());
                    cell.setDynamicComponent(main.getDynamicComponent());
                }
            }
            // A main order is added even when no cell had a storage component, and its cells then
            // hold null.
            orders.add(main);
        }
        return orders;
    }
}
