/*
 * Fetches experiment patches when an Orange push arrives, throttled to at most one fetch per
 * minute. tryOrangeUpdate filters out pushes by configuration and token, and orangePatch sends the
 * Mtop request. A successful response is handed to a background worker, which applies the patch
 * and saves the page data.
 */
package com.taobao.ranger3.manager;

import com.taobao.ranger.util.BackgroundWorker;
import com.taobao.ranger.util.RangerConfig;
import com.taobao.ranger3.biz.PatchRequest;
import com.taobao.ranger3.biz.PatchResponse;
import com.taobao.ranger3.data.Pages;
import com.taobao.ranger3.data.RangerData;
import com.taobao.ranger3.util.Mtop;
import com.taobao.ranger3.util.RangerLog;

public class OrangePatchManager {

    /**
     * Time before which further pushes are ignored. It is set when a fetch starts and is never
     * cleared early, so the one-minute window runs out on its own even after the fetch finishes.
     */
    public static long orangeExpiredTime = 0;

    /**
     * 处理Orange推送的更新
     */
    public static void tryOrangeUpdate(long curTimeMillis, long patchToken) {
        if (!RangerConfig.getEnableAutoUpdate()) {
            RangerLog.w("自动更新禁用,不更新Orange实验数据");
        } else if (patchToken >= RangerConfig.getPatchToken()) {
            RangerLog.d("无Orange更新");
        } else {
            if (curTimeMillis < orangeExpiredTime) {
                RangerLog.w("Orange更新中...");
            } else {
                // For example, a push at 1000 ms sets the limit to 61000 ms, so a push at 30000 ms
                // only logs and one at 61000 ms fetches again.
                orangeExpiredTime = curTimeMillis + 60 * 1000L;// 一分钟内不重复拉取
                RangerLog.d("orange push start: %s", patchToken);
                orangePatch();
            }
        }
    }

    public static void orangePatch() {
        // The Pages object is captured before the request, and that same object is saved once the
        // patch has been applied.
        final Pages pages = RangerData.GetPages();
        RangerLog.dToast("开始拉取Orange实验数据...");
        Mtop.start(new PatchRequest(), PatchResponse.class, new Mtop.Listener<PatchResponse>() {
            @Override
            public void onSuccess() {
                RangerLog.d("获取Orange实验成功，正在更新本地数据...");
                BackgroundWorker.Put(new BackgroundWorker.SimpleWork("orangePushHandle") {
                    @Override
                    public Object run() {
                        // The patch is applied only when the response carries one, but
                        // pages.save() runs either way.
                        if (data != null && data.getData() != null && data.getData().patch != null) {
                            new UpdateManager().handlePatch(data.getData().patch);
                        }
                        pages.save();
                        return null;
                    }
                });
            }
        });

    }
}
