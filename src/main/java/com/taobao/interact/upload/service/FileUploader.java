/*
 * Uploads files one at a time and reports the whole run to one callback. uploadFiles sums the
 * sizes and starts the chain. next uploads the file at an index and, on its success, stores its
 * key and url and calls itself with the following index. The chain's state travels in the
 * arguments: the index, the bytes of earlier files, and the keys and urls so far.
 */
package com.taobao.interact.upload.service;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The interactive SDK's upload service: files go through the uploader SDK under the business code
 * of the given MtopInfo, one after another; the listeners hear of it on the main thread. A file's
 * key is its name, the id of its upload its path.
 */
public class FileUploader {

    public FileUploader(Application application) {
    }

    public void uploadFile(String path, MtopInfo mtopInfo, final FileUploadBaseListener listener) throws RemoteException {
        // The list of one path means onFinish and onError always get lists of one, so get(0) below
        // has an element.
        uploadFiles(Collections.singletonList(path), mtopInfo, new UploadCallBack() {
            @Override
            public void onStart() throws RemoteException {
                listener.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long bytesTotal) throws RemoteException {
                listener.onProgress(bytesWritten, bytesTotal);
            }

            @Override
            public void onFinish(List<String> objectKeys, List<String> urls) throws RemoteException {
                listener.onFinish(objectKeys.get(0), urls.get(0));
            }

            @Override
            public void onError(String errorCode, String errorMsg, List<String> requestIds) throws RemoteException {
                listener.onError(errorCode, errorMsg, requestIds.get(0));
            }
        });
    }

    public void uploadFiles(List<String> paths, MtopInfo mtopInfo, UploadCallBack callBack) throws RemoteException {
        // Sizes are read before any upload starts; a path with no file counts as zero bytes,
        // because File.length gives 0 then.
        long total = 0;
        for (String path : paths) {
            total += new File(path).length();
        }
        callBack.onStart();
        // The copy keeps the indexes fixed if the caller's list changes; an empty list finishes at
        // once with no keys.
        next(new ArrayList<>(paths), 0, total, 0, mtopInfo.getBizCode(), callBack,
                new ArrayList<String>(), new ArrayList<String>());
    }

    private static void next(final List<String> paths, final int index, final long total, final long sent,
            final String bizCode, final UploadCallBack callBack, final List<String> keys, final List<String> urls)
            throws RemoteException {
        if (index == paths.size()) {
            callBack.onFinish(keys, urls);
            return;
        }
        final String path = paths.get(index);
        final long size = new File(path).length();
        IUploaderTask task = new IUploaderTask() {
            @Override
            public String getBizType() {
                return bizCode;
            }

            @Override
            public String getFilePath() {
                return path;
            }

            @Override
            public String getFileType() {
                // The extension with its dot, taken after the path's last dot: "/a/clip.mp4" gives
                // ".mp4".
                int dot = path.lastIndexOf('.');
                return dot < 0 ? "" : path.substring(dot);
            }

            @Override
            public Map<String, String> getMetaInfo() {
                return new HashMap<>();
            }
        };
        UploaderCreator.get().uploadAsync(task, new ITaskListener() {
            @Override
            public void onStart(IUploaderTask task) {
            }

            @Override
            public void onProgress(IUploaderTask task, int percent) {
                try {
                    // Progress over all files is the bytes of earlier files plus this file's share
                    // by percent: with 1000 bytes sent before, a 500-byte file at 40 percent
                    // reports 1000 + 500 * 40 / 100 = 1200 of the total.
                    callBack.onProgress(sent + size * percent / 100, total);
                } catch (RemoteException e) {
                    // the caller is gone
                }
            }

            @Override
            public void onPause(IUploaderTask task) {
            }

            @Override
            public void onResume(IUploaderTask task) {
            }

            @Override
            public void onCancel(IUploaderTask task) {
            }

            @Override
            public void onWait(IUploaderTask task) {
            }

            @Override
            public void onSuccess(IUploaderTask task, ITaskResult result) {
                keys.add(new File(path).getName());
                urls.add(result.getFileUrl());
                try {
                    // Reports the whole file as sent before the next one starts, even if no 100
                    // percent step came.
                    callBack.onProgress(sent + size, total);
                    // If the caller's callback throws here, the chain stops with no finish or
                    // error.
                    next(paths, index + 1, total, sent + size, bizCode, callBack, keys, urls);
                } catch (RemoteException e) {
                    // the caller is gone
                }
            }

            @Override
            public void onFailure(IUploaderTask task, TaskError error) {
                try {
                    // A failure ends the run: next is not called, so later files are never
                    // uploaded and the keys already gathered are not reported.
                    callBack.onError(error.code, error.info, Collections.singletonList(path));
                } catch (RemoteException e) {
                    // the caller is gone
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }
}
