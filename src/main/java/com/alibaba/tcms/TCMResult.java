/*
 * Result of a tcms call: an int code, optional data and a message, which toString turns into JSON.
 */
package com.alibaba.tcms;

import org.json.JSONObject;

/**
 * tcms调用结果，code为0表示成功
 */
public class TCMResult<T> {

    /**
     * Starts at -1, so a result built with the no-argument constructor is a failure until
     * setCode(0) is called.
     */
    private int code = -1;
    private T data;
    private String msg;

    public TCMResult() {
    }

    public TCMResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        // Null data and null msg are left out, so code 0 with data true gives
        // {"code":0,"data":true}. Any exception from put is swallowed, leaving whatever fields
        // were already added.
        JSONObject jo = new JSONObject();
        try {
            jo.put("code", code);
            if (data != null) {
                jo.put("data", data);
            }
            if (msg != null) {
                jo.put("msg", msg);
            }
        } catch (Exception e) {
            // 值都是可序列化的
        }
        return jo.toString();
    }
}
