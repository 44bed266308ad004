/*
 * Plain bean for a push channel token, with its cert and type.
 */
package com.alibaba.tcms;

/**
 * 厂商推送通道的设备token
 */
public class DeviceToken {

    private String cert;
    /**
     * The type is a bare int code; no constants for it are defined here.
     */
    private int type;
    private String value;

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints all three fields in full, cert and value included.
        return "DeviceToken{cert=" + cert + ", type=" + type + ", value=" + value + "}";
    }
}
