/*
 * Answers queries for a page's recorded user actions, grouped by visit session, and returns them
 * as JSON to a bridge callback. Nodes are stored in one table per action type, chosen through
 * NodeStoreHelper, with pv nodes in "dc_userBehavior_pv_node". The public query finds the latest
 * first-enter pv nodes for a scene and bizId and, when asked, keeps only those whose pv, traced
 * back through BehaviXNewEdge links, matches a given scene and bizId. For each kept session it
 * runs one SQL query per requested action type and groups the rows by action name or into "list".
 * The work runs inside a Runnable handed to BehaviXStoreHelper.postRunnable, and a disabled switch
 * or any exception sends null to the callback.
 */
package com.taobao.android.behavix;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.calback.GetActionsCallback;
import com.taobao.android.behavix.calback.GetBridgeActionCallback;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.BehaviXNewEdge;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.safe.BehaviXStoreHelper;
import com.taobao.tao.log.TLog;
import com.taobao.walle.datacollector.WADataCollector;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

/**
 * 用户行为采集
 */
public class BehaviorDataProvider {


    /**
     * Passing -1 as limitCount means no cap on how many latest pv nodes are fetched.
     */
    public static final int NOT_NEED_QUERY_COUNT = -1;
    /**
     * Passing -1 as a timestamp turns off the time filter, since that filter needs both bounds
     * above zero.
     */
    public static final long NOT_NEED_QUERY_TIME = -1;

    /**
     * The types queried when the caller passes a null or empty actionTypes. Each is turned into a
     * table name by NodeStoreHelper.getTableNameByActionType.
     */
    private static String[] ALL_ACTION_TYPES = {"pv", "leave", "expose", "tap", "scroll", "request"};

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

