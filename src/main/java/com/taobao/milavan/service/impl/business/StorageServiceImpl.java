package com.taobao.milavan.service.impl.business;

import com.taobao.milavan.service.StorageService;

/**
 * This app's {@link StorageService}, which {@code LogisticManager} registers.
 */
public class StorageServiceImpl implements StorageService {
}
