// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer.DWInstanceType): a player that
// plays the video, or one that shows only its picture.
package com.taobao.avplayer;

public enum DWInstanceType {
    VIDEO,
    PIC
}
