/*
 * Defines distinct integer codes for a file download's states: not ready, ready, downloading,
 * paused, failed and virus scanning.
 */
package com.alibaba.mobileim.filetransfer.filetransferdetail;

/**
 * Holds only static int constants, with codes running from 2 to 7.
 */
public class FileTransferDownloadStatus {

    // 未就绪
    public static final int UNREADY = 2;

    // 准备下载
    public static final int READY = 3;

    // 正在下载
    public static final int DOWNLOADING = 4;

    // 下载暂停
    public static final int PAUSED = 5;

    // 下载报错
    public static final int DOWNLOADING_ERROR = 6;

    // 正在扫描报毒
    public static final int SCAN_VIRUS_MIDDLE_STATUS = 7;
}
