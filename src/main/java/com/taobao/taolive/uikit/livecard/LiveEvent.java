package com.taobao.taolive.uikit.livecard;

/**
 * An event of a live card's video: 1 started, 2 stopped after its time, 8 its surface went away,
 * 16 the player was destroyed.
 */
public class LiveEvent {

    public final int type;

    public LiveEvent(int type) {
        this.type = type;
    }
}
