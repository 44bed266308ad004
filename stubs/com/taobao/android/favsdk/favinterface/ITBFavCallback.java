/*
 * Stand-in for the favourites SDK's answer to an add or remove request (favourites are kept by
 * TBFavGoodsService, the SDK's service here).
 */
package com.taobao.android.favsdk.favinterface;

public interface ITBFavCallback {
    void onFavSuccess(int requestType, Object requestContext);

    void onFavError(int requestType, String errorCode, String errorMsg, Object requestContext);

    void onFavSystemError(int requestType, String errorCode, String errorMsg, Object requestContext);
}
