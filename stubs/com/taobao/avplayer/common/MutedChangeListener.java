// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer.common): the mute listener
// under the long name that a Weex video view's users implement (the same call as `u`).
package com.taobao.avplayer.common;

public interface MutedChangeListener extends u {
}
