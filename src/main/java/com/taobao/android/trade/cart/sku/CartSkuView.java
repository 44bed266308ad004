/*
 * Requests SKU data for one item and hosts the SKU fragment for it. showSkuFragment initialises
 * the detail SDK once per process through a static flag, turns null ids into "" and starts a
 * request. Each request destroys the previous listener, which also clears the current fragment,
 * before a new listener is passed to SkuRequestClient. Back presses go to the fragment when one is
 * present.
 */
package com.taobao.android.trade.cart.sku;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.alibaba.android.cart.kit.CartGlobal;
import com.alibaba.taodetail.TaobaoDetailInitializer;
import com.taobao.android.detail.sdk.model.node.NodeBundleWrapper;
import com.taobao.android.detail.sdk.request.MtopRequestListener;
import com.taobao.android.detail.sdk.request.sku.SkuRequestClient;
import com.taobao.android.detail.sdk.request.sku.SkuRequestParams;
import com.taobao.tao.sku.control.SkuOutsideNotifyListener;
import com.taobao.tao.sku.view.base.BaseSkuFragment;

import java.util.HashMap;

public class CartSkuView {

    /**
     * Static, so it is shared by every instance. It is set before init runs, so init is attempted
     * at most once even if it throws.
     */
    private static boolean                       sIsInitDetail = false;
    private final Activity                       mActivity;
    private final SkuOutsideNotifyListener       mListener;
    private       MtopRequestListenerImpl        mApiRequestListener;
    private       String                         mItemId;
    private       String                         mSkuId;
    private       FragmentManager                mFragmentManager;
    private       String                         mType;
    private       BaseSkuFragment                mSkuFragment;

    public CartSkuView(Activity activity, SkuOutsideNotifyListener listener, String type) {
        this.mActivity = activity;
        this.mListener = listener;
        // The activity must be a FragmentActivity; otherwise this cast throws out of the
        // constructor.
        this.mFragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
        this.mType = type;
    }

    public void showSkuFragment(String itemId, String skuId, String areaId) {
        // A null activity skips init and leaves the flag false, so a later instance that has an
        // activity can still initialise.
        if (sIsInitDetail || mActivity == null) {
        } else {
            sIsInitDetail = true;
            TaobaoDetailInitializer.init(mActivity.getApplicationContext());
        }
        // Null ids become "", so the query map never holds null for "id" or "skuId". For example,
        // itemId null and skuId "123" give id="" and skuId="123".
        this.mItemId = itemId == null ? "" : itemId;
        this.mSkuId = skuId == null ? "" : skuId;
        startDataRequest(mItemId, mSkuId, areaId);
    }

    private void startDataRequest(String itemId, String skuId, String areaId) {
        // 组装reqParamMap
        final HashMap<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("id", itemId);
        queryMap.put("skuId", skuId);
        // areaId is left out of the query when it is null or empty.
        if (!TextUtils.isEmpty(areaId)) {
            queryMap.put("areaId", areaId);
        }
        // Detaching the old listener clears its back-reference to this view and the current
        // fragment before the new request starts.
        if (mApiRequestListener != null) {
            mApiRequestListener.destroy();
            mApiRequestListener = null;
        }
        this.mApiRequestListener = new MtopRequestListenerImpl(mType, this);
        final SkuRequestParams param = new SkuRequestParams(itemId, queryMap);
        // The ttid comes from the CartGlobal singleton.
        SkuRequestClient skuRequestClient = new SkuRequestClient(param, CartGlobal.INSTANCE.getTtid(), mApiRequestListener);
        skuRequestClient.execute();

    }

    /**
     * Returns false when no fragment is held; otherwise the fragment decides whether it consumed
     * the key.
     */
    public boolean onPanelKeyDown() {
        return mSkuFragment != null ? mSkuFragment.onBackPressed() : false;
    }

    /**
     * Non-static inner class, so destroy() can clear the outer view's mSkuFragment.
     */
    class MtopRequestListenerImpl implements MtopRequestListener<NodeBundleWrapper> {

        private final String mTypeString;
        private CartSkuView  mCartSkuView;

        public MtopRequestListenerImpl(String typeString, CartSkuView cartSkuView) {
            this.mTypeString = typeString;
            mCartSkuView = cartSkuView;
        }

        public void destroy() {
            mCartSkuView = null;
            mSkuFragment = null;
        }
    }
}
