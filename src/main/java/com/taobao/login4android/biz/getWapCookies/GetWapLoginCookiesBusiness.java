/*
 * Fetches WAP login cookies for the current user as a string array, and only while the session is
 * valid, sending the caller's referer and the data provider's site. An invalid session, a null
 * response or an exception all give null.
 */
package com.taobao.login4android.biz.getWapCookies;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.taobao.login4android.biz.getWapCookies.mtop.GetWapLoginCookiesResponseData;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;

public class GetWapLoginCookiesBusiness {
	
    /**
     * apiReferer is sent as the request parameter of the same name, while needTrace only decides
     * whether a missing cookie result is recorded.
     */
    public String[] getWapCookies(String apiReferer, boolean needTrace) {
        ISession session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
        if (session.checkSessionValid()) {
            RpcRequest rpcRequest = new RpcRequest();
            rpcRequest.API_NAME = "com.taobao.mtop.login.getWapLoginCookies";
            rpcRequest.VERSION = "1.0";
            rpcRequest.NEED_SESSION = true;
            rpcRequest.NEED_ECODE = true;
            rpcRequest.addParam("apiReferer", apiReferer);
            rpcRequest.requestSite = DataProviderFactory.getDataProvider().getSite();
            try {
                GetWapLoginCookiesResponseData dateResponse =  ServiceFactory.getService(RpcService.class).post(rpcRequest, GetWapLoginCookiesResponseData.class, session.getUserId());
                if (dateResponse != null) {
                    String[] result = dateResponse.result;
                    // The response itself is non-null here, so this trace marks a server reply
                    // without cookies rather than a call that threw.
                    if (needTrace && result==null){
                    	SessionManager.getInstance(DataProviderFactory.getApplicationContext()).appendEventTrace(", Event:refreshCookiesFailed");
                    }
                    return result;
                }
            }
            catch (Exception e) {
            }
        }
        return null;
    }
}
