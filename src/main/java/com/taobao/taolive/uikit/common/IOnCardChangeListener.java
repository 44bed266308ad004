/*
 * Told the real card index to load around and the index of the card that changed.
 */
package com.taobao.taolive.uikit.common;

public interface IOnCardChangeListener {
    public void loadCardIfNecessary(int currentRealIndex);

    public void onCardChanged(int realIndex);
}
