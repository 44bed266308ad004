/*
 * Turns a WeApp p4p action into an advertising click commit. It reads seller, shop, mall flag and
 * tracking parameters from the action and joins the tracking ones into a shop URL. It passes that
 * URL and the numeric seller id to AlimamaAdvertising.commitTaokeInfo. A parse or commit exception
 * is logged, and the action still returns true.
 */
package com.taobao.android.shop.features.homepage.weappaction;

import android.os.Bundle;
import android.util.Log;

import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.android.base.Versions;
import com.taobao.tao.util.StringUtil;
import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;

/**
 * Functions:
 *         {@link com.taobao.alimama.AlimamaAdvertising}
 */
public class P4pActionExecutor extends WeAppActionExecutor {
    public static final String TAG = "P4pActionExecutor";

    public static final String P4P_ACTION_TYPE = "p4p";
    public static final String K_IS_MALL = "isMall"; // 是否是天猫，String类型
    public static final String K_ACTIVITY = "com.taobao.tao.shop.ShopActivity";
    public static final String K_P4P_CLICK_ID = "clickid";

    @Override
    public boolean execute(WeAppComponent weAppComponent, WeAppActionDO actionDO) {
        //  实始化
        String userId = actionDO.getParamString("sellerId", weAppComponent);
        String shopId = actionDO.getParamString("shopId", weAppComponent);
        String isMallStr = actionDO.getParamString(K_IS_MALL, weAppComponent);
        // Only the exact lowercase string "true" marks a mall; null, "TRUE" or any other text
        // gives false.
        Boolean isMall = "true".equals(isMallStr);
        String e = actionDO.getParamString("e", weAppComponent);
        String type = actionDO.getParamString("type", weAppComponent);
        String cna = actionDO.getParamString("cna", weAppComponent);
        String unid = actionDO.getParamString("unid", weAppComponent);
        String referer = actionDO.getParamString("referer", weAppComponent);

        //  拼接成p4p必须要的 merItemUrl
        String merItemUrl = String.format("http://shop.example/shop/shop_index.htm?e=%s&type=%s&cna=%s&unid=%s&referer=%s",
                e==null?"":e, type==null?"":type, cna==null?"":cna, unid==null?"":unid, referer==null?"":referer);

        //  数据封装
        long itemId = 0L;
        // The URL above puts an empty string in place of each missing tracking value, so a null e
        // yields "e=&type=..." rather than the text null.
        try {
            // 排除错误数据
            if (!StringUtil.isEmpty(userId)) {
                // The seller id becomes the item id passed to the commit; a non-numeric value such
                // as "abc" throws NumberFormatException and jumps to the catch, so nothing is
                // committed.
                itemId = Long.valueOf(userId);
            }
            if (!StringUtil.isEmpty(shopId)) {
                // The parsed shop id is not stored; this call only makes a non-numeric shop id
                // abort the commit in the same way.
                Long.valueOf(shopId);
            }
            Bundle bundle = new Bundle();
            AlimamaAdvertising.instance().commitTaokeInfo(merItemUrl, itemId, 0L, isMall);
        } catch (Exception e2) {
            Log.w(TAG, "P4P commit skipped", e2);
            if (Versions.isDebug()) {
                String msg = "P4P 埋点信息出错: " + e2.getMessage();
            }
        }

        // Returned whether or not the commit happened.
        return true;
    }
}
