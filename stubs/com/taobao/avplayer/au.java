// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer): hears each time a looping
// video comes round to its start again.
package com.taobao.avplayer;

public interface au {
    void onLoopCompletion();
}
