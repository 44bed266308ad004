package com.taobao.milavan.service;

import tb.IService;

/**
 * The host's Storage service for the logistics module, registered in {@code tb.ServiceManager} under this name; the module's pages ask nothing of it yet.
 */
public interface StorageService extends IService {
}
