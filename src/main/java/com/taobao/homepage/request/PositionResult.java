/*
 * Position response data: result maps keys to PositionConfig entries; ext holds extra string
 * pairs.
 */
package com.taobao.homepage.request;

import java.io.Serializable;
import java.util.Map;

public class PositionResult implements Serializable {

    public Map<String, PositionConfig> result;

    public Map<String, String> ext;

}
