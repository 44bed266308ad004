/*
 * Provides the app settings that the login SDK reads through DataProviderFactory. Subclasses
 * adjust the protected switches. LoginController.init fills in context, ttid, version and
 * environment. The appkey is looked up lazily from the security component, keyed by environment.
 */
package com.taobao.login4android.login;

import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.taobao.login4android.security.LoginGetAppKeyFromSecurity;

/**
 * 淘宝客户端默认的应用信息，接入方继承后修改开关
 */
public class DefaultTaobaoAppProvider extends TaobaoAppProvider {
    /**
     * 是否是手淘本身
     */
    protected boolean isTaobaoApp = true;
    /**
     * 注册来源
     */
    protected String regFrom;
    protected boolean needAlipaySsoGuide = true;
    protected boolean needTaobaoSsoGuide = true;
    protected boolean needPwdGuide = true;
    protected String alipaySsoDesKey;
    /**
     * 应用信息是否从服务端获取
     */
    protected boolean mGetAppInfoFromServer = false;

    /**
     * 未设置appkey时从安全组件取，线上0、预发1、日常2
     */
    @Override
    public String getAppkey() {
        if (appkey == null) {
            // Maps the environment value to the key index. For example, envType 1 (DEV) gives 2,
            // envType 2 (PRE) gives 1, and 3 (ONLINE) or any other value gives 0.
            int index = envType == 1 ? 2 : (envType == 2 ? 1 : 0);
            // The result is cached in the inherited appkey field. A null result leaves the field
            // null, so the lookup runs again on the next call.
            appkey = LoginGetAppKeyFromSecurity.getAppKey(index);
        }
        return appkey;
    }

    /**
     * 是否显示历史登录账号列表
     */
    public boolean isShowHistoryFragment() {
        return false;
    }
}
