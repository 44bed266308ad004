/*
 * Records user behaviour (page views, leaves, taps, scrolls, exposures, requests and app in/out)
 * as stored nodes joined by edges. The public methods take a timestamp on the caller's thread when
 * user tracking is on, then hand a Runnable to BehaviXStoreHelper.postRunnable; inside it,
 * switches decide whether the new table (BaseNode subclasses, BehaviXNewEdge, baseNodeInterimMap)
 * and/or the old table (UserActionNode, BehaviXEdge, nodeInterimMap) is written, and the two paths
 * keep separate state. Static maps remember the current and last pv, the pending tap, the current
 * scroll, open exposures, open scrolls and request nodes, so later events can draw edges from
 * earlier ones; closing events (leave, scroll end, disappear) need their opening event first and
 * otherwise log and skip. pv, leave and scroll end also sample every open exposure view on the
 * main thread, and leave, tap, scroll end and appear pass their saved nodes to
 * BehaviXTaskManager.triggerTask.
 */
package com.taobao.android.behavix;

import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.umbrella.trace.UmbrellaTracker;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.BehaviXEdge;
import com.taobao.android.behavix.node.BehaviXNewEdge;
import com.taobao.android.behavix.node.ExposeAction;
import com.taobao.android.behavix.node.ExposeNode;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.node.PVNode;
import com.taobao.android.behavix.node.RequestNode;
import com.taobao.android.behavix.node.ScrollAction;
import com.taobao.android.behavix.node.ScrollNode;
import com.taobao.android.behavix.node.TapNode;
import com.taobao.android.behavix.node.UserActionNode;
import com.taobao.android.behavix.safe.BehaviXStoreHelper;
import com.taobao.android.behavix.task.BehaviXTaskManager;
import com.taobao.android.behavix.track.TrackManager;
import com.taobao.android.behavix.utils.MainHandler;
import com.taobao.android.behavix.utils.TaskExecutor;
import com.taobao.tao.log.TLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 记录用户行为轨迹
 */
public class UserActionTrack {
    /**
     * Old-table nodes cached under fixed string keys such as "current_enter_node",
     * "last_enter_node", "last_tap_node", "current_scroll_node" and "current_app_in_node", so
     * later events can link edges to them without a database query.
     */
    private static Map<String, UserActionNode> nodeInterimMap = new HashMap<>();
    /**
     * New-table counterpart of nodeInterimMap with the same keys, holding BaseNode instances;
     * getCurrentEnterNodeSessionId reads its "current_enter_node" entry for both tables.
     */
    private static Map<String, BaseNode> baseNodeInterimMap = new HashMap<>();

    /**
     * Old-table request nodes keyed by request id; putRequestNode clears it entirely once it
     * reaches 200 entries, and getRequestNodeByRequestId falls back to a database lookup on a
     * miss.
     */
    private static LinkedHashMap<String, UserActionNode> requestNodeInterimMap = new LinkedHashMap<>();
    /**
     * New-table request nodes keyed by request id, capped the same way by putNewRequestNode.
     */
    private static LinkedHashMap<String, RequestNode> baseRequestNodeInterimMap = new LinkedHashMap<>();

    /**
     * Open old-table exposures: scene to a map keyed by scene + actionName + bizId; an entry is
     * added on appear and removed on disappear or by the pv/leave pruning in
     * triggerExposeCurrentStatus.
     */
    private static Map<String, Map<String, ExposeAction>> currentSceneExpose = new HashMap<>();
    /**
     * Same structure as currentSceneExpose, for new-table exposures, whose actions carry
     * exposeStartNode instead of startNode.
     */
    private static Map<String, Map<String, ExposeAction>> currentSceneExposeNode = new HashMap<>();

    /**
     * Session ids that already produced an old-table pv, mapped to their scene; a hit makes the
     * next pv of that session not a first enter.
     */
    private static Map<String, String> enterSessionIdsMap = new HashMap<>();
    /**
     * New-table counterpart of enterSessionIdsMap, checked by commitEnterNode.
     */
    private static Map<String, String> newEnterSessionIdsMap = new HashMap<>();

    /**
     * Scrolls started on the old table and not yet ended, keyed by scene + actionName.
     */
    private static Map<String, ScrollAction> scrollMap = new HashMap<>();
    /**
     * New-table counterpart of scrollMap, used by commitScrollStartNode and commitScrollEndNode.
     */
    private static Map<String, ScrollAction> scrollNodeMap = new HashMap<>();

