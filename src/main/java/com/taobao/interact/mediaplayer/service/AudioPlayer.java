/*
 * Declares what a caller controls on one audio player: listeners for the end of an audio and for
 * failures, looping, pause and resume, stop, and release.
 */
package com.taobao.interact.mediaplayer.service;

import android.os.RemoteException;

/**
 * The interactive SDK's audio player service.
 */
public interface AudioPlayer {
    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setLooping(boolean looping) throws RemoteException;

    void pause() throws RemoteException;

    boolean isPaused() throws RemoteException;

    void resume() throws RemoteException;

    void stop() throws RemoteException;

    void release() throws RemoteException;
}
