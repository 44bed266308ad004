/*
 * Assembles the parameters of a signed API request URL on top of the inherited params map and URL
 * builder. Callers fill plain parameters with addParams and business fields with addDataParam,
 * then call a generalRequestUrl overload. Every overload reaches the six-argument form, which adds
 * ttid, device identifiers, the JSON "data" field, t, optional wua and appKey, signs through
 * doSign, strips appSecret and ecode, and lets the parent build the URL. The device identifiers
 * and the signer are static, so init and setISign affect every instance.
 */
package android.taobao.apirequest;

import android.content.Context;
import android.content.ContextWrapper;
import android.taobao.common.SDKConfig;
import android.taobao.common.SDKConstants;
import android.taobao.common.TaoSDK;
import android.taobao.common.i.ISign;
import android.taobao.deviceid.DeviceIDManager;
import android.taobao.windvane.util.PhoneInfo;
import android.taobao.util.TaoApiSign;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import com.taobao.securityjni.SecBody;
import com.taobao.statistic.TBS;
import com.taobao.tao.timestamp.TimeStampManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 淘宝Api调用类
 * 
 */
public class TaoApiRequest extends ApiRequest 
{
    /**
     * Filled only by init; until init runs, both identifiers are null when generalRequestUrl and
     * addSysParamBigPipe add them.
     */
    private static String imei;
    private static String imsi;
    /**
     * Business fields kept apart from params; processDataParam serializes them into one "data"
     * parameter.
     */
    public HashMap<String, String> dataParams = new HashMap<String, String>();

    /**
     * Shared by all instances; when null, doSign signs with the global app secret alone.
     */
    private static ISign mSign;
    
    public static void init(Context context)
    {
        imei = PhoneInfo.getImei(context);
        imsi = PhoneInfo.getImsi(context);
    }

    /**
     * Each element must be a Map.Entry with String key and value, or the casts throw
     * ClassCastException; a null array adds nothing.
     */
    public void addParams(Object[] params) 
    {
        if (params != null)
        {
            for (int i = 0; i < params.length; i++) 
            {
                addParams(((Map.Entry<String, String>) params[i]).getKey(),
                		((Map.Entry<String, String>) params[i]).getValue());
            }
        }
    }
    
    public void addDataParam(Object[] data) 
    {
        if (data != null) 
        {
            for (int i = 0; i < data.length; i++) {
                addDataParam(((Map.Entry<String, String>) data[i]).getKey(),
                        (String) ((Map.Entry<String, String>) data[i]).getValue());
            }
        }
    }
    
    /**
     * A null map is ignored; otherwise the entries go through the array overload, which ends in
     * addDataParam(String, String) and so drops null keys or values.
     */
    public void addDataParam(Map<String, String> data) 
    {
        if (data != null) 
        {
            addDataParam(data.entrySet().toArray());
        }
    }

    /**
     * 设置单条数据参数
     * 
     * @param key
     * @param value
     */
    public void addDataParam(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        dataParams.put(key, value);
    }
    
    /**
     * 清除所有参数
     */
    public void resetParams() 
    {
        // Both maps are cleared so a reused request object does not carry old fields into the next
        // URL.
        params.clear();
        dataParams.clear();
    }

    /**
     * 生成Api请求的URL
     * 
     * @param machineCheck 是否需要机器校验（wua）
     * @param baseUrl
     * @return url
     */
    public String generalRequestUrl(boolean machineCheck, String baseUrl) {
        return generalRequestUrl(baseUrl, true, false, 0L, machineCheck);
    }

    /**
     * 生成Api请求的URL
     * 
     * @param machineCheck 是否需要机器校验（wua）
     * @param baseUrl
     * @param mustSign 是否需要签名
     * @return url
     */
    public String generalRequestUrl(boolean machineCheck, String baseUrl, boolean mustSign) {
        return generalRequestUrl(baseUrl, mustSign, false, 0L, machineCheck);
    }

    /**
     * 生成Api请求的URL
     * 
     * @param machineCheck 是否需要机器校验（wua）
     * @param baseUrl
     * @param mustSign 是否需要签名
     * @param ttid
     *            请求ttid
     * @return url
     */
    public String generalRequestUrl(boolean machineCheck, String baseUrl, boolean mustSign,
            String ttid) {
        return generalRequestUrl(baseUrl, mustSign, false, 0, machineCheck, ttid);
    }

    /**
     * 生成Api请求的URL
     * 
     * @return url
     */
    @Override
    public String generalRequestUrl(String baseUrl) {
        return generalRequestUrl(baseUrl, true);
    }

    /**
     * 生成Api请求的URL
     * 
     * @param mustSign 是否需要签名
     * @return url
     */
    public String generalRequestUrl(String baseUrl, boolean mustSign) {
        return generalRequestUrl(baseUrl, mustSign, false, 0L, false);
    }

