package com.alibaba.triver.utils;

/** A step of a mini app's start or of a bridge call in its trace log ("flowLog"): the event and what it tells. */
public class FlowLogInfo extends LogInfo {
    public String eventId;
    public String info;
}
