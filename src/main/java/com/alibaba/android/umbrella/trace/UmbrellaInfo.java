/*
 * A data holder for one trace entry. toJsonString serializes it with fastjson, which reads the
 * public fields, writes args as a nested object and leaves out null fields by default.
 */
package com.alibaba.android.umbrella.trace;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 一条交易链路稳定性信息：feature（如 netRequest）、业务名、服务、版本、bizCode 与附加参数，
 * 与 UmbrellaTracker 的监控点一致；上报时以 JSON 作为详情
 */
public class UmbrellaInfo {
    public String featureType;
    public String bizName;
    public String service;
    public String version;
    public String bizCode;
    public Map<String, String> args;

    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
