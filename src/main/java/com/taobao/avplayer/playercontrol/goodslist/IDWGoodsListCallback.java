package com.taobao.avplayer.playercontrol.goodslist;

/**
 * Told when the player's goods list asks to close (its close or back-to-video button).
 */
public interface IDWGoodsListCallback {

    void closeViewEvent(boolean animate);
}
