/*
 * Holds an app list payload and its version string as a response model extending
 * BaseResponseModel.
 */
package com.alipay.security.mobile.module.http.model;

public  class AppListResponseModel extends BaseResponseModel{

    public String appListData;
    public String appListVersion;

    public AppListResponseModel(String appListData, String appListVersion) {
        this.appListData = appListData;
        this.appListVersion = appListVersion;
    }
}
