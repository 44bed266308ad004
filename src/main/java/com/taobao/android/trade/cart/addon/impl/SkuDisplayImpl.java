/*
 * Lets the filler library show an SKU picker for an item or add the item straight to the cart.
 * Callers set the item id, and optionally a callback, through the chained setters, then call show
 * or add. show creates one CartSkuView lazily and reuses it for later calls. add calls the cart
 * engine's addBag with quantity 1 and no SKU id; on success it sends a local "cartRefreshData"
 * broadcast that CartAddOnActivity uses to refresh, and shows a toast. onKeyDown lets the host
 * send back presses to the open panel first.
 */
package com.taobao.android.trade.cart.addon.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.android.cart.kit.CartGlobal;
import com.alibaba.fastjson.JSON;
import com.taobao.android.filleritem.SkuResultCallback;
import com.taobao.android.filleritem.protocol.SkuDisplayer;
import com.taobao.android.trade.cart.sku.CartSkuView;
import com.taobao.htao.android.R;
import com.taobao.tao.sku.SkuConstants;
import com.taobao.tao.sku.control.SkuOutsideNotifyListener;
import com.taobao.wireless.trade.mcart.sdk.co.business.AbstractCartRemoteBaseListener;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class SkuDisplayImpl implements SkuDisplayer {

    private Activity context;

    private CartSkuView skuView;
    private String itemId;
    private SkuResultCallback skuResultCallback;

    private SkuOutsideNotifyListener skuOutsideNotifyListener;

    public SkuDisplayImpl(Activity context) {
        this.context = context;
    }

    @Override
    public SkuDisplayer setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    @Override
    public SkuDisplayer setCallback(SkuResultCallback callback) {
        this.skuResultCallback = callback;
        return this;
    }

    @Override
    public void show() {

        // If construction throws, whether an Exception or an Error, the trace is printed and
        // skuView stays null. This call then shows nothing, and the next show tries again.
        if (skuView  == null) {
            try {
                // The listener must exist before the view is built, because CartSkuView takes it
                // as a constructor argument.
                initSkuNotifyListener();

                skuView = new CartSkuView(context, skuOutsideNotifyListener, SkuConstants.CLICK_FROM_ADDCART);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        if (skuView != null) {
            // Uses whatever id setItemId last stored, so setItemId must be called before show.
            skuView.showSkuFragment(itemId, null, null);
        }

    }


    @Override
    public void add() {
        // Adds one unit with a null skuId, using the item id from setItemId.
        addCartFromAddOn(itemId, null, 1);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // 返回键先交给SKU浮层处理
        if (keyCode == KeyEvent.KEYCODE_BACK && skuView != null && skuView.onPanelKeyDown()) {
            skuOutsideNotifyListener = null;
            handled = true;
        }
        return handled;
    }

    private void initSkuNotifyListener() {
        if (skuOutsideNotifyListener == null) {
            skuOutsideNotifyListener = new SkuOutsideNotifyListener() {};
        }
    }

    private void addCartFromAddOn(String itemId, String skuId, long quantity) {

        // The extra parameters go to addBag as a JSON object string with empty serviceId and
        // divisionId.
        HashMap<String, String> extParams = new HashMap<>();
        extParams.put("serviceId", "");
        extParams.put("divisionId", "");
        String exParams = JSON.toJSONString(extParams);


        CartEngineForMtop.getInstance(CartFrom.TAOBAO_CLIENT).addBag(
                itemId,
                skuId,
                quantity,
                exParams,
                new AddToBagListener(CartFrom.TAOBAO_CLIENT),
                context,
                CartGlobal.INSTANCE.getTtid(),
                CartFrom.TAOBAO_CLIENT.getValue(),
                97);

    }



    private class AddToBagListener extends AbstractCartRemoteBaseListener {

        public AddToBagListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        @Override
        public void onSuccessExt(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {


            // The action and category must match the filter in CartAddOnActivity.registerReceiver,
            // or the list will not refresh.
            Intent intent = new Intent();
            intent.setAction("cartRefreshData");
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            Toast.makeText(context, com.taobao.htao.android.R.string.cart_msg_add_bag_success,Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onErrorExt(int i, MtopResponse mtopResponse, Object o, CartMessage message) {
            // The server's error text is shown as is; message must be non-null here.
            String errorMessage = message.getErrorMessage();


            Toast.makeText(context, errorMessage,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSystemErrorExt(int i, MtopResponse mtopResponse, Object o, CartMessage message) {
            // System errors get the same toast handling as business errors.
            onErrorExt(i, mtopResponse, o, message);
        }
    }

}
