package com.uc.media.impl;

/**
 * Finishes the simulated player's prepare on its looper: the player is prepared with a simulated
 * clip of one minute, and its listeners hear it (a start asked for meanwhile runs then).
 */
final class PrepareTask implements Runnable {
    static final int SIMULATED_DURATION_MS = 60000;

    private final EmulatorPlayer player;

    PrepareTask(EmulatorPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.lifecycleState != 3) {
            return;
        }
        player.prepared = true;
        player.duration = SIMULATED_DURATION_MS;
        player.lifecycleState = 4;
        player.notifyPreparedPending(player);
    }
}
