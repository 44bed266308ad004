/*
 * Reads user-behaviour nodes and ipv feature rows from the collector's SQLite database, keeps two
 * small in-memory caches of the latest pv nodes, and sends node, feature and visit data out as
 * event commits or Highway events. Node reads go through getLatestNodes or getNodeBySeqId, which
 * build the query and hand each row to getUserActionNodeWithCursor. That method picks a node
 * subclass from the table name, fills the shared columns 0–28 by fixed position, and then adds the
 * subclass columns. getTableNameByActionType turns an action type into the table to query. The two
 * caches are static maps keyed by scene plus sessionId, and each is emptied once it grows past 50
 * entries.
 */
package com.taobao.android.behavix.node;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.feature.BehaviXFeature;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.utils.Debuggable;
import com.taobao.highway.Highway;
import com.taobao.highway.HighwayClient;
import com.taobao.orange.GlobalOrange;
import com.taobao.statistic.TBS;
import com.taobao.tao.log.TLog;
import com.taobao.walle.datacollector.WADataCollector;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.tensorflow.contrib.tmall.sqlite.Cursor;

public class NodeStoreHelper {
    public static final String TAG = "NodeStoreHelper";

    /**
     * Each constant names the table for one node kind. getNewNodeByTableName and
     * getTableNameByActionType both match on these, so a new node table needs an entry in both.
     */
    public static final String EXPOSE_TABLE_NAME = "dc_userBehavior_expose_node";
    public static final String SCROLL_TABLE_NAME = "dc_userBehavior_scroll_node";
    public static final String TAP_TABLE_NAME = "dc_userBehavior_tap_node";
    public static final String PV_TABLE_NAME = "dc_userBehavior_pv_node";
    public static final String REQUEST_TABLE_NAME = "dc_userBehavior_request_node";

    /**
     * Read only by getIPVFromDB, through getTableNameByFeatureName. Its rows are mapped to
     * BehaviXFeature rather than BaseNode.
     */
    public static final String IPV_TABLE_NAME = "dc_userBehavior_ipv";

    /*
    最近的PV节点缓存，key为scene+sessionId
     */
    private static Map<String, BaseNode> latestNewPVNodes = new HashMap<>();

    /*
    获取最近的PV节点，缓存中没有时从数据库查询
     */
    public static BaseNode getTheLatestNewPVNode(String scene, String sessionId) {
        // The key is a plain concatenation with no separator: scene "home" and sessionId "42" give
        // "home42". A null part becomes the text "null".
        String key = scene + sessionId;
        BaseNode latestNewPVNode = latestNewPVNodes.get(key);
        // On a cache miss the node read from the database is returned but not stored. Only
        // addLatestNewPVNodes fills this cache. The result is null when no pv row matches or the
        // query fails.
        if (latestNewPVNode == null) {
            latestNewPVNode = getLatestPVNodeFromDB(scene, sessionId);
        }

        return latestNewPVNode;
    }

    public static void addLatestNewPVNodes(String scene, String sessionId, BaseNode baseNode) {
        String key = scene + sessionId;

        // Because of string concatenation, the key is empty only when both parts are empty
        // strings. A null scene or sessionId still yields a non-empty key.
        if (!TextUtils.isEmpty(key) && baseNode != null) {
            // The check runs before the put. Once the map holds more than 50 entries, the whole
            // cache is dropped rather than one entry being evicted, so afterwards it holds only
            // the new node.
            tryClearMap(latestNewPVNodes, 50);
            latestNewPVNodes.put(key, baseNode);
        }
    }


    /*
    最近的pv节点缓存，key为scene+sessionId
     */
    private static Map<String, UserActionNode> latestPVNodes = new HashMap<>();

    /**
     * Same lookup as getTheLatestNewPVNode, but over the UserActionNode cache. Misses go to
     * UserActionNode.getLatestPVNode, and that result is not cached.
     */
    public static UserActionNode getTheLatestPVNode(String scene, String sessionId) {
        String key = scene + sessionId;
        UserActionNode latestPVNode = latestPVNodes.get(key);
        if (latestPVNode == null) {
            latestPVNode = UserActionNode.getLatestPVNode(scene, sessionId);
        }

        return latestPVNode;
    }

