/*
 * Abstract base that plugs a custom resource provider into Chromium's ResourceProvider
 * customer-provider interface.
 */
package com.uc.webkit;

import org.chromium.base.ResourceProvider;

public abstract class CustomResourceProvider implements ResourceProvider.ICustomerResourceProvider {
    public static synchronized CustomResourceProvider getInstance() {
        return null;
    }
}
