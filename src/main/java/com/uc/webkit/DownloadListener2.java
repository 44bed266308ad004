package com.uc.webkit;

/**
 * Listener interface for handling browser downloads.
 */
public interface DownloadListener2 {
    /**
     * Notifies the download delegate to handle a new download.
     *
     * @param url The url of the content to download
     * @param userAgent the user agent to be used for the download.
     * @param contentDisposition Content-disposition http header.
     * @param mimetype The mimetype of the content
     * @param contentLength The file size
     */
    void onDownloadStart(String url, String userAgent, String contentDisposition,
                         String mimetype, long contentLength);
}
