package com.taobao.alimama.cpm;

/**
 * The ad events' listener of the old interface (IAlimamaCpmAd.setAdEventListener, deprecated); no
 * code of this app calls on it.
 */
public interface AlimamaCpmAdListener {
}
