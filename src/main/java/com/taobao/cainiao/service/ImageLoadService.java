package com.taobao.cainiao.service;

/**
 * The image loading of the logistics pages, as the map markers name it: its callback is the pages'
 * image load answer.
 */
public interface ImageLoadService {

    interface ImageLoadCallback extends com.taobao.cainiao.service.ImageLoadCallback {
    }
}
