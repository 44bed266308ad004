package com.alibaba.triver.kit.api.model;

import com.alibaba.fastjson.JSONObject;

/**
 * What the app load proxy shows of a starting mini app: its name and logo, its frame, app and business types, which
 * choose the loading bar, and its start parameters.
 */
public class AppInfo {
    public String appName;
    public String appLogo;
    public String frameType;
    public String appType;
    public String bizType;
    public JSONObject startParams;
}
