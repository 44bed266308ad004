package com.taobao.android.pissarro.util;

import android.app.Activity;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.ImageSelectListener;

import java.util.Collections;

/** Hands the result of a pick (the saved image, or a cancel) to the pick's listener. */
public class ResultHelper {

    public static void notifyResult(Activity activity, String path) {
        ImageSelectListener listener = Pissarro.getInstance().getImageSelectListener();
        if (listener != null) {
            Image image = new Image();
            image.setPath(path);
            listener.onComplete(Collections.singletonList(image));
        }
    }

    public static void notifyCancel(Activity activity) {
        ImageSelectListener listener = Pissarro.getInstance().getImageSelectListener();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** The close button's cancel: the same as notifyCancel. */
    public static void sendCancelResult(Activity activity) {
        notifyCancel(activity);
    }
}
