/*
 * Contract for cells that can start, check and stop inline video playback.
 */
package com.taobao.search.mmd.viewholder.base;

public interface Playable {

  void play(String from, String sellerId, String shopId);

  boolean canPlay();

  void stop();

}
