package com.taobao.android.address.core.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One gateway call of the address module: API, version, whether it needs ecode and the user's
 * session, and its parameters as parallel name and value lists.
 */
public class RpcRequest {

    public String API_NAME;
    public String VERSION;
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;

    public List<String> paramNames = new ArrayList<String>();
    public List<Object> paramValues = new ArrayList<Object>();

    public void addParam(String name, Object value) {
        paramNames.add(name);
        paramValues.add(value);
    }
}
