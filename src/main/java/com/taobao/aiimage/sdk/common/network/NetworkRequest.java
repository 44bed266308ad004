/*
 * Serializable request description that NetworkBusiness fills in for an INetwork implementation.
 * check() requires a non-empty API name and version.
 */
package com.taobao.aiimage.sdk.common.network;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class NetworkRequest implements Serializable {

    public String apiName;
    public String apiVersion;
    public boolean needLogin = false;
    public boolean needSession = false;
    public boolean needCache = false;
    public boolean needAuth = false;
    public boolean needWua = false;
    public boolean isPost = false;
    public int bizID = 60;
    public Map<String, String> extHeaders;
    public Map<String, Serializable> paramMap;
    public int requestType;
    public int timeOut = -1;

    /**
     * 请求参数判断，包括接口名称与版本号
     * @return true表示可进行进行请求，false表示不可发起请求
     */
    public boolean check() {
        // TextUtils.isEmpty treats null and "" alike, so a null or blank field in either place
        // fails.
        return !TextUtils.isEmpty(apiName) && !TextUtils.isEmpty(apiVersion);
    }
}
