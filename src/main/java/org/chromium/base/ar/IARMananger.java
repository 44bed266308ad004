/*
 * Defines a handler that receives raw AR frame data and named function calls, with frame results
 * sent back through a WebARFrame callback.
 */
package org.chromium.base.ar;

import org.chromium.base.Callback;

public interface IARMananger {
    public boolean onARFrame(byte[] data, int width, int height, int rotation, int format, int frameId, Callback<WebARFrame> emitWebar);
    void webarFuncCall(String func, Object data);
}
