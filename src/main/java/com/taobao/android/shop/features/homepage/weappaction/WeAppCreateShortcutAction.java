/*
 * Reads the shop logo URL, shop name and seller id from the action's parameters and hands them to
 * ShortcutHelper.createDeskShortCut. Each non-null value is passed as its toString form, and any
 * missing value is passed as null.
 */
package com.taobao.android.shop.features.homepage.weappaction;

import com.taobao.android.shop.utils.ShortcutHelper;
import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;

public class WeAppCreateShortcutAction extends WeAppActionExecutor {


    @Override
    public boolean execute(WeAppComponent weAppComponent, WeAppActionDO actionDO) {
        Object logoUrlObj = actionDO.getParam("shoplog_url", weAppComponent);
        String logoUrl = null == logoUrlObj ? null : logoUrlObj.toString();
        Object shopNameObj = actionDO.getParam("shop_name", weAppComponent);
        String shopName = null == shopNameObj ? null : shopNameObj.toString();
        Object sellerIdObj = actionDO.getParam("seller_id", weAppComponent);
        String sellerId = null == sellerIdObj ?null : sellerIdObj.toString();

        ShortcutHelper.createDeskShortCut(logoUrl,shopName,sellerId);
        // The action returns false even after the shortcut call returns normally.
        return false;
    }
}
