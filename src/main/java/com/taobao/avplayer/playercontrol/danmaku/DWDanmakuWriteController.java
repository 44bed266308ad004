package com.taobao.avplayer.playercontrol.danmaku;

/**
 * The player's danmaku (bullet comment) writing: the input screen
 * ({@link com.taobao.avplayer.playercontrol.hiv.DialogActivity}) hands the text that the user
 * sends to the callback that the player left in its slot.
 */
public class DWDanmakuWriteController {

    /** Takes the text of one danmaku that the user sends. */
    public interface DanmakuWriteCallback {
        void callback(String text);
    }
}
