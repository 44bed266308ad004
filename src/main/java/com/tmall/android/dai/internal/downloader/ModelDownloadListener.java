/*
 * Handles an asynchronous model download. After the base monitoring record, a finish moves to a
 * background thread that unzips a zip archive in place and locates the model file. The file is
 * then checked against the model's MD5; on a match its path is set on the model and success is
 * reported. Otherwise a failure goes to Analytics with code 207 for file or I/O problems or code
 * 126 for an MD5 mismatch. A download error also reports 207, with the available internal space.
 */
package com.tmall.android.dai.internal.downloader;

import com.taobao.android.alinnpython.AliNNPython;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.FileSystem;
import com.tmall.android.dai.internal.util.FileUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.Md5;
import com.tmall.android.dai.internal.util.StringUtil;
import com.tmall.android.dai.internal.util.TaskExecutor;
import com.tmall.android.dai.internal.util.Util;
import com.tmall.android.dai.model.DAIModel;

import java.io.File;

public class ModelDownloadListener extends DownloadMonitorListener {

    private String     TAG;
    private DAIModel model = null;

    @Override
    public void onDownloadFinish(String fileUrl, final String filePath) {
        super.onDownloadFinish(fileUrl, filePath);
        // Unzipping and hashing run on a background executor rather than in the callback.
        TaskExecutor.executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = null;
                    // A zip is extracted into its own directory and then deleted, so the file to
                    // check becomes the python model path for the model name, not the archive.
                    if (filePath.endsWith(".zip")) {
                        File zipFile = new File(filePath);
                        FileUtil.unzipFile(zipFile, zipFile.getParentFile());
                        // 删除下载的压缩文件
                        FileUtil.deleteFile(zipFile);
                        file = FileSystem.getPythonModelFilePath(model.getName());
                        // 调试模式下每次下载模型，重新加载所有模型
                        if (SdkContext.getInstance().isDebugMode()) {
                            LogUtil.logD(TAG, "reload module:"
                                    + model
                                    .getName());
                            AliNNPython.newAliNNPythonInstance().reloadAllModules();
                        }
                    } else {
                        file = new File(filePath);
                    }

                    // Reached only when the python model path lookup yields null.
                    if (file == null) {
                        File downloadFile = new File(filePath);
                        LogUtil.logW(TAG, "get file failure. filePath=" + filePath
                                + ", fileLength=" + downloadFile.length());
                        Analytics.commitFail("Download", "model",
                                String.valueOf(207),
                                "space="
                                        + getInternalAvailableSpace() + ",file=" + filePath + ",fileLen="
                                        + downloadFile.length(),
                                true);
                    } else if (Util
                            .isMd5SameForDir(model.getFileMd5(), file)
                            || Util.isMd5Same(model.getFileMd5(), file)) {
                        model.setFilePath(file.getAbsolutePath());
                        Analytics.commitSuccess("Download", "model");
                    } else {
                        // A mismatch reports code 126 with the expected and actual hashes.
                        Analytics.commitFail("Download", "model",
                                String.valueOf(126),
                                "expect=" + model.getFileMd5() + ",actual=" + Md5.md5Hex(file), true);
                    }
                } catch (Exception e) {
                    // Any exception is reported as 207, with the model-file root path removed from
                    // the message and free space appended. A failure while reporting is swallowed.
                    LogUtil.logE(TAG, e.getMessage(), e);
                    try {
                        Analytics.commitFail("Download", "model",
                                String.valueOf(207),
                                StringUtil.replace(e.getMessage(), SdkContext.getInstance().getConfiguration().getModelFilePath().getAbsolutePath(), "") + ",space=" + getInternalAvailableSpace(),
                                true);
                    } catch (Exception e1) {
                    }
                }
            }
        });
    }

    @Override
    public void onDownloadError(String fileUrl, int errorCode, String errorMsg) {
        // The base class records the monitor entry before the error is logged and reported.
        super.onDownloadError(fileUrl, errorCode, errorMsg);
        LogUtil.logWAndReport(TAG, "模型下载失败, errorCode=" + errorCode + ", msg=" + errorMsg + ", url="
                + fileUrl);
        Analytics.commitFail("Download", "model",
                String.valueOf(207),
                "download error, errorCode=" + errorCode + ", msg=" + errorMsg + ", availableSpace="
                        + getInternalAvailableSpace(),
                true);
    }

    /**
     * The base monitor fields type, name and extendArg1 are all null for this listener.
     */
    protected ModelDownloadListener() {
        super(null, null, null);
    }
}
