/*
 * Profiling hooks for the purchase flow, marked by the annotation for STATIC injection with
 * PurchaseProfiler as the target. Every commit event, for order build and create results, address
 * changes, button clicks and entering or leaving the page, has an empty body. So does every watch
 * start and end pair for load, init, query, refresh and generate, and so does dump, so calls
 * through this implementation record nothing.
 */
package com.taobao.htao.android.bundle.trade.purchase.providers;

import android.content.Context;

import com.taobao.tao.purchase.definition.ProfileProtocol;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;
import com.taobao.tao.purchase.utils.PurchaseProfiler;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

@Implementation(injectType = InjectType.STATIC, target = PurchaseProfiler.class)
public class ProfileProvider implements ProfileProtocol {

    @Override
    public void commitBuildOrderSuccessEvent() {
    }

    @Override
    public void commitCreateOrderSuccessEvent() {
    }

    @Override
    public void commitBuildOrderFailedEvent(String code, String msg) {
    }

    @Override
    public void commitCreateOrderFailedEvent(String code, String msg) {
    }

    @Override
    public void commitChangeShipAddressEvent() {
    }

    @Override
    public void commitClickBackButtonEvent() {
    }

    @Override
    public void commitDatePickerClickedEvent() {
    }

    @Override
    public void commitClickConfirmButtonEvent(final BuyEngine buyEngine) {
    }

    @Override
    public void commitEnterPageEvent(int source) {
    }

    @Override
    public void commitLeavePageEvent(int source) {
    }


    @Override
    public void watchBuildOrderLoadStart() {
    }

    @Override
    public void watchBuildOrderLoadEnd() {
    }

    @Override
    public void watchBuildOrderInitStart() {
    }

    @Override
    public void watchBuildOrderInitEnd() {
    }

    @Override
    public void watchBuildOrderQueryStart() {
    }

    @Override
    public void watchBuildOrderQueryEnd() {
    }

    @Override
    public void watchBuildOrderRefreshStart() {
    }

    @Override
    public void watchBuildOrderRefreshEnd() {
    }

    @Override
    public void watchCreateOrderLoadStart() {
    }

    @Override
    public void watchCreateOrderLoadEnd() {
    }

    @Override
    public void watchCreateOrderGenerateStart() {
    }

    @Override
    public void watchCreateOrderGenerateEnd() {
    }

    @Override
    public void watchCreateOrderQueryStart() {
    }

    @Override
    public void watchCreateOrderQueryEnd() {
    }

    @Override
    public void dump() {
    }

    /**
     * Maps a source code to a name: 2 gives "Detail", 1 gives "ShoppingCart", and any other value,
     * including 0 or negatives, gives "H5".
     */
    private static String getFrom(int source) {
        switch (source) {
            case 2:
                return "Detail";
            case 1:
                return "ShoppingCart";
            default:
                return "H5";
        }
    }

}
