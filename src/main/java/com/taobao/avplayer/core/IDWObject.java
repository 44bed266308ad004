package com.taobao.avplayer.core;

/**
 * Marks the objects that the video player's pages hand to each other: the data of a video's
 * timeline and recommendations, and the player's components and modules.
 */
public interface IDWObject {
}
