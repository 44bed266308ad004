/*
 * Stand-in for the speech SDK's audio-to-text recorder (shipped obfuscated as android.media.b):
 * the real one records and has a speech server turn the voice into text. There is no speech server
 * here, so a recording always fails with -2 (the callers show "recording failed, retry").
 */
package android.media;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.xplugin.audio.interfacex.IXAudio2Text;

public class b implements IXAudio2Text {

    private final IWxCallback mCallback;

    public b(IWxCallback callback, long voiceLenTooShortTime, long voiceLenTooLongTime, long voiceWillTooLongTime) {
        mCallback = callback;
    }

    public void startRecording() {
        mCallback.onError(-2, "speech recognizer unavailable");
    }

    public void stopRecording() {
    }

    public void cancelRecording() {
    }

    public int getVolume() {
        return 0;
    }
}
