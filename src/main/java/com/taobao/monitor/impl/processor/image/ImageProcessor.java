/*
 * Records one image load as an independent procedure under the /image topic, with upload off and
 * IProcedure.DEFAULT as parent. onRequest must come first, because it runs startProcessor, which
 * creates and begins the procedure and stamps the page name and start time; until then procedure
 * is null. Cache, remote and finish callbacks add timed stages. Error, cancel and generic
 * callbacks add events carrying the current time. Only onCancel and onFinished end the procedure,
 * through stopProcessor.
 */
package com.taobao.monitor.impl.processor.image;

import com.taobao.monitor.impl.data.GlobalStats;
import com.taobao.monitor.impl.processor.AbsProcessor;
import com.taobao.monitor.impl.util.TimeUtils;
import com.taobao.monitor.impl.util.TopicUtils;
import com.taobao.monitor.procedure.IProcedure;
import com.taobao.monitor.procedure.ProcedureConfig;
import com.taobao.monitor.procedure.ProcedureFactoryProxy;

import java.util.HashMap;
import java.util.Map;

public class ImageProcessor extends AbsProcessor implements ImageLifeCycleImpl.ImageLifeCycle {

    /**
     * Null until startProcessor runs; each processor owns one procedure.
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
        procedure = ProcedureFactoryProxy.PROXY.createProcedure(TopicUtils.getFullTopic("/image"), config);
        procedure.begin();
        procedure.addProperty("pageName", GlobalStats.activityStatusManager.getCurrentPageName());
        // The start time is stored as a stage, paired with procedureEndTime in stopProcessor.
        procedure.stage("procedureStartTime", TimeUtils.currentTimeMillis());
    }

    public void onRequest(String imageUrl, String requestUrl, Map<String, Object> props) {
        startProcessor();
        procedure.stage("onRequest", TimeUtils.currentTimeMillis());
        // The image URL, which is also the routing key, is stored as the request id.
        procedure.addProperty("requestId", imageUrl);
        procedure.addProperty("requestUrl", requestUrl);
    }

    @Override
    public void onMemCache(String imageUrl, String requestUrl, Map<String, Object> props) {
        procedure.stage("onMemCache", TimeUtils.currentTimeMillis());
    }

    @Override
    public void onDiskCache(String imageUrl, String requestUrl, Map<String, Object> props) {
        procedure.stage("onDiskCache", TimeUtils.currentTimeMillis());
    }

    @Override
    public void onRemote(String imageUrl, String requestUrl, Map<String, Object> props) {
        procedure.stage("onRemote", TimeUtils.currentTimeMillis());
    }

    @Override
    public void onError(String imageUrl, String description, Map<String, Object> props) {
        Map<String, Object> event = new HashMap<>();
        event.put("timestamp", TimeUtils.currentTimeMillis());
        // An error is logged as an event only; the procedure stays open until onCancel or
        // onFinished.
        procedure.event("onError", event);
    }

    @Override
    public void onCancel(String imageUrl, String reason, Map<String, Object> props) {
        Map<String, Object> event = new HashMap<>();
        event.put("timestamp", TimeUtils.currentTimeMillis());
        procedure.event("onCancel", event);
        // A cancel also records the onFinished stage and ends the procedure, so cancelled and
        // finished loads both carry an end stage.
        procedure.stage("onFinished", TimeUtils.currentTimeMillis());
        stopProcessor();
    }

    @Override
    public void onFinished(String imageUrl, String description, Map<String, Object> props) {
        procedure.stage("onFinished", TimeUtils.currentTimeMillis());
        stopProcessor();
    }

    @Override
    public void onEvent(String imageUrl, String reason, Map<String, Object> props) {
        Map<String, Object> event = new HashMap<>();
        event.put("timestamp", TimeUtils.currentTimeMillis());
        procedure.event("onEvent", event);
    }

    @Override
    protected void stopProcessor() {
        procedure.stage("procedureEndTime", TimeUtils.currentTimeMillis());
        // The end stage is recorded before end(), and the base-class stop runs last.
        procedure.end();
        super.stopProcessor();
    }

}
