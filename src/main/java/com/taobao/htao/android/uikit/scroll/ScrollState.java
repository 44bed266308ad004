package com.taobao.htao.android.uikit.scroll;

/**
 * Which way a scroll went when the finger was lifted.
 */
public enum ScrollState {
    /** Not scrolled. */
    STOP,
    /** The content moved up (the finger went up, the scroll position grew). */
    UP,
    /** The content moved down. */
    DOWN
}
