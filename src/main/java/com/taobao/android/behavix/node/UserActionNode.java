/*
 * Holds one user behavior record and moves it between memory, the local database and the upload
 * channel. save() commits a new row through WADataCollector and keeps the returned insertedId as
 * seqId. update() later rewrites that row in dc_userBehavior_node by seqId, so save must succeed
 * first. The static queries build SQL, read rows back by column position and return node objects.
 * uploadSave sends the map built by the last save, while uploadUpdate builds a fresh map from the
 * current fields; both send only when the upload switch is on.
 */
package com.taobao.android.behavix.node;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.utils.Debuggable;
import com.taobao.statistic.TBS;
import com.taobao.tao.log.TLog;
import com.taobao.walle.datacollector.WADataCollector;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

public class UserActionNode {
    /**
     * Stays -1 until save gets a positive insertedId; update refuses to run while it is negative.
     */
    public long seqId = -1;//自增主键值
    public String sessionId = "";
    public String bizId = "";
    public String scene = "";
    public long createTime = 0;
    public long updateTime = 0;
    public String userId = "";
    public String actionType = "";
    public String actionName = "";
    public long actionDuration = 0;
    public String actionArgs;//args参数
    /**
     * Not written by save or update and not filled from a cursor, so it only lives in memory.
     */
    public JSONObject actionArgsJSON;
    public String bizArgs;//args参数
    /**
     * Null until the first save call, so uploadSave sends nothing before then; each save replaces
     * it with a new map.
     */
    private Map<String, Object> saveMap;
    public String fromScene = "";//前一个页面
    public String toScene = "";//下一个页面
    public boolean isFirstEnter = false;
    /**
     * Never persisted; synchronized because it is a shared scratch store for values attached to
     * this node.
     */
    private Map<String, Object> tempMap = Collections.synchronizedMap(new HashMap());//临时缓存使用，不做数据库存储
    /**
     * Read only by update, where a non-empty map takes the place of the bizArgs string; save and
     * the upload maps use bizArgs as it is.
     */
    public Map<String, String> bizArgKVMap = new HashMap<>();//biz参数，非必需

    /**
     * 存储
     *
     * @return 数据库关联值，主键
     */
    public long save() {

        // A new map per call means getSaveMap and uploadSave always reflect only the latest save
        // attempt, including a failed one.
        saveMap = Collections.synchronizedMap(new HashMap());

        // Strings pass through stringNotNull, numbers are boxed, and isFirstEnter is stored as 1
        // or 0.
        saveMap.put("sessionId", UserActionUtils.stringNotNull(sessionId));
        saveMap.put("bizId", UserActionUtils.stringNotNull(bizId));
        saveMap.put("scene", UserActionUtils.stringNotNull(scene));
        saveMap.put("createTime", createTime);
        saveMap.put("updateTime", updateTime);
        saveMap.put("userId", UserActionUtils.stringNotNull(userId));
        saveMap.put("actionType", UserActionUtils.stringNotNull(actionType));
        saveMap.put("actionName", UserActionUtils.stringNotNull(actionName));
        saveMap.put("actionDuration", actionDuration);
        saveMap.put("actionArgs", UserActionUtils.stringNotNull(actionArgs));
        saveMap.put("bizArgs", UserActionUtils.stringNotNull(bizArgs));
        saveMap.put("isFirstEnter", isFirstEnter ? 1 : 0);
        saveMap.put("fromScene", UserActionUtils.stringNotNull(fromScene));
        saveMap.put("toScene", UserActionUtils.stringNotNull(toScene));

        // createTime, turned into a string, is passed to commit along with the map; the new row id
        // comes back under the insertedId key.
        Map<String, Object> saveResult = WADataCollector.getInstance().commit("userBehavior", "node", createTime + "", saveMap);
        Object insertSeqId = saveResult.get("insertedId");
        // Only a positive Long counts as success; an Integer, zero or a missing key takes the
        // failure branch and leaves seqId unchanged.
        if (insertSeqId instanceof Long && ((Long) insertSeqId).longValue() > 0L) {
            this.seqId = ((Long) insertSeqId).longValue();
            // Adding seqId lets the save upload identify the stored row.
            saveMap.put("seqId", this.seqId);
            return this.seqId;

        } else {
            BehaviXMonitor.recordSaveError(scene, actionType, actionName, saveResult);
            TLog.loge("behavix_track", "UserActionNode", "save fail");
        }
        return -1;
    }

