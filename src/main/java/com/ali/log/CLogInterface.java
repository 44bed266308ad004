/*
 * Contract for a logging backend used by CLog: errors as text or Throwables, warnings as
 * Throwables.
 */
package com.ali.log;

public interface  CLogInterface {

    public void e(String tag, String content);

    public void e(String tag, Throwable throwable);

    public void w(String tag,Throwable throwable);
}
