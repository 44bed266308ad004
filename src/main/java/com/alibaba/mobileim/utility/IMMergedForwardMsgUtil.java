/*
 * Packs a list of chat messages into one merged-forward message and unpacks such a message back
 * into a time-sorted list of plain messages. createMergedForwardMsg filters its input with
 * isMessageCanBeForwarded and turns each survivor into a JSON element with convertMessageToJson,
 * which validates through isValidMsg. It then nests the resulting array, as a string, inside the
 * new message's content. createNormalMsgFromForwardMsg reverses this with convertJsonToMessage and
 * convertGeoMsg, sorts the result and sets timestamp labels through IMMessageUtil.
 * getContentSummaryFromForwardMsg builds a text preview from that unpacked list, so the keys
 * written and the keys read here must stay in step.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 合并转发消息工具类
 */
public class IMMergedForwardMsgUtil{
    private static final String TAG = "IMMergedForwardMsgUtil";
    /**
     * Keys of each packed message element, shared by the writer and convertJsonToMessage; renaming
     * one changes the stored format, and content packed before the change will no longer parse.
     */
    private static final String FROM = "from";
    private static final String SUB_TYPE = "subType";
    private static final String MSG_TIME = "msgtime";
    private static final String MSG_ID = "msgid";
    private static final String CONTENT = "content";
    private static final String URL = "url";
    private static final String PLAY_TIME = "playTime";
    private static final String FILE_SIZE = "fileSize";
    private static final String DISPLAY_NANE = "displayName";

    /**
     * 创建合并转发数据消息
     * @param msgs 待转发的消息
     * @param summary  合并转发消息二级页面上部显示的转发概述
     * @return 合并转发数据消息
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    public static YWMessage createMergedForwardMsg(final List<YWMessage> msgs, final String summary, boolean isSingleChat) {
        // Passes a null core, so no element gets a displayName, and unpacking gives each message
        // an empty author name.
        return createMergedForwardMsg(null, msgs, summary, isSingleChat);
    }

    /**
     * 创建合并转发数据消息
     * @param msgs 待转发的消息
     * @param summary  合并转发消息二级页面上部显示的转发概述
     * @return 合并转发数据消息
     */
    public static YWMessage createMergedForwardMsg(YWIMCore core, final List<YWMessage> msgs, final String summary, boolean isSingleChat) {
        // A null or empty list is a caller error and throws; by contrast, a list whose messages
        // are all filtered out returns null below.
        if(msgs==null || msgs.isEmpty()){
            throw new WXRuntimeException("illegal argument msgs=" + msgs);
        }
        JSONArray msgArray = new JSONArray();
        // With isMergeForward true, only sub types 0, 1, 4 and 8 that are neither failed nor still
        // sending pass, so an existing merged message is never nested; elements that fail
        // validation come back null and are skipped.
        for (final YWMessage msg : msgs){
            // 过滤掉合并转发消息，只转发基本消息类型
            if (isMessageCanBeForwarded(msg, true)){
                final JSONObject msgElem = convertMessageToJson(core, (Message)msg);
                if (msgElem != null){
                    msgArray.put(msgElem);
                }
            }
        }

        // If every message was filtered out or invalid, no merged message is built.
        if (msgArray.length() <= 0){
            WxLog.e(TAG, "msgArray length is 0");
            return null;
        }
        final Message imMsg = new Message();
        imMsg.setMsgId(WXUtil.getUUID());

        // Sub type 17 is used when isSingleChat is true and 66 otherwise; isMessageCanBeForwarded
        // treats both as merged messages.
        if(isSingleChat)
            imMsg.setSubType(17);
        else
            imMsg.setSubType(66);

        try{
            // The content is layered as header (with summary and degrade, where degrade holds
            // alternative and a strategy with default 0) plus internal, a JSON string of
            // customType 40001 and data, where data is itself the element array as a string;
            // createNormalMsgFromForwardMsg parses each string level again.
            JSONObject headerJson = new JSONObject();
            headerJson.put("summary", summary);
            JSONObject degradeJson = new JSONObject();
            // The fallback text comes from the application resources, so SysUtil.getApplication()
            // must already be available when this runs.
            degradeJson.put("alternative", SysUtil.getApplication().getString(R.string.merge_msg_degrade_info));
            JSONObject strategyJson = new JSONObject();
            strategyJson.put("default", 0);
            degradeJson.put("strategy", strategyJson);
            headerJson.put("degrade", degradeJson);

            JSONObject customizeJson = new JSONObject();
            customizeJson.put("customType", 40001).put("data", msgArray.toString());

            JSONObject json = new JSONObject();
            json.put("header", headerJson).put("internal", customizeJson.toString());

            imMsg.setContent(json.toString());

            return imMsg;
        }catch (JSONException e){
            // A JSON failure gives null, the same result as an input with nothing forwardable.
            return null;
        }
    }


