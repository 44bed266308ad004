/*
 * Holds file-transfer state in one lazily created instance: a map of in-progress downloaders keyed
 * by string, a detail string, and a customizer built on first request. getInstance is synchronized
 * on the class, and the customizer uses double-checked locking on that same class lock.
 */
package com.alibaba.mobileim.filetransfer.utils;

import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.YWFileTransferCustomizer;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote.NetBigFileDownloader;

import java.util.HashMap;

/**
 * 消息文件传输的一些信息管理类
 *
 */
public class FileTransferManager {

    private static FileTransferManager INSTANCE = null;
    //正在进行中的文件下载对象
    private HashMap<String, NetBigFileDownloader> downloadMap = new HashMap<String, NetBigFileDownloader>();
    private String topFileTransferDownloadDetail = "";
    /**
     * Volatile so that a thread passing the unlocked null check in getFileTransferCustomer sees a
     * fully built customizer.
     */
    private volatile YWFileTransferCustomizer mFileTransferCustomizer;

    private FileTransferManager() {

    }

    public static synchronized FileTransferManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FileTransferManager();
        }
        return INSTANCE;
    }

    public HashMap<String, NetBigFileDownloader> getDownloadMap() {
        return downloadMap;
    }

    public String getTopFileTransferDownloadDetail() {
        return topFileTransferDownloadDetail;
    }

    public void setTopFileTransferDownloadDetail(
            String topFileTransferDownloadDetail) {
        this.topFileTransferDownloadDetail = topFileTransferDownloadDetail;
    }

    public YWFileTransferCustomizer getFileTransferCustomer() {
        if (mFileTransferCustomizer == null) {
            synchronized (FileTransferManager.class) {
                if (mFileTransferCustomizer == null) {
                    mFileTransferCustomizer = newFileTransferCustomer();
                }
            }
        }
        return mFileTransferCustomizer;
    }

    private YWFileTransferCustomizer newFileTransferCustomer() {
        // Prefers an object supplied for the file-transfer pointcut and falls back to a default
        // customizer, so the result is never null.
        YWFileTransferCustomizer aspectCustomer = (YWFileTransferCustomizer) AdviceObjectInitUtil.initAdvice(PointCutEnum.FILETRANSFER_POINTCUT, null);
        if (aspectCustomer != null) {
            return aspectCustomer;
        }
        return new YWFileTransferCustomizer(null);
    }

}
