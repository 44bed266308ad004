package com.taobao.search.sf.widgets.list.listcell.videoauction;

/**
 * A list cell that plays its item's video in place; the list picks which cell plays.
 */
public interface Playable {

    /** Plays the cell's video; on a mobile network only when told to ignore the network. */
    void play(boolean isIgnoreNetwork);

    /** Whether the cell has a video that may play. */
    boolean canPlay();

    /** Stops the cell's video and shows its picture again. */
    void stop();
}
