/*
 * Stand-in for the sound token SDK's detector (com.tmall.wireless.sonic), an audio engine that is
 * not in this app: a detection begins and ends when told, and hears no token.
 */
package com.tmall.wireless.sonic;

public class SonicDetector {

    public interface IDetectListener {
        void onDetectBegin();

        void onDetectEnd();

        void onDetectError(int errorCode, String errorDetail);

        void onDetected(String token);
    }

    private IDetectListener listener;

    public void startDetect(IDetectListener listener) {
        this.listener = listener;
        listener.onDetectBegin();
    }

    public void stopDetect() {
        IDetectListener current = listener;
        listener = null;
        if (current != null) {
            current.onDetectEnd();
        }
    }
}
