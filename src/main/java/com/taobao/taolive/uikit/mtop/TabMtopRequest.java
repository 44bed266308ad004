package com.taobao.taolive.uikit.mtop;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolivehome.business.BaseDetailBusiness;

/**
 * Sends the live home's tab menu request to the gateway, as the home page's other requests go,
 * and hands the answer to the listener.
 */
public class TabMtopRequest extends BaseDetailBusiness {

    public TabMtopRequest(IRemoteBaseListener listener) {
        super(listener);
    }
}
