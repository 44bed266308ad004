/*
 * Fetches scene configuration: startRequest sends a fresh ConfigRequest, whose type defaults to
 * videoList, and asks the inherited request path to parse the reply as ConfigResponse.
 */
package com.taobao.taolivehome.recommend.business;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolivehome.business.BaseDetailBusiness;

/**
 * 场景配置信息的接口。
 */
public class ConfigBusiness extends BaseDetailBusiness {

    public ConfigBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    public void startRequest() {
        ConfigRequest request = new ConfigRequest();
        startRequest(0, request, ConfigResponse.class);
    }
}