    /**
     * Returns null for a message that isValidMsg rejects, or on a JSON error, which drops it from
     * the merged array; when IMChannel.DEBUG is on, a rejected message throws instead.
     */
    private static JSONObject convertMessageToJson(YWIMCore core, final Message msg){
        String invalidInfo = isValidMsg(msg);
        if(!TextUtils.isEmpty(invalidInfo)) {
            if(IMChannel.DEBUG) {
                throw new WXRuntimeException("convertMessageToJson msg illegal info=" + invalidInfo);
            }

            WxLog.e(TAG, "invalid msg, info=" + invalidInfo);
            return null;
        }

        final JSONObject msgJson = new JSONObject();
        try{
            msgJson.put(FROM, msg.getAuthorId());
            msgJson.put(MSG_TIME, msg.getTime());
            msgJson.put(MSG_ID, msg.getMsgId());
            msgJson.put(SUB_TYPE, msg.getSubType());
            // The url comes from getImagePreUrl for every sub type; org.json removes the key when
            // the value put is null.
            msgJson.put(URL, msg.getImagePreUrl());
            if(core!= null) {
                // displayName is written only when a core is given and the profile lookup returns
                // a non-empty show name.
                IYWContact yWContact = IMBaseProfileUtil.getCustomProfileInfo(core.getUserContext(), msg, YWProfileCallbackParam.ProfileType.P2pChat);
                if(yWContact != null && !TextUtils.isEmpty(yWContact.getShowName())) {
                    msgJson.put(DISPLAY_NANE, yWContact.getShowName());
                }
            }
            // Sub type 8 packs longitude, latitude and content into one string: longitude 120.5,
            // latitude 30.25 and content Main St give 120.5,30.25,Main St, which convertGeoMsg
            // splits again.
            if(msg.getSubType() == 8) {
                msgJson.put(CONTENT, new StringBuilder().append(msg.getLongitude() + "").append(",").append(msg.getLatitude() + "").append(",").append(msg.getContent()));
            } else {
                msgJson.put(CONTENT, msg.getContent());
            }
            return msgJson;
        }catch (JSONException e){
            return null;
        }
    }


