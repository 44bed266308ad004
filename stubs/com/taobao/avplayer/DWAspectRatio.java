// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer.DWAspectRatio): how the video
// fills the player's frame.
package com.taobao.avplayer;

public enum DWAspectRatio {
    DW_FIT_CENTER,
    DW_CENTER_CROP,
    DW_FIT_X_Y
}
