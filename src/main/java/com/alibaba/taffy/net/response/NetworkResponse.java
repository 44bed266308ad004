/*
 * Declares what a protocol returns: a success flag, raw body bytes, headers, return code, message
 * and status code.
 */
package com.alibaba.taffy.net.response;

import java.util.Map;

public interface NetworkResponse {

    public boolean isSuccess();

    public byte[] getBytesData();

    public Map<String, String> getHeaders();

    public String getRetCode();

    public String getRetMsg();

    public int getStatusCode();

}
