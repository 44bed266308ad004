/*
 * Immutable record of one template download's outcome. It is built only through succ and fail, so
 * a success carries a time and no message, and a failure carries a message and a time of 0.
 */
package com.taobao.android.searchbaseframe.track;

/**
 * Posted on the core's event bus when a template's download ends: its time, or why it failed.
 */
public class WeexTemplateDownloadTrackEvent {
    public final String fileName;
    public final boolean succ;
    /**
     * Set by the poster on success and always 0 for a failure.
     */
    public final double totalTime;
    public final String errorMsg;
    /**
     * Whether the template was a compiled one, kept for both outcomes.
     */
    public final boolean binary;

    private WeexTemplateDownloadTrackEvent(String fileName, boolean succ, double totalTime, String errorMsg,
                                           boolean binary) {
        this.fileName = fileName;
        this.succ = succ;
        this.totalTime = totalTime;
        this.errorMsg = errorMsg;
        this.binary = binary;
    }

    public static WeexTemplateDownloadTrackEvent succ(String fileName, double totalTime, boolean binary) {
        return new WeexTemplateDownloadTrackEvent(fileName, true, totalTime, null, binary);
    }

    public static WeexTemplateDownloadTrackEvent fail(String fileName, String errorMsg, boolean binary) {
        return new WeexTemplateDownloadTrackEvent(fileName, false, 0, errorMsg, binary);
    }
}