    public static void addLatestPVNodes(String scene, String sessionId, UserActionNode userActionNode) {
        String key = scene + sessionId;

        if (!TextUtils.isEmpty(key) && userActionNode != null) {
            tryClearMap(latestPVNodes, 50);
            latestPVNodes.put(key, userActionNode);
        }
    }


    /**
     * The limit is exclusive: a map with 50 entries is kept, and one with 51 is cleared. A null
     * map is ignored.
     */
    private static void tryClearMap(Map map, int mapSizeLimit) {
        if (map != null && map.size() > mapSizeLimit) {
            map.clear();
        }
    }


    /**
     * The node tables keep bizArg1 to bizArg10 at columns 18 to 27. Every value is read as a
     * string, so numeric content arrives as text.
     */
    private static HashMap<String, Object> getBizArgMapByCursor(Cursor cursor) {
        HashMap<String, Object> bizArgMap = new HashMap<>();
        bizArgMap.put("bizArg1", cursor.getString(18));
        bizArgMap.put("bizArg2", cursor.getString(19));
        bizArgMap.put("bizArg3", cursor.getString(20));
        bizArgMap.put("bizArg4", cursor.getString(21));
        bizArgMap.put("bizArg5", cursor.getString(22));
        bizArgMap.put("bizArg6", cursor.getString(23));
        bizArgMap.put("bizArg7", cursor.getString(24));
        bizArgMap.put("bizArg8", cursor.getString(25));
        bizArgMap.put("bizArg9", cursor.getString(26));
        bizArgMap.put("bizArg10", cursor.getString(27));
        return bizArgMap;
    }


    /**
     * Subclass columns start at 29, after bizArgKVS at 28. ExposeNode reads columns 29–35 and
     * ScrollNode reads 29–34; any other node is returned unchanged. A non-numeric end time makes
     * Long.parseLong throw, and that exception is not caught here.
     */
    private static BaseNode getSpecialDataByCursor(Cursor cursor, BaseNode node) {
        String tmpStr;
        if (node instanceof ExposeNode) {
            ExposeNode exposeNode = (ExposeNode) node;
            exposeNode.exposeSeries = cursor.getString(29);
            tmpStr = cursor.getString(30);
            if (!TextUtils.isEmpty(tmpStr)) {
                exposeNode.exposeEndTime = Long.parseLong(tmpStr);
            }
            exposeNode.stayMaxArea = cursor.getFloat(31);
            exposeNode.halfAreaDuration = cursor.getInt(32);
            exposeNode.actionArg1 = cursor.getString(33);
            exposeNode.actionArg2 = cursor.getString(34);
            exposeNode.actionArg3 = cursor.getString(35);
        } else if (node instanceof ScrollNode) {
            ScrollNode scrollNode = (ScrollNode) node;
            tmpStr = cursor.getString(29);
            if (!TextUtils.isEmpty(tmpStr)) {
                scrollNode.scrollEndTime = Long.parseLong(tmpStr);
            }
            scrollNode.scrollSpeedX = cursor.getFloat(30);
            scrollNode.scrollSpeedY = cursor.getFloat(31);
            scrollNode.actionArg1 = cursor.getString(32);
            scrollNode.actionArg2 = cursor.getString(33);
            scrollNode.actionArg3 = cursor.getString(34);
        }
        return node;
    }


    /**
     * Looks up the newest row by seqId in the pv table, matching scene, sessionId and actionType
     * "pv". getLatestNode limits the query to one row.
     */
    private static BaseNode getLatestPVNodeFromDB(String scene, String sessionId) {
        HashMap<String, String> whereParams = new HashMap();
        whereParams.put("scene", scene);
        whereParams.put("sessionId", sessionId);
        whereParams.put("actionType", "pv");

        return getLatestNode(getTableNameByActionType("pv"), whereParams);
    }


    public static ArrayList<BaseNode> getLatestNodes(String tableName, Map<String, String> whereParams, int maxCount) {
        // A createTime of -1 turns off the time filter.
        return getLatestNodes(tableName, whereParams, maxCount, -1);
    }

