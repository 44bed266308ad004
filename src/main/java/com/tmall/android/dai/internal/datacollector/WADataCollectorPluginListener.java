/*
 * Turns data-collector events, except the "acce" and "gyro" subtypes, into a UserTrackDO and
 * matches it against the Ut triggers of the models the compute service reports. For every model
 * whose trigger fires, it queues a compute task. onReceiveData builds the event and queues the
 * tasks, while handleTrigger picks which model names fire. Batch counters stored on each trigger's
 * data carry state from one event to the next.
 */
package com.tmall.android.dai.internal.datacollector;

import com.taobao.walle.datacollector.core.WADataCollectorData;
import com.taobao.walle.datacollector.core.WADataCollectorListener;
import com.tmall.android.dai.compute.DAIComputeService;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.compute.ComputeServiceImpl;
import com.tmall.android.dai.internal.usertrack.UserTrackDO;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelTrigger;
import com.tmall.android.dai.model.DAIModelTriggerType;
import com.tmall.android.dai.model.DAIModelTriggerUTBaseData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class WADataCollectorPluginListener implements WADataCollectorListener {
    @Override
    public void onReceiveData(WADataCollectorData data) {
        // Events with subType "acce" or "gyro" are dropped before any trigger lookup or task
        // creation.
        if (!data.subType.equals("acce") && !data.subType.equals("gyro")) {

            // 在这里判断触发器是否匹配并向daicompute发起计算请求

            Set<DAIModel> triggerModels = ((ComputeServiceImpl)SdkContext.getInstance().getModelComputeService()).getTriggerModels(
                    DAIModelTriggerType.Ut);
            UserTrackDO userTrackDO = new UserTrackDO();
            // The page name joins type and subType with a dot, so type "page" and subType "click"
            // give "page.click", which is what triggers are matched against.
            userTrackDO.setPageName(data.type + "." + data.subType);
            // Every event produced here carries the same event id, -19999.
            userTrackDO.setEventId(-19999);
            // arg1 and arg2 are copied as strings only when the dictionary holds a non-null value
            // for them; arg3 takes the datetime.
            if (data.dataDict != null && data.dataDict.get("arg1") != null) {
                userTrackDO.setArg1(String.valueOf(data.dataDict.get("arg1")));
            }
            if (data.dataDict != null && data.dataDict.get("arg2") != null) {
                userTrackDO.setArg2(String.valueOf(data.dataDict.get("arg2")));
            }
            if (data.datetime != null) {
                userTrackDO.setArg3(data.datetime);
            }
            // Every non-null dictionary value is stringified into the args map and null values are
            // left out; if this throws, the trace is printed and matching goes on without args.
            if (data.dataDict != null) {
                try {
                    Map<String, String> dt = new HashMap<String, String>();
                    for (Map.Entry<String, Object> entry : data.dataDict.entrySet()) {
                        if (entry.getValue() != null) {
                            String v = String.valueOf(entry.getValue());
                            if (v != null) {
                                dt.put(entry.getKey(), v);
                            }
                        }
                    }
                    userTrackDO.setArgs(dt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Stays null if handleTrigger throws, so a matching failure queues no tasks for this
            // event.
            Set<String> triggeredModels = null;
            try {
                triggeredModels = handleTrigger(triggerModels, userTrackDO);
            } catch (Exception e) {
                LogUtil.logE("WADataCollectorPlugin", e.toString());
            }
            if (triggeredModels != null) {
                for (String triggeredModel : triggeredModels) {
                    // The raw dataDict, not the stringified args map, is handed to the compute
                    // task as input.
                    SdkContext.getInstance().getModelComputeService().addComputeTask(
                            triggeredModel, data.dataDict, DAIComputeService.TaskPriority.NORMAL, null);
                }
            }
        }
    }

    /**
     * Returns null for a null or empty model set, otherwise a possibly empty set of model names.
     * Each model's triggers are scanned in order, and the scan stops at the first Ut trigger whose
     * data matches the event.
     */
    private Set<String> handleTrigger(Set<DAIModel> modelSet, UserTrackDO userTrackDO) {
        Set<String> triggerModelSet = null;
        if (modelSet != null && !modelSet.isEmpty()) {
            triggerModelSet = new HashSet<String>();
            for (DAIModel model : modelSet) {

                List<DAIModelTrigger> daiModelTriggerList = model.getTriggers();
                for (DAIModelTrigger daiModelTrigger : daiModelTriggerList) {
                    if (daiModelTrigger.getType() == DAIModelTriggerType.Ut) {
                        DAIModelTriggerUTBaseData data = null;
                        try {
                            // A trigger whose data is not DAIModelTriggerUTBaseData fails this
                            // cast silently, leaves data null and is skipped.
                            data = (DAIModelTriggerUTBaseData)daiModelTrigger.getData();
                        } catch (Exception e) {

                        }
                        if (data != null) {
                            boolean ret = data.matchModelTrigger(userTrackDO);
                            if (ret) {
                                // A batch of 0 or 1 fires on every match.
                                if (data.getBatch() <= 1) {
                                    triggerModelSet.add(model.getName());
                                    break;
                                } else {
                                    // 批量触发：累计到 batch 次后才触发一次
                                    data.setCurrentBatchNum(data.getCurrentBatchNum() + 1);
                                    // With batch 3, the first two matches raise the counter to 1
                                    // and 2; the third reaches 3, resets it to 0 and fires. The
                                    // counter lives on the trigger data, so it survives between
                                    // events.
                                    if (data.getCurrentBatchNum() >= data.getBatch()) {
                                        data.setCurrentBatchNum(0);
                                        triggerModelSet.add(model.getName());
                                    }
                                    // Breaks even when the batch is not yet reached, so later
                                    // triggers of the same model are not checked for this event.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return triggerModelSet;
    }
}
