// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer.DWInstanceType): whether a
// player shows a video or only its picture.
package com.taobao.avplayer;

public enum DWInstanceType {
    VIDEO,
    PIC
}
