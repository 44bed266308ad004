/*
 * Supplies fixed app settings to the login SDK by presetting fields inherited from the default
 * provider: registration source TB_OVERSEA, SSO and password guides off, and app info taken from
 * the server.
 */
package com.taobao.login4android;

import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

/**
 * 获取app相关信息
 */
public class TaobaoAppProvider extends DefaultTaobaoAppProvider {
    public static final String TAOBAO_OVERSEA = "TB_OVERSEA";

    public TaobaoAppProvider() {
        isTaobaoApp = false;
        regFrom = TAOBAO_OVERSEA;
        needAlipaySsoGuide = false;
        needTaobaoSsoGuide = false;
        needPwdGuide = false;
        alipaySsoDesKey = "YOUR_ALIPAY_SSO_DES_KEY";
        mGetAppInfoFromServer = true;
        // This writes a static flag, so constructing any provider changes it globally.
        LoginStatus.enableSsoAlways = false;
    }

    @Override
    public boolean isShowHistoryFragment() {
        //是否显示历史登陆用户的列表
        return true;
    }
}
