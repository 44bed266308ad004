/*
 * Stand-in for the crowd config's download manager, which fetches the user's crowds from the
 * maker's crowd service (not in this app): a request answers, on the main thread, that the user is
 * in no crowd, with an answer that has already expired ("0").
 */
package com.taobao.augecore.download;

import android.os.Handler;
import android.os.Looper;

import com.taobao.augecore.config.CrowdDataGetListener;
import com.taobao.augecore.data.GroupData;

import java.util.ArrayList;

public class AugeDownLoadManager {
    private static final AugeDownLoadManager INSTANCE = new AugeDownLoadManager();

    public volatile boolean isRequesting = false;

    public static AugeDownLoadManager instance() {
        return INSTANCE;
    }

    public void requestData(final CrowdDataGetListener listener) {
        isRequesting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                isRequesting = false;
                if (listener != null) {
                    listener.getCrowdData(new ArrayList<GroupData>(), "0");
                }
            }
        });
    }
}
