package com.taobao.search.jarvis;

/**
 * A page that tells whether its on-device (Jarvis) models are set up, so that their guides may
 * reach it.
 */
public interface IJarvisInitedProvider {
    boolean isJarvisInited();
}
