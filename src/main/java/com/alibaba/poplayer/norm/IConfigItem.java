/*
 * Read-only view of a pop-layer config item, plus a setter for its raw JSON.
 */
package com.alibaba.poplayer.norm;

public interface IConfigItem {
	String getUrl();
	double getModalThreshold();
	String getUuid();
	String getUri();

    void setJsonString(String json);
}
