/*
 * Decides when to ask the Highway client to flush a scene's buffered events, based on the single
 * user-action node in the task input. A page leave flushes at once. A scroll end flushes only if
 * ten seconds have passed since the last scroll flush. The first exposure after page entry and the
 * first after a request each flush once, one second later. Scroll and expose state is kept in the
 * temp map of the scene's latest PV node, looked up by session, and every flush goes through
 * autoSceneBatch with a BXBatch_ reason.
 */
package com.taobao.android.behavix.task.nativeTask;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.node.PVNode;
import com.taobao.android.behavix.node.UserActionNode;
import com.taobao.android.behavix.task.BehaviXTask;
import com.taobao.android.behavix.task.BehaviXTaskCallback;
import com.taobao.android.behavix.task.BehaviXTaskType;
import com.taobao.android.behavix.task.TaskUtils;
import com.taobao.android.behavix.utils.TaskExecutor;
import com.taobao.highway.Highway;
import com.taobao.highway.HighwayClient;

import java.util.Map;

public class UploadBatchTask extends BehaviXTask {

    public UploadBatchTask(BehaviXTaskType taskType, Map<String, Object> inputData, BehaviXTaskCallback callback) {
        super(taskType, inputData, callback);
    }

    @Override
    public void run() {
        super.run();
        if (inputData != null) {
            UserActionNode userActionNode = (UserActionNode) inputData.get("userActionNode");
            BaseNode baseNode = (BaseNode) inputData.get("baseNode");

            // A UserActionNode takes precedence; the BaseNode is used only when no UserActionNode
            // is given. The other parameter is passed as null, which later steps use to pick which
            // node store to query.
            if (userActionNode != null) {
                batch(userActionNode.scene, userActionNode.actionType, userActionNode, null);
            } else if (baseNode != null) {
                batch(baseNode.scene, baseNode.actionType, null, baseNode);
            }
        }
    }

    private void batch(String scene, String actionType, UserActionNode userActionNode, BaseNode baseNode) {
        switch (actionType) {
            case "leave":
                leaveAutoTrack(scene);
                break;
            case "scroll":
                // There is no break here, so a scroll also runs the expose check below after its
                // own scroll-end check.
                scrollAutoTrack(scene, userActionNode, baseNode);
            case "expose":
                exposeAutoTrack(scene, userActionNode, baseNode);
                break;
            default:
                break;
        }
    }

    private void autoSceneBatch(String scene, String batchReason) {
        HighwayClient client = Highway.getHighwayClient();
        if (client != null) {
            // Falls back to the raw scene name as topic when the scene's alias is null or empty.
            String topic = TaskUtils.getAlias(scene);
            if (TextUtils.isEmpty(topic)) {
                topic = scene;
            }
            client.sendSceneEvents(topic, batchReason);
        }
    }

    private void leaveAutoTrack(String scene) {
        if (scene != null) {
            autoSceneBatch(scene, "BXBatch_PageLeave");
        }
    }

    private void scrollAutoTrack(String scene, UserActionNode userActionNode, BaseNode baseNode) {
        JSONObject actionArgsJSON = null;
        if (userActionNode != null) {
            actionArgsJSON = userActionNode.actionArgsJSON;
        } else if (baseNode != null) {
            actionArgsJSON = baseNode.actionArgsJSON;
        }

        if (actionArgsJSON != null) {
            double speedX = actionArgsJSON.getDouble("scrollSpeedX");
            double speedY = actionArgsJSON.getDouble("scrollSpeedY");
            // a speed that is not non-negative marks the end of a scroll
            if ((!(speedX >= 0) || !(speedY >= 0)) && canScrollGapBatch(scene, userActionNode, baseNode)) {
                if (userActionNode != null) {
                    UserActionNode node = NodeStoreHelper.getTheLatestPVNode(scene, userActionNode.sessionId);
                    if (node != null) {
                        // Stamping the time before flushing starts the ten-second gap that
                        // canScrollGapBatch checks on the next scroll end.
                        node.putTempMapKV("scroll_batch_time", System.currentTimeMillis());
                    }
                }

                if (baseNode != null) {
                    PVNode node = (PVNode) NodeStoreHelper.getTheLatestNewPVNode(scene, baseNode.sessionId);
                    if (node != null) {
                        node.putTempMapKV("scroll_batch_time", System.currentTimeMillis());
                    }
                }

                autoSceneBatch(scene, "BXBatch_ScrollEnd");
            }
        }
    }

