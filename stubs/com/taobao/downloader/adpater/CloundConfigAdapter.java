/*
 * Stand-in for the downloader SDK's remote config adapter (com.taobao.downloader.adpater.CloundConfigAdapter):
 * what the app hands the downloader to read its settings by key.
 */
package com.taobao.downloader.adpater;

public interface CloundConfigAdapter {
    String getConfig(String key);
}
