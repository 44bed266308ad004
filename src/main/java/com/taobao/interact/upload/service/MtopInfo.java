package com.taobao.interact.upload.service;

/**
 * Where an upload goes: its business code.
 */
public class MtopInfo {
    private String bizCode;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }
}
