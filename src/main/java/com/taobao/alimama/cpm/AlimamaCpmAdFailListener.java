package com.taobao.alimama.cpm;

/**
 * The ad failures' listener of the old interface (IAlimamaCpmAd.setAdEventListener, deprecated); no
 * code of this app calls on it.
 */
public interface AlimamaCpmAdFailListener {
}
