/*
 * Fetches a text resource over HTTP with a blocking call and returns its body as a string, or null
 * on failure. A path beginning with "/" is first turned into a full URL, and ConfigContainer's
 * production flag chooses the host. Any other string is used as the URL unchanged. syncCDN sends
 * the request through the container's global context and reports some outcomes through
 * UserTrackUtil, tagged with the caller's type argument. It decodes the body with a charset picked
 * from the Content-Type header.
 */
package com.taobao.wswitch.util;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.taobao.wswitch.business.ConfigContainer;

import java.net.URI;
import java.util.List;
import java.util.Random;

public class CdnResourceUtil {
    /**
     * 同步从CDN获取资源
     * 
     * @param urlPath
     * @param type
     * @return
     */
    public static String syncCdnResource(String urlPath, String type) {
	    LogUtil.Logd("ConfigContainer", "[CdnResourceUtil] syncCdnResource start ");
	    if (StringUtils.isBlank(urlPath)) {
		    return null;
	    }
	    LogUtil.Loge("ConfigContainer", "[CdnResourceUtil] syncCdnResource url:" + urlPath);
	    String url = urlPath;
	    if (url.startsWith("/")) {
		    if (ConfigContainer.getInstance().mIsPrd) {
			    url = "https://gw.cdn.example/tfscom" + urlPath;
		    }else {
			    url = "https://img%d.daily.cdn.example/tfscom" + urlPath;
			    Random r = new Random();
			    // Fills the %d placeholder with a host number from 1 to 4. For example, nextInt()
			    // = -7 gives abs 7, then 7 % 4 = 3, then 3 + 1 = 4.
			    int locationNum = Math.abs(r.nextInt()) % 4 + 1;
			    url = String.format(url, locationNum);
		    }
	    }
	    return syncCDN(url, type);
    }
    
    /**
     * 从CDN同步拉取配置项资源
     * @param url
     * @param tbsArg
     * @return
     */
    private static String syncCDN(String url, String tbsArg) {
		LogUtil.Logd("ConfigContainer","[CdnResourceUtil] syncCDN start ");

		if (StringUtils.isBlank(url)) {
			return null;
		}
		LogUtil.Loge("ConfigContainer", "[CdnResourceUtil] syncCDN url:"+url);
		
		try {
			Network network = new HttpNetwork(ConfigContainer.getInstance().mGlobalContext);
			Request request = new RequestImpl();
			URI uri = URI.create(url);
			request.setUri(uri);
			// Blocks the calling thread until the network call returns.
			Response response = network.syncSend(request, null);
			//不是成功响应，立刻返回
			if (response == null) {
				LogUtil.Loge("ConfigContainer", "get content by http error,result is null!url:"+url);
				UserTrackUtil.log("Page_ConfigCenter", 30001, tbsArg, null, null, "url="+url);
				return null;
			}
			
			// A non-200 status returns null. Unlike a null response, it sends no user-tracking
			// event.
			if (response.getStatusCode() != 200) {
				String retDetail = response.getStatusCode() + "::" + response.getDesc();
				LogUtil.Loge("ConfigContainer", "get content from cdn failed! url:"+url+",detail:"+retDetail);
				return null;
			}
			// A 200 response whose body is missing or larger than 20480 bytes returns this empty
			// string, not null, and is still tracked as 29005.
			String result = "";
			//返回内容不为null，且不超过20480字节
			if (response.getBytedata() != null && response.getBytedata().length <= 20480) {
				LogUtil.Logw("ConfigContainer",""+response.getConnHeadFields());
				result = new String(response.getBytedata(),getContentType(response));
				LogUtil.Logd("ConfigContainer", "content:"+result);
			}
			
			UserTrackUtil.log("Page_ConfigCenter", 29005, tbsArg, null, null, "url="+url);
			return result;
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "get content from cdn exception,url:"+url+",detail:", e);
			return null;
		}
	}
    
    /**
	 * 获取返回内容的Content-Type
	 * @param response
	 * @return String
	 */
	private static String getContentType(Response response) {
		String _contentType = null;
    	// Uses the header only when it has exactly one value. A missing header or several values
    	// leave the type null, which falls back to GBK.
    	List<String> c = response.getConnHeadFields().get("Content-Type");
    	if(c != null && c.size() == 1) {
    		_contentType = c.get(0);
    	}
    	
    	String result;
    	// Only a type containing "utf-8", in any case, maps to UTF-8. Everything else maps to GBK,
    	// including gb2312, gbk, unknown or absent types. For example, "text/plain; charset=UTF-8"
    	// lowercases to contain "utf-8" and gives UTF-8.
    	if (_contentType == null) {
    		result = "GBK";
    	}else if (_contentType.toLowerCase().indexOf("gb2312")>= 0){
    		result = "GBK";
    	}else if (_contentType.toLowerCase().indexOf("gbk")>= 0){
    		result = "GBK";
    	}else if (_contentType.toLowerCase().indexOf("utf-8")>= 0){
    		result = "UTF-8";
    	}else {
    		result = "GBK";
    	}
    	
    	return result;
	}
}
