/*
 * Reports file-upload telemetry through AppMonitorWrapper under the "FileUpload" module, using one
 * eagerly created instance shared through getInstance. The failure methods each commit a six-value
 * measure array aligned with measureName, with "1" only in the slot for the detected cause. Some
 * of them first check a path, an error text or an exception message, and return without committing
 * when it does not match. The count, success, total-time and segment methods send their own
 * metrics, and the last two build their own dimensions.
 */
package com.alibaba.mobileim.channel.upload;

import android.text.TextUtils;

import com.alibaba.wxlib.util.AppMonitorWrapper;

import java.io.File;

/**
 * 文件上传打点类
 *
 */
public class FileUploadPointer {

    private static FileUploadPointer instance = new FileUploadPointer();

    /**
     * Shared dimension for every "uploadFailReason" commit; the fields are never reassigned after
     * construction.
     */
    private String[] dimensionName = {"UploadFail"};

    private String[] dimensionValue = {"UploadFail"};

    /**
     * This order fixes the slot positions, so each failure method's measureValue must keep six
     * entries in the same order.
     */
    private String[] measureName = {"ENOSPC", "DNS", "token", "devNull", "ENOTDIR", "handshake"};

    private FileUploadPointer() {

    }

    public static FileUploadPointer getInstance() {
        return instance;
    }

    public void pointDevNull(File file) {
        if (file == null || TextUtils.isEmpty(file.getAbsolutePath())) {
            return;
        }
        // Only paths containing "dev/null/" with the trailing slash count, so a path ending in
        // plain "dev/null" is ignored.
        if (!file.getAbsolutePath().contains("dev/null/")) {
            return;
        }
        // The "1" sits at index 3, which matches "devNull" in measureName.
        String[] measureValue = {"0", "0", "0", "1", "0", "0"};
        AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName,
                measureValue);
    }

    /**
     * Same commit as the File overload, but with no path check.
     */
    public void pointDevNull() {
        String[] measureValue = {"0", "0", "0", "1", "0", "0"};
        AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName,
                measureValue);
    }

    public void pointToken() {
        String[] measureValue = {"0", "0", "1", "0", "0", "0"};
        AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName,
                measureValue);
    }

    public void pointSSL(String error) {
        if (TextUtils.isEmpty(error)) {
            return;
        }
        // Only a peer reset is counted, and it goes in the "handshake" slot at index 5; other SSL
        // errors send nothing.
        if (error.contains("Connection reset by peer")) {
            String[] measureValue = {"0", "0", "0", "0", "0", "1"};
            AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName,
                    measureValue);
        }
    }

    public void pointDNS(String error) {
        if (TextUtils.isEmpty(error)) {
            return;
        }
        // This is a literal substring match, with no trailing space in the pattern.
        if (error.contains("No address associated with hostname")) {
            // The "1" sits at index 1, the "DNS" slot.
            String[] measureValue = {"0", "1", "0", "0", "0", "0"};
            AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName,
                    measureValue);
        }
    }

    public void pointENOSPC(Exception e) {
        // A null exception or an exception with an empty message is dropped before contains is
        // called.
        if (e == null || TextUtils.isEmpty(e.getMessage())) {
            return;
        }
        if (e.getMessage().contains("ENOSPC")) {
            String[] measureValue = {"1", "0", "0", "0", "0", "0"};
            AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName,
                    measureValue);
        }
    }

    public void pointENOTDIR() {
        String[] measureValue = {"0", "0", "0", "0", "1", "0"};
        AppMonitorWrapper.statCommit("FileUpload", "uploadFailReason", dimensionName, dimensionValue, measureName,
                measureValue);
    }

    public void pointUploadCount() {
        AppMonitorWrapper.counterCommit("FileUpload", "uploadTime", 1.0);
    }

    public void pointUploadSuccess() {
        AppMonitorWrapper.alarmCommitSuccess("FileUpload", "uploadSuccessRatio");
    }

    public void pointUploadTotaltime(long fileSize, long totalTime) {
        // These locals shadow the fields, so this commit uses the "UploadTotal" dimension instead
        // of "UploadFail".
        String[] dimensionName = {"UploadTotal"};
        String[] dimensionValue = {"UploadTotal"};
        String[] measureName = {"fileSize", "totalTime"};
        // Longs are sent as decimal strings, for example a fileSize of 2048 becomes "2048".
        String[] measureValue = {fileSize + "", totalTime + ""};
        AppMonitorWrapper.statCommit("FileUpload", "uploadTotalTime", dimensionName, dimensionValue, measureName,
                measureValue);
    }

    /**
     * 上传文件段打点
     * @param uploadCostTime 上传消耗的时间
     * @param segmentSize 文件段大小
     * @param isLast 是否最后一段
     * @param fileId 文件id
     */
    public void pointUploadSegmentTime(long uploadCostTime, long segmentSize, String isLast, String fileId) {
        String[] dimensionName = {"Upload"};
        String[] dimensionValue = {"upload"};
        String[] measureName = {"uploadCostTime", "segmentSize", "isLast", "fileId"};
        // isLast and fileId are passed through unchanged, unlike the two longs, which are
        // converted to strings.
        String[] measureValue = {uploadCostTime + "", segmentSize + "", isLast, fileId};
        AppMonitorWrapper.statCommit("FileUpload", "uploadCostTime", dimensionName, dimensionValue, measureName,
                measureValue);
    }
}
