package com.alibaba.sharkupload.core.threadpool;

/**
 * Runs the upload work; set through SharkService's config ("ISharkThreadPool").
 */
public interface IThreadPool {
    void execute(Runnable runnable);
}
