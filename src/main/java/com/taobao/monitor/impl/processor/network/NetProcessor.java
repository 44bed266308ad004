/*
 * Records one network request as an independent procedure under the /network topic, with upload
 * off and IProcedure.DEFAULT as parent. onRequest or onMtopRequest must come first, since
 * startProcessor creates and begins the procedure and every other callback writes to it. Caller
 * props are copied onto the procedure at start and again at finish. Errors, cancels and events
 * become timestamped events. Only onFinished and onMtopFinished end the procedure.
 */
package com.taobao.monitor.impl.processor.network;

import com.taobao.monitor.impl.data.GlobalStats;
import com.taobao.monitor.impl.processor.AbsProcessor;
import com.taobao.monitor.impl.trace.NetworkDispatcher;
import com.taobao.monitor.impl.util.TimeUtils;
import com.taobao.monitor.impl.util.TopicUtils;
import com.taobao.monitor.procedure.IProcedure;
import com.taobao.monitor.procedure.ProcedureConfig;
import com.taobao.monitor.procedure.ProcedureFactoryProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetProcessor extends AbsProcessor implements NetworkDispatcher.INetLifecycle {

    /**
     * Null until startProcessor runs from onRequest or onMtopRequest.
     */
    private IProcedure procedure = null;

    @Override
    protected void startProcessor() {
        super.startProcessor();
        ProcedureConfig config = new ProcedureConfig.Builder()
                .setIndependent(true)
                .setUpload(false)
                .setParentNeedStats(true)
                .setParent(IProcedure.DEFAULT)
                .build();
        procedure = ProcedureFactoryProxy.PROXY.createProcedure(TopicUtils.getFullTopic("/network"), config);
        procedure.begin();
        procedure.addProperty("pageName", GlobalStats.activityStatusManager.getCurrentPageName());
        procedure.stage("procedureStartTime", TimeUtils.currentTimeMillis());
    }

    @Override
    public void onRequest(String url, String requestUrl, Map<String, Object> props) {
        startProcessor();
        procedure.stage("onRequest", TimeUtils.currentTimeMillis());
        procedure.addProperty("requestId", url);
        procedure.addProperty("requestUrl", requestUrl);
        // Every caller prop becomes a procedure property; null props add nothing.
        addProperites(props);
    }

    @Override
    public void onValidRequest(String url, String requestUrl, Map<String, Object> props) {
        // Adds a stage and records the URL as requestId and the second argument as requestUrl
        // again.
        procedure.stage("onValidRequest", TimeUtils.currentTimeMillis());
        procedure.addProperty("requestId", url);
        procedure.addProperty("requestUrl", requestUrl);
    }

    @Override
    public void onError(String url, Map<String, Object> props) {
        Map<String, Object> event = new HashMap<>();
        // The timestamp comes from the caller's props, not the clock, so props must not be null
        // here; a missing key stores null.
        event.put("timestamp", props.get("timestamp"));
        procedure.event("onError", event);
    }

    @Override
    public void onCancel(String url, Map<String, Object> props) {
        Map<String, Object> event = new HashMap<>();
        event.put("timestamp", props.get("timestamp"));
        // A cancel is only an event here; the procedure stays open until a finished callback.
        procedure.event("onCancel", event);
    }

    @Override
    public void onFinished(String url, Map<String, Object> props) {
        procedure.stage("onFinished", TimeUtils.currentTimeMillis());
        // Props passed at finish are copied onto the same procedure before it ends.
        addProperites(props);
        stopProcessor();
    }

    @Override
    public void onEvent(String url, String reason, Map<String, Object> props) {
        Map<String, Object> event = new HashMap<>();
        event.put("timestamp", TimeUtils.currentTimeMillis());
        // Unlike the other callbacks, the event is named by the caller's reason string.
        procedure.event(reason, event);
    }

    @Override
    public void onMtopRequest(String url, String requestUrl, Map<String, Object> props) {
        startProcessor();
        // Same start as onRequest but under the onMtopRequest stage name, so the two kinds differ
        // in the recorded stages.
        procedure.stage("onMtopRequest", TimeUtils.currentTimeMillis());
        procedure.addProperty("requestId", url);
        procedure.addProperty("requestUrl", requestUrl);
        addProperites(props);
    }

    @Override
    public void onMtopError(String url, Map<String, Object> props) {
        Map<String, Object> event = new HashMap<>();
        event.put("timestamp", TimeUtils.currentTimeMillis());
        // Mtop error and cancel stamp the current time instead of reading props.
        procedure.event("onMtopError", event);
    }

    @Override
    public void onMtopCancel(String url, Map<String, Object> props) {
        Map<String, Object> event = new HashMap<>();
        event.put("timestamp", TimeUtils.currentTimeMillis());
        procedure.event("onMtopCancel", event);
    }

    @Override
    public void onMtopFinished(String url, Map<String, Object> props) {
        procedure.stage("onMtopFinished", TimeUtils.currentTimeMillis());
        addProperites(props);
        stopProcessor();
    }

    @Override
    public void onMtopEvent(String url, String reason, Map<String, Object> props) {
        Map<String, Object> event = new HashMap<>();
        event.put("timestamp", TimeUtils.currentTimeMillis());
        // The reason string is not used; every mtop event is named onMtopEvent.
        procedure.event("onMtopEvent", event);
    }

    @Override
    protected void stopProcessor() {
        procedure.stage("procedureEndTime", TimeUtils.currentTimeMillis());
        // The end stage is recorded before end(), and the base-class stop runs last.
        procedure.end();
        super.stopProcessor();
    }

    private void addProperites(Map<String, Object> props) {
        // Null props are skipped; otherwise each entry becomes one property, with key and value
        // unchanged.
        if (props != null) {
            Iterator<Map.Entry<String, Object>> iterator = props.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                procedure.addProperty(entry.getKey(), entry.getValue());
            }
        }
    }

}
