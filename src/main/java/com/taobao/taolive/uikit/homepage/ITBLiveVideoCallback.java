package com.taobao.taolive.uikit.homepage;

/**
 * Hears what becomes of a card's request for the shared video player.
 */
public interface ITBLiveVideoCallback {

    /** the player was handed to this request */
    void onVideoRequestAccept();

    /** the first frame shows */
    void onVideoStart();

    /** the player stopped or went to another request */
    void onVideoStop();
}
