// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer.common): a hook on a tap on
// the player's root view; true when the tap was handled.
package com.taobao.avplayer.common;

public interface z {
    boolean hook();
}
