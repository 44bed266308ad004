// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer.common): hears the player's
// sound turned off or on.
package com.taobao.avplayer.common;

public interface u {
    void a(boolean mute);
}
