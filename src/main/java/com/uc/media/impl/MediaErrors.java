/*
 * Turns a player error's kind and extra code into one log text, naming the codes Android's
 * MediaPlayer defines and writing any other as its number.
 */
package com.uc.media.impl;

import android.media.MediaPlayer;

/**
 * The text of a player error for the log: Android's MediaPlayer error kinds and extras by name,
 * others by number.
 */
final class MediaErrors {

    /**
     * Not to be made: it holds static helpers only.
     */
    private MediaErrors() {
    }

    /**
     * Both codes go through the same table: describe(100, -1004) gives
     * "MEDIA_ERROR_SERVER_DIED/MEDIA_ERROR_IO", and describe(1, 42) gives
     * "MEDIA_ERROR_UNKNOWN/42".
     */
    static String describe(int type, int extra) {
        return name(type) + "/" + name(extra);
    }

    private static String name(int code) {
        switch (code) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN: return "MEDIA_ERROR_UNKNOWN";
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: return "MEDIA_ERROR_SERVER_DIED";
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                return "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
            case MediaPlayer.MEDIA_ERROR_IO: return "MEDIA_ERROR_IO";
            case MediaPlayer.MEDIA_ERROR_MALFORMED: return "MEDIA_ERROR_MALFORMED";
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: return "MEDIA_ERROR_UNSUPPORTED";
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT: return "MEDIA_ERROR_TIMED_OUT";
            default: return String.valueOf(code);
        }
    }
}
