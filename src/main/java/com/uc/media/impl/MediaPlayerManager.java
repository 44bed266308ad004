/*
 * Keeps one process-wide map from player id to MediaPlayer. register rejects an id that is already
 * present: it logs every registered player with its data source, then throws RuntimeException.
 */
package com.uc.media.impl;

import android.util.SparseArray;

import com.uc.media.MediaPlayer;
import com.uc.media.util.MediaLog;

public final class MediaPlayerManager {

    private static SparseArray<MediaPlayer> players = new SparseArray<MediaPlayer>();
    
    public static MediaPlayer getPlayer(int id) {
        // Returns null for an id that was never registered.
        return players.get(id);
    }
    
    public static void register(MediaPlayer player) {
        if (players.indexOfKey(player.getId()) >= 0) {
            
            if (players.size() > 0) {
                MediaLog.info("ucmedia.MediaPlayerManager", "MediaPlayer list:");
                for (int i = 0; i < players.size(); i++) {
                    MediaPlayer object = players.get(players.keyAt(i));
                    MediaLog.info("ucmedia.MediaPlayerManager", " " + object + " " + object.getDataSource());
                }
            }
            
            throw new RuntimeException("MediaPlayer(" + player +") already registered!");
        }
        
        players.put(player.getId(), player);
    }
}
