/*
 * Stand-in for the UC web view SDK's download listener (com.uc.webview.export.DownloadListener):
 * told when a page starts a download that the web view does not show.
 */
package com.uc.webview.export;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
