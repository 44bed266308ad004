/*
 * Stand-in for the Alipay user gateway's login facade (aliusergw UnifyLoginService). The login
 * SDK calls it through an RPC proxy; the replies come from the login server (see
 * com.ali.user.mobile.service.RpcService, which reads them from -Dlogin.server.dir).
 */
package com.alipay.aliusergw.biz.shared.rpc;

import com.ali.user.mobile.rpc.OperationType;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindReq;
import com.alipay.aliusergw.biz.shared.processer.bind.AccountBindRes;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;
import com.alipay.aliusergw.biz.shared.processer.login.ApplyTokenReq;
import com.alipay.aliusergw.biz.shared.processer.login.ApplyTokenRes;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginReq;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;

public interface UnifyLoginService {
    @OperationType("alipay.aliusergw.unifyLogin")
    UnifyLoginRes unifyLogin(UnifyLoginReq req);

    @OperationType("alipay.aliusergw.applyToken")
    ApplyTokenRes applyToken(ApplyTokenReq req);

    @OperationType("alipay.aliusergw.bindingAccount")
    AccountBindRes bindingAccount(AccountBindReq req);

    @OperationType("alipay.aliusergw.foundH5urls")
    H5UrlRes foundH5urls(String scene, String content);
}
