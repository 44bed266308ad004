package com.alibaba.triver.tools.utils;

/** One line of the trace log, as the worker log panel parses it: the event, its module (the API's name) and the extra info. */
public class RemoteLogObject {
    private String event;
    private String moduleName;
    private String ext;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
