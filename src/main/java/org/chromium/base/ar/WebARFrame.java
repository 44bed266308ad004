/*
 * Holds one frame's bytes and frame id, an extension function name, its parameters and a result
 * string, all in public fields set by the constructor.
 */
package org.chromium.base.ar;

public class WebARFrame {
    public String mExtFunc;
    public String mExtParams;
    public byte[] mData;
    public String mResult;
    public int mFrameId;

    public WebARFrame(String ext_func, String ext_params,byte[] data,String result,int frame_id){
        mExtFunc = ext_func;
        mExtParams = ext_params;
        mData= data;
        mResult = result;
        mFrameId = frame_id;
    }
}
