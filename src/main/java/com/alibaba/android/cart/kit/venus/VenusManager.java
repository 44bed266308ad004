/*
 * Reads the venus block of each parsed controlParas to learn whether server-side promotion
 * calculation is on and how many checked items it may take. It then adds enableVenus to every
 * submit. The parsed values persist between calls, so support, getMaxCheckCount and the
 * checked-count checks reflect the last onParse. mCartFrom picks which cart engine instance
 * supplies the checked items.
 */
package com.alibaba.android.cart.kit.venus;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.engine.ParseCallback;
import com.taobao.wireless.trade.mcart.sdk.engine.SubmitCallback;

import java.util.List;

/**
 * Venus（服务端动态计算优惠）：查询返回的 controlParas 说明是否支持、最多可勾选多少件参与计算；
 * 支持时提交请求带上全部已选商品，由服务端计算优惠
 */
public class VenusManager implements ParseCallback, SubmitCallback {

    private CartFrom mCartFrom = CartFrom.DEFAULT_CLIENT;
    private boolean mSupport;
    private int mMaxCheckCount;
    private boolean mPromotionCountReminder = true;

    public void setCartFrom(CartFrom cartFrom) {
        mCartFrom = cartFrom;
    }

    @Override
    public void onParse(String key, JSONObject controlParas) {
        // controlParas itself must be non-null. A missing venus block resets support to false and
        // the limit to 0.
        JSONObject venus = controlParas.getJSONObject("venus");
        mSupport = venus != null && venus.getBooleanValue("support");
        mMaxCheckCount = venus != null ? venus.getIntValue("maxCheckCount") : 0;
    }

    @Override
    public void onSubmit(JSONObject params) {
        // Sends the last parsed support flag, which is false before any parse.
        params.put("enableVenus", mSupport);
    }

    public boolean support() {
        return mSupport;
    }

    public int getMaxCheckCount() {
        return mMaxCheckCount;
    }

    /** 已选商品数不超过可计算的上限（没有上限时总是） */
    public boolean isValidCheckedCount() {
        List<ItemComponent> checked = CartEngineForMtop.getInstance(mCartFrom).getAllCheckedValidItemComponents();
        // A limit of 0 or less means no limit. With a limit of 5, five checked items pass and six
        // fail.
        return mMaxCheckCount <= 0 || checked.size() <= mMaxCheckCount;
    }

    /** 请求是否要带上全部已选商品：调用方要求时，或支持 Venus 且已选数在上限内时 */
    public boolean needAllCheckedComponents(boolean need) {
        // The caller's need wins. The engine is queried only when need is false and Venus is
        // supported.
        return need || (mSupport && isValidCheckedCount());
    }

    public boolean isPromotionCountReminder() {
        return mPromotionCountReminder;
    }

    public void setPromotionCountReminder(boolean reminder) {
        mPromotionCountReminder = reminder;
    }
}
