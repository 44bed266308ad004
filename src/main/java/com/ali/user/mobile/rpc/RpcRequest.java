/*
 * A mutable description of an MTOP request. It holds the API name, version, session and encoding
 * flags, a site, and the parameters as two parallel lists.
 */
package com.ali.user.mobile.rpc;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录SDK的mtop请求：API名、版本和业务参数
 */
public class RpcRequest {
    public String API_NAME;
    public String VERSION;
    public boolean NEED_SESSION = false;
    public boolean NEED_ECODE = false;
    public int requestSite = 0;
    public List<String> paramNames = new ArrayList<String>();
    public List<Object> paramValues = new ArrayList<Object>();

    /**
     * Appends to both lists together so names and values stay aligned by index. A duplicate key is
     * kept as a second entry, not replaced.
     */
    public void addParam(String key, Object value) {
        paramNames.add(key);
        paramValues.add(value);
    }
}
