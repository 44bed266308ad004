/*
 * Stand-in for the NLS speech SDK's recording stage listener (com.alibaba.idst.nls.StageListener):
 * the recorder reports the voice's volume (0 to 100) while it records.
 */
package com.alibaba.idst.nls;

public abstract class StageListener {

    public void onVoiceVolume(int volume) {
    }
}
