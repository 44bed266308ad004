// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer): the life cycle listener
// that a player's user implements (the same calls as `as`, which the short video frames take).
package com.taobao.avplayer;

public interface VideoLifecycleListener extends as {
}
