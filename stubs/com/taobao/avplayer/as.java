// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer): the player's life cycle
// listener under the short name that the short video frames use (the same calls as `ar`).
package com.taobao.avplayer;

public interface as extends ar {
}
