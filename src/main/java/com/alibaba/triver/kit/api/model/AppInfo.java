package com.alibaba.triver.kit.api.model;

import com.alibaba.fastjson.JSONObject;

/**
 * What the app load proxy shows of a starting mini app: its name and logo, its frame, app and business types, which
 * choose the loading bar, and its start parameters. The pub kit's proxy reads it as its app model: the start
 * parameters as its extra info (the brand zone's channel "chInfo", "isShop", "_frame_type"), the sub-business type and
 * the loading type (1: the frame's own loading view).
 */
public class AppInfo {
    public String appName;
    public String appLogo;
    public String frameType;
    public String appType;
    public String bizType;
    public String subBizType;
    public int loadingType;
    public JSONObject startParams;
    public JSONObject extraInfo;
}