    /**
     * Rebuilds a Message from one array element and tags it with conversation id cc. The from,
     * msgtime, msgid, subType and content keys are required, and a missing key or wrong type
     * throws. The exception is logged and null is returned, so the caller skips that element.
     */
    private static Message convertJsonToMessage(final JSONObject msgJson, final String cc){
        final Message msg = new Message();
        try{
            msg.setAuthorId(msgJson.getString(FROM));
            msg.setTime(msgJson.getLong(MSG_TIME));
            msg.setMsgId(msgJson.getLong(MSG_ID));
            msg.setSubType(msgJson.getInt(SUB_TYPE));
            msg.setContent(msgJson.getString(CONTENT));
            msg.setConversationId(cc);
            // optString gives an empty string when no displayName was written.
            msg.setAuthorName(msgJson.optString(DISPLAY_NANE));
            // Sub types 1 and 4 also require url, and sub type 2 requires playTime and fileSize;
            // if a key is absent, the getter throws and the element becomes null.
            if (msg.getSubType() == 1 || msg.getSubType() == 4){
                msg.setPreviewUrl(msgJson.getString(URL));
            }else if(msg.getSubType() == 2){
                msg.setPlayTime(msgJson.getInt(PLAY_TIME));
                msg.setFileSize(msgJson.getInt(FILE_SIZE));
            }else if(msg.getSubType() == 8){
                convertGeoMsg(msg.getContent(), msg);
            }

            return msg;
        }catch (Exception e){
            WxLog.e(TAG, "converJsonToMessage e="+e.getMessage());
            return null;
        }
    }

    /**
     * Splits lon,lat,address at the first two commas, so the address keeps any later commas:
     * 120.5,30.25,A,B sets longitude 120.5, latitude 30.25 and content A,B. With fewer than two
     * commas the message is left as it is.
     */
    private static void convertGeoMsg(String strGeo, Message msg) {
        int positionOne = strGeo.indexOf(",");
        if(positionOne != -1) {
            int positionTwo = strGeo.indexOf(",", positionOne + 1);
            if(positionTwo != -1) {
               try{
                   // The content is replaced before the numbers are parsed, so a bad number leaves
                   // the address set and the coordinates untouched, with only a warning logged.
                   msg.setContent(strGeo.substring(positionTwo + 1));  //地址
                   msg.setLongitude(java.lang.Double.parseDouble(strGeo.substring(0, positionOne))); //经度
                   msg.setLatitude(java.lang.Double.parseDouble(strGeo.substring(positionOne + 1, positionTwo))); //纬度
               } catch (NumberFormatException ex){
                   WxLog.w("IMMergedForwardMsgUtil", "convertGeoMsg", ex);
               }
            }
        }
    }


    /**
     * Returns a reason for a rejected message and an empty string for an accepted one; callers
     * test the result with TextUtils.isEmpty, so every reason text must be non-empty.
     */
    private static String isValidMsg(final Message msg){
        if (msg == null){
            return "msg is null";
        }
        if (TextUtils.isEmpty(msg.getAuthorId())){
            return " from id is empty";
        }

        if (msg.getSubType() == 255){
            return "sub type is error";
        }

        if (msg.getTime() == 0){
            return "msg time is 0";
        }

        if (msg.getMsgId() == 0){
            return "msg id is 0";
        }

        return "";
    }

    /**
     * 将合并转发消息转换为普通消息
     * @param mergeForwardMsg 合并转发消息
     */
    public static List<YWMessage> createNormalMsgFromForwardMsg(final YWMessage mergeForwardMsg,final String cc){
        // Every exit returns this list, never null: it is empty for a null input, and on a JSON
        // error it holds whatever was gathered, unsorted.
        final List<YWMessage> ret = new ArrayList<YWMessage>();
        if (mergeForwardMsg == null){
            WxLog.e(TAG, "createNormalMsgFromForwardMsg msg is null");
            return ret;
        }
        try{
            final JSONObject json = new JSONObject(mergeForwardMsg.getContent());
            JSONArray dataArray = null;
            // Content written by createMergedForwardMsg keeps its data under internal; other
            // content is read from customize, which has the same string-within-string layout.
            if (json.has("internal")){
                final JSONObject internalJson = new JSONObject(json.getString("internal"));
                final String data = internalJson.getString("data");
                dataArray = new JSONArray(data);
            }else{
                final JSONObject internalJson = new JSONObject(json.getString("customize"));
                final String data = internalJson.getString("data");
                dataArray = new JSONArray(data);
            }

            for (int i = 0; i < dataArray.length(); i++){
                Message msg = convertJsonToMessage(dataArray.getJSONObject(i), cc);
                if(msg == null) {
                    // A bad element is skipped rather than aborting the whole list.
                    continue;
                }
                msg.setHasSend(YWMessageType.SendState.sended);
                ret.add(msg);
            }
        }catch (JSONException e){
            // The messages gathered so far are returned without sorting or timestamp labels.
            WxLog.e(TAG, "createNormalMsgFromForwardMsg json e="+e.getMessage());
            return ret;
        }

        //消息排序
        Collections.sort(ret, new Comparator<YWMessage>() {
            @Override
            public int compare(YWMessage lhs, YWMessage rhs) {
                if(lhs.getTime() > rhs.getTime()){
                    return 1;
                }else if(lhs.getTime() == rhs.getTime()){
                    return 0;
                }else{
                    return -1;
                }
            }
        });
        // prev starts at 0, so the first message with a time over 300 shows its label; the gap
        // rule lives in IMMessageUtil.setMsgTimeIndexerImpl.
        long prev = 0;
        for (YWMessage item : ret) {
            prev = IMMessageUtil.setMsgTimeIndexerImpl((Message) item, prev, System.currentTimeMillis());
        }
        return ret;
    }

