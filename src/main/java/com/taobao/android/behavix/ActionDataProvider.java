/*
 * Answers queries for a page's recorded user actions, grouped by visit session, and returns them
 * as JSON to a bridge callback. The public query picks the latest first-enter pv nodes for a scene
 * and bizId. It can keep only those whose pv, traced back some pv-to-pv edges with
 * getBackWardEnterNode, matches a given scene and bizId. It then builds one JSON object per kept
 * session, merging the action nodes linked from each of that session's pvs, keyed by action type
 * and then by action name or "list". The database work runs in a Runnable handed to
 * BehaviXStoreHelper.postRunnable.
 */
package com.taobao.android.behavix;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.calback.GetActionsCallback;
import com.taobao.android.behavix.calback.GetBridgeActionCallback;
import com.taobao.android.behavix.node.BehaviXEdge;
import com.taobao.android.behavix.node.UserActionNode;
import com.taobao.android.behavix.safe.BehaviXStoreHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户行为采集
 */
public class ActionDataProvider {


    /**
     * Passing -1 as limitCount means no cap on how many latest pv nodes are fetched.
     */
    public static final int NOT_NEED_QUERY_COUNT = -1;
    /**
     * Passing -1 as startTimestamp or endTimestamp means no time bound.
     */
    public static final long NOT_NEED_QUERY_TIME = -1;

