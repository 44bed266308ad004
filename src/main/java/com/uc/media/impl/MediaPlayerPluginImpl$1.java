/*
 * Turns string-named player messages into calls on the owning MediaPlayerPluginImpl's notify
 * methods. Before notifying, prepare and size messages also update the player's state, duration
 * and size fields.
 */
package com.uc.media.impl;

import com.uc.media.annotation.KeepForRuntime;
import com.uc.media.util.MediaLog;

class MediaPlayerPluginImpl$1 {
    final MediaPlayerPluginImpl player;

    MediaPlayerPluginImpl$1(MediaPlayerPluginImpl player) {
        this.player = player;
    }

    /**
     * Names not listed fall through to notifyEvent with the original name and arguments.
     */
    @KeepForRuntime
    public void onMessage(String msg, int arg1, int arg2, Object obj) {
        // Names are first reduced to small codes so the second switch can share one dispatch path,
        // with -1 marking unknown names.
        int what;
        switch (msg) {
            case "onCompletion": what = 0; break;
            case "onError": what = 1; break;
            case "onVideoSizeChanged": what = 4; break;
            case "onSeekComplete": what = 3; break;
            case "onBufferingUpdate": what = 5; break;
            case "onPrepared": what = 2; break;
            default: what = -1; break;
        }
        switch (what) {
            case 0:
                player.notifyCompletion(player);
                break;
            case 1:
                player.notifyError(player, arg1, arg2);
                break;
            case 2:
                // State and the prepared flag are set before listeners are notified, so a listener
                // reacting to onPrepared already sees the prepared player.
                player.lifecycleState = 4;
                player.prepared = true;
                player.duration = arg1;
                // A non-positive duration is normalized to -1, e.g. arg1 0 becomes -1.
                if (player.duration <= 0) {
                    player.duration = -1;
                }
                MediaLog.info(player.logTag, "onPrepared - width/height/duration = " + player.width + "/" + player.height + "/" + player.duration);
                player.notifyPrepared(player);
                break;
            case 3:
                player.notifySeekComplete(player);
                break;
            case 4:
                // Size is stored before notifying so later reads, such as the onPrepared log line,
                // report the newest dimensions.
                player.width = arg1;
                player.height = arg2;
                player.notifyVideoSizeChanged(player, arg1, arg2);
                break;
            case 5:
                player.notifyBufferingUpdate(player, arg1);
                break;
            default:
                player.notifyEvent(player, msg, arg1, arg2, obj);
        }
    }
}
