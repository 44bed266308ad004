/*
 * Request parameters: login and encode flags, plus the fields exported as a string map.
 */
package com.taobao.wopccore.network;

import java.util.HashMap;

public abstract class MtopRequestParams {
    public boolean needLogin = false;
    public boolean needEncode = false;

    public abstract HashMap<String, String> toMap();
}
