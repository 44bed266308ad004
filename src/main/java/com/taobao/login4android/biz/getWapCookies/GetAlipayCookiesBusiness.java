/*
 * Fetches Alipay cookies for the current user with a single RPC, and only while the session
 * reports itself valid. The request carries the device umid token and the data provider's site,
 * and is posted under the session's user id. An invalid session or any exception during the call
 * yields null.
 */
package com.taobao.login4android.biz.getWapCookies;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.taobao.login4android.biz.getAlipayCookies.mtop.GetAlipayCookiesResponseData;
import com.taobao.login4android.session.ISession;
import com.taobao.login4android.session.SessionManager;

public class GetAlipayCookiesBusiness {

	/**
	 * 得到支付宝的cookie
	 * @return GetAlipayCookiesResponseData
	 */
	public GetAlipayCookiesResponseData getAlipayCookies() {

        ISession session = SessionManager.getInstance(DataProviderFactory.getApplicationContext());
        if (session.checkSessionValid()) {
            GetAlipayCookiesResponseData result = null;

            try {
                RpcRequest rpcRequest = new RpcRequest();
                rpcRequest.API_NAME = "com.taobao.mtop.login.getAlipayCookies";
                rpcRequest.VERSION = "1.0";
                // Both session flags are set and post also gets the session's user id, tying the
                // call to the logged-in account.
                rpcRequest.NEED_SESSION = true;
                rpcRequest.NEED_ECODE = true;
                rpcRequest.addParam("umidToken", AppInfo.getInstance().getUmidToken());
                rpcRequest.requestSite = DataProviderFactory.getDataProvider().getSite();

                // Whatever post returns is handed back as is, so a null response also reaches the
                // caller as null.
                result = ServiceFactory.getService(RpcService.class).post(rpcRequest, GetAlipayCookiesResponseData.class, session.getUserId());
                return result;
            }
            catch (Exception e) {
            }
        }

		return null;
	}
 
}
