package com.ali.adapt.api.content;

/**
 * The app's name, version, app key and channel id (ttid) for the adapt host's callers.
 */
public interface AliAppInfo {

    String name();

    String version();

    String appkey();

    String ttid();
}
