package com.taobao.avplayer.playercontrol.goodslist;

/**
 * What a tap in the player's goods list asks for: an item's page, adding it to the cart, the next
 * page of goods.
 */
public interface IDWItemClickCallBack {

    void openDetail(String url, String itemId, boolean favorite);

    void addCart(String itemId, boolean favorite);

    void loadMore();
}
