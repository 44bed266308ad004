/*
 * Builds order operations for tab lists, searches, order detail and named events, and hands them
 * to the OrderService singleton. List and detail queries assemble a parameter map, read optional
 * override keys from OrderSdk's shared preferences, start an OrderProfiler timer, and call
 * sendRequestMtop with the API name and version that OrderSdk resolves. The triggerEvent overloads
 * instead pass their operation to startOrderOperate. Every path first packs its BasicInfo,
 * component, index, tag and callback into an OrderEventOperation through one of the private
 * generateOrderOperate helpers. Template lookups all go to the TemplateManager singleton, which
 * the engine's constructor creates.
 */
package com.taobao.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.service.OrderEventOperation;
import com.taobao.order.service.OrderOperateCallback;
import com.taobao.order.service.OrderService;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.template.TemplateManager;
import com.taobao.order.template.event.EventType;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.order.utils.WarnCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderEngine {
    /**
     * Runs once, when SingletonHolder is first initialized; calling getTemplateManager here makes
     * the template manager exist before any lookup below.
     */
    private OrderEngine() {
        TemplateManager.getTemplateManager(); // init
    }

    public static OrderEngine getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Releases the template, event type and service singletons in that order; the engine instance
     * itself is kept, so its constructor does not run again on a later getInstance.
     */
    public static void free() {
        TemplateManager.free();
        EventType.free();
        OrderService.free();
    }

    /**
     * Returns the view templates registered under the key "tabs".
     */
    public List<BasicInfo> getTabInfos() {
        return TemplateManager.getTemplateManager().getViewTemplate("tabs");
    }

    /**
     * Same lookup as getBasicInfoByEventCode, with type as the view template key and code as the
     * entry key.
     */
    public BasicInfo findValidBasicInfo(String type, String code) {
        return getBasicInfoByEventCode(type, code);
    }

    /**
     * True only when TemplateManager knows an event with this id; nothing is sent.
     */
    public boolean validBasicEvent(String basicEvent) {
        return TemplateManager.getTemplateManager().getEventByEventId(basicEvent) != null;
    }

    /**
     * Returns null in three cases: an empty or null type or code, no template map for that type,
     * or no entry for that code. For example, a known type with an unregistered code gives null
     * rather than an exception.
     */
    public BasicInfo getBasicInfoByEventCode(String eventType, String eventCode) {
        Map<String, BasicInfo> templateMap = null;
        if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(eventCode)) {
            return null;
        }
        templateMap = TemplateManager.getTemplateManager().getViewTemplateMap(eventType);
        return (templateMap != null) ? templateMap.get(eventCode) : null;
    }

    /**
     * A list query is a search with an empty searchKey, so the condition sent holds only the
     * version field unless a preference override replaces it.
     */
    public BasicInfo queryOrderList(Context context, BasicInfo basicInfo, String page,
                                    Map<String, String> extraParams, OrderOperateCallback callback) {
        return searchOrder(context, basicInfo, page, "", extraParams, callback);
    }

    /**
     * Sends one page of the list through OrderService and returns the caller's basicInfo, the same
     * object attached to the operation. basicInfo must be non-null because its code is read.
     */
    public BasicInfo searchOrder(Context context, BasicInfo basicInfo, String page, String searchKey,
                                 Map<String, String> extraParams, OrderOperateCallback callback) {
        // The list form of generateOrderOperate sets no component, anchor or condition, and uses
        // index -1.
        OrderEventOperation orderEventOperation = generateOrderOperate(basicInfo, page, null, null, -1, OrderEventOperation
                .EVENT_OPERATE_TAG_LIST, callback);
        Map<String, String> mapParams = new HashMap<String, String>();
        // extraParams must be non-null for putAll, and it is copied first, so a caller key named
        // tabCode, page or condition is overwritten by the values put below.
        mapParams.putAll(extraParams);
        mapParams.put("tabCode", basicInfo.code);
        mapParams.put("page", page);

        JSONObject jsonObject = new JSONObject();
        // A non-empty searchKey must be JSON object text whose fields become the condition, so
        // {"k":"v"} is sent as a condition holding k and version. Parse failures propagate out of
        // this method before anything is sent.
        if (!TextUtils.isEmpty(searchKey)) {
            jsonObject = JSON.parseObject(searchKey);
        }
        // version is added after parsing, so it replaces any version field the searchKey carried.
        jsonObject.put("version", "1.0.0");
        mapParams.put("condition", jsonObject.toJSONString());
        // Preferences are null before OrderSdk.init or after OrderSdk.free, and in that case none
        // of the overrides below apply.
        SharedPreferences sharedPreferences = OrderSdk.getSharedPreferences();
        if (sharedPreferences != null) {
            String userId = sharedPreferences.getString("mockUserId", null);
            if (!TextUtils.isEmpty(userId)) {
                mapParams.put("testUserId", userId);
            }

            // A stored item title replaces the whole condition and discards the searchKey fields;
            // the two are not merged.
            String orderTitle = sharedPreferences.getString("mockItemTitle", null);
            if (!TextUtils.isEmpty(orderTitle)) {
                jsonObject = new JSONObject();
                jsonObject.put("itemTitle", orderTitle);
                jsonObject.put("version", "1.0.0");
                mapParams.put("condition", jsonObject.toJSONString());
            }

            // Checked last, so when both keys are stored the condition carries only orderId and
            // version.
            String orderId = sharedPreferences.getString("mockOrderId", null);
            if (!TextUtils.isEmpty(orderId)) {
                jsonObject = new JSONObject();
                jsonObject.put("orderId", orderId);
                jsonObject.put("version", "1.0.0");
                mapParams.put("condition", jsonObject.toJSONString());
            }
        }
        // Only page "1" starts the network timer, so later pages of the same list are not timed.
        if ("1".equals(page)) {
            OrderProfiler.commitBegin(WarnCode.MODULE, WarnCode.FROM_LIST, WarnCode.NET_TIME);
        }
        // The API name and version come from OrderSdk, which falls back to fixed defaults when no
        // preference override is stored.
        OrderService.getInstance().sendRequestMtop(orderEventOperation, OrderSdk.getListApiName(), OrderSdk.getListApiV(), mapParams);
        return basicInfo;
    }

    /**
     * Requests one order's detail and returns a new BasicInfo whose eventId is queryOrderDetail. A
     * supplied component is updated in place with the order id and archive flag; otherwise a fresh
     * StorageComponent receives them. Either way, the operation carries the component, and archive
     * is sent as the text "true" or "false".
     */
    public BasicInfo queryOrderDetail(Context context, String orderId, boolean archive, StorageComponent component, OrderOperateCallback callback) {
        BasicInfo basicInfo = new BasicInfo();
        basicInfo.eventId = "queryOrderDetail";
        if (component != null) {
            component.setMainOrderId(orderId);
            component.setArchive(String.valueOf(archive));
        } else {
            component = new StorageComponent();
            component.setMainOrderId(orderId);
            component.setArchive(String.valueOf(archive));
        }

        OrderEventOperation orderEventOperation = generateOrderOperate(basicInfo, component, -1, OrderEventOperation
                .EVENT_OPERATE_TAG_DETAIL, null, callback);
        Map<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("bizOrderId", orderId);
        mapParam.put("archive", String.valueOf(archive));
        // Only the user id override applies here; the default "" and a missing key both fail
        // isEmpty, so neither adds testUserId.
        SharedPreferences sharedPreferences = OrderSdk.getSharedPreferences();
        if (sharedPreferences != null) {
            String userId = sharedPreferences.getString("mockUserId", "");
            if (!TextUtils.isEmpty(userId)) {
                mapParam.put("testUserId", userId);
            }
        }

        // Unlike the list query, the timer starts on every detail request.
        OrderProfiler.commitBegin(WarnCode.MODULE, WarnCode.FROM_DETAIL, WarnCode.NET_TIME);
        OrderService.getInstance().sendRequestMtop(orderEventOperation, OrderSdk.getDetailApiName(), OrderSdk.getDetailApiV(), mapParam);
        return basicInfo;
    }

    /**
     * Passing a null component makes the full overload build a new StorageComponent.
     */
    public BasicInfo queryOrderDetail(Context context, String orderId, boolean archive, OrderOperateCallback callback) {
        return queryOrderDetail(context, orderId, archive, null, callback);
    }

    /**
     * Delegates with no extra text and index -1, and returns the caller's basicInfo while the
     * operation holds a copy made by the delegate.
     */
    public BasicInfo triggerEvent(Context context, BasicInfo basicInfo, StorageComponent component, OrderOperateCallback callback) {
        triggerEvent(context, basicInfo, (String) null, component, -1, callback);
        return basicInfo;
    }

    /**
     * Same as the overload above, but with a caller-chosen index.
     */
    public BasicInfo triggerEvent(Context context, BasicInfo basicInfo, StorageComponent component, int index, OrderOperateCallback
            callback) {
        triggerEvent(context, basicInfo, (String) null, component, index, callback);
        return basicInfo;
    }

    public BasicInfo triggerEvent(Context context, BasicInfo basicInfo, String extra, StorageComponent component, OrderOperateCallback
            callback) {
        // Only code, eventId and nextEventId are copied into a new BasicInfo, so the operation
        // does not share the caller's object and carries none of its other fields.
        BasicInfo basicInfo1 = new BasicInfo();
        basicInfo1.code = basicInfo.code;
        basicInfo1.eventId = basicInfo.eventId;
        basicInfo1.nextEventId = basicInfo.nextEventId;
        // Event operations use the tag "mtop" and go through startOrderOperate rather than
        // sendRequestMtop.
        OrderEventOperation orderEventOperation = generateOrderOperate(basicInfo1, component, -1, "mtop", extra, callback);
        performEventOperation(orderEventOperation);
        return basicInfo;
    }

    public BasicInfo triggerEvent(Context context, BasicInfo basicInfo, String extra, StorageComponent component, int index,
                                  OrderOperateCallback callback) {
        BasicInfo basicInfo1 = new BasicInfo();
        basicInfo1.code = basicInfo.code;
        basicInfo1.eventId = basicInfo.eventId;
        basicInfo1.nextEventId = basicInfo.nextEventId;
        OrderEventOperation orderEventOperation = generateOrderOperate(basicInfo1, component, index, "mtop", extra, callback);
        performEventOperation(orderEventOperation);
        return basicInfo;
    }

    /**
     * Builds a BasicInfo from a bare event id with a null code and returns that new object, which
     * is what the delegate copies from.
     */
    public BasicInfo triggerEvent(Context context, String basicEventId, String extra, StorageComponent component, OrderOperateCallback
            callback) {
        BasicInfo basicInfo = new BasicInfo();
        basicInfo.eventId = basicEventId;
        basicInfo.code = null;
        triggerEvent(context, basicInfo, extra, component, -1, callback);
        return basicInfo;
    }

    public BasicInfo triggerEvent(Context context, String basicEventId, String extra, StorageComponent component, int index,
                                  OrderOperateCallback callback) {
        BasicInfo basicInfo = new BasicInfo();
        basicInfo.eventId = basicEventId;
        basicInfo.code = null;
        triggerEvent(context, basicInfo, extra, component, index, callback);
        return basicInfo;
    }

    /**
     * Same copy as the other BasicInfo overloads, plus extraParams stored on the operation through
     * the seven-argument generateOrderOperate.
     */
    public BasicInfo triggerEvent(Context context, BasicInfo basicInfo, StorageComponent component, OrderOperateCallback callback,
                                  Map<String, String> extraParams) {
        BasicInfo basicInfo1 = new BasicInfo();
        basicInfo1.code = basicInfo.code;
        basicInfo1.eventId = basicInfo.eventId;
        basicInfo1.nextEventId = basicInfo.nextEventId;
        OrderEventOperation orderEventOperation = generateOrderOperate(basicInfo1, component, -1, "mtop", null, extraParams, callback);
        performEventOperation(orderEventOperation);
        return basicInfo;
    }

    /**
     * OrderService receives the BasicInfo as given. The list query returns the object attached to
     * its operation, while the BasicInfo triggerEvent overloads return the caller's object, not
     * the attached copy.
     */
    public void cancelQuery(BasicInfo basicInfo) {
        OrderService.getInstance().cancelOrderOperate(basicInfo);
    }

    /**
     * Packs the shared fields into a new operation; anchor and condition stay unset.
     */
    private OrderEventOperation generateOrderOperate(BasicInfo basicInfo, StorageComponent component, int index, String tag, String
            extra, OrderOperateCallback callback) {
        OrderEventOperation orderEventOperation = new OrderEventOperation();
        orderEventOperation.setTag(tag);
        orderEventOperation.setInfo(basicInfo);
        orderEventOperation.setComponent(component);
        orderEventOperation.setIndex(index);
        orderEventOperation.setOperateCallback(callback);
        orderEventOperation.setExtra(extra);
        return orderEventOperation;
    }

    /**
     * Builds on the six-argument form and adds extraParams on top.
     */
    private OrderEventOperation generateOrderOperate(BasicInfo basicInfo, StorageComponent component, int index, String tag, String
            extra, Map<String, String> extraParams, OrderOperateCallback callback) {
        OrderEventOperation orderEventOperation = generateOrderOperate(basicInfo, component, index, tag, extra, callback);
        orderEventOperation.setExtraParams(extraParams);
        return orderEventOperation;
    }

    /**
     * List form: sets anchor and condition instead of extra.
     */
    private OrderEventOperation generateOrderOperate(BasicInfo basicInfo, String anchor, String condition,
                                                     StorageComponent component, int index, String tag, OrderOperateCallback callback) {
        OrderEventOperation orderEventOperation = new OrderEventOperation();
        orderEventOperation.setTag(tag);
        orderEventOperation.setInfo(basicInfo);
        orderEventOperation.setComponent(component);
        orderEventOperation.setIndex(index);
        orderEventOperation.setOperateCallback(callback);
        orderEventOperation.setAnchor(anchor);
        orderEventOperation.setCondition(condition);
        return orderEventOperation;
    }

    private void performEventOperation(OrderEventOperation orderEventOperation) {
        OrderService.getInstance().startOrderOperate(orderEventOperation);
    }

    /**
     * Holder idiom: instance is created when this class is first initialized, which the JVM does
     * on the first getInstance call, and only once.
     */
    private static class SingletonHolder {
        private static OrderEngine instance = new OrderEngine();
    }
}
