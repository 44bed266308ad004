/*
 * Sends the online recommendation request: startRequest fills an ActualRecRequest with the uniform
 * device level and the caller's score map, then passes it with request type 0 and
 * ActualRecResponse.class to the inherited startRequest.
 */
package com.taobao.taolivehome.recommend.business;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.uikit.utils.TBLiveGlobals;
import com.taobao.taolivehome.business.BaseDetailBusiness;

public class ActualRecBusiness extends BaseDetailBusiness {

    public ActualRecBusiness(IRemoteBaseListener listener) {
        super(listener);
    }

    public void startRequest(String realAccountScoreMap) {
        ActualRecRequest request = new ActualRecRequest();
        request.deviceLevel = TBLiveGlobals.getUniformDeviceLevel();
        request.realAccountScoreMap = realAccountScoreMap;
        startRequest(0, request, ActualRecResponse.class);
    }
}
