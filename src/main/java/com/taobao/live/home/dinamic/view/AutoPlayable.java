package com.taobao.live.home.dinamic.view;

/**
 * A list cell that can play its live by itself when the list comes to rest: how much of it shows,
 * and a call to play (false when it would not).
 */
public interface AutoPlayable {

    float getVisibleRatio();

    boolean play(boolean force);
}