    public Map<String, Object> getSaveMap() {
        return saveMap;
    }

    /**
     * 按序列号更新当前node
     *
     * @return 更新条数
     */
    public int update() {
        // A node that was never saved has no row to match.
        if (this.seqId < 0) {
            //没存储过的不允许更新
            TLog.loge("behavix_track", "UserActionNode", "no save so update fail");
            return -1;
        }

        ContentValues cv = new ContentValues();
        cv.put("sessionId", UserActionUtils.stringNotNull(sessionId));
        cv.put("bizId", UserActionUtils.stringNotNull(bizId));
        cv.put("scene", UserActionUtils.stringNotNull(scene));
        // createTime is written again from the field, so changing the field here also changes the
        // stored value.
        cv.put("createTime", this.createTime);//不变
        cv.put("updateTime", this.updateTime);
        cv.put("userId", UserActionUtils.stringNotNull(userId));
        cv.put("actionType", UserActionUtils.stringNotNull(actionType));
        cv.put("actionName", UserActionUtils.stringNotNull(actionName));
        cv.put("actionDuration", this.actionDuration);
        cv.put("actionArgs", UserActionUtils.stringNotNull(actionArgs));

        //只存一份KV列表，优先用bizArgKVMap
        if (bizArgKVMap != null && bizArgKVMap.size() > 0) {
            cv.put("bizArgs", UserActionUtils.stringNotNull(UserActionUtils.convertMapToKVSString(bizArgKVMap)));
        } else {
            cv.put("bizArgs", UserActionUtils.stringNotNull(bizArgs));
        }

        cv.put("isFirstEnter", isFirstEnter ? 1 : 0);
        cv.put("fromScene", UserActionUtils.stringNotNull(fromScene));
        cv.put("toScene", UserActionUtils.stringNotNull(toScene));

        // seqId is a long, so concatenating it into the clause needs no selection arguments.
        String where = "seqId=" + this.seqId;

        int updateRet = -1;
        SQLiteDatabase sqLiteDatabase = WADataCollector.getInstance().getDB();
        if (sqLiteDatabase != null) {
            // Conflict algorithm 0 is the plain update; the result is the number of affected rows,
            // and it stays -1 when the database is null.
            updateRet = sqLiteDatabase.updateWithOnConflict("dc_userBehavior_node", cv, where, null, 0);
        }
        if (updateRet > 0) {
            cv.put("seqId", Long.valueOf(this.seqId));
            return updateRet;
        }

        // Reached both when the database is unavailable and when no row matched seqId.
        BehaviXMonitor.recordSaveError(scene, actionType, actionName, null, "write_database_error", "update node error");
        TLog.loge("behavix_track", "UserActionNode", "update fail");
        return -1;
    }

    /**
     * Unlike saveMap, this is rebuilt from the current fields on every call and always carries the
     * present seqId; bizArgs here is the string field, not bizArgKVMap.
     */
    private HashMap<String, Object> makeUpdateCurrentMap() {
        HashMap<String, Object> saveMap = new HashMap<>();
        saveMap.put("sessionId", UserActionUtils.stringNotNull(sessionId));
        saveMap.put("bizId", UserActionUtils.stringNotNull(bizId));
        saveMap.put("scene", UserActionUtils.stringNotNull(scene));
        saveMap.put("createTime", createTime);
        saveMap.put("updateTime", updateTime);
        saveMap.put("userId", UserActionUtils.stringNotNull(userId));
        saveMap.put("actionType", UserActionUtils.stringNotNull(actionType));
        saveMap.put("actionName", UserActionUtils.stringNotNull(actionName));
        saveMap.put("actionDuration", actionDuration);
        saveMap.put("actionArgs", UserActionUtils.stringNotNull(actionArgs));
        saveMap.put("bizArgs", UserActionUtils.stringNotNull(bizArgs));
        saveMap.put("isFirstEnter", isFirstEnter ? 1 : 0);
        saveMap.put("fromScene", UserActionUtils.stringNotNull(fromScene));
        saveMap.put("toScene", UserActionUtils.stringNotNull(toScene));
        saveMap.put("seqId", this.seqId);

        return saveMap;
    }

    /**
     * The map is built before the switch check, so the copy work happens even when uploading is
     * off.
     */
    public void uploadUpdate() {
        HashMap<String, Object> saveMap = makeUpdateCurrentMap();
        if (BehaviXSwitch.isEnableUserActionUpload()) {
            if (saveMap != null) {
                String argStr = "user_action_args=" + JSON.toJSONString(saveMap);
                TBS.Ext.commitEvent("User_Action", 19999, "upload_node_update", null, null, new String[]{argStr});
            }
        }
    }

