/*
 * Sends the rule engine's gateway requests through RemoteBusiness, with the original JSON kept and
 * the caller's context attached. The answer goes to one listener: the MtopListener if one was
 * added, otherwise the base listener.
 */
package com.taobao.tao.shop.rule;

import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.TaoHelper;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;

/**
 * The rule engine's requests to the gateway: the answer goes to the parser listener when one is
 * added, else to the base listener.
 */
public class TBUrlRuleBusiness {

    private IRemoteBaseListener mRequestListener;
    private MtopListener mMtopListener;

    public void setRemoteBaseListener(IRemoteBaseListener listener) {
        mRequestListener = listener;
    }

    public void addListener(MtopListener listener) {
        mMtopListener = listener;
    }

    /**
     * A null request sends nothing. When neither listener is set, the request still goes out, but
     * no listener is registered for its answer.
     */
    public void startRequest(Object requestContext, int requestType, IMTOPDataObject request, Class<?> outClass) {
        if (request == null) {
            return;
        }
        RemoteBusiness business = RemoteBusiness.build(Globals.getApplication(), request, TaoHelper.getTTID())
                .reqContext(requestContext);
        business.setJsonType(JsonTypeEnum.ORIGINALJSON);
        // The MtopListener takes precedence, so setting both listeners leaves the base listener
        // unused.
        if (mMtopListener != null) {
            business.registeListener(mMtopListener);
        } else if (mRequestListener != null) {
            business.registeListener(mRequestListener);
        }
        business.startRequest(requestType, outClass);
    }
}
