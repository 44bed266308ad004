/*
 * Stand-in for the Motu crash report SDK's crash hook (com.alibaba.motu.crashreporter.IUTCrashCaughtListener):
 * called with each uncaught crash before the report is made; the map it returns joins the report.
 */
package com.alibaba.motu.crashreporter;

import java.util.Map;

public interface IUTCrashCaughtListener {
    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
