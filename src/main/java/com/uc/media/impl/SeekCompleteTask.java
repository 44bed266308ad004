/*
 * Runnable that reports a completed seek to an EmulatorPlayer's own listeners.
 */
package com.uc.media.impl;

final class SeekCompleteTask implements Runnable {
   private EmulatorPlayer player;

   @Override
   public final void run() {
      EmulatorPlayer player = this.player;
      player.notifySeekComplete(player);
   }
}
