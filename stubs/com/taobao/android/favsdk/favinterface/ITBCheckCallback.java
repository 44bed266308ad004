/*
 * Stand-in for the favourites SDK's answer to "is this item a favourite".
 */
package com.taobao.android.favsdk.favinterface;

public interface ITBCheckCallback {
    void onFavSuccess(boolean result);

    void onFavError(String errorCode, String errorMsg);

    void onFavSystemError(String errorCode, String errorMsg);
}