    /**
     * The query is built as "select * from <table> <where>", optionally followed by a createTime
     * lower bound and "order by seqId DESC limit 0,n". The result is null when there is no
     * database, no matching row, or any exception. Otherwise it is a non-empty list in cursor
     * order. For example, with maxCount 1 and createTime 1000 the query ends " createTime>=1000
     * order by seqId DESC limit 0,1".
     */
    public static ArrayList<BaseNode> getLatestNodes(String tableName, Map<String, String> whereParams, int maxCount, long createTime) {
        ArrayList<BaseNode> nodes = null;

        Cursor cursor = null;
        try {
            StringBuilder paramsStringBuilder = new StringBuilder();
            paramsStringBuilder.append("select *");
            paramsStringBuilder.append(" from ");
            paramsStringBuilder.append(tableName);
            paramsStringBuilder.append(" ");

            // The where clause, if any, comes from UserActionUtils.getWhereAndString. The
            // createTime branch below checks it for emptiness to choose between opening a where
            // clause and adding an and.
            String whereString = UserActionUtils.getWhereAndString(whereParams, true);
            paramsStringBuilder.append(whereString);

            // Only negative values disable the filter, so 0 is still a valid lower bound.
            if (createTime >= 0) {
                if (TextUtils.isEmpty(whereString)) {
                    paramsStringBuilder.append(" where ");
                } else {
                    paramsStringBuilder.append(" and ");
                }
                paramsStringBuilder.append(" createTime>=");
                paramsStringBuilder.append(createTime);
                paramsStringBuilder.append(" ");
            }

            // Only a positive maxCount adds newest-first ordering and a limit. Otherwise every
            // matching row is returned with no explicit order.
            if (maxCount > 0) {
                paramsStringBuilder.append(" order by seqId DESC limit 0," + maxCount);
            }
            String query = paramsStringBuilder.toString();

            SQLiteDatabase db = WADataCollector.getInstance().getDB();
            if (db == null) {
                TLog.loge("behavix_track", TAG, "getLatestNodes sqLiteDatabase null");
                return nodes;
            }

            cursor = db.rawQuery(query, null);

            // An empty result returns null rather than an empty list. Callers such as
            // getLatestNode check for both.
            if (cursor.getCount() <= 0) {
                cursor.close();
                return nodes;
            }

            nodes = new ArrayList<>();
            BaseNode node;
            while (cursor.moveToNext()) {
                node = getUserActionNodeWithCursor(tableName, cursor);
                nodes.add(node);
            }

            cursor.close();
        } catch (Exception e) {
            TLog.loge("behavix_track", TAG, "getLatestNodes Exception" + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
            BehaviXMonitor.recordThrowable("getLatestNodesException", null, null, e);
            nodes = null;
        }

        return nodes;
    }


    /**
     * No row limit and no time filter.
     */
    public static ArrayList<BaseNode> getLatestNodes(String tableName, Map<String, String> whereParams) {
        return getLatestNodes(tableName, whereParams, -1);
    }


    /**
     * With a limit of 1 the query sorts by seqId descending, so the single row returned is the
     * newest, or null when nothing matches.
     */
    public static BaseNode getLatestNode(String tableName, Map<String, String> whereParams) {
        ArrayList<BaseNode> nodes =
                getLatestNodes(tableName, whereParams, 1);
        if (nodes != null && nodes.size() > 0) {
            return nodes.get(0);
        }

        return null;
    }


    /**
     * seqId is bound as a query argument. The result is null when the database is missing, no row
     * matches, or the table name has no node class. Only the first row is read.
     */
    public static BaseNode getNodeBySeqId(String tableName, String seqId) {
        String[] params = {seqId};
        BaseNode node = null;

        SQLiteDatabase db = WADataCollector.getInstance().getDB();

        if (db == null) {
            TLog.loge("behavix_track", TAG, "getNodeBySeqId sqLiteDatabase null");
            return node;
        }

        String query = "select * from " + tableName + " where seqId=?";
        Cursor cursor = db.rawQuery(query, params);

        if (cursor.getCount() == 0) {
            cursor.close();
            return node;
        }

        cursor.moveToNext();

        node = getUserActionNodeWithCursor(tableName, cursor);

        cursor.close();

        return node;
    }

    /**
     * Columns 0–17 hold the shared node fields by fixed position, so the column order of every
     * node table must match this layout. The method returns null for a table name with no node
     * class.
     */
    public static BaseNode getUserActionNodeWithCursor(String tableName, Cursor cursor) {
        BaseNode node = getNewNodeByTableName(tableName);
        if (node == null) {
            return node;
        }

        String tmpStr;

        node.seqId = cursor.getLong(0);
        node.sessionId = cursor.getString(1);
        node.bizId = cursor.getString(2);
        node.scene = cursor.getString(3);

        // Both parses share one try. If createTime is not a number, the exception also skips
        // updateTime, and both keep their defaults.
        try {
            tmpStr = cursor.getString(4);
            String updateTimeString = cursor.getString(5);
            if (!TextUtils.isEmpty(tmpStr)) {
                node.createTime = Long.parseLong(tmpStr);
            }
            if (!TextUtils.isEmpty(updateTimeString)) {
                node.updateTime = Long.parseLong(updateTimeString);
            }
        } catch (Exception e) {

        }

        node.userId = cursor.getString(6);
        node.actionType = cursor.getString(7);
        node.actionName = cursor.getString(8);
        node.actionDuration = cursor.getLong(9);
        node.actionArgs = cursor.getString(10);
        node.bizArgs = cursor.getString(11);
        // Only a stored value of exactly 1 counts as first enter; 0, any other number or a missing
        // value read as false.
        node.isFirstEnter = cursor.getInt(12) == 1;
        node.fromScene = cursor.getString(13);
        node.toScene = cursor.getString(14);
        node.reserve1 = cursor.getString(15);
        node.reserve2 = cursor.getString(16);
        node.periodSessionId = cursor.getString(17);

        node.bizArgMap = getBizArgMapByCursor(cursor);

        node.bizArgKVS = cursor.getString(28);

        // Adds the subclass-specific columns after 28; see getSpecialDataByCursor.
        node = getSpecialDataByCursor(cursor, node);

        return node;
    }

    /**
     * Copies ipv columns 0–35, all as strings, into data under fixed names. createTime and
     * fromScene are also set on the feature itself, so changing the column order breaks both the
     * map and these fields.
     */
    public static BehaviXFeature getIPVWithCursor(Cursor cursor) {
        BehaviXFeature feature = new BehaviXFeature();

        feature.featureName = "ipv";

        feature.data = new HashMap<>();

        feature.data.put("seqId", cursor.getString(0));
        feature.data.put("createTime", cursor.getString(1));
        feature.data.put("itemId", cursor.getString(2));
        feature.data.put("firstTapNodeId", cursor.getString(3));
        feature.data.put("periodSessionId", cursor.getString(4));
        feature.data.put("sessionId", cursor.getString(5));
        feature.data.put("scene", cursor.getString(6));
        feature.data.put("childBizName", cursor.getString(7));
        feature.data.put("fromScene", cursor.getString(8));
        feature.data.put("spm", cursor.getString(9));
        feature.data.put("scm", cursor.getString(10));
        feature.data.put("detailPic", cursor.getString(11));
        feature.data.put("detailCart", cursor.getString(12));
        feature.data.put("detailBuy", cursor.getString(13));
        feature.data.put("detailFav", cursor.getString(14));
        feature.data.put("detailComment", cursor.getString(15));
        feature.data.put("detailWDJ", cursor.getString(16));
        feature.data.put("detailSKU", cursor.getString(17));
        feature.data.put("detailShop", cursor.getString(18));
        feature.data.put("detailShare", cursor.getString(19));
        feature.data.put("detailCoupon", cursor.getString(20));
        feature.data.put("detailWangwang", cursor.getString(21));
        feature.data.put("detailProductDuration", cursor.getString(22));
        feature.data.put("detailRecommendDuration", cursor.getString(23));
        feature.data.put("stayDuration", cursor.getString(24));
        feature.data.put("brandId", cursor.getString(25));
        feature.data.put("sellerId", cursor.getString(26));
        feature.data.put("categoryId", cursor.getString(27));
        feature.data.put("rootCategoryId", cursor.getString(28));
        feature.data.put("BCType", cursor.getString(29));
        feature.data.put("shopRecomendItems", cursor.getString(30));
        feature.data.put("recomendItems", cursor.getString(31));
        feature.data.put("extFeatures", cursor.getString(32));
        feature.data.put("bizArgs", cursor.getString(33));
        feature.data.put("reserve1", cursor.getString(34));
        feature.data.put("reserve2", cursor.getString(35));


        try {
            // Column 1 is read again so it can be parsed as a number. If parsing fails, createTime
            // keeps its default while data still holds the raw text.
            String tmpStr = cursor.getString(1);
            if (!TextUtils.isEmpty(tmpStr)) {
                feature.createTime = Long.parseLong(tmpStr);
            }
        } catch (Exception e) {

        }

        feature.fromScene = cursor.getString(8);

        return feature;
    }


    /**
     * Sends the node's baseSaveMap as JSON in one argument of the form "user_action_args=<json>".
     * It is skipped when the upload switch is off or the map is null. uploadSave does the same
     * under a different event name.
     */
    public static void uploadUpdate(BaseNode node) {
        if (BehaviXSwitch.isEnableUserActionUpload()) {
            if (node.baseSaveMap != null) {
                String argsJsonStr = JSON.toJSONString(node.baseSaveMap);

                StringBuilder sb = new StringBuilder();
                sb.append("user_action_args=");
                sb.append(argsJsonStr);

                TBS.Ext.commitEvent("User_Action", 19999, "upload_node_update_new", null, null, new String[]{sb.toString()});
            }
        }
    }

    public static void uploadSave(BaseNode node) {
        if (BehaviXSwitch.isEnableUserActionUpload()) {
            if (node.baseSaveMap != null) {
                String argsJsonStr = JSON.toJSONString(node.baseSaveMap);

                StringBuilder sb = new StringBuilder();
                sb.append("user_action_args=");
                sb.append(argsJsonStr);

                TBS.Ext.commitEvent("User_Action", 19999, "upload_node_save_new", null, null, new String[]{sb.toString()});
            }
        }
    }

    /**
     * Logs only in debug builds. A positive seqId logs at debug level; zero or negative logs at
     * error level, so those cases stand out.
     */
    public static void outPutLog(String actionType, BaseNode baseNode, long seqId) {
        if (Debuggable.isDebug()) {
            if (baseNode != null) {
                if (seqId > 0) {
                    TLog.logd("UserActionOutPutNew", "node action=" + actionType + "----" + JSON.toJSONString(baseNode));
                } else {
                    TLog.loge("UserActionOutPutNew", "node action=" + actionType + "----" + JSON.toJSONString(baseNode));
                }
            }
        }
    }


    /**
     * Sends two arguments, "featureName=<name>" and "featureContent=<content>". The content is
     * appended as given; uploadVisit URL-encodes it before calling this.
     */
    public static void uploadFeature(String featureName, String featureJsonStr) {
        StringBuilder sb = new StringBuilder();
        sb.append("featureName=");
        sb.append(featureName);

        StringBuilder sb1 = new StringBuilder();
        sb1.append("featureContent=");
        sb1.append(featureJsonStr);

        TBS.Ext.commitEvent("User_Action", 19999, "upload_feature", null, null, new String[]{sb.toString(), sb1.toString()});
    }


    /**
     * Returns null for an unknown or null table name, and getUserActionNodeWithCursor passes that
     * null on to its callers.
     */
    public static BaseNode getNewNodeByTableName(String tableName) {
        if (TextUtils.equals(tableName, EXPOSE_TABLE_NAME)) {
            return new ExposeNode();
        } else if (TextUtils.equals(tableName, SCROLL_TABLE_NAME)) {
            return new ScrollNode();
        } else if (TextUtils.equals(tableName, TAP_TABLE_NAME)) {
            return new TapNode();
        } else if (TextUtils.equals(tableName, PV_TABLE_NAME)) {
            return new PVNode();
        }else if (TextUtils.equals(tableName, REQUEST_TABLE_NAME)) {
            return new RequestNode();
        }

        return null;
    }

    /**
     * pv, leave, appIn and appOut all map to the pv table. An unknown action type returns an empty
     * string rather than null.
     */
    public static String getTableNameByActionType(String actionType) {
        if (TextUtils.equals(actionType, "expose")) {
            return NodeStoreHelper.EXPOSE_TABLE_NAME;
        } else if (TextUtils.equals(actionType, "scroll")) {
            return NodeStoreHelper.SCROLL_TABLE_NAME;
        } else if (TextUtils.equals(actionType, "tap")) {
            return NodeStoreHelper.TAP_TABLE_NAME;
        } else if (TextUtils.equals(actionType, "pv")
                || TextUtils.equals(actionType, "leave")
                || TextUtils.equals(actionType, "appIn")
                || TextUtils.equals(actionType, "appOut")) {
            return NodeStoreHelper.PV_TABLE_NAME;
        }else if (TextUtils.equals(actionType, "request")) {
            return NodeStoreHelper.REQUEST_TABLE_NAME;
        }

        return "";
    }

    /**
     * Only "ipv" has a table; any other name returns an empty string.
     */
    public static String getTableNameByFeatureName(String featureName) {
        if (TextUtils.equals(featureName, "ipv")) {
            return NodeStoreHelper.IPV_TABLE_NAME;
        }
        return "";
    }


    /**
     * Both ends of the time window are inclusive. The result is null when there is no database or
     * no matching row. Unlike getLatestNodes, there is no catch here, so query or cursor failures
     * reach the caller.
     */
    public static List<BehaviXFeature> getIPVFromDB(String featureName, String fromScene, long fromTime, long latestCreateTime, int maxCount) {
        List<BehaviXFeature> featureList = null;

        String tableName = getTableNameByFeatureName(featureName);

        StringBuilder paramsStringBuilder = new StringBuilder();
        paramsStringBuilder.append("select *");
        paramsStringBuilder.append(" from ");
        paramsStringBuilder.append(tableName);
        paramsStringBuilder.append(" where createTime>=");
        paramsStringBuilder.append(fromTime);
        paramsStringBuilder.append(" and createTime<=");
        paramsStringBuilder.append(latestCreateTime);

        // fromScene is bound as a query argument
        String[] selectionArgs = null;
        if (!TextUtils.isEmpty(fromScene)) {
            paramsStringBuilder.append(" and fromScene=?");
            selectionArgs = new String[]{fromScene};
        }

        // Rows come newest first by seqId. The limit is appended even when maxCount is zero or
        // negative.
        paramsStringBuilder.append(" order by seqId DESC limit 0," + maxCount);

        String query = paramsStringBuilder.toString();

        SQLiteDatabase db = WADataCollector.getInstance().getDB();

        if (db == null) {
            TLog.loge("behavix_track", TAG, "getIPVFromDB sqLiteDatabase null");
            return featureList;
        }

        Cursor cursor = db.rawQuery(query, selectionArgs);

        if (cursor.getCount() <= 0) {
            cursor.close();
            return featureList;
        }

        featureList = new ArrayList<>();
        BehaviXFeature feature;
        while (cursor.moveToNext()) {
            feature = getIPVWithCursor(cursor);
            featureList.add(feature);
        }

        cursor.close();

        return featureList;
    }

    /**
     * Returns today's newest node for the scene and action type from that type's table. createTime
     * is bounded below by local midnight, and null is returned when nothing matches.
     */
    public static BaseNode getCurrentDayLastBaseNode(String scene, String actionType) {
        HashMap<String, String> params = new HashMap();
        params.put("scene", scene);
        params.put("actionType", actionType);

        ArrayList<BaseNode> userActionNodeList = getLatestNodes(getTableNameByActionType(actionType), params, 1, getZeroTime());

        if (userActionNodeList == null || userActionNodeList.size() == 0) {
            return null;
        }

        return userActionNodeList.get(0);
    }

    public static UserActionNode getCurrentDayLastUserActionNode(String scene, String actionType) {
        HashMap<String, String> params = new HashMap();
        params.put("scene", scene);
        params.put("actionType", actionType);

        // Same query as getCurrentDayLastBaseNode, but served by UserActionNode.getLatestNodes, so
        // it returns a UserActionNode.
        ArrayList<UserActionNode> userActionNodeList = UserActionNode.getLatestNodes(params, 1, getZeroTime());

        if (userActionNodeList == null || userActionNodeList.size() == 0) {
            return null;
        }

        return userActionNodeList.get(0);
    }


    /**
     * Returns the start of today in the device's default time zone. For example, a call at
     * 15:42:10.123 gives 00:00:00.000 of the same date. All four fields are reset so that no
     * leftover seconds or milliseconds shift the bound.
     */
    public static long getZeroTime() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }

