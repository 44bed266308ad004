package com.alibaba.mobileim.gingko.model.robot.push;

/**
 * One push channel of a robot: its name, whether it is on ("true"/"false") and the action that
 * switches it.
 */
public class Result {

    private String displayName;
    private String status;
    private String protocol;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
