// Stand-in for the on-device vision kit's doodle recognition net (com.taobao.android.alinnkit.net.DoodleNet),
// a neural network engine that is not rebuilt: its model is never prepared, so no net is handed to
// the listener, and a net would recognise nothing.
package com.taobao.android.alinnkit.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.android.alinnkit.entity.DoodleDetectionReport;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

public class DoodleNet {

    public static void prepareNet(Context context, String authKey, NetPreparedListener<DoodleNet> listener) {
    }

    public DoodleDetectionReport doodleDetect(Bitmap bitmap, int width, int height, int rotation) {
        return null;
    }

    public void release() {
    }
}
