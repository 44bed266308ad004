/*
 * Public holder for one download target: the file lands at dirPath/fileName, and type records
 * which factory kind built it.
 */
package com.alibaba.mobileim.utility.download;

/**
 * 一个要下载到本地的文件：下载地址、本地目录、文件名
 */
public class FileDownloadParam {
    public int type;
    public String url;
    public String dirPath;
    public String fileName;

    public FileDownloadParam(int type, String url, String dirPath, String fileName) {
        this.type = type;
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }
}