    private void exposeAutoTrack(String scene, UserActionNode userActionNode, BaseNode baseNode) {
        if (userActionNode != null) {
            UserActionNode node = NodeStoreHelper.getTheLatestPVNode(scene, userActionNode.sessionId);
            // Only a PV node marked isFirstEnter is considered; its temp map holds the once-only
            // markers that doExposeBatch sets.
            if (node != null && node.isFirstEnter) {
                doExposeBatch(scene, node.getTempMap());
            }
        } else if (baseNode != null) {
            PVNode node = (PVNode) NodeStoreHelper.getTheLatestNewPVNode(scene, baseNode.sessionId);
            if (node != null && node.isFirstEnter) {
                doExposeBatch(scene, node.getTempMap());
            }
        }
    }

    private void doExposeBatch(String scene, Map<String, Object> tempMap) {
        if (tempMap != null) {
            // batchNum is a two-bit set: 1 for the first exposure after entering the page, 2 for
            // the first exposure after the page's request. For example, if pv_requested is already
            // present on the very first exposure, both markers are set and batchNum is 3.
            int batchNum = 0;
            if (tempMap.get("pv_first_expose") == null) {
                tempMap.put("pv_first_expose", true);
                batchNum += 1;
            }

            // The request bit is added only once pv_requested has been recorded in the temp map,
            // and only the first time after that.
            if (tempMap.get("pv_requested") != null && tempMap.get("request_first_expose") == null) {
                tempMap.put("request_first_expose", true);
                batchNum += 2;
            }

            if (batchNum != 0) {
                // A final copy is needed for capture by the Runnable, since batchReasonTemp is
                // assigned inside the switch.
                final String batchReason;
                String batchReasonTemp = "";
                switch (batchNum) {
                    case 1:
                        batchReasonTemp = "BXBatch_ExposeAfterEnter";
                        break;
                    case 2:
                        batchReasonTemp = "BXBatch_ExposeAfterRequest";
                        break;
                    case 3:
                        batchReasonTemp = "BXBatch_ExposeAfterEnterAndRequest";
                        break;
                    default:
                        break;
                }
                batchReason = batchReasonTemp;
                // The flush runs one second after the exposure; the markers are already set, so a
                // further exposure in that window schedules nothing.
                TaskExecutor.getInstance().schedule(null, new Runnable() {
                    @Override
                    public void run() {
                        autoSceneBatch(scene, batchReason);
                    }
                }, 1000);
            }
        }
    }

    private boolean canScrollGapBatch(String scene, UserActionNode userActionNode, BaseNode baseNode) {
        Object lastTimeObj = null;
        if (userActionNode != null) {
            UserActionNode node = NodeStoreHelper.getTheLatestPVNode(scene, userActionNode.sessionId);
            if (node != null) {
                lastTimeObj = node.getTempMapKV("scroll_batch_time");
            }
        }

        if (baseNode != null) {
            PVNode node = (PVNode) NodeStoreHelper.getTheLatestNewPVNode(scene, baseNode.sessionId);
            if (node != null) {
                lastTimeObj = node.getTempMapKV("scroll_batch_time");
            }
        }

        // With no stamp, or a value that is not a Long, lastTime stays 0 and the check passes.
        long lastTime = 0;
        if (lastTimeObj instanceof Long) {
            lastTime = (long) lastTimeObj;
        }

        long current = System.currentTimeMillis();
        // Requires at least ten seconds since the last scroll flush. A stamp at 1,000 ms and a
        // current time of 9,000 ms gives 8,000 and returns false; at 11,000 ms it returns true.
        return current - lastTime >= 10 * 1000;
    }
}
