/*
 * Stand-in for the downloader SDK's config adapter (com.taobao.downloader.adpater.CloundConfigAdapter):
 * the host hands the SDK its remote config values by key.
 */
package com.taobao.downloader.adpater;

public interface CloundConfigAdapter {
    String getConfig(String key);
}
