/*
 * Holds the token that ConfigTokenRequest gets from the config center and passes on to the detail
 * request. token and cacheTime come from the response, while lastUpdateTime is set locally when
 * the token arrives.
 */
package com.taobao.wswitch.model;

import java.io.Serializable;

/**
 * 拉取配置用的 token，cacheTime 毫秒内有效
 */
public class ConfigToken implements Serializable {
	private String token;
	private long lastUpdateTime;
	private long cacheTime;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	@Override
	public String toString() {
		return "ConfigToken [token=" + token + ", lastUpdateTime=" + lastUpdateTime + ", cacheTime=" + cacheTime + "]";
	}
}
