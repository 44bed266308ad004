/*
 * Reads template-message JSON along two paths: toNotifyPlugin turns a received payload into a
 * NotifyPlugin, and unpackData fills an ITemplatePackerMsg from raw JSON, while packData hands
 * back that message's own content. Both parsers share unpackBiz, which reads the "header" object
 * into a Business, and the same degrade rule: the "strategy" object is looked up by the current
 * app id, falling back to its "default" value, and a value of 2 suppresses the message. In
 * toNotifyPlugin the suppression is a null return; in unpackData it clears mMessage, after which
 * unpackData returns 1 and packData returns an empty string.
 */
package com.alibaba.mobileim.channel.message.template;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.service.IImageMsgPacker;
import com.alibaba.mobileim.channel.util.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateMsgPacker  implements JsonPacker
{
    /**
     * JSON keys: the first four name the template part and its fields, the layout group names keys
     * inside template.data, and the rest name header keys, the degrade sub-object's keys and the
     * top-level keys of a notify payload.
     */
    public static final String TMP = "template";
    public static final String TMPID = "id";
    public static final String DATA = "data";
    public static final String USERDATA = "userData";
    
    public static final String LAYOUT = "layout";
    public static final String BG_LEFT = "bgl";
    public static final String BG_RIGHT = "bgr";
    public static final String BG_CENTER = "bgc";
    public static final String WD = "wd";
    
    public static final String BIZ = "header";
    public static final String TITLE = "title";
    public static final String ICON = "icon";
    public static final String SUMMARY = "summary";
    public static final String GROUPID = "groupid";
    public static final String EXPIRETIME = "expiretime";
    public static final String ACTION = "action";
    public static final String DEGRADE = "degrade";
    public static final String DEGREETEXT = "alternative";
    public static final String DEGREETYPE = "strategy";
    public static final String DEGRADEDEFALUTTYPE = "default";
    public static final String MSGDATA = "msgData";
    
    //群模板消息中的字段
    public static final String GROUPTYPE = "groupType";
    public static final String BIZTYPE = "pipeType";
    
    /**
     * Message that unpackData fills and packData reads; handleDegradeType may set it to null, and
     * nothing in this class restores it afterwards.
     */
    private ITemplatePackerMsg mMessage;
    
    private IImageMsgPacker mImageService;
    
    public TemplateMsgPacker(ITemplatePackerMsg message)
    {
        mMessage = message;

        // The field is always null at this point, so this constructor always builds an
        // ImageMsgPacker from the channel's application context.
        if(mImageService==null){
        	mImageService=new ImageMsgPacker(IMChannel.getApplication());
        }
    }
    public TemplateMsgPacker(ITemplatePackerMsg message,IImageMsgPacker imageService)
    {
        mMessage = message;

        mImageService=imageService;
    }
    
    /**
     * Returns null when the payload is malformed, lacks a required template part, or is suppressed
     * by its degrade strategy; with null content, or with no header, it returns a NotifyPlugin
     * with no fields set. msgId is stored as its decimal string.
     */
    public  static NotifyPlugin toNotifyPlugin(String content,long msgId){
    	// These defaults stay in effect for every part the payload omits; for pipe type 6 the id
    	// stays 0 and later becomes the notify type.
    	int id = 0;
    	String data = null;
        String userData = null;
        Business biz = null;
        int pipeType = 0;
    	if (content != null)
        {
            try
            {
                JSONObject obj = new JSONObject(content);
                
                // pipeType is read from the top level, not from msgData, and decides below whether
                // a template is required.
                if (obj.has(BIZTYPE)) {
                    pipeType = obj.getInt(BIZTYPE);
                }
                JSONObject msgDataJson = null;
                if (obj.has(MSGDATA)) {
                	msgDataJson = obj.getJSONObject(MSGDATA);
                }
                // Without msgData nothing else is read, so biz stays null and the result is an
                // empty NotifyPlugin.
                if (msgDataJson != null) {
                	if(msgDataJson.has(BIZ))
                    {
                        Object jObj = msgDataJson.getJSONObject(BIZ);
                        if(jObj==null){
                        	return null;
                        }
                        // unpackBiz returns null on a malformed header, which also leads to an
                        // empty NotifyPlugin rather than a null result.
                        biz = unpackBiz((JSONObject) jObj);
                        
                    }
                	
                	// pipe type 6 carries no template part
                	if(pipeType != 6){
                		
                		// For any other pipe type, a missing template object or a template without
                		// an id rejects the whole payload.
                		if(msgDataJson.has(TMP))
                        {
                            JSONObject tmp = msgDataJson.getJSONObject(TMP);
                            if (tmp.has(TMPID))
                            {
                                id = tmp.getInt(TMPID);
                                if (tmp.has(DATA))
                                {
                                    Object o = tmp.get(DATA);
                                    // Data is kept only when it is a JSON object, and then as its
                                    // JSON text; a string or array there leaves data null.
                                    if (o instanceof JSONObject)
                                    {
                                        JSONObject dataObj = (JSONObject) o;
                                        data = dataObj.toString();
                                    }
                                }
                                
                                if (tmp.has(USERDATA))
                                {
                                	userData = tmp.getString(USERDATA);
                                }
                            }
                            else
                            {
                            	return null;
                            }
                        }
                        else
                        {
                        	return null;
                        }
                	}
                }
            }
            catch (JSONException e)
            {
            	// Any type mismatch, such as a non-integer pipeType or id, ends here with null.
            	WxLog.e( "WxException", e.getMessage(),e);
            	return null;
            }
        }
    	
    	NotifyPlugin notifyPlugin = new NotifyPlugin();
    	// Fields are copied only when a header was parsed; the template data's JSON text goes into
    	// the detail URL and the wrapped action JSON into the click parameter.
    	if (biz != null) {
            notifyPlugin.setNotifyType(id);
            notifyPlugin.setTitle(biz.mTitle);
            notifyPlugin.setImageurl(biz.mIcon);
            notifyPlugin.setMsgbody(biz.mSummary);
            notifyPlugin.setItemid(biz.mGroupid);
            notifyPlugin.setGroupType(biz.mGroupType);
            notifyPlugin.setDegreeText(biz.mDegreeText);
            notifyPlugin.setExpireTime(biz.mExpTime);
            notifyPlugin.setDetailurl(data);
            notifyPlugin.setClickParam(biz.mActionJson);
            notifyPlugin.setData(userData);
            notifyPlugin.setClickType(16);
            notifyPlugin.setPluginType(pipeType);
            notifyPlugin.setMsgId(String.valueOf(msgId)); 
          
            // mDegreeType holds the strategy object's JSON text, parsed again here and looked up
            // by the app id as a decimal string. Example: strategy {"21":1,"default":2} gives
            // degree type "1" for app id 21, while app id 5 falls back to the default 2 and the
            // notification is dropped.
            String degraderType = biz.mDegreeType;
            int degradeType = biz.mDegradeDefaultType;
            try {
				if (degraderType != null) {
					JSONObject degradJson = new JSONObject(degraderType);
					String appKey = String.valueOf(IMChannel.getAppId());
					if (degradJson.has(appKey)) {
						int degrade = degradJson.getInt(appKey);
						if (degrade == 2) {
							return null;
						}
						notifyPlugin.setDegreeType(String.valueOf(degrade));

					} else if (!degradJson.has(appKey)) {
						if (degradeType == 2) {
							return null;
						}
						notifyPlugin.setDegreeType(String.valueOf(degradeType));
					}
				} else {
					if (degradeType == 2) {
						return null;
					}
					notifyPlugin.setDegreeType(String.valueOf(degradeType));
				}
			} catch (JSONException e) {
				// Strategy text that does not parse as JSON drops the notification.
				return null;
			}
    	}
    	return notifyPlugin;
    }

    /**
     * Reads each optional header key into a new Business; absent keys leave the Business defaults.
     * Any type mismatch, or a strategy that is not a JSON object, makes the whole call return
     * null, except a bad action value, which is handled on its own below.
     */
    private static  Business unpackBiz(JSONObject jObj)
    {
    	Business biz = new Business();
        try
        {
            
            if (jObj.has(TITLE))
            {
            	biz.mTitle = jObj.getString(TITLE);
            }
            
            if (jObj.has(SUMMARY))
            {
            	biz.mSummary = jObj.getString(SUMMARY);
            }
            
            if (jObj.has(ICON))
            {
            	biz.mIcon = jObj.getString(ICON);
            }
            
            if (jObj.has(GROUPID))
            {
            	biz.mGroupid = jObj.getString(GROUPID);
            }

            if(jObj.has(GROUPTYPE)) {
            	biz.mGroupType = jObj.getInt(GROUPTYPE);
            }

            if (jObj.has(DEGRADE))
            {
                JSONObject degreeObj = jObj.getJSONObject(DEGRADE);
                if (degreeObj.has(DEGREETEXT))
                {
                	biz.mDegreeText = degreeObj.getString(DEGREETEXT);
                }
                if (degreeObj.has(DEGREETYPE))
                {
                	// The strategy is kept twice: its JSON text for the later app-id lookup, and
                	// its default entry parsed right away.
                	biz.mDegreeType = degreeObj.getString(DEGREETYPE);
                     JSONObject strategyObj = degreeObj.getJSONObject(DEGREETYPE);
                     if(strategyObj.has(DEGRADEDEFALUTTYPE)){
                    	 biz.mDegradeDefaultType = strategyObj.getInt(DEGRADEDEFALUTTYPE);
                     }
                }
            }
            
            if (jObj.has(EXPIRETIME))
            {
            	biz.mExpTime = jObj.getInt(EXPIRETIME);
            }
            
            if (jObj.has(ACTION))
            {
            	try
                {
                    // Only a JSON array is accepted, and it is wrapped as {"action":[...]} so the
                    // stored value is a complete JSON object string.
                    biz.mActionJson = "{\"" + ACTION + "\":" + jObj.getJSONArray(ACTION).toString() + "}";
                }
                catch (JSONException e)
                {
                	// A non-array action clears only the action; the rest of the header is still
                	// returned.
                	biz.mActionJson = null;
                	WxLog.e( "WxException", e.getMessage(),e);
                }
            }
        }
        catch (JSONException e)
        {
        	WxLog.e( "WxException", e.getMessage(),e);
            return null;
        }
        return biz;
    }
    
    
    /**
     * Returns 0 on success and 1 on any failure: empty input, a bad header, a missing template or
     * id, invalid JSON, or suppression by the degrade strategy.
     */
    @Override
    // <cmd buf="{
    // "header":{"title":"title", "summary":"dddddddddddddddddddd","icon":"scp://./mm.jpg","groupid":"bbbwwwww", "expiretime":1000, "action":[{"cmd":"http", "param":{"url":"..."}}]},
    // "template":{"id":105, "data":{"layout":"a", "bgc":"groupchat/a_bg.9.png","bgl":"scp://./b.png","bgr":"scp://./c.png", "wd":0.6},
    // "userData":"custom"}
    // }"/>
    public int unpackData(String rawdata)
    {
        if (!TextUtils.isEmpty(rawdata))
        {
            try
            {
                JSONObject jData = new JSONObject(rawdata);
                Business biz = null;
                // The header is optional, but if present it must parse, otherwise the input is
                // rejected.
                if(jData.has(BIZ))
                {
                    Object jObj = jData.getJSONObject(BIZ);
                    if(jObj==null){
                    	return 1;
                    }
                    biz = unpackBiz((JSONObject) jObj);
                    if(biz==null){
                    	return 1;
                    }
                    
                }
                if(jData.has(TMP))
                {
                    JSONObject tmp = jData.getJSONObject(TMP);
                    if (tmp.has(TMPID))
                    {
                        // Layout fields stay null and wd stays 0.0 when template.data is absent or
                        // is not a JSON object.
                        String layout = null, bgdLeft = null, bgdRight = null, bgdCenter = null, template = null, userdata = null;
                        int id = tmp.getInt(TMPID);
                        double wd = 0.0f;
                        if (tmp.has(DATA))
                        {
                            Object o = tmp.get(DATA);
                            if (o instanceof JSONObject)
                            {
                                JSONObject dataObj = (JSONObject) o;

                                if (dataObj.has(LAYOUT))
                                {
                                    layout = dataObj.getString(LAYOUT);
                                }
                                if (dataObj.has(BG_LEFT))
                                {
                                    bgdLeft = dataObj.getString(BG_LEFT);
                                }
                                if (dataObj.has(BG_RIGHT))
                                {
                                    bgdRight = dataObj.getString(BG_RIGHT);
                                }
                                if (dataObj.has(BG_CENTER))
                                {
                                    bgdCenter = dataObj.getString(BG_CENTER);
                                }
                                if (dataObj.has(WD))
                                {
                                    // optDouble gives NaN for a value that cannot be read as a
                                    // number, rather than throwing.
                                    wd = dataObj.optDouble(WD);
                                }
                                // The whole data object is also kept as JSON text, including the
                                // keys read above.
                                template = dataObj.toString();
                            }
                        }
                        if (tmp.has(USERDATA))
                        {
                            userdata = tmp.getString(USERDATA);
                        }
                        // Template fields are written before the header check, so they are set
                        // even when the degrade strategy then suppresses the message.
                        mMessage.setTmpid(id);
                        mMessage.setTmp(template);
                        mMessage.setData(userdata);
                        mMessage.setLayout(layout);
                        mMessage.setBgCenter(bgdCenter);
                        mMessage.setBgLeft(bgdLeft);
                        mMessage.setBgRight(bgdRight);
                        mMessage.setWd(wd);
                        
                        if (biz != null) {
                            mMessage.setTitle(biz.mTitle);
                            mMessage.setIcon(biz.mIcon);
                            mMessage.setSummary(biz.mSummary);
                            mMessage.setGroupid(biz.mGroupid);
                            mMessage.setGroupType(biz.mGroupType);
                            mMessage.setDegreeText(biz.mDegreeText);
                            mMessage.setExpiretime(biz.mExpTime);
                            mMessage.setAction(biz.mActionJson);
                            // Runs after all setters because it may set mMessage to null; the
                            // check right after turns that into a result of 1.
                            handleDegradeType(biz.mDegreeType,biz.mDegradeDefaultType);
                            if(mMessage==null){
                            	return 1;
                            }
                        }
                    }
                    else
                	{
                		return 1;
                	} 
                    	
                    
                }
                else
                	{
                		return 1;
                	}	
                return 0;
            }
            catch (JSONException e)
            {
            	// JSON errors are logged and fall through to the failure result.
            	WxLog.e( "WxException", e.getMessage(),e);
                
            }
    
        }
        return 1;
    }
    /**
     * Applies the same rule as toNotifyPlugin to mMessage: the app-id entry of the strategy wins,
     * otherwise the default type. A value of 2 or strategy text that does not parse as JSON clears
     * mMessage; any other value is stored as a string degree type.
     */
    private void handleDegradeType(String degraderType,int degradeType) {
    	try {
			if (degraderType != null) {
				JSONObject degradJson = new JSONObject(degraderType);
				String appKey = String.valueOf(IMChannel.getAppId());
				if (degradJson.has(appKey)) {
					int degrade = degradJson.getInt(appKey);
					if (degrade == 2) {
						mMessage = null;
					} else {						
						mMessage.setDegreeType(String.valueOf(degrade));
					}

				} else if (!degradJson.has(appKey)) {
					if (degradeType == 2) {
						mMessage = null;
					} else {
						mMessage.setDegreeType(String.valueOf(degradeType));						
					}
				}
			} else {
				if (degradeType == 2) {
					mMessage = null;
				} else {
					mMessage.setDegreeType(String.valueOf(degradeType));
				}
			}
		} catch (JSONException e) {
			mMessage = null;
		}
    	
	}
    @Override
    public String packData()
    {
        // A message cleared by the degrade strategy packs to an empty string.
        if(mMessage == null)
        {
            return "";
        }
        // Returns the message's content exactly as getContent gives it, with no processing here.
        return mMessage.getContent();
    }
}
