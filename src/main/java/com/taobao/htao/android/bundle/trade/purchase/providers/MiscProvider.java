/*
 * Supplies the logged-in user id from Login and the device utdid from the AppInfo singleton; the
 * annotation marks it for STATIC injection with PurchaseUtils and QueryParamsMaker as targets.
 */
package com.taobao.htao.android.bundle.trade.purchase.providers;

import android.content.Context;

import com.ali.user.mobile.info.AppInfo;
import com.taobao.login4android.Login;
import com.taobao.tao.purchase.definition.MiscInfo;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;
import com.taobao.tao.purchase.network.QueryParamsMaker;
import com.taobao.tao.purchase.utils.PurchaseUtils;

/**
 * 跨Bundle的一些代码工具的供应
 */
@Implementation(injectType = InjectType.STATIC, target = {PurchaseUtils.class, QueryParamsMaker.class})
public class MiscProvider implements MiscInfo {

    @Override
    public String getUserId() {
        return Login.getUserId();
    }

    // The context argument is not used; the value always comes from AppInfo.getInstance().
    @Override
    public String getUtdid(Context context) {
        AppInfo appInfo = AppInfo.getInstance();
        return appInfo.getUtdid();
    }
}
