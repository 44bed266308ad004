/*
 * Uploads a local file through the mtop upload manager and blocks the calling thread until the
 * upload listener reports a URL or an error, or until 60 seconds pass. The listener and the
 * waiting caller share one Controller, which hands the result over under a lock. The caller gets
 * the download URL, or null on timeout, error or a null URL.
 */
package com.taobao.android.shake.mrecognizer.util;

import android.os.Handler;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class UploadCDN {

    public String uploadToCDNSync(String bizCode, String path, String fileType, Handler handler) {
        final Controller controller = new Controller();
        UploadFileInfo info = new UploadFileInfo();
        info.setFilePath(path);
        info.setBizCode(bizCode);
        FileUploadMgr.getInstance().addTask(info, new FileUploadBaseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish(String downloadUrl) {
            }

            @Override
            public void onFinish(UploadFileInfo uploadFileInfo, String downloadUrl) {
                // Only this onFinish and the three-argument onError drive the controller; the
                // other callbacks do nothing.
                controller.done(downloadUrl);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }

            @Override
            public void onError(String errorType, String errorCode, String errorMsg) {
                controller.error(errorCode, errorMsg);
            }
        }, false);


        // The task is queued before this wait, so the controller checks end first in case the
        // result has already arrived.
        controller.waitResp();
        if (controller.isTimeout() || !controller.isSuccess()) {
            return null;
        }

        return controller.getResp();
    }

    /**
     * Hand-off point between the upload callback thread and the waiting caller; lock guards end,
     * timeout and the result fields.
     */
    private class Controller {
        final Object lock = new Object();
        boolean timeout;
        boolean end;
        String url;
        String error;
        String errorMessage;

        void waitResp() {
            synchronized (lock) {
                try {
                    // Waits at most once for up to 60000 ms; an interrupt is swallowed and treated
                    // like a wake-up.
                    if (!end) {
                        lock.wait(60 * 1000);
                    }
                } catch (Exception e) {
                }
                // Whatever woke the wait, no result yet means timeout, and after that done and
                // error drop any late result.
                if (!end) {
                    timeout = true;
                }
            }
        }

        boolean isTimeout() {
            return timeout;
        }

        boolean isSuccess() {
            // The error path sets end but leaves url null, so an error reads as no success.
            return end && url != null;
        }

        void done(String url) {
            synchronized (lock) {
                if (timeout) {
                    return;
                }
                this.end = true;
                this.url = url;
                lock.notifyAll();
            }
        }

        void error(String error, String errorMessage) {
            synchronized (lock) {
                if (timeout) {
                    return;
                }
                this.end = true;
                this.error = error;
                this.errorMessage = errorMessage;
                lock.notifyAll();
            }
        }

        String getResp() {
            return url;
        }
    }
}
