package com.alibaba.android.cart.kit.core;

/**
 * The service manager.
 */

public interface IServiceManager {
}
