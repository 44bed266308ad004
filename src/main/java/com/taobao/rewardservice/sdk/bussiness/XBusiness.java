package com.taobao.rewardservice.sdk.bussiness;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One gateway request of the reward SDK: the request, its listener, and the call that sends it and
 * parses the answer as the given class.
 */
public class XBusiness {
    private final IMTOPDataObject request;
    private IRemoteBaseListener listener;

    private XBusiness(IMTOPDataObject request) {
        this.request = request;
    }

    public static XBusiness setRequest(IMTOPDataObject request) {
        return new XBusiness(request);
    }

    public XBusiness addCallBack(IRemoteBaseListener listener) {
        this.listener = listener;
        return this;
    }

    public RemoteBusiness call(Class<? extends BaseOutDo> outClass) {
        RemoteBusiness business = RemoteBusiness.build(request);
        business.registeListener(listener);
        business.startRequest(outClass);
        return business;
    }
}
