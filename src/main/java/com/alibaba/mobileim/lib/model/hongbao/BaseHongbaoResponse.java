/*
 * Common result of a hongbao request: a status code and a server message. Subclasses add their own
 * fields, and unpackJsonResult is the hook for reading result fields, which does nothing here.
 */
package com.alibaba.mobileim.lib.model.hongbao;

import org.json.JSONObject;

/**
 * 红包请求的返回：code 为 0 表示成功，成功时由子类解析 result
 */
public class BaseHongbaoResponse {

    private int code;
    /** 服务器给的提示 */
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Only a code of exactly 0 counts as success, so a response whose code was never set also
     * reports success.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * 解析返回中的 result，默认没有要读取的字段
     */
    public void unpackJsonResult(JSONObject json) {
    }
}
