/*
 * Home page response body bound from JSON through its getters and setters: a list of raw section
 * objects, the user id, three millisecond values, page and UT parameter maps, and two loose JSON
 * objects.
 */
package com.taobao.homepage.request;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class HomePageResult implements Serializable, IMTOPDataObject {

    /**
     * Longs default to 0 when the response omits them, unlike the object fields, which stay null.
     */
    private long cacheTimestamp;

    /**
     * Sections stay as untyped fastjson JSONObjects, so each consumer reads its own keys from
     * them.
     */
    @JSONField(name = "sections")
    private List<JSONObject> sections;

    private String userId;

    private long expireIntervalTimeMillis;

    private long currentTimeMillis;

    /**
     * The property name comes from this spelling and its getter and setter; renaming any of them
     * changes the JSON key fastjson binds.
     */
    private Map<String, String> currentePageParam;
    
    private Map<String, String> currentUTParam;
    
    private JSONObject rangerParam;
    
    private JSONObject ext;

    public long getCacheTimestamp() {
        return cacheTimestamp;
    }

    public void setCacheTimestamp(long cacheTimestamp) {
        this.cacheTimestamp = cacheTimestamp;
    }

    public List<JSONObject> getSections() {
        return sections;
    }

    public void setSections(List<JSONObject> sections) {
        this.sections = sections;
    }

    public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getExpireIntervalTimeMillis() {
		return expireIntervalTimeMillis;
	}

	public void setExpireIntervalTimeMillis(long expireIntervalTimeMillis) {
		this.expireIntervalTimeMillis = expireIntervalTimeMillis;
	}

	public long getCurrentTimeMillis() {
		return currentTimeMillis;
	}

	public void setCurrentTimeMillis(long currentTimeMillis) {
		this.currentTimeMillis = currentTimeMillis;
	}

	public Map<String, String> getCurrentePageParam() {
		return currentePageParam;
	}

	public JSONObject getRangerParam() {
		return rangerParam;
	}

	public void setRangerParam(JSONObject rangerParam) {
		this.rangerParam = rangerParam;
	}

	public void setCurrentePageParam(Map<String, String> currentePageParam) {
		this.currentePageParam = currentePageParam;
	}

	public Map<String, String> getCurrentUTParam() {
		return currentUTParam;
	}

	public void setCurrentUTParam(Map<String, String> currentUTParam) {
		this.currentUTParam = currentUTParam;
	}

	public JSONObject getExt() {
		return ext;
	}

	public void setExt(JSONObject ext) {
		this.ext = ext;
	}
    
}
