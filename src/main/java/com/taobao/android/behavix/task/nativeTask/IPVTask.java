/*
 * Produces an "ipv" feature for the current session along one of two paths, chosen by the
 * enableIPV switch. With the switch reading false, it waits 250 ms on TaskExecutor, then reads the
 * newest stored ipv record for the task's createTime. It registers that record with
 * BehaviXFeatureManager only when its sessionId matches the task's. With the switch on, it runs
 * the computation named by IPVName with the task's bizId and sessionId, turns the returned result
 * into a BehaviXFeature and hands it to a "featureWrite" native task; an empty result or a compute
 * error is recorded through BehaviXMonitor.
 */
package com.taobao.android.behavix.task.nativeTask;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.feature.BehaviXFeature;
import com.taobao.android.behavix.feature.BehaviXFeatureManager;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.task.BehaviXTask;
import com.taobao.android.behavix.task.BehaviXTaskCallback;
import com.taobao.android.behavix.task.BehaviXTaskManager;
import com.taobao.android.behavix.task.BehaviXTaskType;
import com.taobao.android.behavix.task.ComputerCallback;
import com.taobao.android.behavix.task.ComputerManager;
import com.taobao.android.behavix.task.NativeTaskCenter;
import com.taobao.android.behavix.utils.TaskExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPVTask extends BehaviXTask {

    /**
     * Alias of the computation that is run on the compute path.
     */
    private String IPVName = "Detail#new_ipv";

    public IPVTask(BehaviXTaskType taskType, Map<String, Object> inputData, BehaviXTaskCallback callback) {
        super(taskType, inputData, callback);
    }

    @Override
    public void run() {
        super.run();
        // Note the negation: the database-lookup branch runs when enableIPV reads false, which is
        // also the default passed here.
        if (!BehaviXSwitch.getBoolConfig("enableIPV", false)) {
            // Defaults to the current time when inputData carries no createTime; the value is
            // passed to the lookup as its time argument.
            long createTime = System.currentTimeMillis();
            if (inputData != null && inputData.get("createTime") != null) {
                createTime = (long) inputData.get("createTime");
            }

            String sessionId = (String) (inputData != null ? inputData.get("sessionId") : "");
            // A separate copy is needed because createTime is reassigned above and so cannot be
            // captured by the anonymous Runnable, which only accepts effectively final locals.
            long latestIPVFeatureCreateTime = createTime;
            TaskExecutor.getInstance().schedule( null, new Runnable() {
                @Override
                public void run() {
                    List<BehaviXFeature> featureList = NodeStoreHelper.getIPVFromDB("ipv", null, 0, latestIPVFeatureCreateTime, 1);
                    if (featureList != null && featureList.size() > 0) {
                        BehaviXFeature feature = featureList.get(0);
                        String featureSessionId = feature.data != null ? (String) feature.data.get("sessionId") : "";
                        // An empty task sessionId never matches, so without a session no feature
                        // is added, even if the stored record's sessionId is also empty.
                        if (!TextUtils.isEmpty(sessionId) && TextUtils.equals(featureSessionId, sessionId)) {
                            BehaviXFeatureManager.getInstance().addFeature(feature);
                        }
                    }
                }
            }, 250);
        }else {
            // Only bizId and sessionId are forwarded to the computation; other inputData entries
            // and null values are left out.
            Map<String, Object> input = new HashMap<>();
            if (inputData != null && inputData.size() > 0) {
                Object bizId = inputData.get("bizId");
                if (bizId != null) {
                    input.put("bizId", bizId);
                }

                Object sessionId = inputData.get("sessionId");
                if (sessionId != null) {
                    input.put("sessionId", sessionId);
                }
            }
            // 计算ipv
            ComputerManager.runComputeByAlias("BehaviX", IPVName, input, new ComputerCallback() {
                @Override
                public void onSuccess(String ipvName, JSONObject obj) {
                    JSONObject result = obj.getJSONObject("result");
                    if (result != null && result.size() > 0) {
                        BehaviXFeature feature = new BehaviXFeature();
                        feature.createTime = result.getLongValue("createTime");
                        feature.fromScene = result.getString("fromScene");
                        feature.featureName = "ipv";
                        // The feature's data is the result object's backing map, so it still holds
                        // createTime and fromScene alongside the other result fields.
                        feature.data = (Map<String, Object>) result.getInnerMap();

                        Map<String , Object> input = new HashMap<>();
                        input.put("featureObject", feature);
                        // The write is handed off as a separate asynchronous native task instead
                        // of being done inside this callback.
                        BehaviXTaskManager.getInstance().executeTaskAsync(NativeTaskCenter.getNativeTask("featureWrite", input));
                    } else {
                        BehaviXMonitor.recordCommonError(BehaviXTaskType.IPV_TASK.taskName, null, null, "result empty", "result empty");
                    }
                }

                @Override
                public void onError(String ipvName, String errorCode, String errorMsg, JSONObject obj) {
                    BehaviXMonitor.recordCommonError(BehaviXTaskType.IPV_TASK.taskName, null, null, errorCode, errorMsg);
                }
            });
        }
    }
}
