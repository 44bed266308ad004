package com.ali.user.mobile.url.service.impl;

import com.ali.user.mobile.app.config.GWUrlSetting;
import com.ali.user.mobile.base.service.BaseBizService;
import com.ali.user.mobile.rpc.RpcFactory;
import com.ali.user.mobile.rpc.RpcManager;
import com.ali.user.mobile.rpc.config.DefaultRpcConfig;
import com.ali.user.mobile.url.service.UrlFetchService;
import com.alipay.aliusergw.biz.shared.processer.common.vo.H5UrlRes;
import com.alipay.aliusergw.biz.shared.rpc.UnifyLoginService;

public class UrlFetchServiceImpl extends BaseBizService<UnifyLoginService> implements UrlFetchService {

    public UrlFetchServiceImpl() {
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
}