    /**
     * Returns null for empty input or text that fastjson cannot parse. Parse failures are recorded
     * but not thrown.
     */
    public static JSONObject getActionArgs(String actionArgsStr) {
        JSONObject actionArgs = null;
        if (!TextUtils.isEmpty(actionArgsStr)) {
            try {
                actionArgs = JSON.parseObject(actionArgsStr);
            } catch (Exception e) {
                BehaviXMonitor.recordThrowable("getActionArgs", null, null, e);
            }
        }
        return actionArgs;
    }

    /**
     * Does nothing when the client or the payload is null. Exceptions are recorded and not
     * rethrown, so callers never see a send failure.
     */
    public static void uploadToHighway(String tppid, org.json.JSONObject uploadJson) {
        try {
            HighwayClient highwayClient = Highway.getHighwayClient();
            if (highwayClient != null && uploadJson != null) {
                highwayClient.sendEvent(tppid, uploadJson);
            }
        } catch (Exception e) {
            BehaviXMonitor.recordThrowable("uploadToHighway", null, null, e);
        }
    }

    public static void uploadVisit(JSONObject actionArgs, long commitTimeStamp) {
        // Both actionArgs and a user id are required. Only the missing user id is logged; a null
        // actionArgs returns silently.
        if (actionArgs == null || TextUtils.isEmpty(GlobalOrange.userId)) {
            if (TextUtils.isEmpty(GlobalOrange.userId)) {
                TLog.loge("BehaviX", "commitAppIn", "GlobalOrange.userId null");
            }
            return;
        }

        try {
            org.json.JSONObject uploadJson = new org.json.JSONObject();

            JSONArray array = new JSONArray();

            org.json.JSONObject data = new org.json.JSONObject();

            org.json.JSONObject extInfo = new org.json.JSONObject();

            // fastjson's getLongValue gives 0 when lastVisitGap is absent.
            long visitGap = actionArgs.getLongValue("lastVisitGap");

            extInfo.put("last_visit_gap", visitGap);

            data.put("pkey", GlobalOrange.userId);
            data.put("skey", "app_visit_count_state_di");
            // visitCount is sent as a string and is null when the key is missing.
            data.put("result", actionArgs.getString("visitCount"));
            data.put("timestamp", commitTimeStamp);
            // ext_info is stored as a JSON string, not a nested object.
            data.put("ext_info", extInfo.toString());

            array.put(data);

            // The payload takes the shape {"TPP_behavix_dbfs_realtime_user_states":[{pkey, skey,
            // result, timestamp, ext_info}]}.
            uploadJson.put("TPP_behavix_dbfs_realtime_user_states", array);

            uploadToHighway("behavior.feature.appVisit", uploadJson);

            // The config defaults to false, so the second, URL-encoded copy sent through
            // uploadFeature goes out only when it is switched on.
            boolean enableVisitReport = BehaviXSwitch.getBoolConfig("enableVisitReport", false);

            if (enableVisitReport) {
                String featureContent = URLEncoder.encode(uploadJson.toString());
                uploadFeature("behavior.feature.appVisit", featureContent);
            }
        } catch (Exception e) {
            BehaviXMonitor.recordThrowable("uploadJson", null, null, e);
        }
    }
}
