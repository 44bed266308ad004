// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer): the player's life cycle
// listener under its readable name (the same calls as `ar`).
package com.taobao.avplayer;

public interface IDWVideoLifecycleListener extends ar {
}
