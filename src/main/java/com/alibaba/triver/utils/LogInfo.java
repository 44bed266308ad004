package com.alibaba.triver.utils;

/** One entry of a mini app's trace log (its LOG file): the app, the time in ms and extra text. */
public class LogInfo {
    public String appId;
    public long timeStamp;
    public String ext;
}
