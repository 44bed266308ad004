/*
 * Holds the parameters for one cart SKU selection and shows the panel for them. Chained setters
 * store the item, SKU and area ids. show() builds a CartSkuView once, tagged "from_car", and then
 * asks it to load and show the SKU data for the stored ids. onKeyDown passes the back key to that
 * view's panel.
 */
package com.taobao.android.trade.cart.sku;

import android.app.Activity;
import android.view.KeyEvent;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.taobao.tao.sku.control.SkuOutsideNotifyListener;

public class CartSkuDisplay {

    private Activity                   activity;
    private AbsCartEngine              aliAartEngine;
    private String                     itemId;
    private String                     skuId;
    private String                     areaId;
    private boolean                    isTmallMarketAddCart;
    private SkuOutsideNotifyListener   skuOutsideNotifyListener;
    /**
     * Created lazily in show(). It stays null if construction threw, so the next show() tries
     * again.
     */
    private CartSkuView                skuView;

    public CartSkuDisplay(Activity mActivity, AbsCartEngine mEngine) {
        this.activity = mActivity;
        this.aliAartEngine = mEngine;
    }

    public CartSkuDisplay setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public CartSkuDisplay setSkuId(String skuId) {
        this.skuId = skuId;
        return this;
    }

    public CartSkuDisplay setAreaId(String areaId) {
        this.areaId = areaId;
        return this;
    }

    public CartSkuDisplay setTmallMarketAddCart(boolean tmallMarketAddCart) {
        isTmallMarketAddCart = tmallMarketAddCart;
        return this;
    }

    /**
     * Exception and Error are both caught and printed, so a failed build leaves skuView null and
     * nothing is shown. For example, a non-FragmentActivity makes the CartSkuView constructor
     * throw ClassCastException.
     */
    public void show() {
        if (skuView == null) {
            try {
                initSkuNotifyListener();
                skuView = new CartSkuView(activity, skuOutsideNotifyListener, "from_car");
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        // Checked again because the try block may have left the view unbuilt.
        if (skuView != null) {
            skuView.showSkuFragment(itemId, skuId, areaId);
        }
    }

    /**
     * The listener is built once and reused for every view built while the field is set.
     */
    private void initSkuNotifyListener() {
        if (skuOutsideNotifyListener == null) {
            skuOutsideNotifyListener = new SkuOutsideNotifyListener() {

            };
        }
    }

    /**
     * Returns true only when the key is Back, a view exists and its panel consumed the key. In
     * that case the listener reference is dropped, while the view keeps its own final copy.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && skuView != null && skuView.onPanelKeyDown()) {
            skuOutsideNotifyListener = null;
            return true;
        }
        return false;
    }
}
