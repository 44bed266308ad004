// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer): the callbacks of a player's
// life cycle (start, play, pause, seek, complete, error, info, close, screen mode, progress,
// prepared).
package com.taobao.avplayer;

public interface ar {
    void onVideoStart();

    void onVideoPlay();

    void onVideoPause(boolean fromUser);

    void onVideoSeekTo(int position);

    void onVideoComplete();

    void onVideoError(Object player, int what, int extra);

    void onVideoInfo(Object player, int what, int extra);

    void onVideoClose();

    void onVideoFullScreen();

    void onVideoNormalScreen();

    void onVideoProgressChanged(int position, int buffered, int duration);

    void onVideoPrepared(Object player);
}
