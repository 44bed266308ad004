/*
 * Downloads a skin zip in the background, stores it through SkinCache and unpacks it. It then
 * reports the unpacked files to a listener on the main thread as a map from file name to absolute
 * path. A static flag lets only one download run at a time across all tasks; a task that finds the
 * flag set does nothing and still calls its listener, with a null map. loadCacheFile builds the
 * same map for an already unpacked zip without any network access.
 */
package com.taobao.android.festival.delegate;

import android.os.AsyncTask;
import android.text.TextUtils;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.festival.core.SkinCache;
import com.taobao.tao.Globals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

class FestivalZipDownloadTask extends AsyncTask<String, Void, Void> {
    interface DownloadFinishListener{
        public void onFinish(Map<String, String> imgs);
    }
    /**
     * Returns null when the URL maps to no cache file name, or when the unpacked folder is missing
     * or empty.
     */
    static Map<String, String> loadCacheFile(String downloadUrl){
        Map<String, String> result = null;
        String filename = SkinCache.getFileNameByUrl(downloadUrl);
        if(TextUtils.isEmpty(filename)){
            return result;
        }
        result = listZipFiles(filename);
        return result;
    }

    DownloadFinishListener listener;
    FestivalZipDownloadTask(DownloadFinishListener listener){
        this.listener = listener;
    }

    /**
     * Shared by every task. compareAndSet in doInBackground claims it atomically, and only the
     * task that claimed it clears it in onPostExecute.
     */
    static AtomicBoolean isDownloading = new AtomicBoolean(false);
    @Override
    protected Void doInBackground(String... strings) {
        // ownsFlag records whether this task claimed the flag, so a task that lost the race never
        // releases another task's download.
        if((ownsFlag = isDownloading.compareAndSet(false, true)) && strings != null && strings.length > 0){
            String downloadUrl = strings[0];
            if(TextUtils.isEmpty(downloadUrl)){
                return null;
            }
            if(TextUtils.isEmpty(downloadUrl)){
                return null;
            }
            String filename = SkinCache.getFileNameByUrl(downloadUrl);
            if(TextUtils.isEmpty(filename)){
               return null;
            }
            //开始下载
            try {
                //下载网络请求
                DegradableNetwork network = new DegradableNetwork(Globals.getApplication());
                Request request = new RequestImpl(downloadUrl);
                request.setFollowRedirects(true);
                Response downloadResponse = network.syncSend(request, null);
                // Only a 200 response with a non-empty body is written; anything else leaves
                // images null.
                if (downloadResponse.getStatusCode() == 200 &&
                    downloadResponse.getBytedata() != null &&
                    downloadResponse.getBytedata().length > 0) {
                    //写入文件
                    SkinCache.write(filename, downloadResponse.getBytedata());
                    // The zip is deleted and the file list read only after a successful unzip, so
                    // a failed unpack reports null.
                    if(SkinCache.unzip(filename)){
                        SkinCache.delete(filename);
                        images = listZipFiles(filename);
                    }
                }
            }catch(Throwable exp){
                ThrowableExtension.printStackTrace(exp);
            }
        }
        return null;
    }

    Map<String, String> images;
    /**
     * Written in doInBackground and read in onPostExecute.
     */
    boolean ownsFlag;
    @Override
    protected void onPostExecute(Void aVoid) {
        // onPostExecute runs on the main thread after every task and clears the flag only if this task set it.
        if(ownsFlag){
            isDownloading.set(false);
        }
        super.onPostExecute(aVoid);
        if(listener != null){
            // Called whether or not anything was downloaded; images is null when the task skipped,
            // failed or found no files.
            listener.onFinish(images);
        }
    }

    /**
     * 列出解压目录中的文件,文件名到绝对路径
     */
    private static Map<String, String> listZipFiles(String zipFile) {
        Map<String, String> result = null;
        int index = zipFile.lastIndexOf(".");
        // Strips the extension to find the folder the zip was unpacked into, so "skin.zip" gives
        // "skin".
        String upzipFileName = zipFile.substring(0, index);
        File unzipFolder = SkinCache.fileFromName(upzipFileName);
        if (unzipFolder == null) {
            return result;
        }
        File[] containFiles = unzipFolder.listFiles();
        if (containFiles != null && containFiles.length > 0) {
            result = new HashMap<>(containFiles.length);
            for (File item : containFiles) {
                result.put(item.getName(), item.getAbsolutePath());
            }
        }else{
            // An empty or unreadable folder is deleted and null is returned, so callers treat it
            // as not downloaded.
            SkinCache.delete(upzipFileName);
        }
        return result;
    }
}
