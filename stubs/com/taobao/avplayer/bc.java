// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer): a callback of the player's
// Weex element helpers that a page hands in; this stand-in has no Weex elements and calls none.
package com.taobao.avplayer;

public interface bc {
}
