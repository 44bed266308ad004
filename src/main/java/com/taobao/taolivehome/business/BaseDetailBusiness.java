package com.taobao.taolivehome.business;

import com.taobao.tao.TaoPackageInfo;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Sends one request of the live home page to the gateway and hands its answer, parsed into the
 * given class, to the listener; the lists' BaseListBusiness sends its pages the same way.
 */
public class BaseDetailBusiness {

    protected IRemoteBaseListener mListener;
    protected RemoteBusiness mRemoteBusiness;

    public BaseDetailBusiness(IRemoteBaseListener listener) {
        mListener = listener;
    }

    public void startRequest(int requestType, IMTOPDataObject request, Class<?> clazz) {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
        }
        mRemoteBusiness = RemoteBusiness.build(request, TaoPackageInfo.getTTID());
        mRemoteBusiness.setBizId(47);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("x-m-biz-live-bizcode", "TAOBAO");
        mRemoteBusiness.headers(headers);
        mRemoteBusiness.registeListener(mListener);
        mRemoteBusiness.startRequest(requestType, clazz);
    }

    public void destroy() {
        if (mRemoteBusiness != null) {
            mRemoteBusiness.cancelRequest();
            mRemoteBusiness = null;
        }
        mListener = null;
    }
}