    private void _addParamTo(String key, String param, HashMap<String, String> toMap) {
        if (key == null || param == null) {
            return;
        }
        toMap.put(key, param);
    }

    /**
     * Returns the signature for oldParams, or null if none can be made. With a custom signer and a
     * global app secret, both signatures are computed: a lone non-empty one is used, when both
     * exist the TaoApiSign one wins even if they differ, and a missing or mismatched pair is
     * logged and sent as a TBS event. Without the secret the custom signature is returned; without
     * a signer only TaoApiSign is used. The appSecret entry it adds stays in oldParams.
     */
    String doSign(String baseUrl, HashMap<String, String> oldParams) {
        String ret = null;
        String sign1 = null;
        String sign2 = null;
        String beforeSignString = null;
        
        String api = oldParams.get("api");
        TaoSDK.waitInit();
       if(mSign != null)
       {
    	   sign1 = mSign.getSign(oldParams);
    	   if(!TextUtils.isEmpty(SDKConfig.getInstance().getGlobalAppSecret()))
    	   {
    		   _addParamTo("appSecret", SDKConfig.getInstance().getGlobalAppSecret(), oldParams);
    		   sign2 = TaoApiSign.getSign(oldParams);
    		   
    		   if(TextUtils.isEmpty(sign1) && TextUtils.isEmpty(sign2))
    		   {
    			   beforeSignString = "api="+api+"  two signs value are null ";
    		   }else if(TextUtils.isEmpty(sign1))
    		   {
    			   beforeSignString = "api="+api+" customSign is null --- oldSign=="+sign2;
    			   ret = sign2;
    		   }else if(TextUtils.isEmpty(sign2))
    		   {
    			   beforeSignString = "api="+api+" old sign is null --- customSign=="+sign1;
    			   ret = sign1;
    		   }else
    		   {
    			if(!sign2.equals(sign1))
    			{
    				beforeSignString = "  customSign != old sign  api="+api+"----customSign=="+sign1+"---old Sign=="+sign2;
    			}
    			
    			ret = sign2;
    		   }
    		   
    		   if(!TextUtils.isEmpty(beforeSignString))
    		   {
    			   TaoLog.Loge("tag_sign", beforeSignString);
                   TBS.Ext.commitEvent("tag_sign", SDKConstants.ID_PAGE_SIGN_STAT, beforeSignString);
    		   }
    	   }else
    	   {
    		   ret = sign1;
    	   }
        } else {
            TaoLog.Logd("tag_sign", "mSign is null!");
            if (!TextUtils.isEmpty(SDKConfig.getInstance().getGlobalAppSecret())) {
                TaoLog.Logd("tag_sign", "old sign method with appsecret ");
                _addParamTo("appSecret", SDKConfig.getInstance().getGlobalAppSecret(), oldParams);
                sign2 = TaoApiSign.getSign(oldParams);
                ret = sign2;
            } else {
                TaoLog.Loge("tag_sign",
                        "必须提供继承ISign接口的加签对象或者Appsecret" + api);
            }
        }
        return ret;
    }

    /**
     * 生成Api请求的URL
     * 
     * @param baseUrl
     * @param mustSign 是否需要签名
     * @param bBigPipe 是否通知需要使用大管道走<br>
     * 当你发起的Api需要使用大管道走的通道时，要标记bBigPipe = true
     * @param bigpipetime BigPipetime值<br>
     * 当你需要走大管道Api发起请求的时，你需要将时间值传入
     * 
     * @return url
     */
    public String generalRequestUrl(String baseUrl, boolean mustSign, boolean bBigPipe,
            long bigpipetime) {
        return generalRequestUrl(baseUrl, mustSign, bBigPipe, bigpipetime, false);
    }

    /**
     * 生成Api请求的URL
     * 
     * @param baseUrl
     * @param mustSign 是否需要签名
     * @param bBigPipe 是否通知需要使用大管道走<br>
     * 当你发起的Api需要使用大管道走的通道时，要标记bBigPipe = true
     * @param bigpipetime BigPipetime值<br>
     * 当你需要走大管道Api发起请求的时，你需要将时间值传入
     * @param machineCheck 是否需要机器校验（wua）
     * 
     * @return url
     */
    public String generalRequestUrl(String baseUrl, boolean mustSign, boolean bBigPipe,
            long bigpipetime, boolean machineCheck) 
    {
        return generalRequestUrl(baseUrl, mustSign, bBigPipe, bigpipetime, machineCheck, null);
    }

