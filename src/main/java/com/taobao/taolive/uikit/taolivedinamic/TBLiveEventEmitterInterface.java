package com.taobao.taolive.uikit.taolivedinamic;

/**
 * What a card's click handlers may hand their clicks to; the handlers keep it and call nothing on
 * it yet.
 */
public interface TBLiveEventEmitterInterface {
}
