package com.taobao.interact.mediaplayer.service;

import android.os.RemoteException;

/**
 * Told that the audio of the given id played to its end.
 */
public interface OnCompletionListener {
    void onCompletion(String id) throws RemoteException;

    /** the listener that a caller of the audio player writes */
    abstract class Stub implements OnCompletionListener {
    }
}