    /**
     * 生成Api请求的URL
     * 
     * @param baseUrl
     * @param mustSign 是否需要签名
     * @param bBigPipe 是否通知需要使用大管道走<br>
     * 当你发起的Api需要使用大管道走的通道时，要标记bBigPipe = true
     * @param bigpipetime BigPipetime值<br>
     * 当你需要走大管道Api发起请求的时，你需要将时间值传入
     * @param machineCheck 是否需要机器校验（wua）
     * @param ttid ttid标识请求来源
     * @return url
     */
    public String generalRequestUrl(String baseUrl, boolean mustSign, boolean bBigPipe,
            long bigpipetime, boolean machineCheck, String ttid) 
    {
        // ttid参数拼接
        if (ttid != null && !TextUtils.isEmpty(ttid)) {
            // An explicit non-empty ttid wins; a null or empty one falls back to the global TTID.
            addParams("ttid", ttid);
        } else {
            addParams("ttid", SDKConfig.getInstance().getGlobalTTID());
        }

        // imei/imsi参数拼接
        addParams("imei", TaoApiRequest.imei);
        addParams("imsi", TaoApiRequest.imsi);

        // deviceId is added only when the manager returns a non-empty ID for the global context
        // and app key.
        String deviceID = DeviceIDManager.getInstance().getLocalDeviceID(SDKConfig.getInstance().getGlobalContext(),SDKConfig.getInstance().getGlobalAppkey());
        if(!TextUtils.isEmpty(deviceID))
        {
        	addParams("deviceId", deviceID);
        }
     
        // dataParam参数解析
        if (dataParams.size() > 0) {
            // Runs before signing so the serialized "data" parameter is part of the signed map.
            processDataParam();
        }

        // Big-pipe requests skip t, wua and sign here and get the caller's bigpipetime as t below;
        // with mustSign false and no big pipe, none of t, appKey or sign is added.
        if (mustSign && !bBigPipe) {
            /*
             * 大管道通道不需要使用t值与sign参数
             */
            long t = TimeStampManager.instance().getCurrentTimeStamp() / 1000;
            // t is in seconds, so a timestamp of 12345678 ms gives 12345. Any earlier t is removed
            // first so the signed value is the fresh one.
            if (params.containsKey("t")) {
                params.remove("t");
            }
            addParams("t", String.valueOf(t));
            if(machineCheck)
            {
            	// The global context must be a ContextWrapper for this cast; wua is derived from
            	// the same t string that goes into the URL.
            	SecBody secBody = new SecBody((ContextWrapper) SDKConfig.getInstance().getGlobalContext());
            	
            	//使用时间戳计算WUA
            	String wua = secBody.getSecBodyData(String.valueOf(t));
            	addParams("wua", wua);
            }
            
            
            // appKey is added before doSign so it is part of the signed parameter set.
            addParams("appKey", SDKConfig.getInstance().getGlobalAppkey());
            
            // doSign gets the live params map and adds appSecret to it, which is why appSecret is
            // removed below before the URL is built.
            String sign = doSign(baseUrl, params);
            super.addParams("sign", sign);
            
        }

        if (bBigPipe) 
        {
            // Big-pipe uses the caller's time as t and drops v entirely, while other requests get
            // v = "*" when none was given.
            addParams("t", String.valueOf(bigpipetime));
            addParams("appKey", SDKConfig.getInstance().getGlobalAppkey());

            if (params.containsKey("v")) {
                params.remove("v");
            }

        } else {
            if (!params.containsKey("v")) {
                params.put("v", "*");
            }
        }

        if (params.containsKey("appSecret")) {
            params.remove("appSecret");
        }
        
        
        //ecode参数不拼接到URL中
        if (params.containsKey("ecode")) {
            params.remove("ecode");
        }

        return super.generalRequestUrl(baseUrl);
    }

    /**
     * 数据参数处理，将多个dataParam放置到同一个JSON对象中，然后Serialize后置入"data"参数中
     * 
     */
    protected void processDataParam() {
        // JSONObject is built from the current dataParams, so {a=1} becomes the string {"a":"1"}
        // under "data"; the Mtop data sources call this directly too.
        JSONObject jso = new JSONObject(dataParams);
        String dataStr = jso.toString();
        super.addParams("data", dataStr);
    }

    /**
     * 设置ISign对象
     * 
     * @param sign 继承了ISign接口的加签类
     */
    public static void setISign(ISign sign) {
        mSign = sign;
    }
    
    
    
	/**
	 * Writes appKey, imei, imsi and t straight into the given map, replacing existing values.
	 * ecode is added only when bAddEcode is true and the global provider returns non-null, so that
	 * provider must be set whenever bAddEcode is true.
	 */
	void addSysParamBigPipe(HashMap<String, String> oldParams, long time, boolean bAddEcode) {
		oldParams.put("appKey", SDKConfig.getInstance().getGlobalAppkey());
		oldParams.put("imei", imei);
		oldParams.put("imsi", imsi);
		oldParams.put("t", String.valueOf(time));

		if (bAddEcode) {
			// Ecode信息附加
			String ecode = SDKConfig.getInstance()
					.getGlobalIEcodeProvider().getEcode();
			if (ecode != null) {
				oldParams.put("ecode", ecode);
			}
		}

	}
}
