/*
 * Base class of no-op callbacks for the outcomes of cart network calls. It has success hooks for
 * the cart query and for add-to-bag, and error hooks that each receive an error code and a
 * message. Every body is empty, so a subclass overrides only the outcomes it wants to record.
 */
package com.alibaba.android.cart.kit.track.listener;

public abstract class AbsNetTrackListener {

    public void queryCartSuccess(boolean firstQuery) {
    }

    public void queryCartError(String errorCode, String errorMsg) {
    }

    public void addFavoriteError(String errorCode, String errorMsg) {
    }

    public void addToBagSuccess(boolean fromCache) {
    }

    public void addToBagError(String errorCode, String errorMsg) {
    }

    public void checkItemsError(String errorCode, String errorMsg) {
    }

    public void deleteItemError(String errorCode, String errorMsg) {
    }

    public void deleteInvalidError(String errorCode, String errorMsg) {
    }

    public void editCountError(String errorCode, String errorMsg) {
    }

    public void editSkuError(String errorCode, String errorMsg) {
    }

    public void unfoldShopBarError(String errorCode, String errorMsg) {
    }
}
