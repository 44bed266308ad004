package com.alibaba.ais.vrsdk.panovr.media;

/**
 * The states of a VR media player.
 */
public enum PlayStatus {
    STATUS_IDLE,
    STATUS_PREPARING,
    STATUS_READY,
    STATUS_PLAYING,
    STATUS_PAUSED,
    STATUS_STOPPED
}
