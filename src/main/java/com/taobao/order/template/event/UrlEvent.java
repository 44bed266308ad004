/*
 * Holds a url-type event and builds the final URL from it. assemblyUrl resolves the params through
 * assemblyParams, and replaceUrl substitutes ${key} placeholders and removes the keys it used. Any
 * params still left are then appended as a query string. isH5 is fixed by the constructor.
 */
package com.taobao.order.template.event;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.template.BasicInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * 页面url 跳转 <br>
 * { "eventType"="url", "url"="${url}", <br>
 * 	"params":{"key":"orderid","value":"orders","isValueInArray":"1"} <br>
 * }<br>
 */
public class UrlEvent extends BaseEvent{
    private String url;
    /**
     * Set only through the constructor; nothing in this class reads it.
     */
    public boolean isH5;

    public UrlEvent(boolean isH5){
        this.isH5 = isH5;
    }

	@Override
	public void readFromJson(JSONObject singleEventJson) {
		super.readFromJson(singleEventJson);
		try{
			url = singleEventJson.getString("url");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
     * 替换url中以${xxx}形式的占位符
     * @param url 要替换的源url串
     * @param paramMap 完整的参数列表
     * @return 替换完成的url串
     * */
    private String replaceUrl(String url, final Map<String,String> paramMap) {
        String result = url;

        // An empty url, or a null or empty param map, returns the url unchanged and leaves the map
        // untouched.
        if (TextUtils.isEmpty(url) || (paramMap == null || paramMap.isEmpty())) {
            return result;
        }

        StringBuilder sb = new StringBuilder(url);
        ArrayList<String> keysToRemove = new ArrayList<String>();

        String pattern = null;
        Set<String> keyset = paramMap.keySet();
        for (String key : keyset) {
            // For key "orderid" this builds "${orderid}". Only the first occurrence is replaced,
            // so in "a=${id}&b=${id}" the second placeholder stays literal because the key is then
            // removed.
            pattern = String.format("${%s}", key);
            int index = sb.indexOf(pattern);
            if (index >= 0) {
                sb.replace(index, index + pattern.length(), paramMap.get(key));
                keysToRemove.add(key);
            }
        }
        // Keys are removed after the loop, not during it, because removing from the key set while
        // iterating would break the iteration. Removed keys are not appended again as query
        // parameters.
        for (String key : keysToRemove) {
            paramMap.remove(key);
        }

        result = sb.toString();

        return result;
    }

    /**
     * 拼装出来将要请求的url
     *
     * @param button 用户操作的按键info对象
     * @param component 当前视图对应组件
     * @return 拼成可用的URL
     * */
    public String assemblyUrl(BasicInfo button, StorageComponent component, int index) {
        // A null url yields null.
        String destUrl = null;

        if (url != null) {
        	// The four-argument form is used, so no "map" entry is added. A null result leaves the
        	// url as it is, and no query string is appended.
        	Map<String, String> paramMap = assemblyParams(button, component, index, null);
            String assemblyString = replaceUrl(this.url, paramMap);
            
            StringBuilder sb = new StringBuilder(assemblyString);
            if(paramMap != null && paramMap.size() > 0){
            	// Checks the replaced string, not the template url, for '?'. Example: "detail"
            	// with leftover {x:2} gives "detail?x=2". Values are appended as-is, without
            	// encoding.
            	if(assemblyString.indexOf('?')<0){
            		sb.append('?');
            	}else{
            		sb.append('&');
            	}
            	// Every leftover pair is written as key=value followed by '&', and the trailing
            	// '&' is then deleted. For example, "detail?id=${orderid}" with {orderid:1,
            	// type:2} gives "detail?id=1&type=2". Appended pairs follow HashMap iteration
            	// order.
            	for(Map.Entry<String, String> param:paramMap.entrySet()){
            		sb.append(param.getKey());
            		sb.append('=');
            		sb.append(param.getValue());
            		sb.append('&');
            	}
            	sb.deleteCharAt(sb.length()-1);
            }
            
            destUrl = sb.toString();

        }

        return destUrl;
    }
}