    /**
     * If save failed, saveMap still exists without seqId and is uploaded anyway.
     */
    public void uploadSave() {
        if (BehaviXSwitch.isEnableUserActionUpload()) {
            if (saveMap != null) {
                String argStr = "user_action_args=" + JSON.toJSONString(saveMap);
                TBS.Ext.commitEvent("User_Action", 19999, "upload_node_save", null, null, new String[]{argStr});
            }
        }
    }

    /**
     * 获取满足条件的最新一条node
     *
     * @param where ，满足条件
     * @return 无结果时返回null
     */
    public static UserActionNode getLatestNode(Map<String, String> where) {
        // With limit 1, getLatestNodes orders by seqId descending, so the highest seqId that
        // matches is returned.
        ArrayList<UserActionNode> userActionNodes = getLatestNodes(where, 1);
        if (userActionNodes != null && userActionNodes.size() > 0) {
            UserActionNode userActionNode0 = userActionNodes.get(0);
            return userActionNode0;
        }
        return null;
    }


    /**
     * Finds the most recent page-view record for one scene within one session.
     */
    public static UserActionNode getLatestPVNode(String scene, String sessionId) {
        HashMap<String, String> where = new HashMap<>();
        where.put("scene", scene);
        where.put("sessionId", sessionId);
        where.put("actionType", "pv");
        ArrayList<UserActionNode> userActionNodes = getLatestNodes(where, 1);
        if (userActionNodes != null && userActionNodes.size() > 0) {
            UserActionNode userActionNode0 = userActionNodes.get(0);
            return userActionNode0;
        }
        return null;
    }

    /**
     * seqId is bound as a query argument; the result is null when the database is missing or no
     * row matches.
     */
    public static UserActionNode getNodeBySeqId(String seqId) {
        UserActionNode result = null;
        String[] selectionArgs = new String[]{seqId};
        SQLiteDatabase sqLiteDatabase = WADataCollector.getInstance().getDB();
        if (sqLiteDatabase == null) {
            TLog.loge("behavix_track", "UserActionNode", "getNodeBySeqId sqLiteDatabase null");
            return result;
        }

        Cursor cursor = sqLiteDatabase.rawQuery("select * from dc_userBehavior_node where seqId=?", selectionArgs);
        // The cursor is closed on both branches, and only the first row is read.
        if (cursor.getCount() != 0) {
            cursor.moveToNext();
            result = getUserActionNodeWithCursor(cursor);
            cursor.close();
        } else {
            cursor.close();
            result = null;
        }
        return result;
    }

    /**
     * 获取满足条件的全部nodes
     *
     * @param where ，满足条件
     */
    public static ArrayList<UserActionNode> getLatestNodes(Map<String, String> where) {
        // A limit of -1 adds no ORDER BY or LIMIT, so every match is returned in whatever order
        // SQLite yields.
        return getLatestNodes(where, -1);
    }

    /**
     * 获取最近limitLen条nodes
     *
     * @param where    ，满足条件
     * @param limitLen ，条数
     * @return 条数少于limitLen说明不足limitLen
     */
    public static ArrayList<UserActionNode> getLatestNodes(Map<String, String> where, int limitLen) {
        return getLatestNodes(where, limitLen, -1);
    }


