/*
 * Records lifecycle events of chat messages (send, arrive, ack, notify, read) in a structured-log
 * table whose rows are keyed by conversation id, message id and sender id. It also builds a JSON
 * report from that table. The write methods post their work onto one HandlerThread started in the
 * static block, so the writes run one at a time in posting order. The notify, read and send-ack
 * updates read an existing row, add an event and write it back, so they change nothing unless
 * receiveMsg or sendMsg created the row first. getMsgStructuredLog runs on the caller's thread and
 * joins the log row with the messages table; sendLogDataToServer wraps the result and sends it
 * over the socket channel.
 */
package com.alibaba.mobileim.monitor.msgstruturedlog;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgStructuredLogUtil {
    private static final String TAG = "MsgStructuredLogUtil";
    private static boolean isFirst = true;
    /**
     * This is the single background queue for all log writes; getHandler exposes it so other code
     * can post work in order with these writes.
     */
    private static Handler handler;
    static{
        HandlerThread thread = new HandlerThread("MsgStructuredLogUtil");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static void receiveMsg(final Account account, final String conversationId, final List<IMsg> imMsgs, final long serverTime){
        clearMsgLog(account);
        // A null or empty list returns before anything is posted.
        if(imMsgs == null || imMsgs.size() == 0){
            return;
        }

        // The copy is taken on the caller's thread, so later adds or removes on the caller's list
        // do not affect the background loop.
        final List<IMsg> listCopy = new ArrayList<>(imMsgs);

        handler.post(new Runnable() {
            @Override
            public void run() {
                for(IMsg imMsg :listCopy){
                    WxLog.d(TAG,"receiveMsg: cvsId:" + conversationId
                            + ", msgId:" + imMsg.getMsgId()
                            + ", senderId:" + imMsg.getAuthorId()
                            + ", msgTime:" + imMsg.getMillisecondTime()
                            + ", serverTime:" + serverTime);
                    Cursor cursor = getMsgCursor(account,conversationId,imMsg);
                    try {
                        // A row that already exists is only logged. The loop still goes on to
                        // write a fresh row, which restarts that message's events at arrive and
                        // recAck.
                        if(cursor != null && cursor.moveToFirst()){
                            //消息已入库,通常情况下不会触发这个判断
                            WxLog.e(TAG,"receive msg more than once!!!");
                        }
                    } catch (Exception e){
                        WxLog.e(TAG,"receiveMsg: ",e);
                    } finally {
                        if(cursor != null) {
                            cursor.close();
                        }
                    }

                    // Every message passed in must be a MessageItem, and this cast sits outside
                    // any try. An offline message gives push way 1; any other gives 0.
                    MsgStructuredLog.Record record = new MsgStructuredLog.Record(((MessageItem) imMsg).isOffline()?1:0);
                    record.appendLifecycle("arrive", serverTime);
                    // recAck is stored one past arrive so that it sorts after arrive in the
                    // ascending sort of getMsgStructuredLog. For example, serverTime 5000 gives
                    // arrive 5000 and recAck 5001.
                    record.appendLifecycle("recAck", serverTime + 1);

                    MsgStructuredLog msgStructuredLog = new MsgStructuredLog(conversationId,imMsg.getMsgId(),imMsg.getAuthorId(),1,record,serverTime);
                    DataBaseUtils.replaceValue(SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI, account.getLid(), msgStructuredLog.getContentValues(),true);
                }
            }
        });
    }

    public static void receiveMsg(final Account account, final String conversationId, final IMsg imMsg, long serverTime){
        List<IMsg> list = new ArrayList<>();
        list.add(imMsg);
        receiveMsg(account,conversationId,list,serverTime);
    }

    /**
     * Adds a notify event and stores the notify-settings value. getMsgStructuredLog reads bit 0x02
     * as sound and bit 0x01 as vibration. If no row is found, or the author or conversation id is
     * empty, nothing is written.
     */
    public static void notifyMsg(final Account account, final String conversationId, final IMsg imMsg, final long serverTime,final int notifySettings){
        handler.post(new Runnable() {
            @Override
            public void run() {
                WxLog.d(TAG,"notifyMsg: cvsId:" + conversationId
                        + ", msgId:" + imMsg.getMsgId()
                        + ", senderId:" + imMsg.getAuthorId());
                // These arguments match the ones getMsgCursor uses, so the update hits the same
                // row that was read.
                String[] selectionArgs = new String[]{conversationId,String.valueOf(imMsg.getMsgId()),imMsg.getAuthorId()};
                Cursor cursor = getMsgCursor(account,conversationId,imMsg);
                try {
                    if(cursor != null && cursor.moveToFirst()){
                        MsgStructuredLog msgStructuredLog = new MsgStructuredLog(cursor);
                        msgStructuredLog.getRecord().appendLifecycle("notify", serverTime);
                        msgStructuredLog.getRecord().setNotifySettings(notifySettings);
                        DataBaseUtils.updateVlaue(SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI, account.getLid(), msgStructuredLog.getContentValues(),
                                "cvsId = ? and msgId = ? and senderId = ? ", selectionArgs,true);
                    }
                } catch (Exception e){
                    WxLog.e(TAG,"notifyMsg: ",e);
                } finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Keeps only the first read time. Later calls for a row that already has a read event write
     * nothing.
     */
    public static void readMsg(final Account account, final String conversationId, final IMsg imMsg, final long serverTime){
        handler.post(new Runnable() {
            @Override
            public void run() {
                WxLog.d(TAG,"readMsg: cvsId:" + conversationId
                        + ", msgId:" + imMsg.getMsgId()
                        + ", senderId:" + imMsg.getAuthorId());
                String[] selectionArgs = new String[]{conversationId,String.valueOf(imMsg.getMsgId()),imMsg.getAuthorId()};
                Cursor cursor = getMsgCursor(account,conversationId,imMsg);
                try {
                    if(cursor != null && cursor.moveToFirst()){
                        MsgStructuredLog msgStructuredLog = new MsgStructuredLog(cursor);
                        if(!msgStructuredLog.getRecord().getLifecycles().containsKey("read")) {
                            msgStructuredLog.getRecord().appendLifecycle("read", serverTime);
                            DataBaseUtils.updateVlaue(SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI, account.getLid(), msgStructuredLog.getContentValues(),
                                    "cvsId = ? and msgId = ? and senderId = ? ", selectionArgs,true);
                        }
                    }
                } catch (Exception e){
                    WxLog.e(TAG,"readMsg: ",e);
                } finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Creates the row for an outgoing message with flag 0 and a single send event. recSendMsgAck
     * adds to this row later.
     */
    public static void sendMsg(final Account account, final String conversationId, final YWMessage ywMessage, final long serverTime){
        handler.post(new Runnable() {
            @Override
            public void run() {
                WxLog.d(TAG,"sendMsg: cvsId:" + conversationId
                        + ", msgId:" + ywMessage.getMsgId()
                        + ", senderId:" + ywMessage.getAuthorId()
                        + ", msgType:" + ywMessage.getSubType());
                MsgStructuredLog.Record record = new MsgStructuredLog.Record();
                record.appendLifecycle("send",serverTime);
                MsgStructuredLog msgStructuredLog = new MsgStructuredLog(conversationId,ywMessage.getMsgId(),ywMessage.getAuthorId(),0,record,serverTime);
                DataBaseUtils.replaceValue(SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI, account.getLid(), msgStructuredLog.getContentValues(),true);
            }
        });
    }

    /**
     * Adds a sendAck event to the row written by sendMsg, which it finds through the YWMessage
     * overload of getMsgCursor.
     */
    public static void recSendMsgAck(final Account account, final String conversationId, final YWMessage ywMessage, final long serverTime){
        handler.post(new Runnable() {
            @Override
            public void run() {
                WxLog.d(TAG,"recSendMsgAck: cvsId:" + conversationId
                        + ", msgId:" + ywMessage.getMsgId()
                        + ", senderId:" + ywMessage.getAuthorId());
                String[] selectionArgs = new String[]{conversationId,String.valueOf(ywMessage.getMsgId()),ywMessage.getAuthorId()};
                Cursor cursor = getMsgCursor(account,conversationId,ywMessage);
                try {
                    if(cursor != null && cursor.moveToFirst()){
                        MsgStructuredLog msgStructuredLog = new MsgStructuredLog(cursor);
                        msgStructuredLog.getRecord().appendLifecycle("sendAck",serverTime);
                        DataBaseUtils.updateVlaue(SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI, account.getLid(), msgStructuredLog.getContentValues(),
                                "cvsId = ? and msgId = ? and senderId = ? ", selectionArgs,true);
                    }
                } catch (Exception e){
                    WxLog.e(TAG,"recSendMsgAck: ",e);
                } finally {
                    if(cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Builds a report for one message. It finds the log row, resolves the conversation and sender,
     * queries the messages table, and then lists the logged events as titled records.
     */
    public static JSONObject getMsgStructuredLog(Account account,long msgId,String fromId,String toId){
        fromId = AccountUtils.tbIdToHupanId(fromId);
        toId = AccountUtils.tbIdToHupanId(toId);

        // The pattern "%"+msgId matches message ids that end with the digits of msgId, so 123 also
        // matches 9123, and only the first row returned is used.
        String[] msgMysqlStructuredLogColumns = new String[]{"%"+ msgId};

        Cursor cursor = DataBaseUtils.doContentResolverQueryWrapper(
                SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI,
                account.getLid(), null,
                "msgId like ?",
                msgMysqlStructuredLogColumns, null);
        MsgStructuredLog msgLogFromDb = null;
        try {
            if(cursor != null && cursor.moveToFirst()){
                msgLogFromDb = new MsgStructuredLog(cursor);
            }
        } catch (Exception e){
            WxLog.e(TAG,"1-getMsgStructuredLog: ",e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        if(msgLogFromDb == null){
            WxLog.e(TAG,"MsgStructuredLog from db is null");
        }
        long millisecondTime = 0;
        String cvsId = msgLogFromDb  != null ? msgLogFromDb.getCvsId() : "";
        String sendId = msgLogFromDb  != null ? msgLogFromDb.getSenderId() : "";
        String[] msgMysqlColumns = null;
        String selection = "";

        // When the account sent the message, the conversation comes from toId; when it received
        // it, the conversation comes from fromId. Otherwise the sender is taken from the log row,
        // which is empty if no row was found.
        if (TextUtils.equals(fromId,account.getLid())){
            cvsId = AccountUtils.getMainAccouintId(toId);
        } else if(TextUtils.equals(toId,account.getLid())){
            cvsId = AccountUtils.getMainAccouintId(fromId);
        } else{
            fromId = sendId;
        }

        // Each empty value drops its condition from the query. For example, an empty fromId with
        // cvsId "abc" gives "messageId like ? and conversationId = ?" with args "%"+msgId and
        // "abc".
        if (TextUtils.isEmpty(fromId) && TextUtils.isEmpty(cvsId)) {
            selection = "messageId like ? ";
            msgMysqlColumns = new String[]{"%" + msgId};
        } else if (TextUtils.isEmpty(fromId)) {
            selection = "messageId like ? and conversationId = ?";
            msgMysqlColumns = new String[]{"%" + msgId, cvsId};
        } else if (TextUtils.isEmpty(cvsId)) {
            selection = "messageId like ? and sendId = ?";
            msgMysqlColumns = new String[]{"%" + msgId, fromId};
        } else {
            selection = "conversationId = ? and messageId like ? and sendId = ? ";
            msgMysqlColumns = new String[]{cvsId, "%" + msgId, fromId};
        }

        String[] columns = new String[] {"millisecondTime" , "time" , "mimeType" ,
                 "messageId" , "sendId", "conversationId"};
        int mimeType = 0;

        // This block has no catch, so a query exception reaches the caller after the cursor is
        // closed.
        try {
            cursor = DataBaseUtils.doContentResolverQueryWrapper(
                    SysUtil.sApp, Constract.Messages.CONTENT_URI,
                    account.getLid(), columns,
                    selection, msgMysqlColumns, null);
            if (cursor != null && cursor.moveToFirst()) {
                mimeType = cursor.getInt(cursor
                        .getColumnIndex("mimeType"));
                // A row found here replaces msgId, fromId and cvsId with the stored values, and
                // the report uses those.
                msgId = cursor.getLong(cursor
                        .getColumnIndex("messageId"));
                millisecondTime = cursor
                        .getLong(cursor
                                .getColumnIndex("millisecondTime"));
                // A zero millisecondTime falls back to the time column times 1000; for example,
                // time 1600 gives 1600000.
                if(millisecondTime == 0){
                    millisecondTime = cursor.getLong(cursor
                            .getColumnIndex("time")) * 1000;
                }
                fromId = cursor.getString(cursor
                        .getColumnIndex("sendId"));
                cvsId = cursor.getString(cursor
                        .getColumnIndex("conversationId"));
            } else {
                WxLog.e(TAG, "Msg from db is null");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        JSONObject msgStructuredLogObj = new JSONObject();
        try {
            msgStructuredLogObj.put("uuid",WXUtil.getUUID())
                    .put("msgid",msgId)
                    .put("app", ApplicationBuildInfo.getAppName())
                    .put("appVersion",ApplicationBuildInfo.getAppVersionName())
                    .put("type","im_msg")
                    .put("result",0)
                    .put("from", fromId)
                    .put("to",TextUtils.equals(fromId, account.getLid()) ? cvsId : account.getLid())
                    .put("platform","Android");
            if(msgLogFromDb != null) {
                HashMap<String, Long> lifecycles = msgLogFromDb.getRecord().getLifecycles();
                JSONArray records = new JSONArray();
                List<HashMap.Entry<String,Long>> lifecyclesList = new ArrayList<HashMap.Entry<String,Long>>(lifecycles.entrySet());
                // Events are listed in ascending time order. Collections.sort is stable, so equal
                // times keep the HashMap's iteration order.
                Collections.sort(lifecyclesList, new Comparator<HashMap.Entry<String, Long>>() {
                    //升序排序
                    @Override
                    public int compare(Map.Entry<String, Long> o1,
                                       Map.Entry<String, Long> o2) {
                        return o1.getValue().compareTo(o2.getValue());
                    }
                });

                for(Map.Entry<String,Long> entry:lifecyclesList){
                    JSONObject record = new JSONObject();
                    String desc = StructuredLogConstants.getDesc(entry.getKey());
                    // Event names that StructuredLogConstants maps to "Unknown" are left out of
                    // the report.
                    if(desc.equals("Unknown")) {
                        continue;
                    }

                    record.put("title", desc).put("logtime", entry.getValue());

                    JSONObject param = new JSONObject();
                    param.put("消息子类型",mimeType);
                    if(msgLogFromDb.getRecSendFlag() == 1) {
                        param.put("接收方式",StructuredLogConstants.getDesc(msgLogFromDb.getRecord().getPushWay()));
                        if ("消息已提醒".equals(desc)) {
                            // For example, notifySettings 3 gives both sound and vibration true,
                            // and 2 gives sound only.
                            param.put("声音",(msgLogFromDb.getRecord().getNotifySettings() & 0x02) == 0x02);
                            param.put("振动",(msgLogFromDb.getRecord().getNotifySettings() & 0x01) == 0x01);
                        }
                    }
                    record.put("param",param);
                    records.put(record);
                }

                msgStructuredLogObj.put("records",records);
            } else {//找不到日志默认漫游消息
                JSONArray records = new JSONArray();
                JSONObject record = new JSONObject();
                // The time comes from the messages table, or stays 0 if that query also found
                // nothing.
                record.put("title", "消息已到达").put("logtime", millisecondTime);
                JSONObject param = new JSONObject();
                param.put("消息子类型",mimeType);
                param.put("接收方式","漫游");
                record.put("param",param);
                records.put(record);
                msgStructuredLogObj.put("records",records);
            }
        } catch (JSONException e) {
            WxLog.e(TAG,"2-getMsgStructuredLog: ",e);
        }
        WxLog.json(TAG,msgStructuredLogObj.toString());
        return msgStructuredLogObj;
    }

    public static void sendLogDataToServer(Account account,JSONObject jsonObject){
        JSONObject logdata = new JSONObject();
        try {
            // The report is nested under "logdata" next to a fixed logid, then sent as a string
            // through reqCascSiteApp.
            logdata.put("logid", 1002);
            logdata.put("logdata", jsonObject);
            SocketChannel.getInstance().reqCascSiteApp(account.getWXContext(), null, logdata.toString(), "clientdata", 10);
        } catch (JSONException e) {
            WxLog.e(TAG,"sendLogDataToServer: ",e);
        }
    }

    private static void clearMsgLog(Account account){
    }

    /**
     * Returns null when the author or conversation id is empty, and callers treat that as no row.
     * The caller must close any cursor returned.
     */
    private static Cursor getMsgCursor(Account account,String cvsId, IMsg imMsg){
        String selection;
        String[] selectionArgs;
        if(TextUtils.isEmpty(imMsg.getAuthorId()) || TextUtils.isEmpty(cvsId)){
            return null;
        }

        selection = "cvsId = ? and msgId = ? and senderId = ? ";
        selectionArgs = new String[]{cvsId,String.valueOf(imMsg.getMsgId()),imMsg.getAuthorId()};


        return DataBaseUtils.doContentResolverQueryWrapper(
                SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI,
                account.getLid(), null,
                selection,
                selectionArgs, null);
    }

    /**
     * Same lookup as the IMsg overload, for outgoing YWMessage objects.
     */
    private static Cursor getMsgCursor(Account account,String cvsId, YWMessage ywMessage){
        String selection;
        String[] selectionArgs;
        if(TextUtils.isEmpty(ywMessage.getAuthorId()) || TextUtils.isEmpty(cvsId)){
            return null;
        }

        selection = "cvsId = ? and msgId = ? and senderId = ? ";
        selectionArgs = new String[]{cvsId,String.valueOf(ywMessage.getMsgId()),ywMessage.getAuthorId()};


        return DataBaseUtils.doContentResolverQueryWrapper(
                SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI,
                account.getLid(), null,
                selection,
                selectionArgs, null);
    }

    public static Handler getHandler() {
        return handler;
    }
}
