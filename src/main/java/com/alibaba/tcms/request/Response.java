package com.alibaba.tcms.request;

/**
 * http应答
 */
public class Response {

    private final int code;
    private final byte[] content;

    public Response(int code, byte[] content) {
        this.code = code;
        this.content = content;
    }

    public boolean isSuccess() {
        return code == 200 && content != null;
    }

    public int getCode() {
        return code;
    }

    public byte[] getContent() {
        return content;
    }
}
