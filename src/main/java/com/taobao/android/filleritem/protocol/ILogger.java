/*
 * Logging contract with a level check and an error-level write, each keyed by a tag.
 */
package com.taobao.android.filleritem.protocol;

public interface ILogger {

    public boolean isLoggable(String tag, int level);

    public void e(String tag, String content);

}
