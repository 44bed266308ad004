package com.taobao.interact.mediaplayer.service;

import android.os.RemoteException;

/**
 * Told that the audio of the given id failed (the media player's what and extra); true when it is
 * handled.
 */
public interface OnErrorListener {
    boolean onError(String id, int what, int extra) throws RemoteException;

    /** the listener that a caller of the audio player writes */
    abstract class Stub implements OnErrorListener {
    }
}
