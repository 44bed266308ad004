package com.uc.media.impl;

/**
 * Tells the simulated player's listeners that its clip played to the end, once, while it plays.
 */
final class EndOfMediaTask implements Runnable {
    private final EmulatorPlayer player;

    EndOfMediaTask(EmulatorPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.isPlaying()) {
            player.notifyCompletion(player);
        }
    }
}
