package com.alibaba.triver.tools.utils;

import java.util.List;

/** A group of the worker log panel: its title, the event and its rows, with the status that picks its icon. */
public class RemoteLogGroup {
    private String title;
    private String event;
    private List<RemoteLogInfoItem> children;
    public int status;

    public RemoteLogGroup(String title, String event, List<RemoteLogInfoItem> children) {
        this.title = title;
        this.event = event;
        this.children = children;
    }

    public String getTitle() {
        return title;
    }

    public List<RemoteLogInfoItem> getChildren() {
        return children;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
