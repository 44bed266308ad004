package com.taobao.milavan.service;

import tb.IService;

/**
 * The host's Account service for the logistics module, registered in {@code tb.ServiceManager} under this name; the module's pages ask nothing of it yet.
 */
public interface AccountService extends IService {
}