    /**
     * Records a page view. The timestamp is taken here, so the stored time is the call time, not
     * the time the posted Runnable runs. Inside the Runnable the new-table pv is written first by
     * commitEnterNode, then the old-table pv is built inline with the same steps.
     */
    public static void commitEnter(String scene, String bizId, Object context, String... bizArgs) {
        if (BehaviXSwitch.isEnableUserTrack()) {
            // Only a weak reference enters the Runnable, so queued tracking work does not keep the
            // page object alive; a collected context makes the Runnable log and do nothing.
            WeakReference<Object> contextWeakReference = new WeakReference<>(context);
            final long startTime = System.currentTimeMillis();
            BehaviXStoreHelper.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Object context = contextWeakReference.get();
                    if (context == null || TextUtils.isEmpty(scene)) {
                        TLog.loge("behavix_track", "UserActionTrack", "commitEnter context or scene empty");
                        return;
                    }

                    // Both session maps are emptied only once they exceed 200 entries; after such
                    // a clear, a session seen before counts as a first enter again.
                    tryClearMap(enterSessionIdsMap);
                    tryClearMap(newEnterSessionIdsMap);

                    // Session id is the context hash code followed by the scene, e.g. hash code
                    // 12345 and scene "Page_Home" give "12345Page_Home"; the same context entering
                    // the same scene again shares that session id.
                    String sessionId = context.hashCode() + scene;

                    if (BehaviXSwitch.isEnableNewTableWrite()) {
                        commitEnterNode(scene, bizId, sessionId, startTime, bizArgs);
                    }
                    if (BehaviXSwitch.isEnableOldTableWrite()) {
                        // 判断当前session下有没有collect
                        boolean firstEnter = true;
                        {
                            // A non-empty stored scene means this session already had a pv, so
                            // firstEnter becomes false; otherwise the session is recorded now and
                            // this pv is the first.
                            String sessionIdscene = enterSessionIdsMap.get(sessionId);
                            if (!TextUtils.isEmpty(sessionIdscene)) {
                                firstEnter = false;
                            } else {
                                enterSessionIdsMap.put(sessionId, scene);
                            }
                        }

                        // 更新前一个进入node
                        UserActionNode lastEnterNode = nodeInterimMap.get("last_enter_node");
                        // 存储当前进入node
                        UserActionNode currentEnterNode = new UserActionNode();
                        currentEnterNode.scene = scene;
                        currentEnterNode.sessionId = sessionId;
                        currentEnterNode.bizId = bizId;
                        currentEnterNode.bizArgKVMap = UserActionUtils.convertStringArrayToMap(bizArgs);
                        currentEnterNode.bizArgs = UserActionUtils.convertStringAToKVSString(bizArgs);
                        currentEnterNode.createTime = startTime;
                        currentEnterNode.actionType = "pv";
                        currentEnterNode.isFirstEnter = firstEnter;
                        // fromScene comes from the pv that was last left, which commitLeave stores
                        // as "last_enter_node", so it stays unset until some page has been left.
                        if (lastEnterNode != null) {
                            currentEnterNode.fromScene = lastEnterNode.scene;
                        }

                        // The value save returns becomes the sequence id; 0 or less counts as
                        // failure and skips all caching, edges and the exposure refresh below.
                        long seqId = currentEnterNode.save();
                        if (seqId > 0) {
                            // 缓存最新PV到内存
                            NodeStoreHelper.addLatestPVNodes(scene, sessionId, currentEnterNode);

                            // 产生tap到pv的边
                            UserActionNode lastTapNode = nodeInterimMap.get("last_tap_node");
                            // A pending tap links to this pv and is then removed, so one tap
                            // yields at most one tap-to-pv edge, whatever scene the pv is in.
                            if (lastTapNode != null) {
                                BehaviXEdge.saveEdge(scene, "pv", scene, lastTapNode, currentEnterNode, null);
                                nodeInterimMap.remove("last_tap_node");
                            }

                            currentEnterNode.seqId = seqId;
                            UserActionNode.outPutLog("commitEnter", currentEnterNode, currentEnterNode.seqId);

                            // 更新当前进入node
                            nodeInterimMap.put("current_enter_node", currentEnterNode);

                            // 处理上一次停留
                            if (lastEnterNode != null) {
                                // The previous page's node is closed out with this pv's scene as
                                // toScene and this pv's time as updateTime, and is uploaded again
                                // only when update reports more than 0.
                                lastEnterNode.toScene = currentEnterNode.scene;
                                lastEnterNode.updateTime = currentEnterNode.createTime;
                                int updateLast = lastEnterNode.update();
                                if (updateLast > 0) {
                                    lastEnterNode.uploadUpdate();
                                }
                                UserActionNode.outPutLog("commitEnter lastEnterNode", lastEnterNode, updateLast);

                                // 产生边
                                BehaviXEdge.saveEdge(scene, "pv", scene, lastEnterNode, currentEnterNode, null);
                            }

                            // app重新进来的edge
                            UserActionNode currentAppInNode = nodeInterimMap.get("current_app_in_node");
                            // While an app-in node is cached, every pv gets an edge from it, not
                            // only the first pv after the app comes in.
                            if (currentAppInNode != null) {
                                // 创建边
                                BehaviXEdge.saveEdge(scene, "pv", scene, currentAppInNode, currentEnterNode, null);
                            }

                            // Samples the scene's open old-table exposures with this pv's sequence
                            // id as the trigger; as a pv it also prunes, on API 19 and above,
                            // exposures whose views are gone or detached.
                            triggerExposeCurrentStatus(false, scene, currentEnterNode.seqId + "", currentEnterNode.actionType);
                        }
                    }
                }
            }, scene, "pv", scene);
        }
    }

    /**
     * Leave without a request id, so no request-to-leave edge can be made.
     */
    public static void commitLeave(String scene, String bizId, Object context, String... bizArgs) {
        commitLeave(scene, bizId, null, context, bizArgs);
    }

    /**
     * Records leaving a page. The new-table leave runs first; the old-table leave node is built
     * only when the cached current pv belongs to the same scene. Afterwards the page-leave track
     * and the "leave" task run with whichever leave nodes were produced.
     */
    public static void commitLeave(String scene, String bizId, String requestId, Object context, String... bizArgs) {
        if (BehaviXSwitch.isEnableUserTrack()) {
            WeakReference<Object> contextWeakReference = new WeakReference<>(context);
            final long endTime = System.currentTimeMillis();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Object context = contextWeakReference.get();
                    if (context == null || TextUtils.isEmpty(scene)) {
                        TLog.loge("behavix_track", "UserActionTrack", "commitLeave context or scene empty");
                        return;
                    }
                    String sessionId = context.hashCode() + scene;
                    BaseNode baseNode = null;
                    if (BehaviXSwitch.isEnableNewTableWrite()) {
                        baseNode = commitLeaveNode(scene, bizId, requestId, endTime, context, sessionId, bizArgs);
                    }
                    UserActionNode theCurrentLeaveNode = null;
                    if (BehaviXSwitch.isEnableOldTableWrite()) {
                        // 更新当前node
                        UserActionNode currentEnterNode = nodeInterimMap.get("current_enter_node");
                        // Without a current pv for this scene the Runnable returns here, which
                        // also skips the page-leave track and the leave task below; the new-table
                        // leave has already run by then.
                        if (currentEnterNode == null || !TextUtils.equals(currentEnterNode.scene, scene)) {
                            TLog.loge("behavix_track", "UserActionTrack", "commitLeave currentEnterNode null or scene not mate");
                            return;
                        }

                        long startTime = currentEnterNode.createTime;

                        // Duration is leave time minus pv time, e.g. pv at 1000 ms and leave at
                        // 6000 ms gives 5000 ms; it is stored on both the leave node and the pv
                        // node.
                        long duration = endTime - startTime;

                        // 存储leave node
                        theCurrentLeaveNode = new UserActionNode();
                        theCurrentLeaveNode.scene = scene;
                        theCurrentLeaveNode.sessionId = sessionId;
                        theCurrentLeaveNode.bizId = bizId;
                        theCurrentLeaveNode.bizArgs = UserActionUtils.convertStringAToKVSString(bizArgs);
                        theCurrentLeaveNode.createTime = endTime;
                        theCurrentLeaveNode.actionDuration = duration;
                        theCurrentLeaveNode.actionType = "leave";
                        theCurrentLeaveNode.seqId = theCurrentLeaveNode.save();
                        // A failed save skips the edges and state changes below but still falls
                        // through to the page-leave track and the leave task, and
                        // current_enter_node stays cached so a later leave can still close the pv.
                        if (theCurrentLeaveNode.seqId > 0) {
                            theCurrentLeaveNode.uploadSave();
                            UserActionNode.outPutLog("commitLeave", theCurrentLeaveNode, theCurrentLeaveNode.seqId);

                            // 产生request到leave的边
                            if (!TextUtils.isEmpty(requestId)) {
                                // Looks the request up in memory first and in the database second,
                                // so a request that has dropped out of the cache can still be
                                // linked.
                                UserActionNode requestNode = getRequestNodeByRequestId(requestId);
                                if (requestNode != null) {
                                    BehaviXEdge.saveEdge(scene, "leave", scene, requestNode, theCurrentLeaveNode, null);
                                }
                            }

                            // 更新last leave node
                            nodeInterimMap.put("last_leave_node", theCurrentLeaveNode);

                            // 更新最新的enterNode时间最后的状态值
                            currentEnterNode.updateTime = theCurrentLeaveNode.createTime;
                            currentEnterNode.actionDuration = theCurrentLeaveNode.actionDuration;

                            // The pv row is updated with the end time and duration and uploaded
                            // again only when update reports more than 0.
                            int updatePvNodeRows = currentEnterNode.update();
                            if (updatePvNodeRows > 0) {
                                currentEnterNode.uploadUpdate();
                            }

                            // 创建pv到leave的边
                            BehaviXEdge.saveEdge(scene, "leave", scene, currentEnterNode, theCurrentLeaveNode, null);

                            // 更新上一次enter
                            nodeInterimMap.put("last_enter_node", currentEnterNode);

                            // 清空当前
                            nodeInterimMap.remove("current_enter_node");
                            // 清楚滑动
                            nodeInterimMap.remove("current_scroll_node");

                            // A leave samples and prunes exposures like a pv does; an exposure
                            // status tagged "leave" stops the next sample from crediting half-area
                            // time for the interval after it.
                            triggerExposeCurrentStatus(false, scene, theCurrentLeaveNode.seqId + "", theCurrentLeaveNode.actionType);
                        }
                    }
                    // Reached whenever the context is alive and the old-table branch did not
                    // return early, even if both table switches are off.
                    TrackManager.getInstance().pageLeaveNodeTrack(scene);
                    // inputData carries the bizId, session id and leave time, plus each leave node
                    // that was actually built; the context is passed to the task manager too.
                    Map<String, Object> inputData = new HashMap();
                    inputData.put("bizId", bizId);
                    inputData.put("sessionId", sessionId);
                    inputData.put("createTime", endTime);
                    if (baseNode != null) {
                        inputData.put("baseNode", baseNode);
                    }
                    if (theCurrentLeaveNode != null) {
                        inputData.put("userActionNode", theCurrentLeaveNode);
                    }
                    BehaviXTaskManager.getInstance().triggerTask(scene, "leave", null, inputData, context);
                }
            };
            BehaviXStoreHelper.postRunnable(runnable, scene, "leave", scene);
        }
    }

    /**
     * Records a tap. It takes no context, so its session id is borrowed from the current pv of the
     * same scene, and a "pvid" entry in bizArgs links it to the request with that id.
     */
    @Deprecated
    public static void commitTap(final String scene, final String actionName, final String actionArgs, final String bizId, final String... bizArgs) {
        if (BehaviXSwitch.isEnableUserTrack()) {
            final long createTime = System.currentTimeMillis();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    BaseNode baseNode = null;
                    if (BehaviXSwitch.isEnableNewTableWrite()) {
                        baseNode = commitTapNode(scene, actionName, actionArgs, bizId, createTime, bizArgs);
                    }
                    UserActionNode userActionNode = null;
                    if (BehaviXSwitch.isEnableOldTableWrite()) {
                        userActionNode = new UserActionNode();
                        userActionNode.scene = scene;
                        userActionNode.actionName = actionName;
                        userActionNode.actionArgs = actionArgs;
                        // Taken from the new-table current pv; null when no new-table pv for this
                        // scene is current.
                        userActionNode.sessionId = getCurrentEnterNodeSessionId(scene);
                        userActionNode.bizId = bizId;
                        userActionNode.bizArgs = UserActionUtils.convertStringAToKVSString(bizArgs);
                        userActionNode.createTime = createTime;
                        userActionNode.actionType = "tap";

                        userActionNode.seqId = userActionNode.save();
                        if (userActionNode.seqId > 0) {
                            // Remembered as the pending tap so the next pv can draw a tap-to-pv
                            // edge from it.
                            nodeInterimMap.put("last_tap_node", userActionNode);

                            userActionNode.uploadSave();
                            UserActionNode.outPutLog("commitTap", userActionNode, userActionNode.seqId);

                            // 创建边
                            // 获取当前node
                            UserActionNode currentEnterNode = nodeInterimMap.get("current_enter_node");
                            // The pv-to-tap edge is made only when the current pv is for the same
                            // scene as the tap.
                            if (currentEnterNode != null && TextUtils.equals(scene, currentEnterNode.scene)) {
                                BehaviXEdge.saveEdge(scene, "tap", actionName, currentEnterNode, userActionNode, null);
                            }

                            // 产生request 到tap 的边
                            String requestId = UserActionUtils.parseValue("pvid", bizArgs);
                            // The value under the "pvid" key of bizArgs is used as the request id.
                            if (!TextUtils.isEmpty(requestId)) {
                                UserActionNode requestNode = getRequestNodeByRequestId(requestId);
                                if (requestNode != null) {
                                    BehaviXEdge.saveEdge(scene, "tap", actionName, requestNode, userActionNode, null);
                                }
                            }
                        }
                    }
                    Map<String, Object> inputData = new HashMap();
                    if (baseNode != null) {
                        inputData.put("baseNode", baseNode);
                    }
                    if (userActionNode != null) {
                        inputData.put("userActionNode", userActionNode);
                    }
                    // The tap task fires even when both tables are off or the saves failed, in
                    // which case inputData is empty.
                    BehaviXTaskManager.getInstance().triggerTask(scene, "tap", actionName, inputData, null);
                }
            };

            BehaviXStoreHelper.postRunnable(runnable, scene, "tap", actionName);
        }
    }

    /**
     * Records the start of a scroll gesture and keeps it open under scene + actionName until
     * trackScrollEnd supplies the end offsets.
     */
    public static void trackScrollStart(String scene, String actionName, int currentOffsetX, int currentOffsetY, String... bizArgs) {
        if (BehaviXSwitch.isEnableUserTrack()) {
            final long createTime = System.currentTimeMillis();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (BehaviXSwitch.isEnableNewTableWrite()) {
                        commitScrollStartNode(scene, actionName, currentOffsetX, currentOffsetY, createTime, bizArgs);
                    }
                    if (BehaviXSwitch.isEnableOldTableWrite()) {
                        // scrollMap is wiped only when it holds more than 200 open scrolls.
                        tryClearMap(scrollMap);
                        String key = scene + actionName;
                        // A second start for the same key reuses the existing ScrollAction and
                        // overwrites its offsets, time and arguments, so only the latest start is
                        // measured.
                        ScrollAction scrollAction = scrollMap.get(key);
                        if (scrollAction == null) {
                            scrollAction = new ScrollAction();
                        }
                        String bizArgsString = UserActionUtils.convertStringAToKVSString(bizArgs);
                        scrollAction.currentOffsetX = currentOffsetX;
                        scrollAction.currentOffsetY = currentOffsetY;
                        scrollAction.createTime = createTime;
                        scrollAction.bizArgs = bizArgsString;

                        // 产生新的node
                        UserActionNode userActionNode = new UserActionNode();
                        userActionNode.scene = scene;
                        userActionNode.actionName = actionName;
                        userActionNode.sessionId = getCurrentEnterNodeSessionId(scene);
                        // At start the args hold only the start time and start offsets; end values
                        // are 0 and both directions "unchanged" until trackScrollEnd rewrites
                        // them.
                        JSONObject scrollArgsJsonObject = getScrollActionArgs(scrollAction);
                        userActionNode.actionArgs = UserActionUtils.jsonToString(scrollArgsJsonObject);
                        userActionNode.actionArgsJSON = scrollArgsJsonObject;
                        userActionNode.bizArgs = bizArgsString;

                        userActionNode.actionType = "scroll";
                        userActionNode.createTime = createTime;
                        userActionNode.seqId = userActionNode.save();
                        // The action enters scrollMap only when the node saved, so after a failed
                        // save the matching end finds nothing to close.
                        if (userActionNode.seqId > 0) {
                            UserActionNode.outPutLog("trackScrollStart", userActionNode, userActionNode.seqId);
                            scrollAction.startNode = userActionNode;
                            scrollMap.put(key, scrollAction);
                            // Marks the scroll as current so exposures during it get a
                            // scroll-to-expose edge; trackScrollEnd and commitLeave clear it.
                            nodeInterimMap.put("current_scroll_node", userActionNode);

                            // 创建边
                            // 获取当前node
                            UserActionNode currentEnterNode = nodeInterimMap.get("current_enter_node");
                            if (currentEnterNode != null && TextUtils.equals(scene, currentEnterNode.scene)) {
                                BehaviXEdge.saveEdge(scene, "scroll", actionName, currentEnterNode, userActionNode, null);
                            }
                        }
                    }
                }
            };
            BehaviXStoreHelper.postRunnable(runnable, scene, "scroll", actionName);
        }
    }

    /**
     * Closes the scroll opened by trackScrollStart for scene + actionName: computes duration,
     * speeds and directions from the two offsets, updates the start node in place, samples open
     * exposures and triggers the "scroll" task.
     */
    public static void trackScrollEnd(String scene, String actionName, int currentOffsetX, int currentOffsetY, final String... bizArgs) {
        if (BehaviXSwitch.isEnableUserTrack()) {
            final long createTime = System.currentTimeMillis();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    BaseNode baseNode = null;
                    if (BehaviXSwitch.isEnableNewTableWrite()) {
                        baseNode = commitScrollEndNode(scene, actionName, currentOffsetX, currentOffsetY, createTime, bizArgs);
                    }
                    UserActionNode userActionNode = null;
                    if (BehaviXSwitch.isEnableOldTableWrite()) {
                        String key = scene + actionName;
                        ScrollAction startScrollAction = scrollMap.get(key);
                        // Removed before the null check, so a repeated end for the same key finds
                        // nothing and returns.
                        scrollMap.remove(key);

                        if (startScrollAction == null) {
                            // start没调这里就不追宗了
                            TLog.loge("behavix_track", "UserActionTrack", "trackScrollEnd have not startScrollAction");
                            // Returning here also skips the scroll task below; the new-table end
                            // has already run.
                            return;
                        }

                        ScrollAction endScrollAction = new ScrollAction();
                        endScrollAction.currentOffsetX = currentOffsetX;
                        endScrollAction.currentOffsetY = currentOffsetY;
                        endScrollAction.createTime = createTime;

                        userActionNode = startScrollAction.startNode;

                        // Example: start at 1000 ms with offset Y 100 and end at 1300 ms with
                        // offset Y 400 give duration 300, scrollSpeedY 1.0 and direction Y
                        // "forward", while an unchanged X keeps speed 0 and "unchanged".
                        JSONObject scrollArgsJsonObject = getScrollActionArgs(startScrollAction, endScrollAction);
                        userActionNode.actionArgsJSON = scrollArgsJsonObject;
                        userActionNode.actionArgs = UserActionUtils.jsonToString(scrollArgsJsonObject);
                        // A varargs call with no arguments passes an empty array, not null, so the
                        // start's arguments are replaced unless null is passed explicitly.
                        if (bizArgs != null) {
                            userActionNode.bizArgs = UserActionUtils.convertStringAToKVSString(bizArgs);
                        }
                        // updateTime is read here, inside the Runnable, so it can lag the end
                        // timestamp taken on the caller's thread.
                        userActionNode.updateTime = System.currentTimeMillis();
                        userActionNode.actionDuration = endScrollAction.createTime - startScrollAction.createTime;
                        int updateRows = userActionNode.update();
                        nodeInterimMap.remove("current_scroll_node");

                        // 只有更新成功才上传
                        if (updateRows > 0) {
                            userActionNode.uploadUpdate();
                        }
                        UserActionNode.outPutLog("trackScrollEnd", userActionNode, updateRows);

                        // Scroll end samples the exposure series but, unlike pv and leave, prunes
                        // no views.
                        triggerExposeCurrentStatus(false, scene, userActionNode.seqId + "", userActionNode.actionType);
                    }

                    Map<String, Object> inputData = new HashMap();
                    if (baseNode != null) {
                        inputData.put("baseNode", baseNode);
                    }
                    if (userActionNode != null) {
                        inputData.put("userActionNode", userActionNode);
                    }
                    BehaviXTaskManager.getInstance().triggerTask(scene, "scroll", actionName, inputData, null);
                }
            };
            BehaviXStoreHelper.postRunnable(runnable, scene, "scroll", actionName);
        }
    }

    /**
     * Records a view becoming exposed and keeps an ExposeAction open under scene + actionName +
     * bizId with the view held weakly, so later pv, leave and scroll-end events can sample it and
     * trackDisAppear can close it.
     */
    public static void trackAppear(String scene, String actionName, String bizId, View exposeView, String... bizArgs) {
        if (BehaviXSwitch.isEnableUserTrack()) {
            final long createTime = System.currentTimeMillis();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    BaseNode baseNode = null;
                    if (BehaviXSwitch.isEnableNewTableWrite()) {
                        baseNode = commitAppearExposeNode(scene, actionName, bizId, exposeView, createTime, bizArgs);
                    }
                    UserActionNode userActionNode = null;
                    if (BehaviXSwitch.isEnableOldTableWrite()) {
                        // Key example: scene "Page_Home", actionName "item" and bizId "42" give
                        // "Page_Homeitem42"; appear and disappear must pass the same three values
                        // to match.
                        String key = scene + actionName + bizId;
                        ExposeAction exposeAction = new ExposeAction();
                        exposeAction.weakReferenceView = new WeakReference<>(exposeView);

                        // nodeInterimMap is emptied only when it holds more than 200 entries.
                        tryClearMap(nodeInterimMap);
                        String bizArgs2String = UserActionUtils.convertStringAToKVSString(bizArgs);
                        exposeAction.createTime = createTime;
                        exposeAction.bizArgs = bizArgs2String;

                        // 产生新的node
                        userActionNode = new UserActionNode();
                        userActionNode.scene = scene;
                        userActionNode.actionName = actionName;
                        userActionNode.sessionId = getCurrentEnterNodeSessionId(scene);
                        // getExposeActionArgs also stores this JSON object on the action, so the
                        // series appended later by triggerExposeCurrentStatus lands in the same
                        // object the node refers to.
                        JSONObject scrollArgsJsonObject = getExposeActionArgs(exposeAction);
                        userActionNode.actionArgsJSON = scrollArgsJsonObject;
                        userActionNode.actionArgs = UserActionUtils.jsonToString(scrollArgsJsonObject);
                        userActionNode.bizArgs = bizArgs2String;
                        userActionNode.bizId = bizId;

                        userActionNode.actionType = "expose";
                        userActionNode.createTime = createTime;
                        userActionNode.seqId = userActionNode.save();
                        // TrackManager receives the node only after a successful save.
                        if (userActionNode.seqId > 0) {
                            TrackManager.getInstance().trackNode(userActionNode);
                            UserActionNode.outPutLog("trackAppear", userActionNode, userActionNode.seqId);
                            exposeAction.startNode = userActionNode;
                            // The exposure is registered as open only after a successful save, so
                            // trackDisAppear cannot close an unsaved appear.
                            updateCurrentSceneExpose(scene, key, exposeAction);

                            // 创建边
                            // 获取当前node
                            UserActionNode currentEnterNode = nodeInterimMap.get("current_enter_node");
                            if (currentEnterNode != null && TextUtils.equals(scene, currentEnterNode.scene)) {
                                BehaviXEdge.saveEdge(scene, "expose", actionName, currentEnterNode, userActionNode, null);
                            }
                            // A scroll still open gets an edge to this exposure without its scene
                            // being compared.
                            UserActionNode currentScrollNode = nodeInterimMap.get("current_scroll_node");
                            if (currentScrollNode != null) {
                                BehaviXEdge.saveEdge(scene, "expose", actionName, currentScrollNode, userActionNode, null);
                            }
                            String requestId = UserActionUtils.parseValue("pvid", bizArgs);
                            if (!TextUtils.isEmpty(requestId)) {
                                UserActionNode requestNode = getRequestNodeByRequestId(requestId);
                                if (requestNode != null) {
                                    BehaviXEdge.saveEdge(scene, "expose", actionName, requestNode, userActionNode, null);
                                }
                            }
                        }
                    }
                    Map<String, Object> inputData = new HashMap();
                    if (baseNode != null) {
                        inputData.put("baseNode", baseNode);
                    }
                    if (userActionNode != null) {
                        inputData.put("userActionNode", userActionNode);
                    }
                    BehaviXTaskManager.getInstance().triggerTask(scene, "expose", actionName, inputData, null);
                }
            };
            BehaviXStoreHelper.postRunnable(runnable, scene, "expose", actionName);
        }
    }

    /**
     * Closes an exposure opened by trackAppear: writes end time and duration into the shared args
     * JSON, updates the node and removes the open entry; no task is triggered.
     */
    public static void trackDisAppear(String scene, String actionName, String bizId, View exposeView, String... bizArgs) {
        if (BehaviXSwitch.isEnableUserTrack()) {
            final long createTime = System.currentTimeMillis();

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (BehaviXSwitch.isEnableNewTableWrite()) {
                        commitDisAppearExposeNode(scene, actionName, bizId, exposeView, createTime, bizArgs);
                    }
                    if (BehaviXSwitch.isEnableOldTableWrite()) {
                        String key = scene + actionName + bizId;

                        // Only the exposure map of this scene is searched, and pv/leave pruning
                        // may already have dropped the entry once its view detached, in which case
                        // this logs and returns.
                        ExposeAction startExposeAction = getCurrentSceneExpose(scene, key);
                        if (startExposeAction == null) {
                            // start没调这里就不追宗了
                            TLog.loge("behavix_track", "UserActionTrack", "trackDisAppear have no startExposeAction");
                            return;
                        }

                        String bizArgs2String = UserActionUtils.convertStringAToKVSString(bizArgs);

                        ExposeAction endExposeAction = new ExposeAction();
                        endExposeAction.createTime = createTime;
                        endExposeAction.bizArgs = bizArgs2String;
                        endExposeAction.weakReferenceView = new WeakReference<>(exposeView);

                        UserActionNode theExposeNode = startExposeAction.startNode;

                        // Holds the same ExposeAction lock that the main-thread sampler holds
                        // while appending to exposeSeries, so the JSON is not serialized while it
                        // is being changed.
                        synchronized (startExposeAction) {
                            JSONObject scrollArgsJsonObject = getExposeActionArgs(startExposeAction, endExposeAction);
                            theExposeNode.actionArgsJSON = scrollArgsJsonObject;
                            theExposeNode.actionArgs = UserActionUtils.jsonToString(scrollArgsJsonObject);
                        }
                        // Empty disappear arguments keep the arguments given at appear.
                        if (!TextUtils.isEmpty(bizArgs2String)) {
                            theExposeNode.bizArgs = bizArgs2String;
                        }
                        theExposeNode.updateTime = System.currentTimeMillis();
                        // Duration example: appear at 2000 ms and disappear at 7500 ms gives 5500
                        // ms.
                        theExposeNode.actionDuration = endExposeAction.createTime - startExposeAction.createTime;
                        int rows = theExposeNode.update();
                        if (rows > 0) {
                            theExposeNode.uploadUpdate();
                        }
                        UserActionNode.outPutLog("trackDisAppear", theExposeNode, rows);

                        // Removed whether or not the update changed rows, so the exposure cannot
                        // be closed twice.
                        removeCurrentSceneExpose(scene, key);
                    }
                }
            };
            BehaviXStoreHelper.postRunnable(runnable, scene, "expose", actionName);
        }

    }

    /**
     * Records a network request with its request id stored as bizId, caches the node for
     * request-to-tap, request-to-expose and request-to-leave edges, and links it from the current
     * pv of the same scene.
     */
    public static void commitRequest(String scene, String actionName, String requestId, String... bizArgs) {
        if (BehaviXSwitch.isEnableUserTrack()) {
            final long createTime = System.currentTimeMillis();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (BehaviXSwitch.isEnableNewTableWrite()) {
                        commitRequestNode(scene, actionName, requestId, createTime, bizArgs);
                    }
                    if (BehaviXSwitch.isEnableOldTableWrite()) {
                        UserActionNode userActionNode = new UserActionNode();

                        userActionNode.scene = scene;
                        userActionNode.actionName = actionName;
                        userActionNode.sessionId = getCurrentEnterNodeSessionId(scene);
                        userActionNode.bizId = requestId;
                        userActionNode.bizArgs = UserActionUtils.convertStringAToKVSString(bizArgs);
                        userActionNode.actionType = "request";
                        userActionNode.createTime = createTime;
                        userActionNode.seqId = userActionNode.save();
                        if (userActionNode.seqId > 0) {
                            userActionNode.uploadSave();
                            UserActionNode.outPutLog("commitRequest", userActionNode, userActionNode.seqId);
                            // Cached only after a successful save; on a cache miss
                            // getRequestNodeByRequestId queries by actionType "request" and bizId,
                            // matching what this node stored.
                            putRequestNode(requestId, userActionNode);

                            // edge创建
                            UserActionNode currentEnterNode = nodeInterimMap.get("current_enter_node");
                            if (currentEnterNode != null && TextUtils.equals(scene, currentEnterNode.scene)) {
                                // 创建边
                                BehaviXEdge.saveEdge(scene, "request", actionName, currentEnterNode, userActionNode, null);
                                // Flags the current pv as having issued a request, through its
                                // temporary key-value map.
                                currentEnterNode.putTempMapKV("pv_requested", true);
                            }
                        }
                    }
                }
            };
            BehaviXStoreHelper.postRunnable(runnable, scene, "request", actionName);
        }
    }

    /**
     * Records the app coming in and reports a visit, gated by the "enableVisit" config, which
     * defaults to false. The upload waits 60000 ms when either table's new node is a first enter,
     * meaning no earlier app-in node was cached in memory; otherwise it is immediate.
     */
    public static void commitAppIn(String scene, Object context) {
        if (BehaviXSwitch.isEnableUserTrack()) {
            final WeakReference<Object> contextWeakReference = new WeakReference<>(context);
            final long startTime = System.currentTimeMillis();
            BehaviXStoreHelper.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (!BehaviXSwitch.getBoolConfig("enableVisit", false)) {
                        return;
                    }

                    Object context = contextWeakReference.get();
                    if (context == null || TextUtils.isEmpty(scene)) {
                        TLog.loge("behavix_track", "UserActionTrack", "commitAppIn context or scene empty");
                        return;
                    }

                    String sessionId = context.hashCode() + scene;
                    BaseNode baseNode = null;
                    if (BehaviXSwitch.isEnableNewTableWrite()) {
                        baseNode = commitAppInNode(scene, sessionId, startTime);
                    }
                    UserActionNode userActionNode = null;
                    if (BehaviXSwitch.isEnableOldTableWrite()) {
                        userActionNode = commitOldAppInNode(scene, sessionId, startTime);
                    }

                    // The old-table node's visit arguments take precedence; commitOldAppInNode
                    // never returns null, so the new-table ones are used only when the old table
                    // is off, and actionArgs stays null when both are off.
                    JSONObject actionArgs = null;
                    if (userActionNode != null) {
                        actionArgs = userActionNode.actionArgsJSON;
                    } else if (baseNode != null) {
                        actionArgs = baseNode.actionArgsJSON;
                    }

                    final JSONObject actionArgsTemp = actionArgs;

                    // 上报访问，首次进入时延迟1min上传
                    if ((baseNode != null && baseNode.isFirstEnter) || (userActionNode != null && userActionNode.isFirstEnter)) {
                        // The delayed Runnable captures actionArgsTemp and startTime, so it
                        // reports this visit even if another app-in happens within the minute.
                        TaskExecutor.getInstance().schedule(null, new Runnable() {
                            @Override
                            public void run() {
                                NodeStoreHelper.uploadVisit(actionArgsTemp, startTime);
                            }
                        }, 60000L);
                    } else {
                        NodeStoreHelper.uploadVisit(actionArgsTemp, startTime);
                    }
                }
            }, scene, "appIn", scene);
        }
    }

    /**
     * Records the app going out by closing the cached app-in node of each enabled table, gated by
     * the same "enableVisit" config as commitAppIn.
     */
    public static void commitAppOut(String scene, Object context) {
        if (BehaviXSwitch.isEnableUserTrack()) {
            WeakReference<Object> contextWeakReference = new WeakReference<>(context);
            final long endTime = System.currentTimeMillis();
            BehaviXStoreHelper.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (!BehaviXSwitch.getBoolConfig("enableVisit", false)) {
                        return;
                    }

                    Object context = contextWeakReference.get();
                    if (context == null || TextUtils.isEmpty(scene)) {
                        TLog.loge("behavix_track", "UserActionTrack", "commitAppIn context or scene empty");
                        return;
                    }

                    String sessionId = context.hashCode() + scene;

                    if (BehaviXSwitch.isEnableNewTableWrite()) {
                        commitAppOutNode(scene, sessionId, endTime);
                    }
                    if (BehaviXSwitch.isEnableOldTableWrite()) {
                        commitOldAppOutNode(scene, sessionId, endTime);
                    }
                }
            }, scene, "appIn", scene);
        }
    }

    /**
     * Builds and saves a new-table appIn node whose actionArgs hold visitCount and lastVisitGap,
     * derived from the last appIn node of the current day for this scene; the node is returned
     * even if the save failed.
     */
    private static BaseNode commitAppInNode(String scene, String sessionId, long createTime) {
        boolean firstEnter = true;
        {
            // firstEnter depends only on whether an app-in node is cached in memory, not on the
            // database, so it is true for the first app-in after the class is loaded.
            BaseNode lastAppInNode = baseNodeInterimMap.get("current_app_in_node");
            if (lastAppInNode != null) {
                firstEnter = false;
            }
        }

        BaseNode baseNode = new PVNode();

        baseNode.scene = scene;
        baseNode.sessionId = sessionId;
        baseNode.createTime = createTime;
        baseNode.actionType = "appIn";
        baseNode.isFirstEnter = firstEnter;

        // Example: the day's last appIn node has visitCount 3, createTime 10000 and actionDuration
        // 2000; a new app-in at 15000 gets visitCount 4 and lastVisitGap 15000 - 12000 = 3000.
        // With no such node, visitCount is 1 and the gap 0.
        BaseNode lastNode = NodeStoreHelper.getCurrentDayLastBaseNode(scene, "appIn");
        long lastVisitGap = 0;
        int visitCount = 1;
        {
            JSONObject actionArgs = new JSONObject();

            if (lastNode != null) {
                JSONObject lastNodeJson = NodeStoreHelper.getActionArgs(lastNode.actionArgs);
                if (lastNodeJson != null) {
                    visitCount = lastNodeJson.getIntValue("visitCount") + 1;
                }
                // actionDuration is set only by an app-out, so a last app-in that was never closed
                // leaves lastVisitGap at 0.
                if (lastNode.actionDuration > 0) {
                    long lastEndTime = lastNode.createTime + lastNode.actionDuration;
                    lastVisitGap = baseNode.createTime - lastEndTime;
                }
            }
            actionArgs.put("visitCount", visitCount);
            actionArgs.put("lastVisitGap", lastVisitGap);

            baseNode.actionArgs = UserActionUtils.jsonToString(actionArgs);
            baseNode.actionArgsJSON = actionArgs;
        }

        long seqId = baseNode.save();

        // Only a saved node is cached as current_app_in_node, which later app-outs and pvs read.
        if (seqId > 0) {
            baseNode.seqId = seqId;
            NodeStoreHelper.outPutLog("commitAppInNode", baseNode, baseNode.seqId);

            // 不用每次都去查库
            baseNodeInterimMap.put("current_app_in_node", baseNode);

        }
        return baseNode;
    }

    /**
     * Old-table twin of commitAppInNode using UserActionNode, nodeInterimMap and the day's last
     * old-table appIn node.
     */
    private static UserActionNode commitOldAppInNode(String scene, String sessionId, long createTime) {
        boolean firstEnter = true;
        {
            UserActionNode lastAppInNode = nodeInterimMap.get("current_app_in_node");
            if (lastAppInNode != null) {
                firstEnter = false;
            }
        }

        UserActionNode baseNode = new UserActionNode();

        baseNode.scene = scene;
        baseNode.sessionId = sessionId;
        baseNode.createTime = createTime;
        baseNode.actionType = "appIn";
        baseNode.isFirstEnter = firstEnter;

        UserActionNode lastNode = NodeStoreHelper.getCurrentDayLastUserActionNode(scene, "appIn");
        long lastVisitGap = 0;
        int visitCount = 1;
        {
            JSONObject actionArgs = new JSONObject();

            if (lastNode != null) {
                JSONObject lastNodeJson = NodeStoreHelper.getActionArgs(lastNode.actionArgs);
                if (lastNodeJson != null) {
                    visitCount = lastNodeJson.getIntValue("visitCount") + 1;
                }
                if (lastNode.actionDuration > 0) {
                    long lastEndTime = lastNode.createTime + lastNode.actionDuration;
                    lastVisitGap = baseNode.createTime - lastEndTime;
                }
            }
            actionArgs.put("visitCount", visitCount);
            actionArgs.put("lastVisitGap", lastVisitGap);

            baseNode.actionArgs = UserActionUtils.jsonToString(actionArgs);
            baseNode.actionArgsJSON = actionArgs;
        }

        long seqId = baseNode.save();

        if (seqId > 0) {
            baseNode.seqId = seqId;
            UserActionNode.outPutLog("commitOldAppInNode", baseNode, baseNode.seqId);

            // 不用每次都去查库
            nodeInterimMap.put("current_app_in_node", baseNode);
        }
        return baseNode;
    }

    /**
     * Saves a new-table appOut node whose duration is the time since the cached app-in, writes
     * that duration back onto the app-in node and links the two with an edge; returns null when no
     * app-in is cached.
     */
    private static BaseNode commitAppOutNode(String scene, String sessionId, long createTime) {
        BaseNode lastAppInNode = baseNodeInterimMap.get("current_app_in_node");
        if (lastAppInNode == null) {
            return null;
        }

        BaseNode baseNode = new PVNode();

        baseNode.scene = scene;
        baseNode.sessionId = sessionId;
        baseNode.createTime = createTime;

        // Example: app-in at 10000 and app-out at 70000 give 60000 on both nodes; the app-in's
        // duration is what the next commitAppInNode uses for lastVisitGap.
        long actionDuration = baseNode.createTime - lastAppInNode.createTime;
        baseNode.actionDuration = actionDuration;
        baseNode.actionType = "appOut";

        long seqId = baseNode.save();

        if (seqId > 0) {

            // The app-in node stays cached afterwards, so a second app-out without a new app-in
            // measures from the same start.
            lastAppInNode.actionDuration = baseNode.actionDuration;
            lastAppInNode.updateTime = baseNode.createTime;
            int rows = lastAppInNode.update();
            if (rows > 0) {
                NodeStoreHelper.uploadUpdate(lastAppInNode);
            }

            baseNode.seqId = seqId;
            NodeStoreHelper.outPutLog("commitAppOutNode", baseNode, baseNode.seqId);

            // 保存当前app out node
            baseNodeInterimMap.put("last_app_out_node", baseNode);

            BehaviXNewEdge.saveNewEdge(scene, "appOut", scene, lastAppInNode, baseNode, null);
        }
        return baseNode;
    }

    /**
     * Old-table twin of commitAppOutNode.
     */
    private static UserActionNode commitOldAppOutNode(String scene, String sessionId, long createTime) {
        UserActionNode lastAppInNode = nodeInterimMap.get("current_app_in_node");
        if (lastAppInNode == null) {
            return null;
        }

        UserActionNode baseNode = new UserActionNode();

        baseNode.scene = scene;
        baseNode.sessionId = sessionId;
        baseNode.createTime = createTime;

        long actionDuration = baseNode.createTime - lastAppInNode.createTime;
        baseNode.actionDuration = actionDuration;
        baseNode.actionType = "appOut";

        long seqId = baseNode.save();

        if (seqId > 0) {

            lastAppInNode.actionDuration = baseNode.actionDuration;
            lastAppInNode.updateTime = baseNode.createTime;
            int rows = lastAppInNode.update();
            if (rows > 0) {
                lastAppInNode.uploadUpdate();
            }

            baseNode.seqId = seqId;
            UserActionNode.outPutLog("commitOldAppOutNode", baseNode, baseNode.seqId);

            // 保存当前app out node
            nodeInterimMap.put("last_app_out_node", baseNode);

            BehaviXEdge.saveEdge(scene, "appOut", scene, lastAppInNode, baseNode, null);
        }
        return baseNode;
    }

    /**
     * Start-only scroll arguments: start time and start offsets from the action, with end time,
     * end offsets, duration and speeds 0 and both directions "unchanged". A null action gives an
     * empty JSON object.
     */
    private static JSONObject getScrollActionArgs(ScrollAction startScrollAction) {
        JSONObject scrollArgsJsonObject;
        if (startScrollAction == null) {
            scrollArgsJsonObject = new JSONObject();
        } else {
            {
                long scrollStartTime = startScrollAction.createTime;
                int scrollEndTime = 0;
                long scrollDuration = 0;
                long scrollSpeedX = 0;
                long scrollSpeedY = 0;
                String scrollDirectionX = "unchanged";
                String scrollDirectionY = "unchanged";

                scrollArgsJsonObject = new JSONObject();
                scrollArgsJsonObject.put("scrollStartTime", scrollStartTime);
                scrollArgsJsonObject.put("scrollEndTime", scrollEndTime);
                scrollArgsJsonObject.put("scrollDuration", scrollDuration);
                scrollArgsJsonObject.put("scrollStartOffsetX", startScrollAction.currentOffsetX);
                scrollArgsJsonObject.put("scrollStartOffsetY", startScrollAction.currentOffsetY);
                scrollArgsJsonObject.put("scrollEndOffsetX", scrollEndTime);
                scrollArgsJsonObject.put("scrollEndOffsetY", scrollEndTime);
                scrollArgsJsonObject.put("scrollSpeedX", scrollSpeedX);
                scrollArgsJsonObject.put("scrollSpeedY", scrollSpeedY);
                scrollArgsJsonObject.put("scrollDirectionX", scrollDirectionX);
                scrollArgsJsonObject.put("scrollDirectionY", scrollDirectionY);
            }
        }

        return scrollArgsJsonObject;
    }

    /**
     * Full scroll arguments. Speeds are offset change per millisecond of duration; a zero duration
     * leaves both speeds 0 and both directions "unchanged". A positive speed is "forward", a
     * negative one "negative".
     */
    private static JSONObject getScrollActionArgs(ScrollAction startScrollAction, ScrollAction endScrollAction) {
        JSONObject scrollArgsJsonObject;
        if (startScrollAction == null || endScrollAction == null) {
            scrollArgsJsonObject = new JSONObject();
        } else {
            long scrollDuration = endScrollAction.createTime - startScrollAction.createTime;
            double scrollSpeedX = 0;
            double scrollSpeedY = 0;
            String directionX = "unchanged";
            String directionY = "unchanged";

            if (scrollDuration != 0) {
                // The cast to double keeps fractional speeds, e.g. 50 / 200 gives 0.25 rather than
                // 0.
                scrollSpeedY = (double) (endScrollAction.currentOffsetY - startScrollAction.currentOffsetY) / scrollDuration;
                scrollSpeedX = (double) (endScrollAction.currentOffsetX - startScrollAction.currentOffsetX) / scrollDuration;
            }

            if (scrollSpeedX > 0) {
                directionX = "forward";
            } else if (scrollSpeedX < 0) {
                directionX = "negative";
            }

            if (scrollSpeedY > 0) {
                directionY = "forward";
            } else if (scrollSpeedY < 0) {
                directionY = "negative";
            }

            scrollArgsJsonObject = new JSONObject();
            scrollArgsJsonObject.put("scrollStartTime", startScrollAction.createTime);
            scrollArgsJsonObject.put("scrollEndTime", endScrollAction.createTime);
            scrollArgsJsonObject.put("scrollDuration", scrollDuration);
            scrollArgsJsonObject.put("scrollStartOffsetX", startScrollAction.currentOffsetX);
            scrollArgsJsonObject.put("scrollStartOffsetY", startScrollAction.currentOffsetY);
            scrollArgsJsonObject.put("scrollEndOffsetX", endScrollAction.currentOffsetX);
            scrollArgsJsonObject.put("scrollEndOffsetY", endScrollAction.currentOffsetY);
            scrollArgsJsonObject.put("scrollSpeedX", scrollSpeedX);
            scrollArgsJsonObject.put("scrollSpeedY", scrollSpeedY);
            scrollArgsJsonObject.put("scrollDirectionX", directionX);
            scrollArgsJsonObject.put("scrollDirectionY", directionY);
        }
        return scrollArgsJsonObject;
    }

    /**
     * Start-only exposure arguments with end time, duration and start offsets set to 0. The same
     * JSON object is stored on startAction.actionArgs, which later receives exposeSeries entries
     * and the end values.
     */
    private static JSONObject getExposeActionArgs(ExposeAction startAction) {
        JSONObject scrollArgsJsonObject;
        if (startAction == null) {
            scrollArgsJsonObject = new JSONObject();
        } else {
            {
                // 开始的时候结束点空着，不赋值
                long exposeStartTime = startAction.createTime;
                int exposeEndTime = 0;
                int exposeDuration = 0;
                int exposeStartOffsetX = 0;
                int exposeStartOffsetY = 0;

                scrollArgsJsonObject = new JSONObject();
                scrollArgsJsonObject.put("exposeStartTime", exposeStartTime);
                scrollArgsJsonObject.put("exposeEndTime", exposeEndTime);
                scrollArgsJsonObject.put("exposeDuration", exposeDuration);
                scrollArgsJsonObject.put("exposeStartOffsetX", exposeStartOffsetX);
                scrollArgsJsonObject.put("exposeStartOffsetY", exposeStartOffsetY);
                startAction.actionArgs = scrollArgsJsonObject;
            }
        }

        return scrollArgsJsonObject;
    }

    /**
     * Writes end time, duration and zero end offsets into the start action's JSON object in place
     * and returns that same object, so any exposeSeries collected so far is kept. Both actions
     * must be non-null.
     */
    private static JSONObject getExposeActionArgs(ExposeAction startAction, ExposeAction endAction) {
        long exposeDuration = endAction.createTime - startAction.createTime;

        JSONObject scrollArgsJsonObject = startAction.actionArgs;
        scrollArgsJsonObject.put("exposeEndTime", endAction.createTime);
        scrollArgsJsonObject.put("exposeDuration", exposeDuration);
        scrollArgsJsonObject.put("exposeEndOffsetX", 0);
        scrollArgsJsonObject.put("exposeEndOffsetY", 0);
        return scrollArgsJsonObject;
    }

    /**
     * Checks the in-memory request cache first, then asks the database for the latest old-table
     * node with actionType "request" and this bizId; an empty id returns null without any lookup.
     */
    private static UserActionNode getRequestNodeByRequestId(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }
        UserActionNode node = requestNodeInterimMap.get(requestId);
        if (node == null) {
            HashMap<String, String> matchMap = new HashMap<>();
            matchMap.put("actionType", "request");
            matchMap.put("bizId", requestId);
            // 兜底一箭
            node = UserActionNode.getLatestNode(matchMap);
        }
        return node;
    }


    /**
     * New-table version of the request lookup, falling back to the dc_userBehavior_request_node
     * table.
     */
    private static BaseNode getNewRequestNodeByRequestId(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return null;
        }
        BaseNode node = baseRequestNodeInterimMap.get(requestId);
        if (node == null) {
            HashMap<String, String> matchMap = new HashMap<>();
            matchMap.put("actionType", "request");
            matchMap.put("bizId", requestId);
            // 兜底一箭
            node = NodeStoreHelper.getLatestNode("dc_userBehavior_request_node", matchMap);
        }
        return node;
    }


    /**
     * Clears the whole cache, not only the oldest entry, when it already holds 200, so it never
     * exceeds 200 entries; putting the same id again replaces the earlier node.
     */
    private static void putRequestNode(String requestId, UserActionNode node) {
        if (requestNodeInterimMap.size() >= 200) {
            // 限制上限 2OO
            requestNodeInterimMap.clear();
        }
        requestNodeInterimMap.put(requestId, node);
    }

    /**
     * Same capacity rule as putRequestNode, for the new-table cache.
     */
    private static void putNewRequestNode(String requestId, RequestNode node) {
        if (baseRequestNodeInterimMap.size() >= 200) {
            // 限制上限 2OO
            baseRequestNodeInterimMap.clear();
        }
        baseRequestNodeInterimMap.put(requestId, node);
    }

    /**
     * Fraction of the view's area visible on screen, from 0 to 1. Example: a 100 x 200 view whose
     * visible rectangle is 100 x 50 gives 5000 / 20000 = 0.25. A null, zero-sized or fully hidden
     * view gives 0.
     */
    private static float viewSize(View view) {
        float resultRatio = 0.0f;
        if (view != null) {
            Rect mGlobalVisibleRect = new Rect();
            int width = view.getWidth();
            int height = view.getHeight();
            boolean visibility = view.getGlobalVisibleRect(mGlobalVisibleRect);
            if (visibility && width > 0 && height > 0) {
                int viewAreaSum = width * height;
                int visibleViewSum = mGlobalVisibleRect.width() * mGlobalVisibleRect.height();
                resultRatio = visibleViewSum / (float) viewAreaSum;
            }
        }
        return resultRatio;
    }

    /**
     * 尝试清理内存Map
     */
    private static void tryClearMap(final Map map) {
        tryClearMap(map, 200);
    }

    /**
     * Clears everything once size exceeds num, e.g. at 201 entries for the default 200; a null map
     * is ignored.
     */
    private static void tryClearMap(final Map map, final int num) {
        if (map != null && map.size() > num) {
            map.clear();
        }
    }

    /**
     * 记录当前场景下的曝光
     */
    private static void updateCurrentSceneExpose(String scene, String key, ExposeAction exposeAction) {
        Map<String, ExposeAction> map = currentSceneExpose.get(scene);
        if (map == null) {
            map = new HashMap<>();
            currentSceneExpose.put(scene, map);
        }
        if (map != null) {
            // The per-scene map is created on first use and cleared wholesale when it holds more
            // than 50 open exposures, so it keeps at most 51 after the put.
            if (map.size() > 50) {
                map.clear();
            }
            // A repeated appear with the same key replaces the earlier open exposure for that key.
            map.put(key, exposeAction);
        }
    }

    private static void removeCurrentSceneExpose(String scene, String key) {
        Map<String, ExposeAction> map = currentSceneExpose.get(scene);
        if (map != null) {
            map.remove(key);
        }
    }

    private static ExposeAction getCurrentSceneExpose(String scene, String key) {
        Map<String, ExposeAction> map = currentSceneExpose.get(scene);
        return map == null ? null : map.get(key);
    }

    private static void updateCurrentSceneExposeNode(String scene, String key, ExposeAction exposeAction) {
        Map<String, ExposeAction> map = currentSceneExposeNode.get(scene);
        if (map == null) {
            map = new HashMap<>();
            currentSceneExposeNode.put(scene, map);
        }
        if (map != null) {
            // Same 50-entry clearing rule as updateCurrentSceneExpose, for new-table exposures.
            if (map.size() > 50) {
                map.clear();
            }
            map.put(key, exposeAction);
        }
    }

    private static void removeCurrentSceneExposeNode(String scene, String key) {
        Map<String, ExposeAction> map = currentSceneExposeNode.get(scene);
        if (map != null) {
            map.remove(key);
        }
    }

    private static ExposeAction getCurrentSceneExposeNode(String scene, String key) {
        Map<String, ExposeAction> map = currentSceneExposeNode.get(scene);
        return map == null ? null : map.get(key);
    }

    /**
     * 在pv、leave、滑动结束时刷新当前场景下所有曝光view的状态
     */
    private static void triggerExposeCurrentStatus(final boolean isNewTable, final String scene, final String triggerSeqId, final String triggerActionType) {
        // Picks the new-table or old-table exposure map of the scene; with no map for the scene
        // nothing happens.
        final Map<String, ExposeAction> exposeActionMapOld;
        if (isNewTable) {
            exposeActionMapOld = currentSceneExposeNode.get(scene);
        } else {
            exposeActionMapOld = currentSceneExpose.get(scene);
        }
        if (exposeActionMapOld != null) {
            // isAttachedToWindow needs API level 19, so on older devices nothing is pruned and
            // every tracked view is sampled.
            if (Build.VERSION.SDK_INT >= 19) {
                // Only pv and leave prune; a scroll end samples without removing.
                if ("pv".equals(triggerActionType) || "leave".equals(triggerActionType)) {
                    // pv和leave时清理已释放或已脱离窗口的曝光view
                    Iterator<Map.Entry<String, ExposeAction>> it = exposeActionMapOld.entrySet().iterator();
                    // Iterator.remove drops entries from the live map while walking it; entries
                    // with a null action, a null reference, a collected view or a detached view
                    // are removed.
                    while (it.hasNext()) {
                        Map.Entry<String, ExposeAction> next = it.next();
                        ExposeAction nextAction = next.getValue();
                        if (nextAction != null) {
                            WeakReference<View> exposeViewRef = nextAction.weakReferenceView;
                            if (exposeViewRef != null) {
                                View exposeView = exposeViewRef.get();
                                if (exposeView != null) {
                                    if (!exposeView.isAttachedToWindow()) {
                                        it.remove();
                                    }
                                } else {
                                    // view已经被释放，但是map没有被清空，需要补刀
                                    it.remove();
                                }
                            } else {
                                it.remove();
                            }
                        } else {
                            it.remove();
                        }
                    }
                }
            }
            // 新map和老map更新的原数据隔离
            final Map<String, ExposeAction> exposeActionMapTemp = new HashMap<>(exposeActionMapOld);
            // The copy made just above lets the main-thread Runnable iterate without touching the
            // live map, which later appear, disappear and pruning calls change; the ExposeAction
            // objects are still shared, hence the synchronized blocks. triggerTime is taken now,
            // not when the Runnable runs.
            final long triggerTime = System.currentTimeMillis();
            // 检测exposeview当前的状态
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // View geometry is read on the main thread, as Android requires for views;
                    // numberExposeView counts only views still alive.
                    int numberExposeView = 0;
                    // 循环检测内部map
                    for (ExposeAction exposeAction : exposeActionMapTemp.values()) {
                        if (exposeAction != null) {
                            WeakReference<View> viewWeakReference = exposeAction.weakReferenceView;
                            if (viewWeakReference != null) {
                                View exposeView = viewWeakReference.get();
                                if (exposeView != null) {
                                    numberExposeView++;
                                    long start = System.currentTimeMillis();
                                    // Appends under the action's lock, the same lock
                                    // trackDisAppear and commitDisAppearExposeNode hold while
                                    // reading the series.
                                    synchronized (exposeAction) {
                                    if (exposeAction.actionArgs == null) {
                                        exposeAction.actionArgs = new JSONObject();
                                    }
                                    JSONArray exposeSeries;
                                    // The series array is created inside the action's args on
                                    // first use, so for old-table exposures it becomes part of the
                                    // node's actionArgsJSON.
                                    if (exposeAction.actionArgs.getJSONArray("exposeSeries") == null) {
                                        exposeSeries = new JSONArray();
                                        exposeAction.actionArgs.put("exposeSeries", exposeSeries);
                                    } else {
                                        exposeSeries = exposeAction.actionArgs.getJSONArray("exposeSeries");
                                    }
                                    JSONObject exposeStatus = new JSONObject();
                                    // When area collection is off, zeros are recorded for area and
                                    // position and no half-area time accrues.
                                    if (BehaviXSwitch.isEnableExposeArea()) {
                                        //是否采集view曝光面积
                                        float areaSize = viewSize(exposeView);
                                        //2个条件，1个是真正的从startnode传递过来，一个是当前大于半屏
                                        if (exposeAction.exposeStartNode != null) {
                                            // Example: the exposure starts at 1000 and a trigger
                                            // at 1500 sees 0.6 of the view, adding 500; a next
                                            // trigger at 2100 seeing 0.7 adds 600 measured from
                                            // the previous entry, but adds 0 if that entry was a
                                            // leave.
                                            if (areaSize >= 0.5) {
                                                // 记录大于面积最大值
                                                exposeAction.exposeStartNode.stayMaxArea = exposeAction.exposeStartNode.stayMaxArea < areaSize ? areaSize : exposeAction.exposeStartNode.stayMaxArea;
                                                long duartion = 0;
                                                // 第一次命中半屏，累加数值需要特殊判定
                                                if (exposeSeries.size() > 0) {
                                                    // 上一次由leave触发时不累加
                                                    JSONObject currentNode = exposeSeries.getJSONObject(exposeSeries.size() - 1);
                                                    String triggerAction = currentNode.getString("triggerAction");
                                                    if (!TextUtils.equals("leave", triggerAction)) {
                                                        long thisSeriesTime = currentNode.getLongValue("triggerTime");
                                                        duartion = triggerTime - thisSeriesTime;
                                                    }
                                                } else {
                                                    // With an empty series the interval starts at the
                                                    // exposure node's creation time.
                                                    duartion = triggerTime - exposeAction.exposeStartNode.createTime;
                                                }
                                                exposeAction.exposeStartNode.halfAreaDuration += duartion;
                                            }
                                        }
                                        exposeStatus.put("exposeArea", areaSize);
                                        // loc receives the view's top-left corner in screen
                                        // coordinates.
                                        int[] loc = new int[2];
                                        exposeView.getLocationOnScreen(loc);
                                        exposeStatus.put("exposePositionX", loc[0]);
                                        exposeStatus.put("exposePositionY", loc[1]);
                                    } else {
                                        exposeStatus.put("exposeArea", 0);
                                        exposeStatus.put("exposePositionX", 0);
                                        exposeStatus.put("exposePositionY", 0);
                                        TLog.logi("UserActionOutPut", "exposeView area orange enable false");
                                    }
                                    exposeStatus.put("triggerTime", triggerTime);
                                    exposeStatus.put("triggerSeqId", triggerSeqId);
                                    exposeStatus.put("triggerAction", triggerActionType);
                                    // Each live view gets one status per trigger, so the series
                                    // grows with every pv, leave and scroll end while the exposure
                                    // stays open.
                                    exposeSeries.add(exposeStatus);
                                    }
                                    long end = System.currentTimeMillis();
                                    long dura = end - start;
                                    TLog.logd("UserActionOutPut", "exposeView exposeSeries duration " + dura);
                                }
                            }
                        }
                    }
                    // 当超过一定数值需要监控报警
                    if (numberExposeView > 20) {
                        // More than 20 live exposed views in one sample is reported as a stability
                        // failure.
                        UmbrellaTracker.commitFailureStability("dataProcess",
                                "user_action_track_error",
                                "1.0",
                                "Page_Home",
                                "",
                                null,
                                "current expose view too many",
                                "current expose count=" + numberExposeView);
                    }

                }
            });
        }
    }

    /**
     * New-table pv: the same steps as the old-table branch of commitEnter, using PVNode,
     * baseNodeInterimMap, newEnterSessionIdsMap and BehaviXNewEdge, and it also merges bizArgs
     * into the node's biz-arg map before saving. Returns the node even when the save failed.
     */
    private static BaseNode commitEnterNode(String scene, String bizId, String sessionId, long createTime, String... bizArgs){
        // 判断当前session下有没有collect
        boolean firstEnter = true;
        {
            String sessionIdscene = newEnterSessionIdsMap.get(sessionId);
            if (!TextUtils.isEmpty(sessionIdscene)) {
                firstEnter = false;
            } else {
                newEnterSessionIdsMap.put(sessionId, scene);
            }
        }

        // 更新前一个进入node
        BaseNode lastEnterNode = baseNodeInterimMap.get("last_enter_node");
        // 存储当前进入node
        BaseNode currentEnterNode = new PVNode();
        currentEnterNode.scene = scene;
        currentEnterNode.sessionId = sessionId;
        currentEnterNode.bizId = bizId;
        currentEnterNode.bizArgKVMap = UserActionUtils.convertStringArrayToMap(bizArgs);
        currentEnterNode.bizArgs = UserActionUtils.convertStringAToKVSString(bizArgs);
        currentEnterNode.createTime = createTime;
        currentEnterNode.actionType = "pv";
        currentEnterNode.isFirstEnter = firstEnter;
        if (lastEnterNode != null) {
            currentEnterNode.fromScene = lastEnterNode.scene;
        }

        // 设置biz
        currentEnterNode.updateBizArgMap(bizArgs);

        long seqId = currentEnterNode.save();
        // On a failed save nothing is cached, no edges are made and last_enter_node keeps its old
        // value.
        if (seqId > 0) {
            // 缓存最新PV到内存
            NodeStoreHelper.addLatestNewPVNodes(scene, sessionId, currentEnterNode);

            // 产生tap到pv的边
            BaseNode lastTapNode = baseNodeInterimMap.get("last_tap_node");
            // last_tap_node is consumed by the first pv after the tap, whatever its scene.
            if (lastTapNode != null) {
                BehaviXNewEdge.saveNewEdge(scene, "pv", scene, lastTapNode, currentEnterNode, null);
                baseNodeInterimMap.remove("last_tap_node");
            }

            currentEnterNode.seqId = seqId;
            NodeStoreHelper.outPutLog("commitEnter", currentEnterNode, currentEnterNode.seqId);

            // 更新当前进入node
            baseNodeInterimMap.put("current_enter_node", currentEnterNode);

            // 处理上一次停留
            if (lastEnterNode != null) {
                // Closing the previous page sets only toScene and updateTime; its duration was
                // already set when it was left.
                lastEnterNode.toScene = currentEnterNode.scene;
                lastEnterNode.updateTime = currentEnterNode.createTime;
                int updateLast = lastEnterNode.update();
                if (updateLast > 0) {
                    NodeStoreHelper.uploadUpdate(lastEnterNode);
                }
                NodeStoreHelper.outPutLog("commitEnter lastEnterNode", lastEnterNode, updateLast);

                // 产生边
                BehaviXNewEdge.saveNewEdge(scene, "pv", scene, lastEnterNode, currentEnterNode, null);
            }

            // app重新进来的edge
            BaseNode currentAppInNode = baseNodeInterimMap.get("current_app_in_node");
            // Every pv, not only the first after app-in, gets an edge from the cached app-in node.
            if (currentAppInNode != null) {
                // 创建边
                BehaviXNewEdge.saveNewEdge(scene, "pv", scene, currentAppInNode, currentEnterNode, null);
            }

            triggerExposeCurrentStatus(true, scene, currentEnterNode.seqId + "", currentEnterNode.actionType);

        }
        return currentEnterNode;
    }

    /**
     * New-table leave: needs the cached current pv to be of the same scene, otherwise logs and
     * returns null. On success it links the request and the pv to the leave, moves the pv to
     * last_enter_node and clears the current pv and current scroll.
     */
    private static BaseNode commitLeaveNode(String scene, String bizId, String requestId, long endTime, Object context, String sessionId, String...bizArgs){
        BaseNode baseNode = null;

        // 更新当前node
        BaseNode currentEnterNode = baseNodeInterimMap.get("current_enter_node");
        if (currentEnterNode == null || !TextUtils.equals(currentEnterNode.scene, scene)) {
            TLog.loge("behavix_track", "UserActionTrack", "commitLeave currentEnterNode null or scene not mate");
            return baseNode;
        }

        long startTime = currentEnterNode.createTime;

        long duration = endTime - startTime;

        // 存储leave node
        baseNode = new PVNode();
        baseNode.scene = scene;
        baseNode.sessionId = sessionId;
        baseNode.bizId = bizId;
        baseNode.bizArgs = UserActionUtils.convertStringAToKVSString(bizArgs);
        baseNode.createTime = endTime;
        baseNode.actionDuration = duration;
        baseNode.actionType = "leave";

        // 设置biz
        baseNode.updateBizArgMap(bizArgs);

        baseNode.seqId = baseNode.save();
        // All edges and state changes below depend on the save; a failed save leaves
        // current_enter_node cached, so a later leave can still close the pv.
        if (baseNode.seqId > 0) {
            NodeStoreHelper.uploadSave(baseNode);
            NodeStoreHelper.outPutLog("commitLeave", baseNode, baseNode.seqId);

            // 产生request到leave的边
            if (!TextUtils.isEmpty(requestId)) {
                BaseNode requestNode = getNewRequestNodeByRequestId(requestId);
                if (requestNode != null) {
                    BehaviXNewEdge.saveNewEdge(scene, "leave", scene, requestNode, baseNode, null);
                }
            }

            // 更新last leave node
            baseNodeInterimMap.put("last_leave_node", baseNode);

            // 更新最新的enterNode时间最后的状态值
            currentEnterNode.updateTime = baseNode.createTime;
            currentEnterNode.actionDuration = baseNode.actionDuration;

            int rows = currentEnterNode.update();
            if (rows > 0) {
                NodeStoreHelper.uploadUpdate(currentEnterNode);
            }

            // 创建pv到leave的边
            BehaviXNewEdge.saveNewEdge(scene, "leave", scene, currentEnterNode, baseNode, null);

            // 更新上一次enter
            baseNodeInterimMap.put("last_enter_node", currentEnterNode);

            // 清空当前
            baseNodeInterimMap.remove("current_enter_node");
            // 清除滑动
            baseNodeInterimMap.remove("current_scroll_node");

            triggerExposeCurrentStatus(true, scene, baseNode.seqId + "", baseNode.actionType);
        }
        return baseNode;
    }

    /**
     * New-table tap: saves a TapNode, makes it the pending tap for the next pv, uploads it and
     * links it from the current pv of the same scene and from the request named by the "pvid"
     * argument.
     */
    private static BaseNode commitTapNode(String scene, String actionName, String actionArgs, String bizId, long createTime, String... bizArgs){
        BaseNode baseNode = new TapNode();
        baseNode.scene = scene;
        baseNode.sessionId = getCurrentEnterNodeSessionId(scene);
        baseNode.actionName = actionName;
        baseNode.actionArgs = actionArgs;
        baseNode.bizId = bizId;
        baseNode.bizArgs = UserActionUtils.convertStringAToKVSString(bizArgs);
        baseNode.createTime = createTime;
        baseNode.actionType = "tap";

        baseNode.updateBizArgMap(bizArgs);


        baseNode.seqId = baseNode.save();
        if (baseNode.seqId > 0) {
            baseNodeInterimMap.put("last_tap_node", baseNode);
            NodeStoreHelper.uploadSave(baseNode);
            NodeStoreHelper.outPutLog("commitTap", baseNode, baseNode.seqId);

            // 创建边
            // 获取当前node
            BaseNode currentEnterNode = baseNodeInterimMap.get("current_enter_node");
            if (currentEnterNode != null && TextUtils.equals(scene, currentEnterNode.scene)) {
                BehaviXNewEdge.saveNewEdge(scene, "tap", actionName, currentEnterNode, baseNode, null);
            }

            // 产生request 到tap 的边
            String requestId = UserActionUtils.parseValue("pvid", bizArgs);
            if (!TextUtils.isEmpty(requestId)) {
                BaseNode requestNode = getNewRequestNodeByRequestId(requestId);
                if (requestNode != null) {
                    BehaviXNewEdge.saveNewEdge(scene, "tap", actionName, requestNode, baseNode, null);
                }
            }

        }

        return baseNode;
    }

    /**
     * New-table appear, mirroring the old-table part of trackAppear, except that the open
     * ExposeAction keeps the node as exposeStartNode, which enables half-area tracking in
     * triggerExposeCurrentStatus.
     */
    private static BaseNode commitAppearExposeNode(String scene, String actionName, String bizId, View exposeView, long createTime, String... bizArgs){
        String key = scene + actionName + bizId;
        ExposeAction exposeAction = new ExposeAction();
        exposeAction.weakReferenceView = new WeakReference<>(exposeView);

        String bizArgs2String = UserActionUtils.convertStringAToKVSString(bizArgs);
        exposeAction.createTime = createTime;
        exposeAction.bizArgs = bizArgs2String;

        // 产生新的node
        BaseNode baseNode = new ExposeNode();
        baseNode.scene = scene;
        baseNode.sessionId = getCurrentEnterNodeSessionId(scene);
        baseNode.actionName = actionName;
        JSONObject scrollArgsJsonObject = getExposeActionArgs(exposeAction);
        baseNode.actionArgsJSON = scrollArgsJsonObject;
        baseNode.actionArgs = UserActionUtils.jsonToString(scrollArgsJsonObject);
        baseNode.bizArgs = bizArgs2String;
        baseNode.bizId = bizId;

        baseNode.actionType = "expose";
        baseNode.createTime = createTime;

        baseNode.updateBizArgMap(bizArgs);

        baseNode.seqId = baseNode.save();
        if (baseNode.seqId > 0) {
            TrackManager.getInstance().trackNode(baseNode);
            NodeStoreHelper.outPutLog("trackAppear", baseNode, baseNode.seqId);
            // The cast holds because baseNode was created as an ExposeNode above.
            exposeAction.exposeStartNode = (ExposeNode) baseNode;
            updateCurrentSceneExposeNode(scene, key, exposeAction);

            // 创建边
            // 获取当前node
            BaseNode currentEnterNode = baseNodeInterimMap.get("current_enter_node");
            if (currentEnterNode != null && TextUtils.equals(scene, currentEnterNode.scene)) {
                BehaviXNewEdge.saveNewEdge(scene, "expose", actionName, currentEnterNode, baseNode, null);
            }
            BaseNode currentScrollNode = baseNodeInterimMap.get("current_scroll_node");
            if (currentScrollNode != null) {
                BehaviXNewEdge.saveNewEdge(scene, "expose", actionName, currentScrollNode, baseNode, null);
            }
            String requestId = UserActionUtils.parseValue("pvid", bizArgs);
            if (!TextUtils.isEmpty(requestId)) {
                BaseNode requestNode = getNewRequestNodeByRequestId(requestId);
                if (requestNode != null) {
                    BehaviXNewEdge.saveNewEdge(scene, "expose", actionName, requestNode, baseNode, null);
                }
            }
        }
        return baseNode;
    }

    /**
     * New-table disappear: besides end time and duration, it copies the collected exposeSeries
     * into the node as a string and sets exposeEndTime before the update. Returns null when there
     * is no open exposure or no start node.
     */
    private static BaseNode commitDisAppearExposeNode(String scene, String actionName, String bizId, View exposeView, long createTime, String... bizArgs){
        String key = scene + actionName + bizId;
        ExposeAction startExposeAction = getCurrentSceneExposeNode(scene, key);
        if (startExposeAction == null) {
            // start没调这里就不追宗了
            TLog.loge("behavix_track", "UserActionTrack", "trackDisAppear have no startExposeAction");
            return null;
        }

        String bizArgs2String = UserActionUtils.convertStringAToKVSString(bizArgs);

        ExposeAction endExposeAction = new ExposeAction();
        endExposeAction.createTime = createTime;
        endExposeAction.bizArgs = bizArgs2String;
        endExposeAction.weakReferenceView = new WeakReference<>(exposeView);

        ExposeNode theExposeNode = startExposeAction.exposeStartNode;
        if (theExposeNode == null) {
            return null;
        }
        // Same lock as the main-thread sampler, held while the series is read and serialized.
        synchronized (startExposeAction) {
        JSONObject scrollArgsJsonObject = getExposeActionArgs(startExposeAction, endExposeAction);
        theExposeNode.actionArgs = UserActionUtils.jsonToString(scrollArgsJsonObject);
        if (!TextUtils.isEmpty(bizArgs2String)) {
            theExposeNode.bizArgs = bizArgs2String;
        }
        if (scrollArgsJsonObject != null) {
            JSONArray jsonArray = scrollArgsJsonObject.getJSONArray("exposeSeries");
            theExposeNode.exposeSeries = UserActionUtils.jsonArrayToString(jsonArray);
        }
        }

        theExposeNode.exposeEndTime = createTime;
        theExposeNode.updateTime = System.currentTimeMillis();
        theExposeNode.actionDuration = endExposeAction.createTime - startExposeAction.createTime;
        int rows = theExposeNode.update();
        if (rows > 0) {
            NodeStoreHelper.uploadUpdate(theExposeNode);
        }
        NodeStoreHelper.outPutLog("trackDisAppear", theExposeNode, rows);

        // The open entry is dropped whether or not the update changed rows.
        removeCurrentSceneExposeNode(scene, key);

        return theExposeNode;
    }

    /**
     * New-table scroll start, mirroring the old-table part of trackScrollStart with ScrollNode and
     * scrollNodeMap.
     */
    private static BaseNode commitScrollStartNode(String scene, String actionName, int currentOffsetX, int currentOffsetY, long createTime, String... bizArgs){
        tryClearMap(scrollNodeMap);
        String key = scene + actionName;
        ScrollAction scrollAction = scrollNodeMap.get(key);
        if (scrollAction == null) {
            scrollAction = new ScrollAction();
        }
        String bizArgsString = UserActionUtils.convertStringAToKVSString(bizArgs);
        scrollAction.currentOffsetX = currentOffsetX;
        scrollAction.currentOffsetY = currentOffsetY;
        scrollAction.createTime = createTime;
        scrollAction.bizArgs = bizArgsString;

        // 产生新的node
        BaseNode baseNode = new ScrollNode();
        baseNode.scene = scene;
        baseNode.sessionId = getCurrentEnterNodeSessionId(scene);
        baseNode.actionName = actionName;
        JSONObject scrollArgsJsonObject = getScrollActionArgs(scrollAction);
        baseNode.actionArgsJSON = scrollArgsJsonObject;
        baseNode.actionArgs = UserActionUtils.jsonToString(scrollArgsJsonObject);
        baseNode.bizArgs = bizArgsString;

        baseNode.actionType = "scroll";
        baseNode.createTime = createTime;

        baseNode.updateBizArgMap(bizArgs);

        baseNode.seqId = baseNode.save();
        if (baseNode.seqId > 0) {
            NodeStoreHelper.outPutLog("trackScrollStart", baseNode, baseNode.seqId);

            // The cast holds because baseNode was created as a ScrollNode.
            scrollAction.scrollStartNode = (ScrollNode) baseNode;
            scrollNodeMap.put(key, scrollAction);
            baseNodeInterimMap.put("current_scroll_node", baseNode);

            // 创建边
            // 获取当前node
            BaseNode currentEnterNode = baseNodeInterimMap.get("current_enter_node");
            if (currentEnterNode != null && TextUtils.equals(scene, currentEnterNode.scene)) {
                BehaviXNewEdge.saveNewEdge(scene, "scroll", actionName, currentEnterNode, baseNode, null);
            }
        }
        return baseNode;
    }

    /**
     * New-table scroll end: besides rewriting actionArgs, it copies the computed speeds and the
     * end time into the ScrollNode's own fields, updates it, clears current_scroll_node and
     * samples open exposures.
     */
    private static BaseNode commitScrollEndNode(String scene, String actionName, int currentOffsetX, int currentOffsetY, long createTime, String... bizArgs){

        String key = scene + actionName;
        ScrollAction startScrollAction = scrollNodeMap.get(key);
        // Removed before the null check, so only the first end after a start is recorded.
        scrollNodeMap.remove(key);

        if (startScrollAction == null) {
            // start没调这里就不追宗了
            TLog.loge("behavix_track", "UserActionTrack", "trackScrollEnd have not startScrollAction");
            return null;
        }

        ScrollAction endScrollAction = new ScrollAction();
        endScrollAction.currentOffsetX = currentOffsetX;
        endScrollAction.currentOffsetY = currentOffsetY;
        endScrollAction.createTime = createTime;

        ScrollNode theScrollNode = startScrollAction.scrollStartNode;
        if (theScrollNode == null) {
            return null;
        }

        JSONObject scrollArgsJsonObject = getScrollActionArgs(startScrollAction, endScrollAction);
        theScrollNode.actionArgs = UserActionUtils.jsonToString(scrollArgsJsonObject);
        if (bizArgs != null) {
            theScrollNode.bizArgs = UserActionUtils.convertStringAToKVSString(bizArgs);
        }

        if (scrollArgsJsonObject != null) {
            // The speeds were stored as doubles and getFloat converts them; a missing value leaves
            // the node's fields as they were.
            Float speedX = scrollArgsJsonObject.getFloat("scrollSpeedX");
            Float speedY = scrollArgsJsonObject.getFloat("scrollSpeedY");
            if (speedX != null) {
                theScrollNode.scrollSpeedX = speedX;
            }
            if (speedY != null) {
                theScrollNode.scrollSpeedY = speedY;
            }
        }

        theScrollNode.scrollEndTime = createTime;
        theScrollNode.updateTime = System.currentTimeMillis();
        theScrollNode.actionDuration = endScrollAction.createTime - startScrollAction.createTime;

        int updateRows = theScrollNode.update();
        baseNodeInterimMap.remove("current_scroll_node");

        // 只有更新成功才上传
        if (updateRows > 0) {
            NodeStoreHelper.uploadUpdate(theScrollNode);
        }
        NodeStoreHelper.outPutLog("trackScrollEnd", theScrollNode, updateRows);

        triggerExposeCurrentStatus(true, scene, theScrollNode.seqId + "", theScrollNode.actionType);

        return theScrollNode;
    }

    /**
     * New-table request, mirroring the old-table part of commitRequest; the node is cached under
     * requestId for getNewRequestNodeByRequestId.
     */
    private static BaseNode commitRequestNode(String scene, String actionName, String requestId, long createTime, String... bizArgs){
        BaseNode baseNode = new RequestNode();

        baseNode.scene = scene;
        baseNode.sessionId = getCurrentEnterNodeSessionId(scene);
        baseNode.actionName = actionName;
        baseNode.bizId = requestId;
        baseNode.bizArgs = UserActionUtils.convertStringAToKVSString(bizArgs);
        baseNode.actionType = "request";
        baseNode.createTime = createTime;

        baseNode.updateBizArgMap(bizArgs);

        baseNode.seqId = baseNode.save();
        if (baseNode.seqId > 0) {
            NodeStoreHelper.uploadSave(baseNode);
            NodeStoreHelper.outPutLog("commitRequest", baseNode, baseNode.seqId);
            // The cast holds because baseNode was created as a RequestNode.
            putNewRequestNode(requestId, (RequestNode) baseNode);

            // edge创建
            BaseNode currentEnterNode = baseNodeInterimMap.get("current_enter_node");
            if (currentEnterNode != null && TextUtils.equals(scene, currentEnterNode.scene)) {
                // 创建边
                BehaviXNewEdge.saveNewEdge(scene, "request", actionName, currentEnterNode, baseNode, null);
                currentEnterNode.putTempMapKV("pv_requested", true);
            }
        }
        return baseNode;
    }

    /**
     * Returns the session id of the new-table current pv only when it belongs to actionScene,
     * otherwise null. Old-table nodes use it too, so they get a session id only while the new
     * table has a matching current pv.
     */
    private static String getCurrentEnterNodeSessionId(String actionScene) {
        BaseNode currentEnterNode = baseNodeInterimMap.get("current_enter_node");
        if (currentEnterNode != null && TextUtils.equals(currentEnterNode.scene, actionScene)) {
            return currentEnterNode.sessionId;
        }
        return null;
    }
}
