/*
 * Maps a business id, or a pre-link slot when the id is empty, to the URL chosen for it, rewriting
 * the host to an IP address where MspAssistUtil.getIpByUrl returns one. With refresh false,
 * getServerUrl redirects only the configured gateway URL, using a cached mapping when present, and
 * passes other URLs through. With refresh true, or when nothing is cached for a bizId, it resolves
 * the URL and records the result through addUrl. clearUrl and updateUrl let callers drop or
 * overwrite mappings, as the message handler does after a failed request.
 */
package com.alipay.android.app.source.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.pay.GlobalConstant;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {
	/**
	 * Keys are bizIds or "pre_link_ip", and values are full URLs.
	 */
	private static Map<String,String> IP_MAP = new HashMap<String, String>();
	/**
	 * When refresh is false, oldUrl is returned unchanged for any URL other than
	 * GlobalConstant.HTTP_URL, and for debuggable apps whenever oldUrl is non-empty.
	 */
	public static String getServerUrl(String oldUrl, String bizId, boolean refresh) {
		if (!refresh) {
    		if (!TextUtils.equals(oldUrl, GlobalConstant.HTTP_URL)) {
    			return oldUrl;
    		}
    		
    		// 可调试的包，不转换
    		Context context = GlobalContext.getInstance().getContext();
    		if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ) {
    			if (!TextUtils.isEmpty(oldUrl)) {
    				return oldUrl;
    			}
    		}
    		
    		// An empty bizId returns the pre-link URL, or oldUrl if none is cached. A bizId uses
    		// its own entry first, then copies the pre-link entry into its slot; with neither,
    		// control falls through to resolution.
    		String ip = IP_MAP.get("pre_link_ip");
    		if(TextUtils.isEmpty(bizId)) {
    			return TextUtils.isEmpty(ip) ? oldUrl : ip;
    		} else {
    			if(!TextUtils.isEmpty(IP_MAP.get(bizId))) {
    				return IP_MAP.get(bizId);
    			} else if(!TextUtils.isEmpty(ip)) {
    				IP_MAP.put(bizId, ip);
    				return ip;
    			}
    		}
		}
		
		// An empty URL is replaced by the configured gateway URL, with properties loaded first if
		// that URL is not set yet.
		if(TextUtils.isEmpty(oldUrl)) {
			if(TextUtils.isEmpty(GlobalConstant.HTTP_URL)) {
				MspAssistUtil.loadProperties(MspAssistUtil.getContext());
			}
			oldUrl = GlobalConstant.HTTP_URL;
		}
		
		String newUrl = oldUrl;
		// A URL whose authority is already IPv4, or whose host resolves to nothing or to a non-IP,
		// is stored and returned as given.
		if(isIPUrl(oldUrl)) {
			addUrl(bizId, oldUrl);
			return oldUrl;
		}
		String host = MspAssistUtil.getIpByUrl(oldUrl);
		if(TextUtils.isEmpty(host)) {
			addUrl(bizId, oldUrl);
			return oldUrl;
		}
		
		if(!isIp(host.trim())) {
			addUrl(bizId, oldUrl);
			return oldUrl;
		}
		
		String ip = host;
        URI uri = null;
        try {
            uri = new URI(oldUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            addUrl(bizId, oldUrl);
            return oldUrl;
        }
        newUrl = oldUrl.replace(uri.getHost(), ip);
        LogUtils.d("new url:" + newUrl);
        addUrl(bizId, newUrl);
		
        return newUrl;
	}
	
	private static void addUrl(String bizId, String url) {
		if(!TextUtils.isEmpty(bizId)) {
			IP_MAP.put(bizId, url);
		} else {
			IP_MAP.put("pre_link_ip", url);
		}
	}
	
	public static boolean isIPUrl(String url) {
		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return false;
		}
		
		// The authority includes any port, so an IP followed by :8080 fails the check.
		return isIp(uri.getAuthority());
	}

	public static boolean isIp(String ipAddr) {
        if (TextUtils.isEmpty(ipAddr)) {
            return false;
        }
        boolean ipAddress = ipAddr.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        if (!ipAddress) {
            return false;
        }

        String[] sArr = ipAddr.split("\\.");
        if (Integer.parseInt(sArr[0]) > 255 ||
            Integer.parseInt(sArr[1]) > 255 ||
            Integer.parseInt(sArr[2]) > 255 ||
            Integer.parseInt(sArr[3]) > 255) {
            return false;
        }
        
        return true;

    }
	
	public static void clearUrl(String bizId) {
		// The pre-link mapping is dropped on every call.
		IP_MAP.remove("pre_link_ip");
		if(!TextUtils.isEmpty(bizId)) {
			IP_MAP.remove(bizId);
		}
	}
	
	public static void updateUrl(String bizId, String url) {
		// The bizId is not checked, so an empty or null id gets its own entry instead of the
		// pre-link slot.
		IP_MAP.put(bizId, url);
	}

}
