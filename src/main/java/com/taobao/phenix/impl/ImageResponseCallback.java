package com.taobao.phenix.impl;

/**
 * Async callback interface for {@link HttpLoader}
 *
 */
public interface ImageResponseCallback {
    /**
     * Receives the loader's result. FileLoader invokes it synchronously on the caller's thread.
     */
    void onResponse(ImageResponse response);
}
