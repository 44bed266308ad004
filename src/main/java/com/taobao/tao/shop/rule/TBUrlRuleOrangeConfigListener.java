/*
 * Reacts to an orange config update for the BUNDLE_SHOP or BUNDLE_HUICHANG group by reading that
 * group's cached rule version and asking TBUrlRuleDownloader to check for newer rules; other
 * groups are ignored.
 */
package com.taobao.tao.shop.rule;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfigListener;

/**
 * orange的配置下发回调
 *
 */
public class TBUrlRuleOrangeConfigListener implements OrangeConfigListener {

    @Override
    public void onConfigUpdate(String groupName) {
        if (!TextUtils.isEmpty(groupName) && (TBBundleUrlRuleRegister.BUNDLE_SHOP.equals(groupName) || TBBundleUrlRuleRegister.BUNDLE_HUICHANG.equals(groupName))) {
            /*根据groupName取出本地rule的版本*/
            String nativeVersion = TBUrlRuleCache.getInstance().getVersionFromCache(groupName);
            /*检查并拉取规则更新*/
            TBUrlRuleDownloader.checkRuleUpdate(groupName, nativeVersion);
        }
    }
}
