// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer): the loop listener under the
// long name that a Weex video view's users implement (the same call as `au`).
package com.taobao.avplayer;

public interface LoopCompleteListener extends au {
}
