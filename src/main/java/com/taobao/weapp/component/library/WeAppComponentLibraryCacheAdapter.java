package com.taobao.weapp.component.library;

import com.taobao.weapp.WeAppEngine;

/**
 * 组件库缓存适配器接口: where the component library (module name to component description) and
 * its verify code and timestamp are kept.
 */
public interface WeAppComponentLibraryCacheAdapter {

    String findModuleFromLibCache(WeAppEngine engine, String moduleName);

    void updateLibCache(WeAppEngine engine, WeAppComponentLibraryUpdateResponse libResponse);

    String getVerifyFromCache(WeAppEngine engine);

    long getTimestampFromCache(WeAppEngine engine);

    void destroy();
}
