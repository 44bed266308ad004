/*
 * Contract for a download that can be started and cancelled.
 */
package com.taobao.android.weexdownloader.downloader;

public interface IDownloader {

    public void download();

    public void cancel();
}
