/*
 * Recording controls for speech-to-text: start, stop or cancel a recording, and read the current
 * volume.
 */
package com.alibaba.mobileim.xplugin.audio.interfacex;

public interface IXAudio2Text {

    void startRecording();

    void stopRecording();

    void cancelRecording();

    int getVolume();
}
