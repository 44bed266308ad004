// Stand-in for the cart SDK's query module (com.taobao.android.cart.core): asks the gateway for a
// page of the cart and hands the answer to the cart engine. doRequest(true) asks for the first
// page again, doRequest(false) for the next one.
package com.taobao.android.cart.core.cartmodule;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.cart.core.business.CartRequestOperate;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.List;

public class CartQueryModule extends CartModule {

    /** 网关名见 LocaleOrangeConfig 的导航接口列表 */
    public static final String API_NAME = "mtop.trade.querybag";
    public static final String API_VERSION = "1.0";

    private boolean mDoFirstQuery = true;
    private boolean mIsFristEnter = true;
    private boolean mBackFromCache;
    private boolean mDoingForceQueryForMonitor;
    private boolean mPreLoad;
    private boolean mPreLoadSuccess;
    private List<Component> mListData;

    public CartQueryModule(Activity activity, CartRequestOperate requestOperate) {
        super(activity, requestOperate, 701, API_NAME, API_VERSION);
    }

    @Override
    protected JSONObject buildParams(Object param) {
        boolean isFirstPage = !(param instanceof Boolean) || (Boolean) param;
        if (!isFirstPage && CartEngineForMtop.getInstance().isEndPage()) {
            return null;
        }
        if (isFirstPage) {
            mDoingForceQueryForMonitor = true;
        }
        JSONObject params = new JSONObject();
        params.put("isPage", !isFirstPage);
        return params;
    }

    @Override
    protected DataProcessResult processAnswer(Object param, JSONObject data) {
        boolean isFirstPage = !(param instanceof Boolean) || (Boolean) param;
        mBackFromCache = false;
        return CartEngineForMtop.getInstance().processQueryAnswer(mActivity,
                data == null ? null : data.toJSONString(), !isFirstPage);
    }

    /** 记住本次展示的数据 */
    public void buildListData(List<Component> listData) {
        mListData = listData;
    }

    public boolean isDoFirstQuery() {
        return mDoFirstQuery;
    }

    public void setDoFirstQuery(boolean doFirstQuery) {
        mDoFirstQuery = doFirstQuery;
    }

    public boolean isIsFristEnter() {
        return mIsFristEnter;
    }

    public void setIsFristEnter(boolean isFristEnter) {
        mIsFristEnter = isFristEnter;
    }

    public boolean isBackFromCache() {
        return mBackFromCache;
    }

    public boolean isDoingForceQueryForMonitor() {
        return mDoingForceQueryForMonitor;
    }

    public void setDoingForceQueryForMonitor(boolean doing) {
        mDoingForceQueryForMonitor = doing;
    }

    public boolean getPreLoad() {
        return mPreLoad;
    }

    public boolean isPreLoadSuccess() {
        return mPreLoadSuccess;
    }

    public void setPreLoadSuccess(boolean preLoadSuccess) {
        mPreLoadSuccess = preLoadSuccess;
    }
}
