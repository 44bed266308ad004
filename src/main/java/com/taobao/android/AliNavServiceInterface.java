package com.taobao.android;

/**
 * Navigation service that AliNavServiceFetcher looks up; its callers only check that one is there.
 */
public interface AliNavServiceInterface {
}
