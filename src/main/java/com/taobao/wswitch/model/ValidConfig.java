/*
 * Holds one group's config as fetched from the config center and parsed from JSON by fastjson.
 * lastUpdateTime is stamped locally on receipt. equals compares only id, name, version and
 * content, so two fetches of unchanged content at different times are equal.
 */
package com.taobao.wswitch.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 带有效期的一组配置：配置id、组名、版本、内容，以及本地拉取时间和同步周期
 */
public class ValidConfig implements Serializable {
	private long id;
	private String configName;
	private long version;
	private Map<String, Object> content;
	private long lastUpdateTime;
	/**
	 * Being a Long, it stays null when never set, unlike the long fields, which default to 0.
	 */
	private Long syncPeriod;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public Map<String, Object> getContent() {
		return content;
	}

	public void setContent(Map<String, Object> content) {
		this.content = content;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Long getSyncPeriod() {
		return syncPeriod;
	}

	public void setSyncPeriod(Long syncPeriod) {
		this.syncPeriod = syncPeriod;
	}

	/** 同一配置id、组名、版本和内容视为相同 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ValidConfig)) {
			return false;
		}
		ValidConfig that = (ValidConfig) o;
		return id == that.id && version == that.version
				&& (configName == null ? that.configName == null : configName.equals(that.configName))
				&& (content == null ? that.content == null : content.equals(that.content));
	}

	@Override
	public int hashCode() {
		// Uses only id, version and name, a subset of what equals compares, so equal objects
		// always share a hash, and configs that differ only in content collide. Example: id 5 and
		// version 3 give 5^3 = 6, then 6*31 = 186, plus the name's hash.
		return (int) (id ^ version) * 31 + (configName == null ? 0 : configName.hashCode());
	}

	@Override
	public String toString() {
		return "ValidConfig [id=" + id + ", configName=" + configName + ", version=" + version + ", content=" + content + "]";
	}
}
