/*
 * Builds the storage keys and the check-parameter JSON used for dynamic codes. getCheckParams puts
 * the push key, app key and tid from the config classes into a map and writes it out as a JSON
 * object string. getCheckKey and getStoreKey both build on RunningConfig's store key, except that
 * in barcode degrade mode getStoreKey uses a key made from the user id and the tid.
 */
package com.alipay.android.phone.inside.barcode.util;

import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.commonbiz.ids.RunningConfig;
import com.alipay.android.phone.inside.commonbiz.ids.StaticConfig;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * @类描述：ID校验工具
 *
 */
public class BarcodeChecker {

    /**
     * 将校验参数转换为JSON字符串
     */
	public static String getCheckParams() {
		JSONObject objParams = new JSONObject();
		Map<String, String> map = getCheckMapParams();
		if (map != null) {
			Set<String> keys = map.keySet();
			for (String str : keys) {
				try {
					// A failing put is logged and skipped, so the other keys still reach the
					// returned string.
					objParams.put(str, map.get(str));
				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().print("inside", e);
				}
			}
		}
		
		return objParams.toString();
	}
	
	private static Map<String, String> getCheckMapParams() {
		Map<String, String> checkMap = new HashMap<String, String>();
        checkMap.put("pushKey", OutsideConfig.getPushKey());
        checkMap.put("appKey", OutsideConfig.getAppKey());
        checkMap.put("tid", RunningConfig.getTid(true));
        return checkMap;
	}

    public static String getCheckKey() {
        return "otp_check_params_" + RunningConfig.getStoreKey();
    }


    /**
     * 生成用来存储动态口令的key
     */
    public static String getStoreKey() {
        // In degrade mode RunningConfig.getStoreKey is not used, so the key follows only the user
        // id and the tid.
        return StaticConfig.isBarcodeDegrade() ? getDegradeStoreKey() : "otp_token_" + RunningConfig.getStoreKey();
    }

    /**
     * 降级下生成的秘钥不区分havanaId
     */
    private static String getDegradeStoreKey() {
        return "otp_token_" + RunningConfig.getUserId() + "_" +RunningConfig.getTid(true);
    }
}
