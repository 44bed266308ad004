package com.alibaba.acetiny;

/** Receives the engine's log lines (AceTiny.log), set as AceTiny.LogCallBack. */
public interface AceTinyLogInterface {
    void log(String tag, String msg);
}