    /**
     * 获取action；按照从下到上，和PV边的起始时间限制获取
     *
     * @param scene                业务侧场景，JS是pageUrl；native是activity、fragment、dialog名称或自定义的sceneName；python是view的名称或者自定义的sceneName
     * @param bizId                业务侧页面标识，JS是参数中的bizId；native是activity、fragment、dialog的hashcode；python是view的id
     * @param actionTypes          要查询的动作类型列表，pv、expose、tap、scroll、request
     * @param actionNames          要查询的动作名称列表，如果动作类型是pv,actionName无效
     * @param backwardSteps        向上追溯的步长，设置了backwardScene时小于等于0按1处理
     * @param backwardScene        需要一样的scene才可以可以追溯
     * @param backwardBizId        需要一样的bixzId才可以可以追溯
     * @param limitCount           需要查询最近的多少个相同的PV,-1不限制
     * @param actionsCallback      获取动作的回调
     * @param startTimestamp       需要查询的起始时间,-1不限制
     * @param endTimestamp         需要查询的结束时间,-1不限制
     * @param actionLimitCount     需要查询多少条动作
     */
    public static void getUserPageViewActions(final String scene, final String bizId, final String[] actionTypes, final String[] actionNames,
                                              final int backwardSteps, final String backwardScene, final String backwardBizId,
                                              final int limitCount, final long startTimestamp, final long endTimestamp, final int actionLimitCount,
                                              final GetActionsCallback actionsCallback) {
        // With user tracking switched off, nothing is queued: a bridge callback gets null at once
        // and other callback types get nothing.
        if (!BehaviXSwitch.isEnableUserTrack()) {
            getActionsCallbackNull(actionsCallback);
            return;
        }

        // The query body runs later, when BehaviXStoreHelper runs the posted Runnable, so results
        // reach the caller only through the callback.
        Runnable dbRunable = new Runnable() {
            @Override
            public void run() {
                try {
                    int tmpBackwardSteps = backwardSteps;
                    // The filter selects pv nodes of this scene and bizId that were first entries
                    // (isFirstEnter "1"), so each match marks the start of one visit.
                    HashMap<String, String> whereParams = new HashMap<String, String>();
                    whereParams.put("scene", scene);
                    whereParams.put("bizId", bizId);
                    whereParams.put("actionType", "pv");
                    whereParams.put("isFirstEnter", "1");

                    JSONArray jsonArray = new JSONArray();
                    ArrayList<UserActionNode> latestPVs = UserActionNode.getLatestNodes(whereParams, limitCount);
                    if (latestPVs == null || latestPVs.size() <= 0) {
                        getActionsCallbackNull(actionsCallback);
                    }

                    boolean isOnlyGetScene = true;
                    // Backward tracing is on only when backwardScene is non-empty. A requested
                    // step count of 0 or below is raised to 1, so backwardSteps 0 traces one pv
                    // back.
                    if (!TextUtils.isEmpty(backwardScene)) {//向上追溯scene
                        if (tmpBackwardSteps <= 0) {
                            tmpBackwardSteps = 1;
                        }
                        isOnlyGetScene = false;
                    }

                    if (latestPVs != null) {
                        for (UserActionNode nde : latestPVs) {
                            if (!isOnlyGetScene) {
                                // The pv's seqId is the starting index. The session is kept only
                                // if the pv reached after exactly tmpBackwardSteps edges matches
                                // backwardScene and backwardBizId. TextUtils.equals treats two
                                // nulls as equal, so a null backwardBizId matches a node with a
                                // null bizId.
                                UserActionNode node = getBackWardEnterNode(nde.seqId + "", tmpBackwardSteps);
                                if (node != null
                                        && TextUtils.equals(node.scene, backwardScene)
                                        && TextUtils.equals(node.bizId, backwardBizId)) {//追溯的scene匹配上了，结果加到数组
                                    // Actions are gathered per sessionId of the matched pv. A null
                                    // or empty object, meaning nothing was found, is not added to
                                    // the array.
                                    JSONObject jsonObject = getUserPageViewActions(nde.sessionId, scene, bizId, actionTypes, actionNames, startTimestamp, endTimestamp, actionLimitCount);
                                    if (jsonObject != null && jsonObject.size() > 0) {
                                        jsonArray.add(jsonObject);
                                    }
                                }
                            } else {
                                JSONObject jsonObject = getUserPageViewActions(nde.sessionId, scene, bizId, actionTypes, actionNames, startTimestamp, endTimestamp, actionLimitCount);
                                if (jsonObject != null && jsonObject.size() > 0) {
                                    jsonArray.add(jsonObject);
                                }
                            }
                        }


                        // The fastjson array is serialised and re-parsed into an
                        // org.json.JSONArray because the bridge callback takes that type.
                        // Callbacks of other types receive nothing.
                        if (actionsCallback instanceof GetBridgeActionCallback) {
                            String json = jsonArray.toJSONString();
                            org.json.JSONArray jsonArrayTmp = null;

                            jsonArrayTmp = new org.json.JSONArray(json);
                            ((GetBridgeActionCallback) actionsCallback).onBridgeDataBack(jsonArrayTmp);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a parse failure above, sends null to a bridge
                    // callback and records the failure with the scene and method name.
                    getActionsCallbackNull(actionsCallback);
                    BehaviXStoreHelper.recordFailureAction(e, scene, "getUserPageViewActions", "getUserPageViewActions");
                }

            }
        };
        BehaviXStoreHelper.postRunnable(dbRunable, scene, "getUserPageViewActions", "getUserPageViewActions");
    }

    /**
     * 向上追溯索引
     *
     * @param nodeIndex    子节点的id
     */
    public static UserActionNode getBackWardEnterNode(String nodeIndex, int backSetpNum) {

        // Walks from the given node toward earlier pages, one pv-to-pv edge per step, following
        // each edge's leftNode.
        String forwardNodeIndex = nodeIndex;
        if (!TextUtils.isEmpty(forwardNodeIndex)) {
            while (backSetpNum > 0) {
                ArrayList<BehaviXEdge> values = BehaviXEdge.getEdge(null, forwardNodeIndex, "pv", null, "pv", null, 1);
                // A step succeeds only when exactly one edge comes back; no edge or several stop
                // the walk early.
                if (values != null && values.size() == 1) {
                    BehaviXEdge edge = values.get(0);
                    forwardNodeIndex = edge.leftNode + "";
                    backSetpNum--;
                } else {
                    break;
                }
            }

            // Only a walk that used every requested step returns a node. With backSetpNum 2 and a
            // single edge found, the count stays at 1 and null is returned. A starting count of 0
            // returns the start node itself; a negative count returns null.
            if (backSetpNum == 0) {
                UserActionNode forwardNode = UserActionNode.getNodeBySeqId(forwardNodeIndex);
                return forwardNode;
            } else {
                return null;
            }
        }
        // An empty or null start index always yields null.
        return null;
    }

    /**
     * Only a GetBridgeActionCallback is told about an empty or failed result; other callback types
     * are left uncalled.
     */
    private static void getActionsCallbackNull(final GetActionsCallback actionsCallback) {
        if (actionsCallback instanceof GetBridgeActionCallback) {
            ((GetBridgeActionCallback) actionsCallback).onBridgeDataBack(null);
        }
    }

    /**
     * 获取一个页面的所有行为，基于一次session
     */
    private static JSONObject getUserPageViewActions(final String sessionId, final String scene, final String bizId, final String[] actionTypes, final String[] actionNamesList, final long startTimestamp, final long endTimestamp, final int actionLimitCount) {
        // Unlike the outer query, this filter has no isFirstEnter, so every pv of this scene and
        // bizId in the session, re-entries included, contributes actions.
        HashMap<String, String> whereParams = new HashMap<String, String>();
        whereParams.put("scene", scene);
        whereParams.put("bizId", bizId);
        whereParams.put("actionType", "pv");
        whereParams.put("sessionId", sessionId);
        ArrayList<UserActionNode> latestPVs = UserActionNode.getLatestNodes(whereParams);

        JSONObject result = null;
        // The result stays null when the session has no such pv, which the caller treats as
        // "nothing to add".
        if (latestPVs != null && latestPVs.size() > 0) {
            result = new JSONObject();
            for (UserActionNode node : latestPVs) {
                // All pvs of the session write into the same result object, so their actions
                // accumulate under shared type and name keys.
                getLatestActionsWhitPV(node, actionTypes, actionNamesList, result, startTimestamp, endTimestamp, actionLimitCount);
            }
        }
        return result;
    }

    private static JSONObject getLatestActionsWhitPV(UserActionNode latestPV, String[] actionTypes, String[] actionNamesList, JSONObject result, long startTimestamp, long endTimestamp, int actionLimitCount) {
        // Fetches nodes linked to the right of this pv, filtered by type, name, time range and
        // count. A null reply becomes an empty list so the pv itself can still be added.
        List<UserActionNode> userActionNodes = BehaviXEdge.getRightNodesByLeft(latestPV.seqId + "", actionTypes, actionNamesList, startTimestamp, endTimestamp, actionLimitCount);

        if (userActionNodes == null) {
            userActionNodes = new ArrayList<UserActionNode>();
        }

        // The pv node itself is included only when "pv" is among the requested types, or when no
        // types were given at all.
        if (actionTypes != null && actionTypes.length > 0) {
            for (String actionType : actionTypes) {
                if ("pv".equals(actionType)) {
                    userActionNodes.add(latestPV);
                    break;
                }
            }
        } else {
            userActionNodes.add(latestPV);
        }

        if (userActionNodes != null) {
            for (UserActionNode userActionNode : userActionNodes) {
                JSONObject actionContent = new JSONObject();
                actionContent.put("actionType", userActionNode.actionType);
                actionContent.put("scene", userActionNode.scene);
                actionContent.put("seqId", userActionNode.seqId);
                actionContent.put("bizId", userActionNode.bizId);
                actionContent.put("bizArgs", userActionNode.bizArgs);
                actionContent.put("createTime", userActionNode.createTime);
                actionContent.put("updateTime", userActionNode.updateTime);
                actionContent.put("actionDuration", userActionNode.actionDuration);

                // Field sets depend on type: pv rows carry session and navigation fields, leave
                // rows only the owning pv's seqId, and other actions their args, name and pvSeqId.
                if (TextUtils.equals(userActionNode.actionType, "pv")) {
                    actionContent.put("sessionId", userActionNode.sessionId);
                    actionContent.put("fromScene", userActionNode.fromScene);
                    actionContent.put("toScene", userActionNode.toScene);
                    actionContent.put("isFirstEnter", userActionNode.isFirstEnter);
                } else if (TextUtils.equals(userActionNode.actionType, "leave")) {
                    actionContent.put("pvSeqId", latestPV.seqId);
                } else {
                    actionContent.put("actionArgs", userActionNode.actionArgs);
                    actionContent.put("actionName", userActionNode.actionName);
                    actionContent.put("pvSeqId", latestPV.seqId);
                }

                // The first node of a type creates that type's object; later nodes, also from
                // other pvs in the session, reuse it.
                if (result.getJSONObject(userActionNode.actionType) == null) {
                    result.put(userActionNode.actionType, new JSONObject());
                }

                JSONObject actionTypeJson = result.getJSONObject(userActionNode.actionType);
                if (!TextUtils.isEmpty(userActionNode.actionName) && actionTypeJson.getString(userActionNode.actionName) == null) {
                    actionTypeJson.put(userActionNode.actionName, new JSONArray());
                }

                // Named actions go into an array under their actionName, while pv and leave rows
                // go into "list". A tap named "buy" lands in result.tap.buy and a pv in
                // result.pv.list.
                if (!TextUtils.equals(userActionNode.actionType, "pv") && !TextUtils.equals(userActionNode.actionType, "leave")) {
                    JSONArray actions = actionTypeJson.getJSONArray(userActionNode.actionName);
                    actions.add(actionContent);
                } else {
                    if (actionTypeJson.getJSONArray("list") == null) {
                        actionTypeJson.put("list", new JSONArray());
                    }

                    JSONArray actions = actionTypeJson.getJSONArray("list");
                    actions.add(actionContent);
                }
            }
        }

        // Returns the same object passed in as result, now filled with this pv's actions.
        return result;
    }
}
