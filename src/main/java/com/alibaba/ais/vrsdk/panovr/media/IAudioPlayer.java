/*
 * Interface with no methods, implemented by SystemAudioPlayer.
 */
package com.alibaba.ais.vrsdk.panovr.media;

public interface IAudioPlayer {
}