        // The query body runs when BehaviXStoreHelper runs the posted Runnable, so results reach
        // the caller only through the callback.
        Runnable dbRunable = new Runnable() {
            @Override
            public void run() {
                try {
                    int tmpBackwardSteps = backwardSteps;
                    HashMap<String, String> whereParams = new HashMap<String, String>();
                    whereParams.put("scene", scene);
                    whereParams.put("bizId", bizId);
                    whereParams.put("actionType", "pv");
                    // Only first-entry pv rows of this scene and bizId are selected, so each match
                    // stands for the start of one visit.
                    whereParams.put("isFirstEnter", "1");

                    JSONArray jsonArray = new JSONArray();
                    ArrayList<BaseNode> latestPVs = NodeStoreHelper.getLatestNodes("dc_userBehavior_pv_node", whereParams, limitCount);
                    // With no matching pv the callback gets null and the query stops here.
                    if (latestPVs == null || latestPVs.size() <= 0) {
                        getActionsCallbackNull(actionsCallback);
                        return;
                    }

                    boolean isOnlyGetScene = true;
                    // Backward tracing is on only when backwardScene is non-empty, and a step
                    // count of 0 or below is raised to 1.
                    if (!TextUtils.isEmpty(backwardScene)) {//向上追溯scene
                        if (tmpBackwardSteps <= 0) {
                            tmpBackwardSteps = 1;
                        }
                        isOnlyGetScene = false;
                    }

                    if (latestPVs != null) {
                        for (BaseNode nde : latestPVs) {
                            if (!isOnlyGetScene) {
                                // The session is kept only if the pv reached after exactly
                                // tmpBackwardSteps edges has backwardScene and backwardBizId.
                                // TextUtils.equals treats two nulls as equal.
                                BaseNode node = getBackWardEnterNode(nde.seqId + "", tmpBackwardSteps);
                                if (node != null
                                        && TextUtils.equals(node.scene, backwardScene)
                                        && TextUtils.equals(node.bizId, backwardBizId)) {//追溯的scene匹配上了，结果加到数组
                                    // Actions are gathered per sessionId of the matched pv; null
                                    // or empty objects are not added.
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


                        // The fastjson array is re-parsed into an org.json.JSONArray, the type the
                        // bridge callback takes. Other callback types receive nothing.
                        if (actionsCallback instanceof GetBridgeActionCallback) {
                            String json = jsonArray.toJSONString();
                            org.json.JSONArray jsonArrayTmp = null;

                            jsonArrayTmp = new org.json.JSONArray(json);
                            ((GetBridgeActionCallback) actionsCallback).onBridgeDataBack(jsonArrayTmp);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, a parse failure included, sends null to a bridge callback and
                    // records the failure with the scene and method name.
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
    public static BaseNode getBackWardEnterNode(String nodeIndex, int backSetpNum) {

        String forwardNodeIndex = nodeIndex;
        if (!TextUtils.isEmpty(forwardNodeIndex)) {
            // Each step queries a pv-to-pv edge for the current node and moves to its leftNode.
            // The walk stops early unless exactly one edge comes back.
            while (backSetpNum > 0) {
                ArrayList<BehaviXNewEdge> values = BehaviXNewEdge.getEdge(null, forwardNodeIndex, "pv", null, "pv", null, 1);
                if (values != null && values.size() == 1) {
                    BehaviXNewEdge edge = values.get(0);
                    forwardNodeIndex = edge.leftNode + "";
                    backSetpNum--;
                } else {
                    break;
                }
            }

            // Only a walk that used every requested step returns a node, read from the pv table.
            // Asking for 2 steps when only one edge exists leaves the count at 1 and returns null.
            // A starting count of 0 returns the start node itself.
            if (backSetpNum == 0) {
                BaseNode forwardNode = NodeStoreHelper.getNodeBySeqId("dc_userBehavior_pv_node", forwardNodeIndex);
                return forwardNode;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Only a GetBridgeActionCallback is told about an empty or failed result.
     */
    private static void getActionsCallbackNull(final GetActionsCallback actionsCallback) {
        if (actionsCallback instanceof GetBridgeActionCallback) {
            ((GetBridgeActionCallback) actionsCallback).onBridgeDataBack(null);
        }
    }

    /**
     * 获取一个页面的所有行为，基于一次session
     */
    private static JSONObject getUserPageViewActions(final String sessionId, final String scene, final String bizId, String[] actionTypes, final String[] actionNamesList, final long startTimestamp, final long endTimestamp, final int actionLimitCount) {
        HashMap<String, String> whereParams = new HashMap<String, String>();
        whereParams.put("scene", scene);
        whereParams.put("bizId", bizId);
        whereParams.put("actionType", "pv");
        whereParams.put("sessionId", sessionId);
        // The session's pv rows are only checked for being present. The action queries below
        // filter by session and scene, not by these pv rows or by bizId.
        ArrayList<BaseNode> latestPVs = NodeStoreHelper.getLatestNodes("dc_userBehavior_pv_node", whereParams);

        JSONObject result = null;
        if (latestPVs != null && latestPVs.size() > 0) {
            result = new JSONObject();
            // A null or empty type list means every type in ALL_ACTION_TYPES is queried.
            if (actionTypes == null || actionTypes.length == 0) {
                actionTypes = ALL_ACTION_TYPES;
            }
            if (actionTypes != null && actionTypes.length > 0) {
                for (String actionType : actionTypes) {
                    // A type with no table name makes getNodeByTypeAndName return null, so that
                    // type is left out of the result.
                    String tableName = NodeStoreHelper.getTableNameByActionType(actionType);

                    List<BaseNode> userActionNodes = getNodeByTypeAndName(tableName, actionType, sessionId, scene, actionNamesList, startTimestamp, endTimestamp, actionLimitCount);
                    JSONObject actionTypeJSON = getDataWithActionType(userActionNodes);
                    // A type with no rows is left out. If the same type is listed twice, the first
                    // object stored is kept.
                    if (result.getJSONObject(actionType) == null && actionTypeJSON != null) {
                        result.put(actionType, actionTypeJSON);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 按动作类型查询当前session在该scene下的节点，按seqId倒序
     */
    private static List<BaseNode> getNodeByTypeAndName(String tableName, String actionType, final String sessionId, final String scene, final String[] actionNamesList, final long startTimestamp, final long endTimestamp, final int actionLimitCount) {
        if (TextUtils.isEmpty(tableName)) {
            return null;
        }
        List<BaseNode> nodes = null;

        // selectionArgs must hold one value per "?" in the same order they are appended: scene,
        // sessionId, actionType, then any action names.
        List<String> selectionArgs = new ArrayList<String>();
        StringBuilder paramsStringBuilder = new StringBuilder();
        paramsStringBuilder.append("select * from ");
        paramsStringBuilder.append(tableName);
        paramsStringBuilder.append(" where ");
        paramsStringBuilder.append("scene=");
        paramsStringBuilder.append("?");
        selectionArgs.add(String.valueOf(scene));
        paramsStringBuilder.append(" and ");
        paramsStringBuilder.append("sessionId=");
        paramsStringBuilder.append("?");
        selectionArgs.add(String.valueOf(sessionId));
        paramsStringBuilder.append(" and ");
        paramsStringBuilder.append("actionType=");
        paramsStringBuilder.append("?");
        selectionArgs.add(String.valueOf(actionType));

        // The pv table is always read whole for the session, newest seqId first. Name filters, the
        // time range and the row limit apply only to other tables.
        if (!TextUtils.equals(tableName, "dc_userBehavior_pv_node")) {
            if (actionNamesList != null && actionNamesList.length > 0) {
                // Builds one placeholder per name, so names {"buy","cart"} add " and actionName in
                // (?,?)" and append both names to selectionArgs. An empty array adds no filter.
                StringBuilder builder = new StringBuilder();
                int len = actionNamesList.length;
                for (int i = 0; i < len; i++) {
                    String name = actionNamesList[i];
                    builder.append("?");
                    selectionArgs.add(String.valueOf(name));
                    if (i + 1 < len) {
                        builder.append(",");
                    }
                }

                String inactionNames = builder.toString();
                if (!TextUtils.isEmpty(inactionNames)) {
                    paramsStringBuilder.append(" and actionName").append(" in ").append("(").append(inactionNames).append(")");
                }
            }

            // The time filter is added only when both bounds are positive, so -1 for either one
            // turns it off entirely. The bounds are written into the SQL as numbers, not as bound
            // arguments.
            if (startTimestamp > 0 && endTimestamp > 0) {
                paramsStringBuilder.append(" and ");
                paramsStringBuilder.append("createTime");
                paramsStringBuilder.append(">=");
                paramsStringBuilder.append(startTimestamp);

                paramsStringBuilder.append(" and ");
                paramsStringBuilder.append("createTime");
                paramsStringBuilder.append("<=");
                paramsStringBuilder.append(endTimestamp);
            }

            // "limit 0,N" takes N rows from offset 0, so after the descending sort the query keeps
            // the N most recent actions. A count of 0 or below returns all rows.
            if (actionLimitCount > 0) {
                paramsStringBuilder.append(" order by ");
                paramsStringBuilder.append("seqId");
                paramsStringBuilder.append(" DESC ");
                paramsStringBuilder.append("limit 0,");
                paramsStringBuilder.append(actionLimitCount);
            } else {
                paramsStringBuilder.append(" order by ");
                paramsStringBuilder.append("seqId");
                paramsStringBuilder.append(" DESC");
            }

        } else {
            paramsStringBuilder.append(" order by ");
            paramsStringBuilder.append("seqId");
            paramsStringBuilder.append(" DESC");
        }

        String sql = paramsStringBuilder.toString();
        // Without a database the error is logged and null is returned, so this type is left out.
        SQLiteDatabase sqLiteDatabase = WADataCollector.getInstance().getDB();

        if (sqLiteDatabase == null) {
            TLog.loge("behavix_track", "BehaviorDataProvider", "getNodeByTypeAndName sqLiteDatabase null");
            return null;
        }
        Cursor cursor = sqLiteDatabase.rawQuery(sql, selectionArgs.toArray(new String[0]));
        // With no rows the cursor is closed and null is returned, since nodes has not been created
        // yet.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return nodes;
        }
        nodes = new ArrayList<BaseNode>();
        while (cursor.moveToNext()) {
            // Each row is mapped to a node by the reader that belongs to this table.
            BaseNode node = NodeStoreHelper.getUserActionNodeWithCursor(tableName, cursor);
            nodes.add(node);
        }
        // The cursor is closed only after every row has been read into nodes.
        cursor.close();
        return nodes;
    }

    /**
     * 通过分类节点获取分类json数据
     */
    private static JSONObject getDataWithActionType(List<BaseNode> nodes) {
        JSONObject actionTypeJSON = null;
        // Returns null for no nodes, so the caller stores nothing for this type.
        if (nodes == null || nodes.size() == 0) {
            return actionTypeJSON;
        }
        actionTypeJSON = new JSONObject();
        for (BaseNode baseNode : nodes) {
            JSONObject actionContent = new JSONObject();
            actionContent.put("actionType", baseNode.actionType);
            actionContent.put("scene", baseNode.scene);
            actionContent.put("seqId", baseNode.seqId);
            actionContent.put("bizId", baseNode.bizId);
            actionContent.put("bizArgs", baseNode.bizArgs);
            actionContent.put("createTime", baseNode.createTime);
            actionContent.put("updateTime", baseNode.updateTime);
            actionContent.put("actionDuration", baseNode.actionDuration);
            actionContent.put("periodSessionId", baseNode.periodSessionId);
            actionContent.put("bizArgKVS", baseNode.bizArgKVS);

            //放入获取到的key-value特有数据
            HashMap<String, Object> extraData = baseNode.getSpecialData();
            if (extraData != null) {
                actionContent.putAll(extraData);
            }


            if (baseNode.bizArgMap != null && baseNode.bizArgMap.size() > 0) {
                actionContent.putAll(baseNode.bizArgMap);
            }

            // pv rows carry session and navigation fields; all other types carry their args and
            // actionName.
            if (TextUtils.equals(baseNode.actionType, "pv")) {
                actionContent.put("sessionId", baseNode.sessionId);
                actionContent.put("fromScene", baseNode.fromScene);
                actionContent.put("toScene", baseNode.toScene);
                actionContent.put("isFirstEnter", baseNode.isFirstEnter);
            } else {
                actionContent.put("actionArgs", baseNode.actionArgs);
                actionContent.put("actionName", baseNode.actionName);
            }

            // Named actions are grouped by actionName, while pv, leave and unnamed rows go into
            // "list", e.g. {"buy":[...]} or {"list":[...]}.
            if (!TextUtils.isEmpty(baseNode.actionName) && actionTypeJSON.getString(baseNode.actionName) == null) {
                // Each distinct non-empty actionName gets its own array the first time it appears.
                actionTypeJSON.put(baseNode.actionName, new JSONArray());
            }

            if (!TextUtils.equals(baseNode.actionType, "pv") && !TextUtils.equals(baseNode.actionType, "leave") && !TextUtils.isEmpty(baseNode.actionName)) {
                JSONArray actions = actionTypeJSON.getJSONArray(baseNode.actionName);
                actions.add(actionContent);
            } else {
                // "list" is created on first use, so a type with only named actions has no "list"
                // key.
                if (actionTypeJSON.getJSONArray("list") == null) {
                    actionTypeJSON.put("list", new JSONArray());
                }

                JSONArray actions = actionTypeJSON.getJSONArray("list");
                actions.add(actionContent);
            }
        }
        // The grouped object for one action type, for example {"list":[...]} for pv or
        // {"buy":[...]} for tap.
        return actionTypeJSON;
    }


}