    /**
     * 获取合并转发消息内容转换的文本内容
     * @param mergeForwardMsg 合并转发消息
     * @param itemCount 需要获取的消息条目数
     */
    public static CharSequence getContentSummaryFromForwardMsg(final YWMessage mergeForwardMsg, int itemCount, SmilyCache smilyCache){
        // Unpacks with an empty conversation id, because only author, sub type and content are
        // read here.
        final List<YWMessage> msgs = createNormalMsgFromForwardMsg(mergeForwardMsg, "");
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<msgs.size();i++){
            // itemCount caps the number of lines; zero or a negative count gives an empty summary.
            if (i >= itemCount) break;

            if (i > 0){
                // Each item after the first starts on a new CRLF line, so two items give two lines
                // of the form name:text.
                sb.append("\r\n");
            }

            YWMessage msg = msgs.get(i);
            if(!TextUtils.isEmpty(msg.getAuthorUserName())){
                sb.append(msg.getAuthorUserName() + ":");
            }else{
                sb.append(msg.getAuthorUserId() + ":");
            }

            // Sub types 1, 4 and 8 show fixed resource texts instead of their content.
            if (msg.getSubType() == 1 || msg.getSubType() == 4){
                sb.append(SysUtil.getApplication().getString(R.string.aliyw_chat_image_msg));
            }else if(msg.getSubType() == 8){
                sb.append(SysUtil.getApplication().getString(R.string.aliyw_chat_geo_msg));
            }else{
                sb.append(msg.getContent());
            }
        }

        // Without a SmilyCache the plain String is returned.
        if (smilyCache != null) {
            return smilyCache.getSmilySpan(sb.toString());
        } else {
            return sb.toString();
        }
    }

    /**
     * 判断消息是否可被转发或合并转发
     * @param msg
     * @return 消息是否可被转发或合并转发
     */
    public static boolean isMessageCanBeForwarded(final YWMessage msg, boolean isMergeForward){
        // Failed or still-sending messages are refused in both modes.
        if (msg.getHasSend() == YWMessageType.SendState.failed || msg.getHasSend() == YWMessageType.SendState.sending){
            return false;
        }

        int subType = msg.getSubType();
        if(subType == 0 || subType == 1 || subType == 4 || subType == 8) {
            return true;
        } else if(subType == 17 || subType == 66) {
            return !isMergeForward && msg.getMessageBody().isMergedForwardMsg();
        } else {
            return false;
        }
    }

    /**
     * Supplied by callers of getContentSummaryFromForwardMsg to turn the finished summary text
     * into the CharSequence that is returned.
     */
    public interface SmilyCache {
        CharSequence getSmilySpan(String content);
    }
}
