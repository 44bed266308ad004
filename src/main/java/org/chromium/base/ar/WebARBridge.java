/*
 * A single shared instance forwards frame and function calls to the last registered IARMananger.
 * When no manager is registered, onARFrame returns false and webarFuncCall does nothing.
 */
package org.chromium.base.ar;

import org.chromium.base.Callback;

public class WebARBridge {
    private static WebARBridge sInstance;

    public static WebARBridge getInstance(){
        if (sInstance == null) {
            sInstance = new WebARBridge();
        }
        return sInstance;
    }

    private IARMananger mARManagerBridge = null;

    /**
     * Replaces any earlier manager, and passing null stops all forwarding.
     */
    public void setARManagerBridge(IARMananger arManager){
        mARManagerBridge = arManager;
    }

    public boolean onARFrame(byte[] data, int width, int height, int rotation, int format,
                             int frameID,Callback<WebARFrame> emitWebar){
        if(mARManagerBridge != null){
            return  mARManagerBridge.onARFrame(data, width, height, rotation, format, frameID, emitWebar);
        }

        return false;
    }

    public void webarFuncCall(String func, Object data){
        if( mARManagerBridge != null){
            mARManagerBridge.webarFuncCall(func,data);
        }
    }
}