    /**
     * 获取最近limitLen条nodes
     *
     * @param where           ，满足条件
     * @param limitLen        ，条数
     * @param createTimeLimit =-1时，不过滤createTime
     * @return 条数少于limitLen说明不足limitLen
     */
    public static ArrayList<UserActionNode> getLatestNodes(Map<String, String> where, int limitLen, long createTimeLimit) {
        Cursor cursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("select * from dc_userBehavior_node ");
            // A non-empty whereStr is assumed to carry the where keyword already, because the time
            // filter is then joined with "and".
            String whereStr = UserActionUtils.getWhereAndString(where, true);
            builder.append(whereStr);
            // For example, where {scene=home}, limit 5 and createTimeLimit 1000 give "select *
            // from dc_userBehavior_node " + whereStr + " and  createTime>=1000  order by seqId
            // DESC limit 0,5".
            if (createTimeLimit >= 0) {
                if (TextUtils.isEmpty(whereStr)) {
                    builder.append(" where ");
                } else {
                    builder.append(" and ");
                }
                builder.append(" createTime>=");
                builder.append(createTimeLimit);
                builder.append(" ");
            }
            // A limitLen of zero or less skips the ordering as well as the limit, not just the
            // limit.
            if (limitLen > 0) {
                builder.append(" order by seqId DESC limit 0,").append(limitLen);
            }
            String query = builder.toString();
            ArrayList<UserActionNode> retList = null;
            SQLiteDatabase sqLiteDatabase = WADataCollector.getInstance().getDB();
            if (sqLiteDatabase == null) {
                TLog.loge("behavix_track", "UserActionNode", "getLatestNodes sqLiteDatabase null");
                return null;
            }
            cursor = sqLiteDatabase.rawQuery(query, null);
            // No rows yields null rather than an empty list, so callers must check for null.
            if (cursor.getCount() <= 0) {
                cursor.close();
                return null;
            }
            retList = new ArrayList<>();
            while (cursor.moveToNext()) {
                UserActionNode userActionNode = getUserActionNodeWithCursor(cursor);
                retList.add(userActionNode);
            }
            cursor.close();
            return retList;
        } catch (Exception e) {
            TLog.loge("behavix_track", "UserActionNode", "getLatestNodes Exception" + e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
            BehaviXMonitor.recordThrowable("getLatestNodesException", null, null, e);
            return null;
        }
    }

    /**
     * Reads the row the cursor is already on without moving it; indices 0 to 14 assume the table
     * columns follow the order seqId, sessionId, bizId, scene, createTime, updateTime, userId,
     * actionType, actionName, actionDuration, actionArgs, bizArgs, isFirstEnter, fromScene,
     * toScene.
     */
    public static UserActionNode getUserActionNodeWithCursor(Cursor cursor) {
        UserActionNode userActionNode = new UserActionNode();

        userActionNode.seqId = cursor.getLong(0);
        userActionNode.sessionId = cursor.getString(1);
        userActionNode.bizId = cursor.getString(2);
        userActionNode.scene = cursor.getString(3);

        //时间字段按字符串读取后解析为long
        try {
            // Both times share one try, so if createTime fails to parse, updateTime is never
            // parsed and both stay 0.
            String createTimeStr = cursor.getString(4);
            String updateTimeStr = cursor.getString(5);

            if (!TextUtils.isEmpty(createTimeStr))
                userActionNode.createTime = Long.parseLong(createTimeStr);
            if (!TextUtils.isEmpty(updateTimeStr))
                userActionNode.updateTime = Long.parseLong(updateTimeStr);

        } catch (Exception e) {
            BehaviXMonitor.recordThrowable("getUserActionNodeWithCursor", null, null, e);
        }

        userActionNode.userId = cursor.getString(6);
        userActionNode.actionType = cursor.getString(7);
        userActionNode.actionName = cursor.getString(8);
        userActionNode.actionDuration = cursor.getLong(9);

        userActionNode.actionArgs = cursor.getString(10);
        userActionNode.bizArgs = cursor.getString(11);

        // Only the stored value 1 maps to true; any other value means false.
        userActionNode.isFirstEnter = cursor.getInt(12) == 1;
        userActionNode.fromScene = cursor.getString(13);
        userActionNode.toScene = cursor.getString(14);
        return userActionNode;
    }


    /**
     * Logs only in debug builds; a positive saveRet logs at debug level, otherwise at error level,
     * with the whole node serialized to JSON.
     */
    public static void outPutLog(String Tag, UserActionNode userActionNode, long saveRet) {
        if (userActionNode == null) {
            return;
        }

        if (Debuggable.isDebug()) {
            if (saveRet > 0) {
                TLog.logd("UserActionOutPut", "node action=" + Tag + "----" + JSON.toJSONString(userActionNode));
            } else {
                TLog.loge("UserActionOutPut", "node action=" + Tag + "----" + JSON.toJSONString(userActionNode));
            }
        }
    }


    public Map<String, Object> getTempMap() {
        return tempMap;
    }

    /**
     * Null checks guard the scratch map; a missing map makes puts do nothing and gets return null.
     */
    public void putTempMapKV(String key, Object value) {
        if (tempMap != null)
            tempMap.put(key, value);
    }

    public Object getTempMapKV(String key) {
        if (tempMap != null) {
            return tempMap.get(key);
        }
        return null;
    }
}
