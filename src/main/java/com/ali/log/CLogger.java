/*
 * Binds one tag so callers can route info messages through CLog.i without repeating it.
 */
package com.ali.log;

public class CLogger {

    private String tag;

    public CLogger(String tag)
    {
        this.tag = tag;
    }

    public void i(String content)
    {
        CLog.i(tag,content);
    }

}
