/*
 * Runnable that reports seek completion to its player's own notifySeekComplete.
 */
package com.uc.media.impl;

final class PluginCallback implements Runnable {

    private MediaPlayerPluginImpl player;

    @Override
    public final void run() {
        player.notifySeekComplete(player);
    }
}
