/*
 * Implementations receive content strings through submit; the factory picks one per manufacturer.
 */
package com.taobao.android.hresource.interactors;

/**
 * 硬件资源调度
 */

public interface ResourceInteractor {

    void submit(String content);
}
