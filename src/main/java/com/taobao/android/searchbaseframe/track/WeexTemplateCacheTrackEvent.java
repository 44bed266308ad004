package com.taobao.android.searchbaseframe.track;

/**
 * Posted on the core's event bus for each template that a page needs: found in the cache or not.
 */
public class WeexTemplateCacheTrackEvent {
    public final String fileName;
    public final boolean succ;

    private WeexTemplateCacheTrackEvent(String fileName, boolean succ) {
        this.fileName = fileName;
        this.succ = succ;
    }

    public static WeexTemplateCacheTrackEvent succ(String fileName) {
        return new WeexTemplateCacheTrackEvent(fileName, true);
    }

    public static WeexTemplateCacheTrackEvent fail(String fileName) {
        return new WeexTemplateCacheTrackEvent(fileName, false);
    }
}
