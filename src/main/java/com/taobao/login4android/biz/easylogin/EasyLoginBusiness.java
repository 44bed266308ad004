/*
 * Sends a blocking mock-login MTOP request for the given nick and returns the raw server response.
 * If building or sending the request throws, the error is logged and null is returned.
 */
package com.taobao.login4android.biz.easylogin;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.taobao.login4android.biz.easylogin.mtop.ComTaobaoMtopLoginMockLoginRequest;
import com.taobao.login4android.log.LoginTLogAdapter;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * 简单登录 业务类
 */
public class EasyLoginBusiness {
  private static final String TAG = "login.EasyLoginBusiness";

  /**
   * 请求服务端的简单登录接口，获取最新的SessionInfo
   * 
   * @param userName
   * @return 服务端响应，请求失败时为null
   */
  public MtopResponse easyLogin(String userName, boolean showUI) {
    ComTaobaoMtopLoginMockLoginRequest mtopRequest = new ComTaobaoMtopLoginMockLoginRequest();
    mtopRequest.setNick(userName);

    MtopResponse response = null;
    try {
      Mtop mtop =
        Mtop.instance(DataProviderFactory.getApplicationContext());
      // Blocks the calling thread until the server answers. The request carries the data
      // provider's TTID and business id 94.
      response =
        mtop.build(mtopRequest, DataProviderFactory.getDataProvider().getTTID()).setBizId(94).syncRequest();

      if (Debuggable.isDebug() && response != null) {
        LoginTLogAdapter.d(TAG, response.toString());
      }
    } catch (Exception e) {
      // Every exception is logged and swallowed, so callers must treat a null result as failure
      // rather than expect a thrown error.
      LoginTLogAdapter.e(TAG, "MtopLoginMockLoginException", e);
      e.printStackTrace();
    }

    return response;
  }
}
