/*
 * Stand-in for the favourites SDK's goods service interface, which its bundle provides
 * (TBFavGoodsService here).
 */
package com.taobao.android.favsdk.favinterface;

public interface ITBFavGoodsService {
    void setBizCode(String bizCode);

    void addFavoriteItem(String itemId, ITBFavCallback callback);

    void isFavoriteItem(String itemId, ITBCheckCallback callback);
}
