package com.taobao.cainiao.logistic.ui.view.amap.ampenum;

/**
 * The kinds of normal marker a logistics map bubble is drawn as: where the parcel is now, where it
 * is signed for, a red packet.
 */
public enum NormalMarkerStyle {
    CURRENT_POSITION, SIGN_POSITION, RED_PACKET
}
