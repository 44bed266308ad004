// Stand-in for the video player SDK's screen modes (com.taobao.avplayer.DWVideoScreenType): in the
// page, full screen across, full screen upright.
package com.taobao.avplayer;

public enum DWVideoScreenType {
    NORMAL,
    LANDSCAPE_FULL_SCREEN,
    PORTRAIT_FULL_SCREEN
}
