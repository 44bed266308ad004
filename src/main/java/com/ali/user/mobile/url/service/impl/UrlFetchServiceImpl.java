/*
 * Fetches H5 page addresses through two RPC paths. foundH5urls goes through a UnifyLoginService
 * proxy built by an RpcManager, whose gateway url is read from GWUrlSetting on each getUrl call.
 * foundPassword instead posts a named mtop request through the RpcService from ServiceFactory.
 * getInstance lazily creates a shared instance, but the constructor is also public.
 */
package com.ali.user.mobile.url.service.impl;

import com.ali.user.mobile.app.config.GWUrlSetting;
import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.rpc.RpcFactory;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.ali.user.mobile.rpc.RpcManager;
import com.ali.user.mobile.rpc.config.DefaultRpcConfig;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.ali.user.mobile.url.service.UrlFetchService;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;
import com.alipay.aliusergw.biz.shared.rpc.UnifyLoginService;

public class UrlFetchServiceImpl extends BaseBizService<UnifyLoginService> implements UrlFetchService {
    private static UrlFetchServiceImpl sInstance;

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized UrlFetchServiceImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UrlFetchServiceImpl();
        }
        return sInstance;
    }

    public UrlFetchServiceImpl() {
        // The anonymous config overrides only the url, so every other setting comes from
        // DefaultRpcConfig.
        mRpcManager = new RpcManager(new RpcFactory(new DefaultRpcConfig() {
            @Override
            public String getUrl() {
                return GWUrlSetting.readTaobaoLoginGWUrl();
            }
        }));
        mRpcInterface = mRpcManager.getRpcProxy(UnifyLoginService.class);
    }

    @Override
    public H5UrlRes foundH5urls(String scene, String content) {
        return mRpcInterface.foundH5urls(scene, content);
    }

    /**
     * 历史账号找回密码：手机号登录页和重置密码页的地址
     */
    public MtopFoundPasswordResponseData foundPassword(long userId, String tokenKey) {
        RpcRequest request = new RpcRequest();
        // The request is identified by its API name and version. The two arguments travel as the
        // userId and tokenKey parameters, and the reply is parsed into
        // MtopFoundPasswordResponseData.
        request.API_NAME = "mtop.taobao.mloginService.foundPassword";
        request.VERSION = "1.0";
        request.addParam("userId", userId);
        request.addParam("tokenKey", tokenKey);
        return ServiceFactory.getService(RpcService.class).post(request, MtopFoundPasswordResponseData.class);
    }
}
