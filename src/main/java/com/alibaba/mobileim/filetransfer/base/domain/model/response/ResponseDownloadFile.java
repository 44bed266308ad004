/*
 * Mutable status record for one file download, handed by the data source to DownloadFile's
 * callbacks. It carries the user id, success flag, error tip and code, progress, local file path,
 * unique id and the NetBigFileDownloader. There is no explicit constructor, so every field starts
 * at null, false or zero until a setter or direct assignment sets it.
 */
package com.alibaba.mobileim.filetransfer.base.domain.model.response;

import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote.NetBigFileDownloader;

public class ResponseDownloadFile {
    /**
     * 查询用户ID
     */
    public String userId;

    /**
     * 是否成功
     */
    public boolean suc;

    /**
     * 错误提示
     */
    public String errorTip;

    /**
     * 进度
     */
    public int progress;

    public String getLid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private String unqId;

    public String getUnqId() {
        return unqId;
    }

    public void setUnqId(String unqId) {
        this.unqId = unqId;
    }

    /**
     * Reference to the downloader attached to this response; null until setDownloader is called.
     */
    private NetBigFileDownloader downloader;

    public NetBigFileDownloader getDownloader() {
        return downloader;
    }

    public void setDownloader(NetBigFileDownloader downloader) {
        this.downloader = downloader;
    }

    /**
     * Numeric error code kept alongside errorTip; it stays 0 when never set.
     */
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
